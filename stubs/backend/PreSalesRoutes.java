// The replacement for the company's backend, for tests and local runs: pre-sales enquiries.
//
// Table "Enquiries" holds every enquiry, one row each, under the field names the enquiry readers read
// (AllEnquiryFragment, GlobalSearchFragment, EnquirySVFragment): EnquiryId (int), TEnquiryId ("TE" + id),
// FirstName, LastName, CountryCode, MobileNo, AlternateNo, Email, Address, City, RequirementType,
// PropertyType (the type of requirement the form sends: Residential, Commercial, IT Park), Bhk, Budget,
// PreferredCity, PreferredState, PreferredLocation, PreferredProject, PreferredProjectId, VisitSite
// ("Yes" once a site visit is scheduled), PreferredDate and PreferredTime (the site visit), Source,
// SubSource, Campaign, TypeOfLead, MsgDetails, ContactedBy, PrimaryPurpose, Occupation, Relationship, Dob,
// CommercialOption, ITOption, Face2Face, NoOfVisit, Possession, CallStatus, EnquiryStatus (as last set:
// seeded "Incoming", "Prospect", "Warm", "Hot", "Cold", "Unqualified", "Lost"; the app writes "#**#hot":
// the status is the text after the last "#**#"), StatusChangeReason, Remark, InteractionComments,
// PresalesAgentAssignedId and PresalesAgentAssigned (EntityId and name of the pre-sales employee),
// SalesAgentAssignedId and SalesAgentAssigned (the sales employee, once one is assigned), FollowUp,
// FollowUpDate, FollowUpTime, FollowUpType, FollowUpStatus ("Scheduled", "Done", "Canceled"),
// FollowUpDetails, Counter (times the person enquired), CreatedOn, CreatedBy (creator's EntityId),
// CreatorUserType. Dates are "yyyy-MM-ddT00:00:00", times "HH:mm:ss", missing values JSON null; in seed
// files a date may be written "today", "today-2" or "today+3". The history of an enquiry is in the sales
// area's "Interactions" (EntityId = EnquiryId, UserType "Enquiry").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class PreSalesRoutes {

    private static final String[] FIELDS = {"EnquiryId", "TEnquiryId", "FirstName", "LastName", "CountryCode",
            "MobileNo", "AlternateNo", "Email", "Address", "City", "RequirementType", "PropertyType", "Bhk", "Budget",
            "PreferredCity", "PreferredState", "PreferredLocation", "PreferredProject", "PreferredProjectId",
            "VisitSite", "PreferredDate", "PreferredTime", "Source", "SubSource", "Campaign", "TypeOfLead",
            "MsgDetails", "ContactedBy", "PrimaryPurpose", "Occupation", "Relationship", "Dob", "CommercialOption",
            "ITOption", "Face2Face", "NoOfVisit", "Possession", "CallStatus", "EnquiryStatus", "StatusChangeReason",
            "Remark", "InteractionComments", "PresalesAgentAssignedId", "PresalesAgentAssigned",
            "SalesAgentAssignedId", "SalesAgentAssigned", "FollowUp", "FollowUpDate", "FollowUpTime", "FollowUpType",
            "FollowUpStatus", "FollowUpDetails", "Counter", "CreatedOn", "CreatedBy", "CreatorUserType"};
    private static final DateTimeFormatter API_DATE = DateTimeFormatter.ofPattern("MM-dd-yyyy");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private PreSalesRoutes() {
    }

    static void register(Backend backend) {
        SalesRoutes.resolveDays(backend.table("Enquiries"));

        // AllEnquiryFragment body {enquirySelectParameter: {entityId, userType, status, assignedTo, ...},
        // userParameter: {...}}. The enquiries assigned to assignedTo in that status (see inList), under "0".
        backend.route("POST", "/api/PresalesDashboard/GetAllEnquiry/", request -> {
            JsonObject select = request.body.getAsJsonObject().getAsJsonObject("enquirySelectParameter");
            JsonArray rows = new JsonArray();
            for (JsonObject enquiry : backend.where("Enquiries", "PresalesAgentAssignedId", Backend.text(select, "assignedTo"))) {
                if (inList(enquiry, Backend.text(select, "status"))) {
                    rows.add(enquiry.deepCopy());
                }
            }
            JsonObject data = new JsonObject();
            data.add("0", rows);
            return data;
        });
        // AllEnquiryFragment: query EntityId, Status "UnqualifiedLostByPresale" or "UnqualifiedLostBySales".
        // The agent's unqualified or lost enquiries, closed before (by pre-sales) or after (by sales) a
        // sales agent was assigned.
        backend.route("GET", "/api/PresalesDashboard/UnQualifiedOrLostEnquiry_BySalesPresale/", request -> {
            boolean bySales = request.param("Status").equals("UnqualifiedLostBySales");
            if (!bySales && !request.param("Status").equals("UnqualifiedLostByPresale")) {
                throw new Backend.Refusal("Unknown status " + request.param("Status"));
            }
            JsonArray rows = new JsonArray();
            for (JsonObject enquiry : backend.where("Enquiries", "PresalesAgentAssignedId", request.param("EntityId"))) {
                if (closed(enquiry) && Backend.text(enquiry, "SalesAgentAssignedId").isEmpty() != bySales) {
                    rows.add(enquiry.deepCopy());
                }
            }
            return rows;
        });
        // GlobalSearchFragment, EnquirySVFragment: query Search (a name, mobile or e-mail, or part of one).
        // "0": the enquiries, "1": the leads that match (with the lead readers' ProjectVisited, the project
        // of a visited lead, and FollowUPTime).
        backend.route("GET", "/api/PresalesDashboard/SearchEnquiryForFrontDeskOrAdmin/", request -> {
            String search = request.param("Search").trim().toLowerCase(Locale.ROOT);
            if (search.isEmpty()) {
                throw new Backend.Refusal("Search text is required");
            }
            JsonArray enquiries = new JsonArray();
            for (JsonObject enquiry : backend.table("Enquiries")) {
                if (matches(search, Backend.text(enquiry, "FirstName") + " " + Backend.text(enquiry, "LastName"),
                        Backend.text(enquiry, "MobileNo"), Backend.text(enquiry, "Email"))) {
                    enquiries.add(enquiry.deepCopy());
                }
            }
            JsonArray leads = new JsonArray();
            for (JsonObject lead : backend.table("Leads")) {
                if (matches(search, Backend.text(lead, "Name"), Backend.text(lead, "MobileNo"), Backend.text(lead, "ReferralEmail"))) {
                    JsonObject row = lead.deepCopy();
                    row.add("ProjectVisited", Backend.text(lead, "SiteVisitedOn").isEmpty() ? JsonNull.INSTANCE : lead.get("PreferredProject"));
                    row.add("FollowUPTime", lead.get("FollowupTime"));
                    leads.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("0", enquiries);
            data.add("1", leads);
            return data;
        });
        // EnquiryGenerationFragment body {firstName, lastName, email, countryCode, mobileNo, city,
        // preferredProject, preferredCity, source, typeOfLead, msgDetails, contactedBy, budget, propertyType,
        // campaign, salesAgentEmpAssigned (front desk), ...} (unset ones left out). A new "Incoming" enquiry of
        // its creator when a pre-sales employee, else of the first pre-sales employee, with the sales agent
        // chosen; a mobile number already stored is refused.
        backend.route("POST", "/api/PresalesDashboard/InsertEnquiry/", request -> {
            JsonObject body = request.body.getAsJsonObject();
            String mobileNo = Backend.text(body, "mobileNo");
            if (Backend.text(body, "firstName").isEmpty() || mobileNo.isEmpty()) {
                throw new Backend.Refusal("firstName and mobileNo are required");
            }
            if (!withEnquiries(backend, "MobileNo", mobileNo, backend.where("Leads", "MobileNo", mobileNo)).isEmpty()) {
                throw new Backend.Refusal("Mobile No Already Exists");
            }
            JsonObject creator = request.user;
            JsonObject agent = Backend.text(creator, "Role").equals("5") ? creator : backend.where("Users", "Role", "5").get(0);
            JsonObject enquiry = new JsonObject();
            for (String field : FIELDS) {
                enquiry.add(field, JsonNull.INSTANCE);
            }
            int id = Backend.nextId(backend.table("Enquiries"), "EnquiryId");
            enquiry.addProperty("EnquiryId", id);
            enquiry.addProperty("TEnquiryId", "TE" + id);
            for (String[] pair : new String[][]{{"FirstName", "firstName"}, {"LastName", "lastName"}, {"Email", "email"},
                    {"CountryCode", "countryCode"}, {"MobileNo", "mobileNo"}, {"City", "city"},
                    {"PreferredProject", "preferredProject"}, {"PreferredCity", "preferredCity"}, {"Source", "source"},
                    {"TypeOfLead", "typeOfLead"}, {"MsgDetails", "msgDetails"}, {"ContactedBy", "contactedBy"},
                    {"Budget", "budget"}, {"PropertyType", "propertyType"}, {"Campaign", "campaign"}, {"Bhk", "bhk"}}) {
                if (body.has(pair[1])) {
                    enquiry.add(pair[0], body.get(pair[1]));
                }
            }
            enquiry.add("PreferredProjectId", projectId(backend, Backend.text(body, "preferredProject")));
            enquiry.addProperty("VisitSite", "No");
            enquiry.addProperty("Face2Face", "No");
            enquiry.addProperty("NoOfVisit", 0);
            enquiry.addProperty("EnquiryStatus", "Incoming");
            enquiry.add("PresalesAgentAssignedId", agent.get("EntityId"));
            enquiry.addProperty("PresalesAgentAssigned", SalesRoutes.name(agent));
            if (!Backend.text(body, "salesAgentEmpAssigned").isEmpty()) {
                JsonObject sales = SalesRoutes.user(backend, Backend.text(body, "salesAgentEmpAssigned"));
                enquiry.add("SalesAgentAssignedId", sales.get("EntityId"));
                enquiry.addProperty("SalesAgentAssigned", SalesRoutes.name(sales));
            }
            enquiry.addProperty("Counter", 1);
            enquiry.addProperty("CreatedOn", LocalDateTime.now().withNano(0).format(STAMP));
            enquiry.add("CreatedBy", creator.get("EntityId"));
            enquiry.add("CreatorUserType", creator.get("UserType"));
            backend.table("Enquiries").add(enquiry);
            JsonArray rows = new JsonArray();
            rows.add(enquiry.deepCopy());
            return rows;
        });
        // PreSalesEmployeeAdapter body: the whole enquiry with the new enquiryStatus ("#**#" + status),
        // statusChangeReason and remark. Only the assigned pre-sales employee may change it; the change
        // goes into the enquiry's history.
        backend.route("PUT", "/api/PresalesDashboard/UpdateEnquiry/", request -> {
            JsonObject body = request.body.getAsJsonObject();
            JsonObject enquiry = assigned(backend, Backend.text(body, "enquiryId"), request.user);
            String status = SalesRoutes.lastPart(Backend.text(body, "enquiryStatus"));
            if (status.isEmpty()) {
                throw new Backend.Refusal("enquiryStatus is required");
            }
            enquiry.addProperty("EnquiryStatus", Backend.text(body, "enquiryStatus"));
            enquiry.add("StatusChangeReason", orNull(Backend.text(body, "statusChangeReason")));
            enquiry.add("Remark", orNull(Backend.text(body, "remark")));
            note(backend, enquiry, "Status changed to " + status
                    + (Backend.text(body, "statusChangeReason").isEmpty() ? "" : ". Reason: " + Backend.text(body, "statusChangeReason"))
                    + (Backend.text(body, "remark").isEmpty() ? "" : ". " + Backend.text(body, "remark")), "StatusChange", request.user);
            return enquiry.deepCopy();
        });
        // Constants.createPreSalesSiteVisit body {enquiryId, preferredProject, preferredTime "hh:mm AM",
        // preferredDate "yyyy-M-d", interactionComments, input "INSERT"/"UPDATE"}: the assigned pre-sales
        // employee sets the enquiry's site visit (a known project).
        backend.route("PUT", "/api/PresalesDashboard/ScheduleSiteVisit/", request -> {
            JsonObject body = request.body.getAsJsonObject();
            JsonObject enquiry = assigned(backend, Backend.text(body, "enquiryId"), request.user);
            String project = Backend.text(body, "preferredProject");
            if (projectId(backend, project).isJsonNull()) {
                throw new Backend.Refusal("No project " + project);
            }
            enquiry.addProperty("PreferredProject", project);
            enquiry.add("PreferredProjectId", projectId(backend, project));
            enquiry.add("PreferredDate", SalesRoutes.date(Backend.text(body, "preferredDate")));
            enquiry.add("PreferredTime", SalesRoutes.time(Backend.text(body, "preferredTime")));
            enquiry.addProperty("VisitSite", "Yes");
            enquiry.add("InteractionComments", orNull(Backend.text(body, "interactionComments")));
            note(backend, enquiry, "Site visit at " + project + " on " + Backend.text(body, "preferredDate") + " "
                    + Backend.text(body, "preferredTime") + (Backend.text(body, "interactionComments").isEmpty() ? ""
                    : ". " + Backend.text(body, "interactionComments")), "SiteVisit", request.user);
            return enquiry.deepCopy();
        });
        // Constants.createPreSalesFollowUpUpdate body {enquiryId, followUp, followUpDate "yyyy-M-d",
        // followUpTime "hh:mm AM", followUpDetails, followUpStatus "Scheduled"/"Done"/"Canceled", followUpType}.
        backend.route("PUT", "/api/PresalesDashboard/UpdateEnquiryFollowUp/", request -> {
            JsonObject body = request.body.getAsJsonObject();
            JsonObject enquiry = enquiry(backend, Backend.text(body, "enquiryId"));
            enquiry.addProperty("FollowUp", Backend.text(body, "followUp"));
            enquiry.add("FollowUpDate", SalesRoutes.date(Backend.text(body, "followUpDate")));
            enquiry.add("FollowUpTime", SalesRoutes.time(Backend.text(body, "followUpTime")));
            enquiry.addProperty("FollowUpType", Backend.text(body, "followUpType"));
            enquiry.addProperty("FollowUpStatus", Backend.text(body, "followUpStatus"));
            enquiry.addProperty("FollowUpDetails", Backend.text(body, "followUpDetails"));
            note(backend, enquiry, "Follow-up " + Backend.text(body, "followUpStatus").toLowerCase(Locale.ROOT) + ": "
                    + Backend.text(body, "followUpDetails"), "FollowUp", request.user);
            return enquiry.deepCopy();
        });
        // ReportFragment: query EntityId, StartDate, EndDate (MM-dd-yyyy), Level. One row of figures per
        // employee of the caller's role (pre-sales: their enquiries; others: their leads) for the records
        // created in the range; at level L3 only the caller's own row.
        backend.route("GET", "/api/Reporting/GetSalesPerformanceLeadStaticsagainstsales/", request -> {
            LocalDate from = LocalDate.parse(request.param("StartDate"), API_DATE);
            LocalDate to = LocalDate.parse(request.param("EndDate"), API_DATE);
            boolean preSales = Backend.text(request.user, "Role").equals("5");
            JsonArray rows = new JsonArray();
            for (JsonObject person : backend.where("Users", "Role", Backend.text(request.user, "Role"))) {
                if (!request.param("Level").equals("L3") || Backend.text(person, "EntityId").equals(Backend.text(request.user, "EntityId"))) {
                    rows.add(figures(backend, person, preSales, from, to));
                }
            }
            return rows;
        });
    }

    /** The rows of a table's field equal to value among the Enquiries' field too (for duplicate checks). */
    static List<JsonObject> withEnquiries(Backend backend, String field, String value, List<JsonObject> rows) {
        List<JsonObject> all = new ArrayList<>(rows);
        all.addAll(backend.where("Enquiries", field, value));
        return all;
    }

    /** Whether a punch's place (body latitude, longitude) is within 100 m of the HRMS employee's work place. */
    static boolean atWorkPlace(Backend backend, JsonObject body) {
        JsonObject employee = backend.where("HrmsEmployees", "EmployeeId", Backend.text(body, "employeeID")).get(0);
        double lat1 = Math.toRadians(Double.parseDouble(Backend.text(employee, "Latitude")));
        double lat2 = Math.toRadians(Double.parseDouble(Backend.text(body, "latitude")));
        double dLon = Math.toRadians(Double.parseDouble(Backend.text(body, "longitude"))
                - Double.parseDouble(Backend.text(employee, "Longitude")));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) <= 100;
    }

    /** Whether an enquiry belongs to a list of the enquiry screen: a list name or a status. */
    private static boolean inList(JsonObject enquiry, String list) {
        String status = status(enquiry);
        boolean scheduled = Backend.text(enquiry, "FollowUpStatus").equals("Scheduled");
        LocalDate followUp = SalesRoutes.day(Backend.text(enquiry, "FollowUpDate"));
        LocalDate today = LocalDate.now();
        switch (list) {
            case "My Todays Calls":
                return !closed(enquiry) && (status.equals("incoming") || scheduled && followUp != null && !followUp.isAfter(today));
            case "Todays FollowUp":
                return scheduled && today.equals(followUp);
            case "No Action Planned":
                return !closed(enquiry) && !scheduled && !Backend.text(enquiry, "VisitSite").equals("Yes");
            case "Re-engaged Leads":
                return !Backend.text(enquiry, "Counter").isEmpty() && Integer.parseInt(Backend.text(enquiry, "Counter")) > 1;
            case "NRI Leads":
                return !Backend.text(enquiry, "CountryCode").equals("+91");
            case "All - (Unqualified/Lost)":
                return closed(enquiry);
            default:
                return status.equalsIgnoreCase(list);
        }
    }

    /** The status, lower case: the text after the last "#**#". */
    private static String status(JsonObject enquiry) {
        return SalesRoutes.lastPart(Backend.text(enquiry, "EnquiryStatus")).toLowerCase(Locale.ROOT);
    }

    private static boolean closed(JsonObject enquiry) {
        return status(enquiry).equals("unqualified") || status(enquiry).equals("lost");
    }

    private static boolean matches(String search, String... values) {
        for (String value : values) {
            if (value.toLowerCase(Locale.ROOT).contains(search)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject enquiry(Backend backend, String enquiryId) {
        List<JsonObject> enquiries = backend.where("Enquiries", "EnquiryId", enquiryId);
        if (enquiries.isEmpty()) {
            throw new Backend.Refusal("No enquiry " + enquiryId);
        }
        return enquiries.get(0);
    }

    /** The enquiry, when the user is its pre-sales employee. */
    private static JsonObject assigned(Backend backend, String enquiryId, JsonObject user) {
        JsonObject enquiry = enquiry(backend, enquiryId);
        if (!Backend.text(enquiry, "PresalesAgentAssignedId").equals(Backend.text(user, "EntityId"))) {
            throw new Backend.Refusal("Enquiry " + enquiryId + " is assigned to another pre-sales employee");
        }
        return enquiry;
    }

    private static JsonElement projectId(Backend backend, String projectName) {
        List<JsonObject> projects = backend.where("Projects", "ProjectName", projectName);
        return projects.isEmpty() ? JsonNull.INSTANCE : projects.get(0).get("ProjectId");
    }

    private static JsonElement orNull(String text) {
        return text.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(text);
    }

    /** Adds an entry to the enquiry's history. */
    private static void note(Backend backend, JsonObject enquiry, String details, String type, JsonObject creator) {
        JsonObject row = new JsonObject();
        row.addProperty("InteractionId", Backend.nextId(backend.table("Interactions"), "InteractionId"));
        row.add("EntityId", enquiry.get("EnquiryId"));
        row.addProperty("UserType", "Enquiry");
        row.addProperty("Details", details);
        row.addProperty("InteractionType", type);
        row.add("CreatorId", creator.get("EntityId"));
        row.add("CreatorUserType", creator.get("UserType"));
        row.addProperty("FollowUpRequired", "");
        row.addProperty("CreatedOn", LocalDateTime.now().withNano(0).format(STAMP));
        row.add("SiteVisitDuration", JsonNull.INSTANCE);
        backend.table("Interactions").add(row);
    }

    /** One person's report row over the enquiries (pre-sales) or leads (sales) created from..to. */
    private static JsonObject figures(Backend backend, JsonObject person, boolean preSales, LocalDate from, LocalDate to) {
        String id = Backend.text(person, "EntityId");
        String idField = preSales ? "EnquiryId" : "ReferralId";
        String userType = preSales ? "Enquiry" : "Lead";
        String newStatus = preSales ? "incoming" : "new";
        int total = 0, fresh = 0, untouched = 0, unqualified = 0, lost = 0, missedNew = 0, missedExisting = 0, missedFollowUp = 0;
        for (JsonObject record : backend.where(preSales ? "Enquiries" : "Leads", preSales ? "PresalesAgentAssignedId" : "SalesAgentAssignedId", id)) {
            String status = SalesRoutes.lastPart(Backend.text(record, preSales ? "EnquiryStatus" : "ReferralStatus")).toLowerCase(Locale.ROOT);
            List<JsonObject> history = new ArrayList<>();
            for (JsonObject interaction : backend.where("Interactions", "EntityId", Backend.text(record, idField))) {
                if (Backend.text(interaction, "UserType").equals(userType)) {
                    history.add(interaction);
                }
            }
            for (JsonObject interaction : history) {
                LocalDate day = SalesRoutes.day(Backend.text(interaction, "CreatedOn"));
                if (Backend.text(interaction, "Details").equals("Call not Connected") && !day.isBefore(from) && !day.isAfter(to)) {
                    if (status.equals(newStatus)) {
                        missedNew++;
                    } else {
                        missedExisting++;
                    }
                }
            }
            if (Backend.text(record, "FollowUpStatus").equals("Scheduled")
                    && LocalDate.now().minusDays(1).equals(SalesRoutes.day(Backend.text(record, "FollowUpDate")))) {
                missedFollowUp++;
            }
            LocalDate created = SalesRoutes.day(Backend.text(record, "CreatedOn"));
            if (created.isBefore(from) || created.isAfter(to)) {
                continue;
            }
            total++;
            fresh += status.equals(newStatus) ? 1 : 0;
            untouched += history.isEmpty() ? 1 : 0;
            unqualified += status.equals("unqualified") ? 1 : 0;
            lost += status.equals("lost") ? 1 : 0;
        }
        JsonObject row = new JsonObject();
        row.addProperty("Name", SalesRoutes.name(person));
        row.addProperty("Team", preSales ? "Pre-Sales" : "Sales");
        row.addProperty("Total_Enquiry", total);
        row.addProperty("NewEnquiry", fresh);
        row.addProperty("UntouchedLead", untouched);
        row.addProperty("UnqualifiedLead", unqualified);
        row.addProperty("LostLead", lost);
        row.addProperty("MissedCall", missedNew + missedExisting);
        row.addProperty("MissCallNewLead", missedNew);
        row.addProperty("MissCallExistingLead", missedExisting);
        // the store holds no e-mails
        row.addProperty("UnreadEmail", 0);
        row.addProperty("YesterdayMissedFollowup", missedFollowUp);
        return row;
    }
}
