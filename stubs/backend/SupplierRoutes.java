// The replacement for the company's backend, for tests and local runs: suppliers and contractors.
// Vendors (profile), material indents sent to suppliers, the suppliers' quotations, their purchase
// orders and the delivery challans sent against them. A vendor's id is its user's EntityId.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class SupplierRoutes {

    /** Profile fields: as the update sends them, and as the store (and the reader) name them. */
    private static final String[][] PROFILE = {{"serviceProvider", "ServiceProvider"}, {"email", "Email"},
            {"mobileNo", "MobileNo"}, {"firstName", "FirstName"}, {"lastName", "LastName"}, {"officeNo", "OfficeNo"},
            {"panNo", "PanNo"}, {"aadharNo", "AadharNo"}, {"gstin", "GSTIN"}, {"bankName", "BankName"},
            {"bankHolderName", "BankHolderName"}, {"ifscCode", "IFSCcode"}, {"address", "Address"}};

    /** Quotation terms: as the transaction sends them, and as the store (and the readers) name them. */
    private static final String[][] TERMS = {{"quotationRemark", "QuotationRemark"},
            {"deliverySchedule", "DeliverySchedule"}, {"examinationOrSamples", "ExaminationOrSamples"},
            {"paymentTerm", "PaymentTerm"}, {"guaranteAndTraining", "GuaranteAndTraining"},
            {"aspectAndOprateCost", "AspectAndOprateCost"}};

    private SupplierRoutes() {
    }

    static void register(Backend backend) {
        // Body {vendorId, vendorType, input}: SELECTBYID -> [vendor]; SEARCH -> {"0": every vendor}.
        backend.route("POST", "/api/Master/VendorSearchAndSelect/", request -> {
            JsonObject body = body(request);
            if (Backend.text(body, "input").equals("SEARCH")) {
                JsonArray vendors = new JsonArray();
                for (JsonObject vendor : backend.table("Vendors")) {
                    vendors.add(Backend.pick(vendor, "VendorId", "SupplierId", "VendorName", "Email", "VendorType"));
                }
                return group("0", vendors);
            }
            JsonArray found = new JsonArray();
            JsonObject vendor = vendor(backend, body);
            if (vendor != null) {
                found.add(vendor.deepCopy());
            }
            return found;
        });

        // Body {id, vendorId, vendorType, <fields sent>, input:"UPDATE"}: only the signed-in vendor's own row.
        backend.route("POST", "/api/Master/VendorMasterUpdate/", request -> {
            JsonObject body = body(request);
            JsonObject vendor = vendor(backend, body);
            if (vendor == null || !Backend.text(body, "vendorId").equals(entityId(request))) {
                throw new Backend.Refusal("Vendor not found");
            }
            for (String[] field : PROFILE) {
                if (body.has(field[0])) {
                    vendor.add(field[1], body.get(field[0]));
                }
            }
            vendor.addProperty("VendorName", Backend.text(vendor, "FirstName") + " " + Backend.text(vendor, "LastName"));
            JsonArray updated = new JsonArray();
            updated.add(vendor.deepCopy());
            return updated;
        });

        // Body {supplierId, input, materialIndentId}: SELECTBYSUPLIERID -> {"0": indents sent to the supplier};
        // SELECTBYIDFORSUPPLIER -> {"0": [indent header], "1": its material lines}.
        backend.route("POST", "/api/Inventory/MaterialIndent_SearchAndSelect/", request -> {
            JsonObject body = body(request);
            String supplierId = Backend.text(body, "supplierId");
            if (Backend.text(body, "input").equals("SELECTBYIDFORSUPPLIER")) {
                JsonObject indent = indentFor(backend, Backend.text(body, "materialIndentId"), supplierId);
                JsonObject header = indentRow(backend, indent, supplierId);
                header.add("IndentId", indent.get("MaterialIndentId"));
                JsonObject quotation = quotationOf(backend, indent, supplierId);
                header.addProperty("QuotationDate", quotation == null ? "" : Backend.text(quotation, "QuotationDate"));
                JsonArray lines = new JsonArray();
                for (JsonObject line : backend.where("IndentMaterials", "IndentId", Backend.text(indent, "MaterialIndentId"))) {
                    JsonObject row = line.deepCopy();
                    copyMaterial(backend, row);
                    lines.add(row);
                }
                JsonObject data = group("0", one(header));
                data.add("1", lines);
                return data;
            }
            JsonArray indents = new JsonArray();
            for (JsonObject indent : backend.table("MaterialIndents")) {
                if (sentTo(indent, supplierId)) {
                    indents.add(indentRow(backend, indent, supplierId));
                }
            }
            return group("0", indents);
        });

        // Query SupplierId, QuotationId, Input: SEARCH -> {"0": the supplier's quotations (all, or the one id)};
        // SELECTBYID -> {"2": [header], "0": [terms], "1": quoted material lines}.
        backend.route("GET", "/api/Supplier/QuotationSelectSearch/", request -> {
            String supplierId = request.param("SupplierId");
            String quotationId = request.param("QuotationId");
            if (request.param("Input").equals("SELECTBYID")) {
                JsonObject quotation = null;
                for (JsonObject row : backend.where("Quotations", "QuotationId", quotationId)) {
                    if (Backend.text(row, "SupplierId").equals(supplierId)) {
                        quotation = row;
                    }
                }
                if (quotation == null) {
                    throw new Backend.Refusal("Quotation not found");
                }
                JsonObject indent = first(backend, "MaterialIndents", "MaterialIndentId", Backend.text(quotation, "IndentId"));
                JsonObject header = quotationRow(backend, quotation);
                header.add("DueDate", indent.get("DueDate"));
                header.add("MaterialIndentNo", indent.get("MaterialIndentNo"));
                header.add("IndentDate", indent.get("IndentDate"));
                JsonObject terms = new JsonObject();
                for (String[] term : TERMS) {
                    terms.add(term[1], quotation.get(term[1]));
                }
                JsonArray lines = new JsonArray();
                for (JsonObject line : backend.where("QuotationMaterials", "QuotationId", quotationId)) {
                    JsonObject row = line.deepCopy();
                    row.add("SupplierId", quotation.get("SupplierId"));
                    row.add("IndentId", quotation.get("IndentId"));
                    for (JsonObject indentLine : backend.where("IndentMaterials", "IndentId", Backend.text(quotation, "IndentId"))) {
                        if (Backend.text(indentLine, "MaterialId").equals(Backend.text(line, "MaterialId"))) {
                            row.add("MIndentDetailId", indentLine.get("MIndentDetailId"));
                            row.add("IndentBrand", indentLine.get("IndentBrand"));
                        }
                    }
                    copyMaterial(backend, row);
                    lines.add(row);
                }
                JsonObject data = group("2", one(header));
                data.add("0", one(terms));
                data.add("1", lines);
                return data;
            }
            JsonArray quotations = new JsonArray();
            for (JsonObject quotation : backend.where("Quotations", "SupplierId", supplierId)) {
                if (quotationId.isEmpty() || Backend.text(quotation, "QuotationId").equals(quotationId)) {
                    quotations.add(quotationRow(backend, quotation));
                }
            }
            return group("0", quotations);
        });

        // Body {supplierId, indentId, quotationId?, status, <terms>, quotationSubTotal, quotationLandedCost,
        // quotationMaterialTemp:[{materialId, indentUOM, indentQty, baseRate, totalAmount, landedCost}]}:
        // stores a new quotation, or replaces a draft/revised one; answers [{message, quotationId}] bare.
        backend.bareRoute("POST", "/api/Supplier/SupplierQuotationTransaction/", request -> {
            JsonObject body = body(request);
            String supplierId = Backend.text(body, "supplierId");
            if (!supplierId.equals(entityId(request))) {
                throw new Backend.Refusal("Not your quotation");
            }
            JsonObject indent = indentFor(backend, Backend.text(body, "indentId"), supplierId);
            JsonObject quotation = quotationOf(backend, indent, supplierId);
            if (quotation != null && !Backend.text(quotation, "QuotationId").equals(Backend.text(body, "quotationId"))) {
                throw new Backend.Refusal("A quotation for this indent exists");
            }
            if (quotation == null && body.has("quotationId")) {
                throw new Backend.Refusal("Quotation not found");
            }
            if (quotation != null && !Backend.text(quotation, "Status").matches("(?i)draft|revised")) {
                throw new Backend.Refusal("Quotation already " + Backend.text(quotation, "Status"));
            }
            JsonArray lines = body.has("quotationMaterialTemp") ? body.getAsJsonArray("quotationMaterialTemp") : new JsonArray();
            List<JsonObject> indentLines = backend.where("IndentMaterials", "IndentId", Backend.text(indent, "MaterialIndentId"));
            if (lines.size() != indentLines.size()) {
                throw new Backend.Refusal("Quote every material of the indent");
            }
            for (JsonElement line : lines) {
                if (line.getAsJsonObject().get("baseRate").getAsDouble() <= 0) {
                    throw new Backend.Refusal("Please Enter Rate For All Materials");
                }
            }
            if (quotation == null) {
                int id = Backend.nextId(backend.table("Quotations"), "QuotationId");
                quotation = new JsonObject();
                quotation.addProperty("QuotationId", id);
                quotation.addProperty("QuotationNo", "QT-" + id);
                quotation.addProperty("SupplierId", Integer.parseInt(supplierId));
                quotation.add("IndentId", indent.get("MaterialIndentId"));
                quotation.addProperty("QuotationDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
                backend.table("Quotations").add(quotation);
            }
            String quotationId = Backend.text(quotation, "QuotationId");
            quotation.addProperty("Status", Backend.text(body, "status"));
            for (String[] term : TERMS) {
                quotation.add(term[1], body.get(term[0]));
            }
            quotation.add("QuotationSubTotal", body.get("quotationSubTotal"));
            quotation.add("QuotationLandedCost", body.get("quotationLandedCost"));
            backend.table("QuotationMaterials").removeIf(row -> Backend.text(row, "QuotationId").equals(quotationId));
            for (JsonElement element : lines) {
                JsonObject line = element.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("QMaterialId", Backend.nextId(backend.table("QuotationMaterials"), "QMaterialId"));
                row.add("QuotationId", quotation.get("QuotationId"));
                row.add("MaterialId", line.get("materialId"));
                row.add("IndentQty", line.get("indentQty"));
                row.add("IndentUOM", line.get("indentUOM"));
                row.add("BaseRate", line.get("baseRate"));
                row.add("TotalAmount", line.get("totalAmount"));
                row.add("LandedCost", line.get("landedCost"));
                row.addProperty("QuotationBrand", "");
                backend.table("QuotationMaterials").add(row);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "Quotation " + Backend.text(quotation, "QuotationNo") + " "
                    + Backend.text(quotation, "Status") + " Successfully");
            answer.add("quotationId", quotation.get("QuotationId"));
            return one(answer);
        });

        // Body {supplier, input, pOrderId}: SELECTBYSUPPLIERID -> {"0": the supplier's POs};
        // SELECTBYID -> {"0": [PO], "1": its materials with ordered (IndentQty) and undelivered (BalanceQty) quantities}.
        backend.route("POST", "/api/Purchase/PurchaseOrderSearchSelect/", request -> {
            JsonObject body = body(request);
            String supplierId = Backend.text(body, "supplier");
            if (Backend.text(body, "input").equals("SELECTBYID")) {
                JsonObject po = poFor(backend, Backend.text(body, "pOrderId"), supplierId);
                JsonArray lines = new JsonArray();
                for (JsonObject line : backend.where("POMaterials", "POrderId", Backend.text(po, "POrderId"))) {
                    JsonObject row = line.deepCopy();
                    row.add("QuotationId", po.get("QuotationId"));
                    row.add("IndentId", po.get("MaterialIndentId"));
                    row.addProperty("BalanceQty", balance(backend, po, Backend.text(line, "MaterialId")));
                    copyMaterial(backend, row);
                    lines.add(row);
                }
                JsonObject data = group("0", one(poRow(backend, po)));
                data.add("1", lines);
                return data;
            }
            JsonArray orders = new JsonArray();
            for (JsonObject po : backend.where("PurchaseOrders", "SupplierId", supplierId)) {
                orders.add(poRow(backend, po));
            }
            return group("0", orders);
        });

        // Query POId, ChalanId, Input: SEARCH -> {"0": the signed-in supplier's challans of the PO};
        // SELECTBYIDFORGRN -> {"0": [challan], "1": its materials with POrderQty, Quantity, RemainingQty, Remark}.
        backend.route("GET", "/api/Supplier/ChalanSelectSearch/", request -> {
            String supplierId = entityId(request);
            if (request.param("Input").equals("SELECTBYIDFORGRN")) {
                JsonObject chalan = first(backend, "Chalans", "ChalanId", request.param("ChalanId"));
                if (chalan == null || !Backend.text(chalan, "SupplierId").equals(supplierId)) {
                    throw new Backend.Refusal("Challan not found");
                }
                JsonArray lines = new JsonArray();
                for (JsonObject line : backend.where("ChalanMaterials", "ChalanId", Backend.text(chalan, "ChalanId"))) {
                    JsonObject row = line.deepCopy();
                    for (JsonObject ordered : backend.where("POMaterials", "POrderId", Backend.text(chalan, "POrderId"))) {
                        if (Backend.text(ordered, "MaterialId").equals(Backend.text(line, "MaterialId"))) {
                            row.add("POrderQty", ordered.get("IndentQty"));
                        }
                    }
                    copyMaterial(backend, row);
                    lines.add(row);
                }
                JsonObject data = group("0", one(chalan.deepCopy()));
                data.add("1", lines);
                return data;
            }
            JsonArray chalans = new JsonArray();
            for (JsonObject chalan : backend.where("Chalans", "POrderId", request.param("POId"))) {
                if (Backend.text(chalan, "SupplierId").equals(supplierId)) {
                    chalans.add(chalan.deepCopy());
                }
            }
            return group("0", chalans);
        });

        // Body {id, purchaseOrderId, status, chalanDetailTemp:[{materialId, poQty, challanQuantity, remainingQty}]}:
        // stores a challan of the signed-in supplier's PO, each quantity within its balance; answers [{message}] bare.
        backend.bareRoute("POST", "/api/Supplier/SupplierChalanTransaction/", request -> {
            JsonObject body = body(request);
            JsonObject po = poFor(backend, Backend.text(body, "purchaseOrderId"), entityId(request));
            JsonArray lines = body.has("chalanDetailTemp") ? body.getAsJsonArray("chalanDetailTemp") : new JsonArray();
            if (lines.size() == 0) {
                throw new Backend.Refusal("Please Add Material !!");
            }
            int id = Backend.nextId(backend.table("Chalans"), "ChalanId");
            for (JsonElement element : lines) {
                JsonObject line = element.getAsJsonObject();
                double quantity = Double.parseDouble(Backend.text(line, "challanQuantity"));
                if (quantity <= 0 || quantity > balance(backend, po, Backend.text(line, "materialId"))) {
                    throw new Backend.Refusal("Invalid Qty");
                }
            }
            for (JsonElement element : lines) {
                JsonObject line = element.getAsJsonObject();
                String materialId = Backend.text(line, "materialId");
                double quantity = Double.parseDouble(Backend.text(line, "challanQuantity"));
                JsonObject row = new JsonObject();
                row.addProperty("ChalanId", id);
                row.addProperty("MaterialId", Integer.parseInt(materialId));
                row.addProperty("Quantity", quantity);
                row.addProperty("RemainingQty", balance(backend, po, materialId) - quantity);
                row.addProperty("Remark", Backend.text(line, "remark"));
                backend.table("ChalanMaterials").add(row);
            }
            JsonObject chalan = new JsonObject();
            chalan.addProperty("ChalanId", id);
            chalan.addProperty("ChalanNo", "DC-" + id);
            chalan.add("POrderId", po.get("POrderId"));
            chalan.add("SupplierId", po.get("SupplierId"));
            chalan.addProperty("ChalanDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
            chalan.addProperty("Status", Backend.text(body, "status"));
            backend.table("Chalans").add(chalan);
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "Challan DC-" + id);
            return one(answer);
        });
    }

    private static JsonObject body(Backend.Request request) {
        return request.body.isJsonObject() ? request.body.getAsJsonObject() : new JsonObject();
    }

    private static String entityId(Backend.Request request) {
        return Backend.text(request.user, "EntityId");
    }

    private static JsonObject first(Backend backend, String table, String field, String value) {
        List<JsonObject> rows = backend.where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JsonArray one(JsonObject row) {
        JsonArray array = new JsonArray();
        array.add(row);
        return array;
    }

    private static JsonObject group(String key, JsonArray rows) {
        JsonObject data = new JsonObject();
        data.add(key, rows);
        return data;
    }



    private static JsonObject vendor(Backend backend, JsonObject body) {
        for (JsonObject vendor : backend.where("Vendors", "VendorId", Backend.text(body, "vendorId"))) {
            if (Backend.text(vendor, "VendorType").equals(Backend.text(body, "vendorType"))) {
                return vendor;
            }
        }
        return null;
    }

    private static boolean sentTo(JsonObject indent, String supplierId) {
        for (JsonElement id : indent.getAsJsonArray("SupplierIds")) {
            if (id.getAsString().equals(supplierId)) {
                return true;
            }
        }
        return false;
    }

    /** The indent with this id that was sent to the supplier; refused otherwise. */
    private static JsonObject indentFor(Backend backend, String indentId, String supplierId) {
        JsonObject indent = first(backend, "MaterialIndents", "MaterialIndentId", indentId);
        if (indent == null || !sentTo(indent, supplierId)) {
            throw new Backend.Refusal("Indent not found");
        }
        return indent;
    }

    /** The supplier's quotation for the indent, or null. */
    private static JsonObject quotationOf(Backend backend, JsonObject indent, String supplierId) {
        for (JsonObject quotation : backend.where("Quotations", "IndentId", Backend.text(indent, "MaterialIndentId"))) {
            if (Backend.text(quotation, "SupplierId").equals(supplierId)) {
                return quotation;
            }
        }
        return null;
    }

    /** Adds the project and sub-project (ids and names) of row's SubProjectId. */
    private static JsonObject withProject(Backend backend, JsonObject row) {
        JsonObject sub = first(backend, "SubProjects", "SubProjectId", Backend.text(row, "SubProjectId"));
        for (String field : new String[]{"ProjectId", "ProjectName", "SubProjectId", "SubProjectName"}) {
            row.add(field, sub.get(field));
        }
        return row;
    }

    /** Adds the material's name, type and sub-type to a line carrying MaterialId. */
    private static void copyMaterial(Backend backend, JsonObject row) {
        JsonObject material = first(backend, "Materials", "MaterialId", Backend.text(row, "MaterialId"));
        for (String field : new String[]{"Material", "MaterialType", "MaterialTypeId", "MaterialSubType",
                "MaterialSubTypeId", "MaterialSpecification"}) {
            row.add(field, material.get(field));
        }
    }

    /** An indent as the supplier sees it: its quotation's status and id ("New" and 0 before quoting). */
    private static JsonObject indentRow(Backend backend, JsonObject indent, String supplierId) {
        JsonObject row = indent.deepCopy();
        row.remove("SupplierIds");
        JsonObject quotation = quotationOf(backend, indent, supplierId);
        row.addProperty("QuotationStatus", quotation == null ? "New" : Backend.text(quotation, "Status"));
        row.addProperty("QuotationId", quotation == null ? 0 : quotation.get("QuotationId").getAsInt());
        return withProject(backend, row);
    }

    private static JsonObject quotationRow(Backend backend, JsonObject quotation) {
        JsonObject row = Backend.pick(quotation, "QuotationId", "QuotationNo", "SupplierId", "IndentId", "QuotationDate", "Status");
        JsonObject indent = first(backend, "MaterialIndents", "MaterialIndentId", Backend.text(quotation, "IndentId"));
        row.add("SubProjectId", indent.get("SubProjectId"));
        return withProject(backend, row);
    }

    /** The PO with this id issued to the supplier; refused otherwise. */
    private static JsonObject poFor(Backend backend, String poId, String supplierId) {
        JsonObject po = first(backend, "PurchaseOrders", "POrderId", poId);
        if (po == null || !Backend.text(po, "SupplierId").equals(supplierId)) {
            throw new Backend.Refusal("Purchase order not found");
        }
        return po;
    }

    private static JsonObject poRow(Backend backend, JsonObject po) {
        JsonObject row = withProject(backend, po.deepCopy());
        JsonObject vendor = first(backend, "Vendors", "VendorId", Backend.text(po, "SupplierId"));
        row.add("SupplierName", vendor.get("VendorName"));
        row.add("SupplierContact", vendor.get("MobileNo"));
        return row;
    }

    /** Ordered quantity of a material on the PO less what the PO's challans delivered. */
    private static double balance(Backend backend, JsonObject po, String materialId) {
        double balance = 0;
        for (JsonObject line : backend.where("POMaterials", "POrderId", Backend.text(po, "POrderId"))) {
            if (Backend.text(line, "MaterialId").equals(materialId)) {
                balance += line.get("IndentQty").getAsDouble();
            }
        }
        for (JsonObject chalan : backend.where("Chalans", "POrderId", Backend.text(po, "POrderId"))) {
            for (JsonObject line : backend.where("ChalanMaterials", "ChalanId", Backend.text(chalan, "ChalanId"))) {
                if (Backend.text(line, "MaterialId").equals(materialId)) {
                    balance -= line.get("Quantity").getAsDouble();
                }
            }
        }
        return balance;
    }
}
