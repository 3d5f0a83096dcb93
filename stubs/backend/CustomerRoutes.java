// The replacement for the company's backend, for tests and local runs: customers, referrals and CROs.
//
// Tables (seed stubs/backend/customer.json):
//   CustomerProfiles  the profile of a customer or a referral user: CustomerId (the user's EntityId), UserType,
//                     Name, AddressLine1, Landmark, Area, City, State, Country, Pincode, MobileNo, AlternateNo,
//                     Email, Occupation, Dob (yyyy-MM-ddT00:00:00 or null)
//   OrderDetails      what the finance card shows of an order beyond the employee area's Orders row: OrderId,
//                     JointName1, JointName2, ReferralName, RegistrationNo, BookingAmount
//   Instalments       an order's payment schedule: OrderId, InstallmentNo, PayAgainst, Percentage,
//                     EstimatedBillingDate, TotalDemandRaised, AmountReceived, TaxReceived, Status
//   Cros              a CRO's profile, as ViewProfileFragment reads it (the partner area serves it): CROId (the
//                     user's EntityId), Occupation and the ChannelPartners fields but ReraNo, Type and Organization
//   Receipts          an order's payment receipts: OrderId, ReceiptNo, ReceiptDate, DocumentNo, DocumentType,
//                     PaidAgainstDue, ChequeDate, ChequeNumber, BankName, PayBy, ServiceTax, PayAgainst, Branch,
//                     Status, ImageUrl (comma-separated paths under /api/Images/, answered as links)
// The customer's flats are the rows of the employee area's Orders whose CustomerId is the customer's EntityId;
// the leads a customer referred are the sales area's Leads with CreatedBy/CreatorUserType of the customer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Comparator;
import java.util.List;

final class CustomerRoutes {

    private static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("yyyy-M-d");

    private CustomerRoutes() {
    }

    static void register(Backend backend) {
        // CustomerProfileFragment, PropertyDetailsFragment: "0" the profile of EntityId/UserType, "1" its flats.
        backend.route("GET", "/api/Customer/GetCustomerInfo/", request -> {
            JsonArray profile = new JsonArray();
            JsonObject found = profile(backend, request.param("EntityId"), request.param("UserType"));
            if (found != null) {
                profile.add(found.deepCopy());
            }
            JsonArray flats = new JsonArray();
            for (JsonObject order : orders(backend, request.param("EntityId"))) {
                flats.add(Backend.pick(order, "OrderId", "ProjectId", "FlatNo", "BuildingType", "BHK", "ProjectName",
                        "Longitude", "Latitude", "EmployeeId", "SalesAgentId"));
            }
            JsonObject info = new JsonObject();
            info.add("0", profile);
            info.add("1", flats);
            return info;
        });
        // Body {entityId, userType, addressLine1, city, state, country, pincode, alternateNo, occupation, dob, id};
        // dob as year-month-day ("yyyy-M-d", as the picker writes it) or "NA"/"" for none. Its reader needs "exception".
        backend.bareRoute("PUT", "/api/Customer/UpdateCustomer/", request -> {
            JsonObject body = request.body.isJsonObject() ? request.body.getAsJsonObject() : new JsonObject();
            JsonObject profile = profile(backend, Backend.text(body, "entityId"), Backend.text(body, "userType"));
            if (profile == null) {
                throw new Backend.Refusal("No such customer");
            }
            if (Backend.text(body, "addressLine1").trim().isEmpty() || Backend.text(body, "city").trim().isEmpty()) {
                throw new Backend.Refusal("Address and city are required");
            }
            JsonElement dob = dob(Backend.text(body, "dob"));
            for (String[] pair : new String[][]{{"AddressLine1", "addressLine1"}, {"City", "city"}, {"State", "state"},
                    {"Country", "country"}, {"Pincode", "pincode"}, {"AlternateNo", "alternateNo"},
                    {"Occupation", "occupation"}}) {
                profile.addProperty(pair[0], Backend.text(body, pair[1]));
            }
            profile.add("Dob", dob);
            JsonArray data = new JsonArray();
            data.add(profile.deepCopy());
            JsonObject answer = new JsonObject();
            answer.addProperty("successful", true);
            answer.add("data", data);
            answer.add("exception", JsonNull.INSTANCE);
            return answer;
        });

        // PaymentScheduleFragment, FinanceStatusFragment: the customer's orders as OrderId and FlatDetails.
        backend.route("GET", "/api/PaymentSchedule/GetById/", request -> {
            JsonArray orders = new JsonArray();
            for (JsonObject order : orders(backend, request.param("EntityId"))) {
                JsonObject row = new JsonObject();
                row.add("OrderId", order.get("OrderId"));
                row.addProperty("FlatDetails", Backend.text(order, "ProjectName") + " - "
                        + Backend.text(order, "BuildingType") + " - " + Backend.text(order, "FlatNo"));
                orders.add(row);
            }
            return orders;
        });
        // One order's totals under "0" (demanded and paid summed over its instalments, agreed = its value) and its
        // instalments under "1", each with its balance.
        backend.route("GET", "/api/PaymentSchedule/GetByOrderId/", request -> {
            JsonObject order = order(backend, request);
            long demanded = 0;
            long paid = 0;
            JsonArray instalments = new JsonArray();
            List<JsonObject> rows = byOrder(backend, "Instalments", order);
            rows.sort(Comparator.comparingInt(row -> row.get("InstallmentNo").getAsInt()));
            for (JsonObject instalment : rows) {
                long demand = amount(instalment, "TotalDemandRaised");
                long received = amount(instalment, "AmountReceived");
                demanded += demand;
                paid += received;
                JsonObject row = instalment.deepCopy();
                row.addProperty("AmountBalance", String.valueOf(demand - received));
                instalments.add(row);
            }
            JsonObject totals = new JsonObject();
            totals.add("OrderId", order.get("OrderId"));
            totals.addProperty("TotalDemandRaised", String.valueOf(demanded));
            totals.add("TotalAgreedAmount", order.get("TotalValue"));
            totals.addProperty("TotalAmountPaid", String.valueOf(paid));
            JsonObject schedule = new JsonObject();
            schedule.add("0", one(totals));
            schedule.add("1", instalments);
            return schedule;
        });

        // One order's card under "0" and its receipts under "1".
        backend.route("GET", "/api/FinanceStatus/GetById/", request -> {
            JsonObject order = order(backend, request);
            JsonObject card = Backend.pick(order, "OrderId", "ProjectName", "FlatNo", "OrderStatus", "BookingDate");
            List<JsonObject> details = byOrder(backend, "OrderDetails", order);
            JsonObject detail = details.isEmpty() ? new JsonObject() : details.get(0);
            for (String field : new String[]{"JointName1", "JointName2", "ReferralName", "RegistrationNo", "BookingAmount"}) {
                card.add(field, detail.has(field) ? detail.get(field) : JsonNull.INSTANCE);
            }
            JsonArray receipts = new JsonArray();
            for (JsonObject receipt : byOrder(backend, "Receipts", order)) {
                JsonObject row = receipt.deepCopy();
                row.remove("ImageUrl");
                receipts.add(row);
            }
            JsonObject status = new JsonObject();
            status.add("0", one(card));
            status.add("1", receipts);
            return status;
        });
        // A receipt's images: one row per link.
        backend.route("GET", "/api/FinanceStatus/GetCustomerReceiptImage/", request -> {
            JsonObject order = order(backend, request);
            JsonArray images = new JsonArray();
            for (JsonObject receipt : byOrder(backend, "Receipts", order)) {
                if (Backend.text(receipt, "ReceiptNo").equals(request.param("ReceiptNo"))) {
                    for (String link : EmployeeRoutes.links(backend, Backend.text(receipt, "ImageUrl")).split(",")) {
                        if (!link.isEmpty()) {
                            JsonObject image = new JsonObject();
                            image.addProperty("ImageUrl", link);
                            images.add(image);
                        }
                    }
                }
            }
            return images;
        });
    }

