// The replacement for the company's backend, for tests and local runs: channel partners.
//
// Tables (seed stubs/backend/partner.json):
//   ChannelPartners          one row per partner, the profile ViewProfileFragment reads: BrokerId (the partner
//                            user's EntityId), Name, MobileNo, AlternateNumber, Email, Level ("L1".."L3"),
//                            ReportingTo (BrokerId or null), ReferredBy (BrokerId or null), ReraNo, Type,
//                            Organization, PanNo, PANType, PANVerificationStatus ("Varified" locks the PAN),
//                            AadharNo, TAN, GSTIN, AddressLine1, City, Landmark, State, Country, Pincode, BankName,
//                            Branch, IFSC, UPICode, AccountNo, AccountId ("NA" while the bank details may change),
//                            ReraStartDate, ReraEndDate, DateOfBirth (yyyy-MM-ddT00:00:00 or null), CreatedOn
//   ChannelPartnerReferrals  partners referred by a partner (MyNetworkFragment): Name, MobileNo, Email, Status,
//                            CreatedOn, ReferredBy (BrokerId)
//   BrokeragePayouts         brokerage invoices and their payment: BrokerId, OrderId, BrokerageAmount, InVoiceNo,
//                            InvoiceDate, PaymentMade ("Yes"/"No"), AmountCr, AmountDr, ChequeNo, DateOfCheque
//   WalletWithdrawals        money taken out of the wallet: BrokerId, TransactionId, TotalWithdrawn_Amount,
//                            Balance_Amount, CreatedOn
// Other areas' tables read here: the sales area's Leads (a partner's leads are those it created, or whose
// BrokerAssinged is the partner or a partner reporting to it, directly or not) and Interactions; the employee
// area's Projects, Buildings, Flats (a block sets Available "No", FlatBlockBy the holder's UserId and
// FlatBlockByName; an unblock sets them back) and Orders (a partner's statement: BrokerId).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class PartnerRoutes {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final Set<String> CLOSED = Set.of("Unqualified", "Lost");

    private PartnerRoutes() {
    }

    static void register(Backend backend) {
        // Lead generation's "Referred By Name*" list: every partner.
        backend.route("GET", "/api/ChannelPartners/GetAll/", request -> {
            JsonArray partners = new JsonArray();
            for (JsonObject partner : backend.table("ChannelPartners")) {
                partners.add(Backend.pick(partner, "BrokerId", "Name"));
            }
            return partners;
        });
        // The partners a lead may be given to: the partner itself and those reporting to it, directly or not.
        backend.route("GET", "/api/ChannelPartners/GetChannelPartnerByReportingTo/", request -> {
            JsonArray partners = new JsonArray();
            for (JsonObject partner : team(backend, request.param("EntityId"))) {
                partners.add(Backend.pick(partner, "BrokerId", "Name"));
            }
            return partners;
        });

        // LeadStatusFragment: query EntityId, UserType. The leads the user created (and for a partner, those of
        // its team), under the names its reader reads; a partner's split into "0" open and "1" unqualified/lost.
        backend.route("GET", "/api/ReferralStatus/GetReferralStatusById/", request -> {
            String entityId = request.param("EntityId");
            String userType = request.param("UserType");
            Set<String> team = new LinkedHashSet<>();
            if (userType.equals("ChannelPartner")) {
                for (JsonObject partner : team(backend, entityId)) {
                    team.add(Backend.text(partner, "Name"));
                }
            }
            JsonArray open = new JsonArray();
            JsonArray closed = new JsonArray();
            for (JsonObject lead : backend.table("Leads")) {
                boolean created = Backend.text(lead, "CreatedBy").equals(entityId)
                        && Backend.text(lead, "CreatorUserType").equals(userType);
                if (created || team.contains(Backend.text(lead, "BrokerAssinged"))) {
                    JsonObject row = Backend.pick(lead, "ReferralId", "TReferralId", "ReferralBy", "Name", "CreatedOn",
                            "PreferredCity", "PreferredLocation", "PreferredProject", "Budget", "CrmAssinged",
                            "BrokerAssinged", "IncentivePraposed", "PreferredDate", "PreferredTime", "Source", "Face2Face",
                            "NoOfSiteVisit", "ReferralStatus", "SalesAgentAssinged", "Possession", "MobileNo", "UserType");
                    row.add("Bhk", lead.get("BHK"));
                    row.add("Email", lead.get("ReferralEmail"));
                    (CLOSED.contains(SalesRoutes.lastPart(Backend.text(lead, "ReferralStatus"))) ? closed : open).add(row);
                }
            }
            if (!userType.equals("ChannelPartner")) {
                open.addAll(closed);
                return open;
            }
            JsonObject leads = new JsonObject();
            leads.add("0", open);
            leads.add("1", closed);
            return leads;
        });
        // CustLeadStatusAdapter body {brokerId, entityId, referralStatus "current#**#new", referralId, remarks?,
        // creatorUserType, id}. The new status is added to the lead's history, the lead goes to the chosen
        // partner of the team, and an interaction tells what changed.
        backend.route("PUT", "/api/ChannelPartners/ChannelPartnerReferralStatusUpdate/", request -> {
            JsonObject body = request.body.getAsJsonObject();
            List<JsonObject> leads = backend.where("Leads", "ReferralId", Backend.text(body, "referralId"));
            if (leads.isEmpty()) {
                throw new Backend.Refusal("No lead " + Backend.text(body, "referralId"));
            }
            JsonObject lead = leads.get(0);
            JsonObject partner = null;
            for (JsonObject member : team(backend, Backend.text(body, "entityId"))) {
                partner = Backend.text(member, "BrokerId").equals(Backend.text(body, "brokerId")) ? member : partner;
            }
            String status = SalesRoutes.lastPart(Backend.text(body, "referralStatus"));
            if (partner == null || status.isEmpty()) {
                throw new Backend.Refusal("A partner of your team and a status are required");
            }
            List<String> changes = new ArrayList<>();
            if (!status.equals(SalesRoutes.lastPart(Backend.text(lead, "ReferralStatus")))) {
                lead.addProperty("ReferralStatus", Backend.text(lead, "ReferralStatus") + "#**#" + status);
                changes.add("Status changed to " + status);
            }
            if (!Backend.text(partner, "Name").equals(Backend.text(lead, "BrokerAssinged"))) {
                lead.add("BrokerAssinged", partner.get("Name"));
                changes.add("Given to " + Backend.text(partner, "Name"));
            }
            if (!Backend.text(body, "remarks").isEmpty()) {
                changes.add(Backend.text(body, "remarks"));
            }
            if (!changes.isEmpty()) {
                JsonObject note = new JsonObject();
                note.addProperty("InteractionId", Backend.nextId(backend.table("Interactions"), "InteractionId"));
                note.add("EntityId", lead.get("ReferralId"));
                note.add("UserType", lead.get("UserType"));
                note.addProperty("Details", String.join(". ", changes));
                note.addProperty("InteractionType", "Note");
                note.add("CreatorId", request.user.get("EntityId"));
                note.add("CreatorUserType", request.user.get("UserType"));
                note.addProperty("FollowUpRequired", "");
                note.addProperty("CreatedOn", LocalDateTime.now().withNano(0).format(STAMP));
                note.add("SiteVisitDuration", JsonNull.INSTANCE);
                backend.table("Interactions").add(note);
            }
            return lead.deepCopy();
        });

        // MyNetworkFragment: query MobileNo or Email. "Available", or the message shown as the field's error.
        backend.route("GET", "/api/ChannelPartners/CpAvailableOrNot/", request -> {
            String field = request.query.containsKey("MobileNo") ? "MobileNo" : "Email";
            boolean taken = !backend.where("ChannelPartners", field, request.param(field)).isEmpty()
                    || !backend.where("ChannelPartnerReferrals", field, request.param(field)).isEmpty();
            JsonObject row = new JsonObject();
            row.addProperty("IsAvailable", !taken ? "Available"
                    : field.equals("MobileNo") ? "Mobile No Already Registered" : "Email Id Already Registered");
            JsonArray rows = new JsonArray();
            rows.add(row);
            return rows;
        });
        // Body {entityId, userType, name, mobileNo, email, id}.
        backend.route("PUT", "/api/ChannelPartners/ReferChannelPartner/", request -> {
            JsonObject body = request.body.getAsJsonObject();
            String mobileNo = Backend.text(body, "mobileNo");
            String email = Backend.text(body, "email");
            if (Backend.text(body, "name").trim().isEmpty() || mobileNo.length() < 10 || !email.contains("@")) {
                throw new Backend.Refusal("Name, a mobile number and an email are required");
            }
            for (String[] value : new String[][]{{"MobileNo", mobileNo}, {"Email", email}}) {
                if (!backend.where("ChannelPartners", value[0], value[1]).isEmpty()
                        || !backend.where("ChannelPartnerReferrals", value[0], value[1]).isEmpty()) {
                    throw new Backend.Refusal(value[0] + " already registered");
                }
            }
            JsonObject referral = new JsonObject();
            referral.addProperty("Name", Backend.text(body, "name"));
            referral.addProperty("MobileNo", mobileNo);
            referral.addProperty("Email", email);
            referral.addProperty("Status", "Referred");
            referral.addProperty("CreatedOn", LocalDateTime.now().withNano(0).format(STAMP));
            referral.addProperty("ReferredBy", Integer.parseInt(Backend.text(body, "entityId")));
            backend.table("ChannelPartnerReferrals").add(referral);
            JsonArray rows = new JsonArray();
            rows.add(referral.deepCopy());
            return rows;
        });
        // The partner's referrals, one table row each (the keys are the table's columns).
        backend.route("GET", "/api/ChannelPartners/MyChannelPartnerReferral/", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject referral : backend.where("ChannelPartnerReferrals", "ReferredBy", request.param("EntityId"))) {
                rows.add(Backend.pick(referral, "Name", "MobileNo", "Email", "Status", "CreatedOn"));
            }
            return rows;
        });

        // OrderStatusFragment: the orders the partner brought, latest first.
        backend.route("GET", "/api/ChannelPartner/GetMyStatement/", request -> {
            List<JsonObject> orders = new ArrayList<>(backend.where("Orders", "BrokerId", request.param("EntityId")));
            orders.sort((a, b) -> Backend.text(b, "BookingDate").compareTo(Backend.text(a, "BookingDate")));
            JsonArray rows = new JsonArray();
            for (JsonObject order : orders) {
                rows.add(Backend.pick(order, "OrderId", "OrderStatus", "CustomerId", "CustomerName", "BookingDate", "ProjectName",
                        "FlatNo", "TotalValue", "IncentiveProposed", "IncentiveValue"));
            }
            return rows;
        });
        // PaymentStatusFragment: the partner's brokerage invoices and payments.
        backend.route("GET", "/api/PaymentStatus/GetById/", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject payout : backend.where("BrokeragePayouts", "BrokerId", request.param("EntityId"))) {
                JsonObject row = payout.deepCopy();
                row.remove("BrokerId");
                rows.add(row);
            }
            return rows;
        });
        // ViewProfileFragment's wallet: "0" predicted brokerage (the partner's orders), "1" its total, "2" the
        // total paid, "3" the payments, "4" the withdrawals.
        backend.route("GET", "/api/TRUPay/GetVirtualWallet/", request -> {
            String brokerId = request.param("EntityId");
            JsonArray predicted = new JsonArray();
            long predictedTotal = 0;
            for (JsonObject order : backend.where("Orders", "BrokerId", brokerId)) {
                JsonObject row = Backend.pick(order, "OrderId", "CustomerName", "ProjectName", "FlatNo");
                row.add("Total_Amount", order.get("IncentiveValue"));
                row.add("CreatedOn", order.get("BookingDate"));
                predicted.add(row);
                predictedTotal += amount(order, "IncentiveValue");
            }
            JsonArray actual = new JsonArray();
            long actualTotal = 0;
            for (JsonObject payout : backend.where("BrokeragePayouts", "BrokerId", brokerId)) {
                if (Backend.text(payout, "PaymentMade").equals("Yes")) {
                    JsonObject row = new JsonObject();
                    row.add("TransactionId", payout.get("InVoiceNo"));
                    row.add("OrderId", payout.get("OrderId"));
                    row.add("Total_Amount", payout.get("AmountCr"));
                    row.add("CreatedOn", payout.get("DateOfCheque"));
                    actual.add(row);
                    actualTotal += amount(payout, "AmountCr");
                }
            }
            JsonArray withdrawals = new JsonArray();
            for (JsonObject withdrawal : backend.where("WalletWithdrawals", "BrokerId", brokerId)) {
                withdrawals.add(Backend.pick(withdrawal, "TransactionId", "TotalWithdrawn_Amount", "Balance_Amount", "CreatedOn"));
            }
            JsonObject wallet = new JsonObject();
            wallet.add("0", predicted);
            wallet.add("1", one("PredictedAmount", predictedTotal));
            wallet.add("2", one("ActualAmount", actualTotal));
            wallet.add("3", actual);
            wallet.add("4", withdrawals);
            return wallet;
        });

        // ViewProfileFragment: "0" the partner's profile row (a CRO's: CustomerRoutes.viewProfiles).
        backend.route("GET", "/api/ChannelPartners/GetById/", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject partner : CustomerRoutes.viewProfiles(backend, request.param("UserType"), request.param("EntityId"))) {
                rows.add(partner.deepCopy());
            }
            JsonObject profile = new JsonObject();
            profile.add("0", rows);
            return profile;
        });
        // Body {"channelPartnerModel": {brokerId, userType, addressLine1, city, landmark, state, country, pincode,
        // alternateNumber, reraNo, organization, panType, panNo, gstin, tan, type, bankName, branch, ifsc,
        // accountNo, upiCode, id, dob, reraStartDate, reraEndDate}}; dates as year-month-day ("yyyy-M-d", as
        // picked) or "NA". A verified PAN and the bank details of a partner with an account stay as they are.
        backend.route("PUT", "/api/ChannelPartners/UpdateChannelPartnerProfile/", request -> {
            JsonObject body = request.body.getAsJsonObject().getAsJsonObject("channelPartnerModel");
            List<JsonObject> found = CustomerRoutes.viewProfiles(backend, request.param("UserType"), Backend.text(body, "brokerId"));
            if (found.isEmpty() || !Backend.text(body, "brokerId").equals(request.param("EntityId"))) {
                throw new Backend.Refusal("No such partner");
            }
            if (Backend.text(body, "addressLine1").trim().isEmpty() || Backend.text(body, "city").trim().isEmpty()
                    || !Backend.text(body, "panNo").matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
                throw new Backend.Refusal("Address, city and a valid PAN are required");
            }
            JsonObject partner = found.get(0);
            List<String[]> fields = new ArrayList<>(List.of(new String[][]{{"AddressLine1", "addressLine1"},
                    {"City", "city"}, {"Landmark", "landmark"}, {"State", "state"}, {"Country", "country"},
                    {"Pincode", "pincode"}, {"AlternateNumber", "alternateNumber"}, {"Organization", "organization"},
                    {"GSTIN", "gstin"}, {"TAN", "tan"}}));
            if (!Backend.text(partner, "PANVerificationStatus").equals("Varified")) {
                fields.add(new String[]{"PanNo", "panNo"});
                fields.add(new String[]{"PANType", "panType"});
            }
            String accountId = Backend.text(partner, "AccountId");
            if (accountId.isEmpty() || accountId.equals("NA")) {
                fields.addAll(List.of(new String[][]{{"ReraNo", "reraNo"}, {"BankName", "bankName"}, {"Branch", "branch"},
                        {"IFSC", "ifsc"}, {"AccountNo", "accountNo"}, {"UPICode", "upiCode"}}));
            }
            for (String[] pair : fields) {
                partner.addProperty(pair[0], Backend.text(body, pair[1]));
            }
            partner.add("DateOfBirth", day(Backend.text(body, "dob")));
            partner.add("ReraStartDate", day(Backend.text(body, "reraStartDate")));
            partner.add("ReraEndDate", day(Backend.text(body, "reraEndDate")));
            JsonArray rows = new JsonArray();
            rows.add(partner.deepCopy());
            return rows;
        });

        // ProjectAvailStatusFragment's search: the areas, a project's BHKs (each under "0"), then the flats of
        // a project (and area) with that BHK, or every BHK for "0"; "Result" is the share of the flat's building
        // that is no longer available. The projects of an area: SalesRoutes.
        backend.route("GET", "/api/ProjectDetails/GetLocations/", request ->
                group(distinct(backend.table("Projects"), "Location")));
        backend.route("GET", "/api/ProjectDetails/GetBHK/", request ->
                group(distinct(backend.where("Flats", "ProjectName", request.param("ProjectName")), "BHK")));
        backend.route("GET", "/api/ProjectDetails/GetProjectDetail/", request -> {
            Set<String> projects = new LinkedHashSet<>();
            for (JsonObject project : backend.where("Projects", "Location", request.param("Location"))) {
                projects.add(Backend.text(project, "ProjectName"));
            }
            JsonArray rows = new JsonArray();
            for (JsonObject flat : backend.where("Flats", "ProjectName", request.param("ProjectName"))) {
                if (projects.contains(Backend.text(flat, "ProjectName"))
                        && (request.param("BHK").equals("0") || Backend.text(flat, "BHK").equals(request.param("BHK")))) {
                    JsonObject row = Backend.pick(flat, "ProjectId", "ProjectName", "BuildingType", "FlatNo", "Counter", "Floor",
                            "FlatView", "LayoutType", "Rate", "TotalCost", "Available", "BHK", "ReraArea", "FlatBlockBy",
                            "FlatBlockByName");
                    row.addProperty("Result", sold(backend, flat) + "%");
                    rows.add(row);
                }
            }
            return group(rows);
        });
        // ProjectStatusAdapter's View: query ProjectName, BuildingType, FlatNo. "0" the building's status with
        // the flat's RERA area, "1" the building's images; counts a view of the flat.
        backend.route("GET", "/api/ChannelPartner/GetProjectStatus/", request -> {
            JsonObject flat = flat(backend, request.param("ProjectName"), request.param("BuildingType"), request.param("FlatNo"));
            flat.addProperty("Counter", String.valueOf(amount(flat, "Counter") + 1));
            JsonArray statuses = new JsonArray();
            JsonArray images = new JsonArray();
            for (JsonObject building : backend.where("Buildings", "ProjectName", request.param("ProjectName"))) {
                if (Backend.text(building, "BuildingType").equals(request.param("BuildingType"))) {
                    JsonObject status = Backend.pick(building, "BuildingType", "CurrentStatus", "PlannedActivity");
                    status.add("EstimationCompletionDates", building.get("EstimationCompletionDate"));
                    status.add("ReraArea", flat.get("ReraArea"));
                    statuses.add(status);
                    String links = EmployeeRoutes.links(backend, Backend.text(building, "ImageUrl"));
                    for (String link : links.isEmpty() ? new String[0] : links.split(",")) {
                        JsonObject image = new JsonObject();
                        image.addProperty("ImageUrl", link);
                        images.add(image);
                    }
                }
            }
            JsonObject answer = group(statuses);
            answer.add("1", images);
            return answer;
        });
        // ProjectStatusAdapter body {projectId, buildingType, flatNo, id, availibility}: "No" blocks an available
        // flat for the signed-in user, "Yes" frees a flat that user holds.
        backend.route("PUT", "/api/ProjectDetails/UpdateFlatAvailibility/", request -> {
            JsonObject body = request.body.getAsJsonObject();
            JsonObject flat = null;
            for (JsonObject candidate : backend.where("Flats", "FlatNo", Backend.text(body, "flatNo"))) {
                if (Backend.text(candidate, "ProjectId").equals(Backend.text(body, "projectId"))
                        && Backend.text(candidate, "BuildingType").equals(Backend.text(body, "buildingType"))) {
                    flat = candidate;
                }
            }
            if (flat == null) {
                throw new Backend.Refusal("No such flat");
            }
            String holder = Backend.text(request.user, "UserId");
            if (Backend.text(body, "availibility").equals("No")) {
                if (!Backend.text(flat, "Available").equals("Yes")) {
                    throw new Backend.Refusal("This flat is not available");
                }
                flat.addProperty("Available", "No");
                flat.addProperty("FlatBlockBy", holder);
                flat.addProperty("FlatBlockByName", Backend.text(request.user, "Firstname") + " "
                        + Backend.text(request.user, "LastName"));
            } else if (Backend.text(body, "availibility").equals("Yes")) {
                if (!Backend.text(flat, "Available").equals("No") || !Backend.text(flat, "FlatBlockBy").equals(holder)) {
                    throw new Backend.Refusal("This flat is not blocked by you");
                }
                flat.addProperty("Available", "Yes");
                flat.add("FlatBlockBy", JsonNull.INSTANCE);
                flat.add("FlatBlockByName", JsonNull.INSTANCE);
            } else {
                throw new Backend.Refusal("availibility must be Yes or No");
            }
            return flat.deepCopy();
        });
    }

    /** The partner with that BrokerId and every partner reporting to it, directly or not. */
    private static List<JsonObject> team(Backend backend, String brokerId) {
        List<JsonObject> team = new ArrayList<>(backend.where("ChannelPartners", "BrokerId", brokerId));
        for (int i = 0; i < team.size(); i++) {
            for (JsonObject report : backend.where("ChannelPartners", "ReportingTo", Backend.text(team.get(i), "BrokerId"))) {
                if (!team.contains(report)) {
                    team.add(report);
                }
            }
        }
        return team;
    }

    private static JsonObject flat(Backend backend, String project, String buildingType, String flatNo) {
        for (JsonObject flat : backend.where("Flats", "FlatNo", flatNo)) {
            if (Backend.text(flat, "ProjectName").equals(project) && Backend.text(flat, "BuildingType").equals(buildingType)) {
                return flat;
            }
        }
        throw new Backend.Refusal("No flat " + flatNo);
    }

    /** The percentage of the flats of a flat's building that are not available. */
    private static long sold(Backend backend, JsonObject flat) {
        int all = 0;
        int taken = 0;
        for (JsonObject other : backend.where("Flats", "ProjectName", Backend.text(flat, "ProjectName"))) {
            if (Backend.text(other, "BuildingType").equals(Backend.text(flat, "BuildingType"))) {
                all++;
                taken += Backend.text(other, "Available").equals("Yes") ? 0 : 1;
            }
        }
        return Math.round(100.0 * taken / all);
    }

    /** A stored day (yyyy-MM-ddT00:00:00) from a year-month-day date, as the app picks it; null for "NA" or "". */
    private static JsonElement day(String text) {
        if (text.trim().isEmpty() || text.equals("NA") || text.equals("null")) {
            return JsonNull.INSTANCE;
        }
        try {
            return new JsonPrimitive(LocalDate.parse(text.trim(), PICKED) + "T00:00:00");
        } catch (DateTimeParseException e) {
            throw new Backend.Refusal("Invalid date " + text);
        }
    }

    /** The distinct non-empty values of a field, each as {field: value}. */
    private static JsonArray distinct(List<JsonObject> rows, String field) {
        Set<String> values = new LinkedHashSet<>();
        for (JsonObject row : rows) {
            if (!Backend.text(row, field).isEmpty()) {
                values.add(Backend.text(row, field));
            }
        }
        JsonArray answer = new JsonArray();
        for (String value : values) {
            JsonObject row = new JsonObject();
            row.addProperty(field, value);
            answer.add(row);
        }
        return answer;
    }

    private static long amount(JsonObject row, String field) {
        String text = Backend.text(row, field);
        return text.matches("\\d+") ? Long.parseLong(text) : 0;
    }

    private static JsonArray one(String field, long value) {
        JsonObject row = new JsonObject();
        row.addProperty(field, value);
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    private static JsonObject group(JsonArray rows) {
        JsonObject grouped = new JsonObject();
        grouped.add("0", rows);
        return grouped;
    }


}
