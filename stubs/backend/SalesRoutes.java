// The replacement for the company's backend, for tests and local runs: the sales employee's leads.
//
// Table "Leads" holds every lead, one row each, under the field names the lead-list readers read
// (LeadDashboardFragment): ReferralId (int), TReferralId, Name, CountryCode, MobileNo, ReferralEmail,
// ReferralStatus (status history "Old#**#New"; the text after the last "#**#" is the status),
// ReferralBy, IncentivePraposed, CrmAssinged, BrokerAssinged, CreatedOn, PreferredCity,
// PreferredLocation, PreferredProject, Source, SubSource, Campaign, Face2Face, NoOfSiteVisit,
// SalesAgentAssinged (name), SalesAgentAssignedId (EntityId), PresalesAgentAssignedId, PreferredDate,
// PreferredTime, Budget, BHK, Possession, UserType ("Lead"), FollowUpDetails, FollowUp, FollowUpDate,
// FollowUpType, FollowupTime, FollowUpStatus ("Scheduled", "Done", "Canceled"), SiteVisitedOn,
// SiteVisitTime, StatusChangeReason, IsActive, Dob, CreatedBy (creator's EntityId), CreatorUserType.
// Dates are "yyyy-MM-ddT00:00:00", times "HH:mm:ss", missing values JSON null. In seed files a date
// may be written "today", "today-2" or "today+3": it is resolved when the routes are registered.
// "Interactions" (EntityId, UserType, Details, InteractionType, CreatorId, CreatorUserType,
// FollowUpRequired, CreatedOn, SiteVisitDuration "HH:mm:ss.0000000") hold the history of any entity
// (lead or enquiry); "Projects" (ProjectId, ProjectName, City, Location) the project names;
// "SourceCampaigns" (Type "Source"/"Campaign", Name); "SmsTemplates" (ProjectName, ContentType, Key,
// Content); "CallObservationTags" (TagId, Tag, SubTag "a,b,...") with the answers in "CallObservations"
// (EntityId, UserType, TagId, Answer, EmployeeId). Calls asked of the backend go to "Calls", calls made
// from the phone to "OfflineCalls" (the app's offlineCallParameter fields), sent SMS to "Messages".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SalesRoutes {

    private static final String[] LEAD_FIELDS = {"ReferralId", "TReferralId", "Name", "CountryCode", "MobileNo",
            "ReferralEmail", "ReferralStatus", "ReferralBy", "IncentivePraposed", "CrmAssinged", "BrokerAssinged",
            "CreatedOn", "PreferredCity", "PreferredLocation", "PreferredProject", "Source", "SubSource", "Campaign",
            "Face2Face", "NoOfSiteVisit", "SalesAgentAssinged", "SalesAgentAssignedId", "PreferredDate",
            "PreferredTime", "Budget", "BHK", "Possession", "UserType", "FollowUpDetails", "FollowUp", "FollowUpDate",
            "FollowUpType", "FollowupTime", "FollowUpStatus", "SiteVisitedOn", "SiteVisitTime", "IsActive", "Dob",
            "CreatedBy", "CreatorUserType"};
    private static final Set<String> CLOSED = Set.of("Booked", "Unqualified", "Lost", "Assigned to Presales");
    private static final Pattern RELATIVE_DAY = Pattern.compile("today([+-]\\d+)?");
    private static final DateTimeFormatter API_DATE = DateTimeFormatter.ofPattern("MM-dd-yyyy");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private SalesRoutes() {
    }

    static void register(Backend backend) {
        resolveDays(backend.table("Leads"));
        resolveDays(backend.table("Interactions"));

        // SalesDashboardFragment: query EntityId, FromDate, ToDate (MM-dd-yyyy, empty = today). One
        // count per tile, each under the key and field the fragment reads.
        backend.route("GET", "/api/EmployeeDashboard/GetCountForSalesDashboard/", request -> {
            LocalDate from = apiDate(request.param("FromDate"));
            LocalDate to = apiDate(request.param("ToDate"));
            List<JsonObject> leads = backend.where("Leads", "SalesAgentAssignedId", request.param("EntityId"));
            JsonObject counts = new JsonObject();
            counts.add("12", count("MyTodaysWork", tile(leads, "MyTodaysWork", from, to)));
            counts.add("2", count("TodaysFollowUp", tile(leads, "Today_Followup", from, to)));
            counts.add("3", count("TodaysSiteVisit", tile(leads, "Today_Sitevisit", from, to)));
            counts.add("13", count("NoActionPlanned", tile(leads, "NoActionPlanned", from, to)));
            counts.add("14", count("HotLeads", tile(leads, "Hot", from, to)));
            counts.add("0", count("MissedFollowUp", tile(leads, "Missed_Followup", from, to)));
            return counts;
        });
        // LeadDashboardFragment, SalesDashboardDetailsFragment: query EntityId, Status (a tile name
        // "MyTodaysWork"/"Hot"/"NoActionPlanned", or a lead status). The agent's leads, as stored.
        backend.route("GET", "/api/LeadDashboard/GetByName/", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject lead : tile(backend.where("Leads", "SalesAgentAssignedId", request.param("EntityId")),
                    request.param("Status"), LocalDate.now(), LocalDate.now())) {
                rows.add(lead.deepCopy());
            }
            return rows;
        });
        // SalesDashboardDetailsFragment: query EntityId, TileName, FromDate, ToDate. This reader takes
        // the agent's id from "SalesAgentAssinged".
        backend.route("GET", "/api/EmployeeDashboard/ModalDetailsForSales/", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject lead : tile(backend.where("Leads", "SalesAgentAssignedId", request.param("EntityId")),
                    request.param("TileName"), apiDate(request.param("FromDate")), apiDate(request.param("ToDate")))) {
                JsonObject row = new JsonObject();
                row.add("LeadId", lead.get("ReferralId"));
                row.add("LeadName", lead.get("Name"));
                row.add("Email", lead.get("ReferralEmail"));
                row.add("BrokerName", lead.get("BrokerAssinged"));
                row.add("SalesAgentAssinged", lead.get("SalesAgentAssignedId"));
                for (String field : new String[]{"MobileNo", "BHK", "CreatedOn", "Campaign", "Source", "SubSource",
                        "ReferralStatus", "PreferredDate", "PreferredTime", "FollowupTime", "FollowUpDate",
                        "FollowUpStatus", "UserType", "TReferralId"}) {
                    row.add(field, lead.get(field));
                }
                rows.add(row);
            }
            return rows;
        });
        // LeadDetailFragment: query ReferralId. The lead, with its follow-up time under "FollowUPTime".
        backend.route("GET", "/api/LeadDashboard/GetLeadById/", request -> {
            JsonObject row = lead(backend, request.param("ReferralId")).deepCopy();
            row.add("FollowUPTime", row.get("FollowupTime"));
            JsonArray rows = new JsonArray();
            rows.add(row);
            return rows;
        });
        // LeadUpdateFragment body {referralId, referralStatus "old#**#new", projectVisited, remarks,
        // salesAgentAssinged, presalesAgentAssigned, preferredDate, preferredTime, statusChangeReason,
        // interactionType, entityId, creatorUserType}; FrontDeskAdapter sends only the agent. Changes
        // the lead and adds an interaction telling what changed.
        backend.route("PUT", "/api/LeadDashboard/Update/", request -> {
            JsonObject body = request.body.getAsJsonObject();
            JsonObject lead = lead(backend, Backend.text(body, "referralId"));
            List<String> changes = new ArrayList<>();
            String referralStatus = Backend.text(body, "referralStatus");
            String status = lastPart(referralStatus);
            if (!status.isEmpty() && !status.equals("Change Lead Status")) {
                lead.addProperty("ReferralStatus", referralStatus);
                changes.add("Status changed to " + status);
                if (status.equals("Site Visit Scheduled")) {
                    lead.add("PreferredDate", date(Backend.text(body, "preferredDate")));
                    lead.add("PreferredTime", time(Backend.text(body, "preferredTime")));
                }
                if (status.equals("Site Visit Done")) {
                    lead.addProperty("NoOfSiteVisit", Integer.parseInt(Backend.text(lead, "NoOfSiteVisit").isEmpty()
                            ? "0" : Backend.text(lead, "NoOfSiteVisit")) + 1);
                    lead.add("SiteVisitedOn", date(LocalDate.now().toString()));
                    lead.addProperty("SiteVisitTime", LocalTime.now().format(CLOCK));
                }
            }
            if (!Backend.text(body, "projectVisited").isEmpty() && !Backend.text(body, "projectVisited").equals("null")) {
                lead.addProperty("PreferredProject", Backend.text(body, "projectVisited"));
            }
            if (!Backend.text(body, "statusChangeReason").isEmpty()) {
                lead.addProperty("StatusChangeReason", Backend.text(body, "statusChangeReason"));
                changes.add("Reason: " + Backend.text(body, "statusChangeReason"));
            }
            String agentId = Backend.text(body, "salesAgentAssinged");
            if (!agentId.isEmpty() && !agentId.equals(Backend.text(lead, "SalesAgentAssignedId"))) {
                JsonObject agent = user(backend, agentId);
                lead.addProperty("SalesAgentAssignedId", Integer.parseInt(agentId));
                lead.addProperty("SalesAgentAssinged", name(agent));
                changes.add("Sales agent changed to " + name(agent));
            }
            String presalesId = Backend.text(body, "presalesAgentAssigned");
            if (!presalesId.isEmpty()) {
                lead.addProperty("PresalesAgentAssignedId", Integer.parseInt(presalesId));
                changes.add("Assigned to pre-sales agent " + name(user(backend, presalesId)));
            }
            if (!Backend.text(body, "remarks").isEmpty()) {
                changes.add(Backend.text(body, "remarks"));
            }
            if (changes.isEmpty()) {
                throw new Backend.Refusal("Nothing to update");
            }
            interaction(backend, lead, String.join(". ", changes), Backend.text(body, "interactionType"),
                    request.user, "", JsonNull.INSTANCE);
            return lead.deepCopy();
        });
        // LeadUpdateFragment (Site Visit Done with times) body {referralId, siteVisitDuration "HH:mm:ss"}.
        backend.route("PUT", "/api/LeadDashboard/SiteVisitTime/", request -> {
            JsonObject body = request.body.getAsJsonObject();
            JsonObject lead = lead(backend, Backend.text(body, "referralId"));
            return interaction(backend, lead, "Site visit of " + Backend.text(body, "siteVisitDuration"), "SiteVisit",
                    request.user, "", new JsonPrimitive(Backend.text(body, "siteVisitDuration") + ".0000000"));
        });
        // Constants.createFollowUpRequest body {referralId, followUpDetails, followUpStatus
        // "Scheduled"/"Canceled", followUp, followUpDate "yyyy-M-d", followUpTime "hh:mm AM", followUpType}.
        backend.route("PUT", "/api/LeadDashboard/ScheduleFollowUp/", request -> {
            JsonObject body = request.body.getAsJsonObject();
            JsonObject lead = lead(backend, Backend.text(body, "referralId"));
            lead.addProperty("FollowUpDetails", Backend.text(body, "followUpDetails"));
            lead.addProperty("FollowUpStatus", Backend.text(body, "followUpStatus"));
            lead.addProperty("FollowUp", Backend.text(body, "followUp"));
            lead.addProperty("FollowUpType", Backend.text(body, "followUpType"));
            lead.add("FollowUpDate", date(Backend.text(body, "followUpDate")));
            lead.add("FollowupTime", time(Backend.text(body, "followUpTime")));
            interaction(backend, lead, "Follow-up " + Backend.text(body, "followUpStatus").toLowerCase(Locale.ROOT)
                            + ": " + Backend.text(body, "followUpDetails"), "FollowUp", request.user,
                    Backend.text(body, "followUp"), JsonNull.INSTANCE);
            return lead.deepCopy();
        });
        // Constants.insertNote/addInteraction body {entityId, userType, details, creatorId,
        // creatorUserType, followUpRequired, interactionType}: a note on a lead or an enquiry.
        backend.route("POST", "/api/Interaction/Insert/", request -> {
            JsonObject body = request.body.getAsJsonObject();
            if (!Backend.text(body, "entityId").matches("\\d+") || Backend.text(body, "details").isEmpty()) {
                throw new Backend.Refusal("entityId (a number) and details are required");
            }
            JsonObject row = new JsonObject();
            row.addProperty("InteractionId", Backend.nextId(backend.table("Interactions"), "InteractionId"));
            row.addProperty("EntityId", Integer.parseInt(Backend.text(body, "entityId")));
            row.addProperty("UserType", Backend.text(body, "userType"));
            row.addProperty("Details", Backend.text(body, "details"));
            row.addProperty("InteractionType", Backend.text(body, "interactionType"));
            row.add("CreatorId", request.user.get("EntityId"));
            row.add("CreatorUserType", request.user.get("UserType"));
            row.addProperty("FollowUpRequired", Backend.text(body, "followUpRequired"));
            row.addProperty("CreatedOn", LocalDateTime.now().withNano(0).format(STAMP));
            row.add("SiteVisitDuration", JsonNull.INSTANCE);
            backend.table("Interactions").add(row);
            return row;
        });
        // Constants.loadInteractionDetails: query EntityId, UserType. The entity's history, newest first.
        backend.route("GET", "/api/Interaction/GetEntity/", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject row : backend.where("Interactions", "EntityId", request.param("EntityId"))) {
                if (Backend.text(row, "UserType").equals(request.param("UserType"))) {
                    rows.add(row);
                }
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) {
                newestFirst.add(rows.get(i));
            }
            return newestFirst;
        });
        // CallObservationFragment: query EntityId (the lead), UserType. Every question with this
        // entity's answer ("" when none).
        backend.route("GET", "/api/PresalesDashboard/CallObservation/", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject tag : backend.table("CallObservationTags")) {
                JsonObject row = tag.deepCopy();
                JsonObject answer = answer(backend, request.param("EntityId"), request.param("UserType"),
                        Backend.text(tag, "TagId"));
                row.addProperty("Answer", answer == null ? "" : Backend.text(answer, "Answer"));
                rows.add(row);
            }
            return rows;
        });
        // CallObservationFragment body {entityId, userType, employeeId, callObservationTransactionTemp:
        // [{key: TagId, tag: answer (absent = none)}]}. The reader parses a bare array.
        backend.bareRoute("POST", "/api/PresalesDashboard/CallObservationTransaction/", request -> {
            JsonObject body = request.body.getAsJsonObject();
            String entityId = Backend.text(body, "entityId");
            String userType = Backend.text(body, "userType");
            for (JsonElement item : body.getAsJsonArray("callObservationTransactionTemp")) {
                JsonObject entry = item.getAsJsonObject();
                JsonObject answer = answer(backend, entityId, userType, Backend.text(entry, "key"));
                if (answer == null) {
                    answer = new JsonObject();
                    answer.addProperty("EntityId", Integer.parseInt(entityId));
                    answer.addProperty("UserType", userType);
                    answer.addProperty("TagId", Integer.parseInt(Backend.text(entry, "key")));
                    backend.table("CallObservations").add(answer);
                }
                answer.add("Answer", entry.has("tag") ? entry.get("tag") : JsonNull.INSTANCE);
                answer.add("EmployeeId", body.get("employeeId"));
            }
            JsonObject message = new JsonObject();
            message.addProperty("message", "Successfull");
            JsonArray answer = new JsonArray();
            answer.add(message);
            return answer;
        });
        // LeadDashAdapter/PreSalesEmployeeAdapter app call body {to, from, callerEntityId,
        // callerUserType, entityId}: the request to ring the agent's phone and connect it to "to".
        backend.route("POST", "/api/Employees/CallCustomer/", request -> {
            JsonObject body = request.body.getAsJsonObject();
            if (Backend.text(body, "to").isEmpty() || Backend.text(body, "from").isEmpty()) {
                throw new Backend.Refusal("to and from are required");
            }
            JsonObject call = body.deepCopy();
            call.addProperty("Status", "Connecting");
            call.addProperty("CreatedOn", LocalDateTime.now().withNano(0).format(STAMP));
            backend.table("Calls").add(call);
            return call;
        });
        // Constants.postOfflineCallDetails body {offlineCallParameter: {to, from, callerEntityId,
        // callerUserType, entityId, userType, startTime, duration, status, direction}}.
        backend.route("POST", "/api/Employees/OfflineCall/", request -> {
            JsonObject call = request.body.getAsJsonObject().getAsJsonObject("offlineCallParameter").deepCopy();
            backend.table("OfflineCalls").add(call);
            return call;
        });
        // Constants.sendMessage body {to, body, entityId, to_Id, userType, tenantId}. The reader
        // compares the whole body with the JSON string "SMS sent successfully".
        backend.bareRoute("POST", "/api/Employees/SMSToKnowlarityCustomer/", request -> {
            JsonObject body = request.body.getAsJsonObject();
            if (Backend.text(body, "to").isEmpty() || Backend.text(body, "body").isEmpty()) {
                return new JsonPrimitive("SMS not sent");
            }
            JsonObject message = body.deepCopy();
            message.addProperty("SentOn", LocalDateTime.now().withNano(0).format(STAMP));
            backend.table("Messages").add(message);
            return new JsonPrimitive("SMS sent successfully");
        });
        // Constants.getAllSMSTemplate: query ProjectName, ContentType. The project's template names.
        backend.route("GET", "/api/Employees/GetBroucherByProjectName/", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject template : backend.where("SmsTemplates", "ProjectName", request.param("ProjectName"))) {
                if (Backend.text(template, "ContentType").equals(request.param("ContentType"))) {
                    JsonObject row = new JsonObject();
                    row.add("Key", template.get("Key"));
                    rows.add(row);
                }
            }
            return rows;
        });
        // Constants.getMessageContent: query FileName (a template name), ContentType.
        backend.route("GET", "/api/GetContentByFileName/", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject template : backend.where("SmsTemplates", "Key", request.param("FileName"))) {
                JsonObject row = new JsonObject();
                row.add("Content", template.get("Content"));
                rows.add(row);
            }
            return rows;
        });
        // Constants.getProjectNames and others: every project, as ProjectId and ProjectName (the readers drop "Common").
        backend.route("GET", "/api/ProjectDetails/GetAll/ProjectNames/", request -> {
            JsonArray projects = new JsonArray();
            for (JsonObject project : backend.table("Projects")) {
                JsonObject row = new JsonObject();
                row.add("ProjectId", project.get("ProjectId"));
                row.add("ProjectName", project.get("ProjectName"));
                projects.add(row);
            }
            return projects;
        });
        // LeadGenerationFragment: query City. The areas (Location) of the city's projects.
        backend.route("GET", "/api/ProjectDetails/GetLocationByCity/", request ->
                names(backend.where("Projects", "City", request.param("City")), "Location"));
        // LeadGenerationFragment, ProjectAvailStatusFragment (which also reads ProjectId): query Location. The
        // projects of that area.
        backend.route("GET", "/api/ProjectDetails/GetProjectNames/", request -> {
            JsonArray projects = new JsonArray();
            for (JsonObject project : backend.where("Projects", "Location", request.param("Location"))) {
                JsonObject row = new JsonObject();
                row.add("ProjectId", project.get("ProjectId"));
                row.add("ProjectName", project.get("ProjectName"));
                projects.add(row);
            }
            return projects;
        });
        // LeadGenerationFragment, EnquiryGenerationFragment: query Type "Source" or "Campaign".
        backend.route("GET", "/api/EmployeeAdmin/GetSourceCampaign/", request ->
                names(backend.where("SourceCampaigns", "Type", request.param("Type")), "Name"));
        // Lead and enquiry forms: query MobileNo / EmailId. "Available", or (when a lead or an enquiry
        // has it) the duplicate message shown as the field's error.
        backend.route("GET", "/api/IsDuplicate/mobileNo", request ->
                available(PreSalesRoutes.withEnquiries(backend, "MobileNo", request.param("MobileNo"),
                        backend.where("Leads", "MobileNo", request.param("MobileNo"))), "Mobile No Already Exists"));
        backend.route("GET", "/api/IsDuplicate/emailId", request ->
                available(PreSalesRoutes.withEnquiries(backend, "Email", request.param("EmailId"),
                        backend.where("Leads", "ReferralEmail", request.param("EmailId"))), "Email Id Already Exists"));
        // LeadGenerationFragment body {entityId, userType, firstName, countryCode, mobileNo, email,
        // preferredCity, preferredArea, preferredProject, visitSite, preferredDate, preferredTime, source,
        // campaign, referredByName, salesAgentEmpAssigned, ...}. The new lead goes to the chosen agent,
        // else to its creator when a sales employee, else to the first sales employee.
        backend.route("POST", "/api/Referral/Insert/", request -> {
            JsonObject body = request.body.getAsJsonObject();
            String mobileNo = Backend.text(body, "mobileNo");
            if (Backend.text(body, "firstName").isEmpty() || mobileNo.isEmpty()) {
                throw new Backend.Refusal("firstName and mobileNo are required");
            }
            if (!backend.where("Leads", "MobileNo", mobileNo).isEmpty()) {
                throw new Backend.Refusal("Mobile No Already Exists");
            }
            JsonObject creator = request.user;
            JsonObject agent = !Backend.text(body, "salesAgentEmpAssigned").isEmpty()
                    ? user(backend, Backend.text(body, "salesAgentEmpAssigned"))
                    : Backend.text(creator, "Role").equals("3") ? creator : backend.where("Users", "Role", "3").get(0);
            JsonObject lead = new JsonObject();
            for (String field : LEAD_FIELDS) {
                lead.add(field, JsonNull.INSTANCE);
            }
            int id = Backend.nextId(backend.table("Leads"), "ReferralId");
            boolean visit = Backend.text(body, "visitSite").equals("Yes");
            lead.addProperty("ReferralId", id);
            lead.addProperty("TReferralId", "TR" + id);
            lead.addProperty("Name", Backend.text(body, "firstName"));
            lead.addProperty("CountryCode", Backend.text(body, "countryCode"));
            lead.addProperty("MobileNo", mobileNo);
            lead.addProperty("ReferralEmail", Backend.text(body, "email"));
            lead.addProperty("ReferralStatus", visit ? "New#**#Site Visit Scheduled" : "New");
            lead.addProperty("ReferralBy", Backend.text(body, "referredByName").isEmpty()
                    ? name(creator) : Backend.text(body, "referredByName"));
            if (Backend.text(creator, "UserType").equals("ChannelPartner")) {
                lead.addProperty("BrokerAssinged", name(creator));
            }
            lead.addProperty("CreatedOn", LocalDateTime.now().withNano(0).format(STAMP));
            lead.add("PreferredCity", body.get("preferredCity"));
            lead.add("PreferredLocation", body.get("preferredArea"));
            lead.add("PreferredProject", body.get("preferredProject"));
            lead.addProperty("Source", Backend.text(body, "source").isEmpty()
                    ? Backend.text(creator, "UserType") : Backend.text(body, "source"));
            lead.add("Campaign", body.has("campaign") ? body.get("campaign") : JsonNull.INSTANCE);
            lead.addProperty("Face2Face", "No");
            lead.addProperty("NoOfSiteVisit", 0);
            lead.addProperty("SalesAgentAssinged", name(agent));
            lead.add("SalesAgentAssignedId", agent.get("EntityId"));
            lead.add("PreferredDate", visit ? date(Backend.text(body, "preferredDate")) : JsonNull.INSTANCE);
            lead.add("PreferredTime", visit ? time(Backend.text(body, "preferredTime")) : JsonNull.INSTANCE);
            for (String[] pair : new String[][]{{"Budget", "budget"}, {"BHK", "bhk"}, {"Possession", "possession"},
                    {"Occupation", "occupation"}, {"RequirementType", "requirementType"}, {"AddressLine1", "addressLine1"},
                    {"City", "city"}, {"AlternateNo", "alternateNo"}}) {
                lead.add(pair[0], body.has(pair[1]) ? body.get(pair[1]) : JsonNull.INSTANCE);
            }
            lead.addProperty("UserType", "Lead");
            lead.addProperty("IsActive", true);
            lead.add("CreatedBy", creator.get("EntityId"));
            lead.add("CreatorUserType", creator.get("UserType"));
            backend.table("Leads").add(lead);
            JsonArray rows = new JsonArray();
            rows.add(lead.deepCopy());
            return rows;
        });
    }

    /** The leads of a tile (or of a lead status, or all for ""), for the days from..to. */
    private static List<JsonObject> tile(List<JsonObject> leads, String tile, LocalDate from, LocalDate to) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject lead : leads) {
            String status = lastPart(Backend.text(lead, "ReferralStatus"));
            boolean scheduled = Backend.text(lead, "FollowUpStatus").equals("Scheduled");
            LocalDate followUp = day(Backend.text(lead, "FollowUpDate"));
            LocalDate visit = status.equals("Site Visit Scheduled") ? day(Backend.text(lead, "PreferredDate")) : null;
            boolean followUpDue = scheduled && followUp != null && !followUp.isAfter(to);
            boolean visitDue = visit != null && !visit.isBefore(from) && !visit.isAfter(to);
            boolean in;
            switch (tile) {
                case "MyTodaysWork":
                    in = status.equals("New") || followUpDue || visitDue;
                    break;
                case "Today_Followup":
                    in = followUpDue && !followUp.isBefore(from);
                    break;
                case "Today_Sitevisit":
                    in = visitDue;
                    break;
                case "Missed_Followup":
                    in = scheduled && followUp != null && followUp.isBefore(from);
                    break;
                case "NoActionPlanned":
                    in = !CLOSED.contains(status) && !scheduled && !status.equals("Site Visit Scheduled");
                    break;
                case "":
                    in = true;
                    break;
                default:
                    in = status.equals(tile);
            }
            if (in) {
                rows.add(lead);
            }
        }
        return rows;
    }

    private static JsonArray count(String field, List<JsonObject> leads) {
        JsonObject row = new JsonObject();
        row.addProperty(field, leads.size());
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    /** The text after the last "#**#" of a status history. */
    static String lastPart(String status) {
        return status.substring(status.lastIndexOf("#**#") < 0 ? 0 : status.lastIndexOf("#**#") + 4);
    }

    private static JsonObject lead(Backend backend, String referralId) {
        List<JsonObject> leads = backend.where("Leads", "ReferralId", referralId);
        if (leads.isEmpty()) {
            throw new Backend.Refusal("No lead " + referralId);
        }
        return leads.get(0);
    }

    static JsonObject user(Backend backend, String entityId) {
        List<JsonObject> users = backend.where("Users", "EntityId", entityId);
        if (users.isEmpty()) {
            throw new Backend.Refusal("No employee " + entityId);
        }
        return users.get(0);
    }

    static String name(JsonObject user) {
        return Backend.text(user, "Firstname") + " " + Backend.text(user, "LastName");
    }

    private static JsonObject interaction(Backend backend, JsonObject lead, String details, String type,
                                          JsonObject creator, String followUpRequired, JsonElement siteVisitDuration) {
        JsonObject row = new JsonObject();
        row.addProperty("InteractionId", Backend.nextId(backend.table("Interactions"), "InteractionId"));
        row.add("EntityId", lead.get("ReferralId"));
        row.add("UserType", lead.get("UserType"));
        row.addProperty("Details", details);
        row.addProperty("InteractionType", type.isEmpty() ? "Note" : type);
        row.add("CreatorId", creator.get("EntityId"));
        row.add("CreatorUserType", creator.get("UserType"));
        row.addProperty("FollowUpRequired", followUpRequired);
        row.addProperty("CreatedOn", LocalDateTime.now().withNano(0).format(STAMP));
        row.add("SiteVisitDuration", siteVisitDuration);
        backend.table("Interactions").add(row);
        return row;
    }

    private static JsonObject answer(Backend backend, String entityId, String userType, String tagId) {
        for (JsonObject answer : backend.where("CallObservations", "EntityId", entityId)) {
            if (Backend.text(answer, "UserType").equals(userType) && Backend.text(answer, "TagId").equals(tagId)) {
                return answer;
            }
        }
        return null;
    }


    /** The distinct values of a field, each as {field: value}. */
    private static JsonArray names(List<JsonObject> rows, String field) {
        Set<String> values = new LinkedHashSet<>();
        for (JsonObject row : rows) {
            values.add(Backend.text(row, field));
        }
        JsonArray answer = new JsonArray();
        for (String value : values) {
            JsonObject row = new JsonObject();
            row.addProperty(field, value);
            answer.add(row);
        }
        return answer;
    }

    private static JsonArray available(List<JsonObject> matches, String duplicate) {
        JsonObject row = new JsonObject();
        row.addProperty("IsAvailable", matches.isEmpty() ? "Available" : duplicate);
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    /** A query date "MM-dd-yyyy"; today when empty. */
    private static LocalDate apiDate(String text) {
        return text.isEmpty() ? LocalDate.now() : LocalDate.parse(text, API_DATE);
    }

    /** The day of a stored date ("yyyy-MM-dd..."), or null. */
    static LocalDate day(String stored) {
        return stored.length() < 10 ? null : LocalDate.parse(stored.substring(0, 10));
    }

    /** An app date ("yyyy-M-d", maybe with a time part) stored as "yyyy-MM-ddT00:00:00"; null when empty. */
    static JsonElement date(String text) {
        if (text.isEmpty() || text.equals("null")) {
            return JsonNull.INSTANCE;
        }
        String[] parts = text.split("T")[0].split("-");
        LocalDate day = LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        return new JsonPrimitive(day + "T00:00:00");
    }

    /** An app time ("hh:mm AM" or "H:m[:s]") stored as "HH:mm:ss"; null when empty. */
    static JsonElement time(String text) {
        if (text.isEmpty() || text.equals("null")) {
            return JsonNull.INSTANCE;
        }
        String upper = text.trim().toUpperCase(Locale.ROOT);
        boolean pm = upper.endsWith("PM");
        String[] parts = upper.replace("AM", "").replace("PM", "").trim().split(":");
        int hour = Integer.parseInt(parts[0]);
        if (upper.endsWith("AM") || pm) {
            hour = hour % 12 + (pm ? 12 : 0);
        }
        int second = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
        return new JsonPrimitive(LocalTime.of(hour, Integer.parseInt(parts[1]), second).format(CLOCK));
    }

    /** Seed values "today", "today-2", "today+3" become dates counted from the day the backend starts. */
    static void resolveDays(List<JsonObject> rows) {
        for (JsonObject row : rows) {
            for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                if (field.getValue().isJsonPrimitive()) {
                    Matcher matcher = RELATIVE_DAY.matcher(field.getValue().getAsString());
                    if (matcher.matches()) {
                        LocalDate day = LocalDate.now().plusDays(matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1)));
                        field.setValue(new JsonPrimitive(day + "T00:00:00"));
                    }
                }
            }
        }
    }
}