    /** The profile rows ViewProfileFragment reads of a user: a CRO's, or a channel partner's. */
    static List<JsonObject> viewProfiles(Backend backend, String userType, String id) {
        return userType.equalsIgnoreCase("CRO") ? backend.where("Cros", "CROId", id)
                : backend.where("ChannelPartners", "BrokerId", id);
    }

    private static JsonObject profile(Backend backend, String entityId, String userType) {
        for (JsonObject profile : backend.where("CustomerProfiles", "CustomerId", entityId)) {
            if (Backend.text(profile, "UserType").equalsIgnoreCase(userType)) {
                return profile;
            }
        }
        return null;
    }

    private static List<JsonObject> orders(Backend backend, String customerId) {
        List<JsonObject> orders = backend.where("Orders", "CustomerId", customerId);
        orders.sort(Comparator.comparingInt(order -> order.get("OrderId").getAsInt()));
        return orders;
    }

    /** The order of the query's OrderId, refused unless it is the query's customer's. */
    private static JsonObject order(Backend backend, Backend.Request request) {
        for (JsonObject order : orders(backend, request.param("EntityId"))) {
            if (Backend.text(order, "OrderId").equals(request.param("OrderId"))) {
                return order;
            }
        }
        throw new Backend.Refusal("No such order");
    }

    private static List<JsonObject> byOrder(Backend backend, String table, JsonObject order) {
        return backend.where(table, "OrderId", Backend.text(order, "OrderId"));
    }

    private static long amount(JsonObject row, String field) {
        String value = Backend.text(row, field);
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    /** A date of birth as stored (yyyy-MM-ddT00:00:00), or null for none. */
    private static JsonElement dob(String text) {
        if (text.isEmpty() || text.equals("NA")) {
            return JsonNull.INSTANCE;
        }
        try {
            return new JsonPrimitive(LocalDate.parse(text, PICKED) + "T00:00:00");
        } catch (DateTimeParseException e) {
            throw new Backend.Refusal("Invalid date of birth " + text);
        }
    }


    private static JsonArray one(JsonObject row) {
        JsonArray array = new JsonArray();
        array.add(row);
        return array;
    }
}
