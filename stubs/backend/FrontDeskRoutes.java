// The replacement for the company's backend, for tests and local runs: the front desk and senior management.
//
// Everything here is computed from the other areas' tables: Leads and Interactions (SalesRoutes), Enquiries
// (PreSalesRoutes), Orders (EmployeeRoutes), Projects, Users. A site visit is a lead's SiteVisitedOn or an
// enquiry's scheduled visit (VisitSite "Yes", PreferredDate); a booking is an order's BookingDate. Ranges come
// as FromDate..ToDate (MM-dd-yyyy, both days included).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FrontDeskRoutes {

    private static final DateTimeFormatter API_DATE = DateTimeFormatter.ofPattern("MM-dd-yyyy");
    private static final String[] REPORT_FIELDS = {"IsActive", "ReferralId", "ReferralBy", "ReferralStatus", "CrmAssinged",
            "BrokerAssinged", "Name", "MobileNo", "CreatedOn", "PreferredCity", "Source", "SubSource", "Campaign",
            "SalesAgentAssinged", "SalesAgentAssignedId", "PreferredDate", "PreferredTime", "PreferredLocation",
            "PreferredProject", "Budget", "BHK", "Possession", "ReferralEmail", "SiteVisitedOn", "SiteVisitTime"};

    private FrontDeskRoutes() {
    }

    static void register(Backend backend) {
        // EnquirySVFragment: every enquiry, with its site visit, under "0".
        backend.route("GET", "/api/LeadDashboard/GetALLLeadForFrontDeskOrAdminById/", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject enquiry : backend.table("Enquiries")) {
                rows.add(enquiry.deepCopy());
            }
            JsonObject enquiries = new JsonObject();
            enquiries.add("0", rows);
            return enquiries;
        });
        // DailyReportsFragment: the leads created in the range, then the interactions on leads made in the
        // range, each as a row of its lead with the interaction's InteractionType, CreatorId, CreatorUserType,
        // Details and SiteVisitDuration (null for a new lead, whose creator it names).
        backend.route("GET", "/api/LeadDashboard/GetLeadsFrontDesk/", request -> {
            LocalDate from = apiDate(request.param("FromDate"));
            LocalDate to = apiDate(request.param("ToDate"));
            JsonArray rows = new JsonArray();
            for (JsonObject lead : backend.table("Leads")) {
                if (within(lead, "CreatedOn", from, to)) {
                    rows.add(reportRow(backend, lead, null));
                }
            }
            for (JsonObject interaction : backend.where("Interactions", "UserType", "Lead")) {
                List<JsonObject> leads = backend.where("Leads", "ReferralId", Backend.text(interaction, "EntityId"));
                if (within(interaction, "CreatedOn", from, to) && !leads.isEmpty()) {
                    rows.add(reportRow(backend, leads.get(0), interaction));
                }
            }
            return rows;
        });
        // DashBoardDetailsFragment (SV): the site visits of the range counted as NoOfLeads, "0" per project,
        // "1" per pre-sales agent (who arranged an enquiry's visit or handed the lead over), "2" per sales agent.
        backend.route("GET", "/api/LeadDashboard/GetLeadsFrontDeskSummary/", request -> {
            LocalDate from = apiDate(request.param("FromDate"));
            LocalDate to = apiDate(request.param("ToDate"));
            Map<String, Integer> projects = new LinkedHashMap<>();
            Map<String, Integer> preSales = new LinkedHashMap<>();
            Map<String, Integer> sales = new LinkedHashMap<>();
            for (JsonObject lead : backend.table("Leads")) {
                if (within(lead, "SiteVisitedOn", from, to)) {
                    projects.merge(Backend.text(lead, "PreferredProject"), 1, Integer::sum);
                    if (!Backend.text(lead, "PresalesAgentAssignedId").isEmpty()) {
                        preSales.merge(name(backend, Backend.text(lead, "PresalesAgentAssignedId")), 1, Integer::sum);
                    }
                    sales.merge(Backend.text(lead, "SalesAgentAssinged"), 1, Integer::sum);
                }
            }
            for (JsonObject enquiry : backend.where("Enquiries", "VisitSite", "Yes")) {
                if (within(enquiry, "PreferredDate", from, to)) {
                    projects.merge(Backend.text(enquiry, "PreferredProject"), 1, Integer::sum);
                    preSales.merge(Backend.text(enquiry, "PresalesAgentAssigned"), 1, Integer::sum);
                    if (!Backend.text(enquiry, "SalesAgentAssigned").isEmpty()) {
                        sales.merge(Backend.text(enquiry, "SalesAgentAssigned"), 1, Integer::sum);
                    }
                }
            }
            JsonObject summary = new JsonObject();
            summary.add("0", counts(projects, "PreferredProject", "NoOfLeads"));
            summary.add("1", counts(preSales, "PresalesAgentName", "NoOfLeads"));
            summary.add("2", counts(sales, "SalesAgentName", "NoOfLeads"));
            return summary;
        });
        // DashBoardDetailsFragment (Order): the orders booked in the range, "0" per sales agent (EmpId, ColName,
        // Orders, AgreementPending), "1" the same per project (ProjectId), "2" their total; "3" and "4" the same
        // for the pre-sales agents who handed over the orders' leads (matched by the customer's name).
        backend.route("GET", "/api/CustomerOrder/OrderSummary/", request -> {
            LocalDate from = apiDate(request.param("FromDate"));
            LocalDate to = apiDate(request.param("ToDate"));
            Map<String, JsonObject> sales = new LinkedHashMap<>();
            Map<String, JsonObject> projects = new LinkedHashMap<>();
            Map<String, JsonObject> preSales = new LinkedHashMap<>();
            int salesTotal = 0;
            int preSalesTotal = 0;
            for (JsonObject order : backend.table("Orders")) {
                if (!within(order, "BookingDate", from, to)) {
                    continue;
                }
                salesTotal++;
                addOrder(sales, "EmpId", order.get("SalesAgentId"), Backend.text(order, "SalesAgentAssinged"), order);
                addOrder(projects, "ProjectId", order.get("ProjectId"), Backend.text(order, "ProjectName"), order);
                for (JsonObject lead : backend.where("Leads", "Name", Backend.text(order, "CustomerName"))) {
                    String preSalesId = Backend.text(lead, "PresalesAgentAssignedId");
                    if (!preSalesId.isEmpty()) {
                        preSalesTotal++;
                        addOrder(preSales, "EmpId", lead.get("PresalesAgentAssignedId"), name(backend, preSalesId), order);
                        break;
                    }
                }
            }
            JsonObject summary = new JsonObject();
            summary.add("0", values(sales));
            summary.add("1", values(projects));
            summary.add("2", total(salesTotal));
            summary.add("3", values(preSales));
            summary.add("4", total(preSalesTotal));
            return summary;
        });
        // ApiCallClass.getCRMAgreement, query Input=AgreementPending: "0" the orders booked in the range whose
        // agreement is pending.
        backend.route("GET", "/api/CustomerOrder/CrmDashboardDetails/", request -> {
            if (!request.param("Input").equals("AgreementPending")) {
                throw new Backend.Refusal("Unknown input " + request.param("Input"));
            }
            LocalDate from = apiDate(request.param("FromDate"));
            LocalDate to = apiDate(request.param("ToDate"));
            JsonArray rows = new JsonArray();
            for (JsonObject order : backend.where("Orders", "AgreementStatus", "Pending")) {
                if (within(order, "BookingDate", from, to)) {
                    JsonObject row = new JsonObject();
                    row.add("OrderId", order.get("OrderId"));
                    row.add("BookingDate", order.get("BookingDate"));
                    row.add("LeadName", order.get("CustomerName"));
                    row.add("BuildingType", order.get("BuildingType"));
                    row.add("FlatNo", order.get("FlatNo"));
                    row.addProperty("MobileNo", customerMobile(backend, order));
                    row.add("OrderStatus", order.get("OrderStatus"));
                    row.add("AgreementDate", JsonNull.INSTANCE);
                    row.add("SalesAgentId", order.get("SalesAgentId"));
                    rows.add(row);
                }
            }
            JsonObject agreements = new JsonObject();
            agreements.add("0", rows);
            return agreements;
        });
        // ApiCallClass.getMarketingAnalysis: per project, the enquiries and leads created, the site visits and
        // the bookings of the range.
        backend.route("GET", "/api/LeadDashboard/GetReportMarketingAnalysis/", request -> {
            LocalDate from = apiDate(request.param("FromDate"));
            LocalDate to = apiDate(request.param("ToDate"));
            JsonArray rows = new JsonArray();
            for (JsonObject project : backend.table("Projects")) {
                String name = Backend.text(project, "ProjectName");
                if (name.equals("Common")) {
                    continue;
                }
                int enquiries = 0;
                for (JsonObject enquiry : backend.where("Enquiries", "PreferredProject", name)) {
                    enquiries += within(enquiry, "CreatedOn", from, to) ? 1 : 0;
                }
                int leads = 0;
                int visits = 0;
                for (JsonObject lead : backend.where("Leads", "PreferredProject", name)) {
                    leads += within(lead, "CreatedOn", from, to) ? 1 : 0;
                    visits += within(lead, "SiteVisitedOn", from, to) ? 1 : 0;
                }
                int bookings = 0;
                for (JsonObject order : backend.where("Orders", "ProjectName", name)) {
                    bookings += within(order, "BookingDate", from, to) ? 1 : 0;
                }
                JsonObject row = new JsonObject();
                row.addProperty("Project", name);
                row.addProperty("NoOfEnquiries", enquiries);
                row.addProperty("NoOfLeads", leads);
                row.addProperty("NoOfSiteVisits", visits);
                row.addProperty("NoOfBookings", bookings);
                rows.add(row);
            }
            return rows;
        });
    }

    /** A lead as a daily report row, with an interaction's fields or, for the lead itself, its creator's. */
    private static JsonObject reportRow(Backend backend, JsonObject lead, JsonObject interaction) {
        JsonObject row = new JsonObject();
        for (String field : REPORT_FIELDS) {
            row.add(field, lead.get(field));
        }
        String preSalesId = Backend.text(lead, "PresalesAgentAssignedId");
        row.add("PresalesAgentAssigned", lead.get("PresalesAgentAssignedId"));
        row.addProperty("PresalesAgentName", preSalesId.isEmpty() ? null : name(backend, preSalesId));
        row.add("InteractionType", interaction == null ? JsonNull.INSTANCE : interaction.get("InteractionType"));
        row.add("CreatorId", interaction == null ? lead.get("CreatedBy") : interaction.get("CreatorId"));
        row.add("CreatorUserType", interaction == null ? lead.get("CreatorUserType") : interaction.get("CreatorUserType"));
        row.add("Details", interaction == null ? JsonNull.INSTANCE : interaction.get("Details"));
        row.add("SiteVisitDuration", interaction == null ? JsonNull.INSTANCE : interaction.get("SiteVisitDuration"));
        return row;
    }

    /** Adds an order to its group's row (id field, ColName, Orders, AgreementPending). */
    private static void addOrder(Map<String, JsonObject> groups, String idField, JsonElement id, String name, JsonObject order) {
        JsonObject row = groups.computeIfAbsent(String.valueOf(id), key -> {
            JsonObject group = new JsonObject();
            group.add(idField, id);
            group.addProperty("ColName", name);
            group.addProperty("Orders", 0);
            group.addProperty("AgreementPending", 0);
            return group;
        });
        row.addProperty("Orders", row.get("Orders").getAsInt() + 1);
        if (Backend.text(order, "AgreementStatus").equals("Pending")) {
            row.addProperty("AgreementPending", row.get("AgreementPending").getAsInt() + 1);
        }
    }

    private static JsonArray values(Map<String, JsonObject> groups) {
        JsonArray rows = new JsonArray();
        groups.values().forEach(rows::add);
        return rows;
    }

    private static JsonArray total(int total) {
        JsonObject row = new JsonObject();
        row.addProperty("Total", total);
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    /** One row per name: {nameField: name, countField: count}. */
    private static JsonArray counts(Map<String, Integer> counts, String nameField, String countField) {
        JsonArray rows = new JsonArray();
        counts.forEach((name, count) -> {
            JsonObject row = new JsonObject();
            row.addProperty(nameField, name);
            row.addProperty(countField, count);
            rows.add(row);
        });
        return rows;
    }

    /** The customer's mobile: the customer user's, else the lead's of that name, else "". */
    private static String customerMobile(Backend backend, JsonObject order) {
        for (JsonObject user : backend.where("Users", "EntityId", Backend.text(order, "CustomerId"))) {
            return Backend.text(user, "MobileNo");
        }
        for (JsonObject lead : backend.where("Leads", "Name", Backend.text(order, "CustomerName"))) {
            return Backend.text(lead, "MobileNo");
        }
        return "";
    }

    /** A user's "First Last" by EntityId. */
    private static String name(Backend backend, String entityId) {
        for (JsonObject user : backend.where("Users", "EntityId", entityId)) {
            return Backend.text(user, "Firstname") + " " + Backend.text(user, "LastName");
        }
        throw new Backend.Refusal("No employee " + entityId);
    }

    /** Whether a stored date ("yyyy-MM-dd...") falls in from..to. */
    private static boolean within(JsonObject row, String field, LocalDate from, LocalDate to) {
        String stored = Backend.text(row, field);
        if (stored.length() < 10) {
            return false;
        }
        LocalDate day = LocalDate.parse(stored.substring(0, 10));
        return !day.isBefore(from) && !day.isAfter(to);
    }

    private static LocalDate apiDate(String text) {
        try {
            return LocalDate.parse(text, API_DATE);
        } catch (DateTimeParseException e) {
            throw new Backend.Refusal("Expected a date MM-dd-yyyy, got " + text);
        }
    }
}
