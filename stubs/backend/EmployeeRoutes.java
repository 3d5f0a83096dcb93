// The replacement for the company's backend, for tests and local runs: the employee screens and service requests.
//
// Tables (seed stubs/backend/employee.json; one table per kind, these field names in every row):
//   Projects         ProjectId, ProjectName, City, Location
//   Buildings        a project's building types with their construction status: ProjectId, ProjectName,
//                    BuildingType, CurrentStatus, EstimationCompletionDate, PlannedActivity, CurrentPrice,
//                    IsActive, ImageUrl (comma-separated paths under /api/Images/, answered as links, see links())
//   Flats            ProjectId, ProjectName, BuildingType, FlatNo, Floor, BHK, LayoutType, FlatView, ReraArea,
//                    CarpetArea, EnclosedBalcony, AttachedTerrace, ParkingSlot, ParkingCharge, PLC, InfraCharge,
//                    FloorRise, MonthlyMaintenance, Rate, TotalCost, Available ("Yes"/"No"), Counter (views),
//                    FlatBlockBy, FlatBlockByName
//   Orders           customer orders: OrderId, OrderStatus, BookingDate, CustomerId, CustomerName, ProjectId,
//                    ProjectName, BuildingType, BHK, FlatNo, TotalValue, SalesAgentId, SalesAgentAssinged,
//                    BrokerId, BrokerAssinged, AgreementStatus, IncentiveProposed, IncentiveValue
//   UmsTasks         HRMS daily tasks per role: TaskId, TaskName, TaskDescription, IsEditable, Role
//   SiteVisitTimings KPI timing from site visits: EmployeeId, CreatedOn, TotalSVTime (HH:MM)
//   MeetingTimings   KPI timing from meetings: EmployeeId, AgendaDate, MeetingDuration (HH:MM), MeetingType
//   UmsTimesheets    UtilizationId, EmployeeId, TaskId, WorkingHours (HH:MM), WorkingDate, Status,
//                    TaskDescription, Remark
//   Issues           service requests: IssueId, EntityId, UserType (of the user who entered it), ProjectName,
//                    Building, Flat, IssueStatus, IssueSubject, IssueType, Details ("text (date)" entries joined
//                    by ","), IssueDate, IsActive, ImageUrl (as Buildings)
// Dates are yyyy-MM-dd, optionally followed by a time. In the seed a date may be written "today", "today-N" or
// "today+N" (N days from the day the backend starts), followed by the rest of the value ("today-1T10:00:00").
// Seed rows of other areas' tables: OfflineCalls (the sales area's calls posted by the app: entityId = the
// employee, callerEntityId + callerUserType = whom, startTime "yyyy-MM-dd HH:mm:ss", duration HH:MM:SS, status),
// for the performance report, which also reads the sales area's Leads (ReferralId, CreatedOn, PreferredDate,
// PreferredProject, SalesAgentAssignedId, PresalesAgentAssignedId).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class EmployeeRoutes {

    private static final String IMAGES = "/api/Images/";
    private static final Pattern RELATIVE_DAY = Pattern.compile("^today([+-]\\d+)?");
    private static final Pattern HOURS = Pattern.compile("([01]\\d|2[0-3]):[0-5]\\d");

    private EmployeeRoutes() {
    }

    static void register(Backend backend) {
        for (String table : new String[]{"Orders", "OfflineCalls", "SiteVisitTimings", "MeetingTimings", "UmsTimesheets", "Issues"}) {
            for (JsonObject row : backend.table(table)) {
                for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                    if (field.getValue().isJsonPrimitive() && field.getValue().getAsJsonPrimitive().isString()) {
                        field.setValue(new JsonPrimitive(resolveDay(field.getValue().getAsString())));
                    }
                }
            }
        }

        // Project availability: a project's building types, the flats of one building type (the projects: SalesRoutes).
        backend.route("GET", "/api/ProjectDetails/GetBuildingType/", request -> {
            JsonArray types = new JsonArray();
            for (JsonObject building : backend.where("Buildings", "ProjectName", request.param("ProjectName"))) {
                types.add(Backend.pick(building, "ProjectId", "BuildingType"));
            }
            return types;
        });
        backend.route("GET", "/api/ProjectDetails/GetProjectDetails/", request -> copies(backend, "Flats",
                flat -> Backend.text(flat, "ProjectName").equals(request.param("ProjectName"))
                        && Backend.text(flat, "BuildingType").equals(request.param("BuildingType"))));

        // Project status: every building's construction status (employees) or those of the customer's orders,
        // under "0" (customers). The two readers spell the completion date differently.
        backend.route("GET", "/api/ProjectStatus/GetAll/", request -> {
            JsonArray statuses = new JsonArray();
            for (JsonObject building : backend.table("Buildings")) {
                JsonObject status = Backend.pick(building, "ProjectName", "BuildingType", "CurrentStatus", "PlannedActivity",
                        "CurrentPrice", "IsActive");
                status.add("EstimationCompletionDates", building.get("EstimationCompletionDate"));
                status.addProperty("ImageUrl", links(backend, Backend.text(building, "ImageUrl")));
                statuses.add(status);
            }
            return statuses;
        });
        backend.route("GET", "/api/ProjectStatus/GetById/", request -> {
            Set<String> owned = new LinkedHashSet<>();
            for (JsonObject order : backend.where("Orders", "CustomerId", request.param("EntityId"))) {
                owned.add(Backend.text(order, "ProjectName") + "|" + Backend.text(order, "BuildingType"));
            }
            JsonArray statuses = new JsonArray();
            for (JsonObject building : backend.table("Buildings")) {
                if (owned.contains(Backend.text(building, "ProjectName") + "|" + Backend.text(building, "BuildingType"))) {
                    statuses.add(Backend.pick(building, "ProjectName", "BuildingType", "CurrentStatus", "EstimationCompletionDate",
                            "PlannedActivity", "CurrentPrice"));
                }
            }
            return group("0", statuses);
        });

        // Orders booked by the employee, latest first.
        backend.route("GET", "/api/CustomerOrder/GetOrderStatus/", request -> {
            JsonArray orders = copies(backend, "Orders",
                    order -> Backend.text(order, "SalesAgentId").equals(request.param("EntityId")));
            List<JsonElement> sorted = new ArrayList<>();
            orders.forEach(sorted::add);
            sorted.sort(Comparator.comparing((JsonElement order) -> Backend.text(order.getAsJsonObject(), "BookingDate")).reversed());
            JsonArray answer = new JsonArray();
            sorted.forEach(answer::add);
            return answer;
        });

        // Performance report for StartDate..EndDate (MM-dd-yyyy): "0" per person, "1" per project,
        // "2" sales totals, "3" pre-sales totals, "4" lead and booking totals.
        backend.route("GET", "/api/Reporting/GetCallDetails/", request -> performance(backend,
                apiDay(request.param("StartDate")), apiDay(request.param("EndDate"))));

        // Utilization matrix (UMS).
        backend.route("GET", "/api/UtilizationMatrix/GetKpiTimingFromPhase1/", request -> {
            JsonArray timings = new JsonArray();
            for (JsonObject timing : backend.where("SiteVisitTimings", "EmployeeId", request.param("EmployeeId"))) {
                timings.add(Backend.pick(timing, "CreatedOn", "TotalSVTime"));
            }
            return timings;
        });
        backend.route("GET", "/api/UtilizationMatrix/GetKpiTimingFromExecution/", request -> {
            JsonArray timings = new JsonArray();
            for (JsonObject timing : backend.where("MeetingTimings", "EmployeeId", request.param("EmployeeId"))) {
                timings.add(Backend.pick(timing, "AgendaDate", "MeetingDuration", "MeetingType"));
            }
            return timings;
        });
        backend.route("GET", "/api/UtilizationMatrix/GetAllDailyTaskList/", request -> {
            JsonArray tasks = new JsonArray();
            for (JsonObject task : backend.where("UmsTasks", "Role", request.param("Role"))) {
                tasks.add(Backend.pick(task, "TaskId", "TaskName", "TaskDescription", "IsEditable"));
            }
            return tasks;
        });
        backend.route("GET", "/api/UtilizationMatrix/GetUtilizationMatrixById/", request -> {
            JsonArray hours = new JsonArray();
            for (JsonObject sheet : backend.where("UmsTimesheets", "EmployeeId", request.param("EmployeeId"))) {
                hours.add(Backend.pick(sheet, "UtilizationId", "WorkingDate", "WorkingHours", "TaskId"));
            }
            return hours;
        });
        // Body: [{utilizationId, employeeId, kpiId, workingHours, workingDate, status, taskDescription?, entityId,
        // remark}]. Every entry must have HH:MM hours; the stored rows are answered.
        backend.route("POST", "/api/UtilizationMatrix/InsertUtilizationMatrix/", request -> {
            if (!request.body.isJsonArray()) {
                throw new Backend.Refusal("Expected a list of working hours");
            }
            List<JsonObject> sheets = backend.table("UmsTimesheets");
            JsonArray stored = new JsonArray();
            for (JsonElement element : request.body.getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                if (!HOURS.matcher(Backend.text(entry, "workingHours")).matches()) {
                    throw new Backend.Refusal("Invalid working hours " + Backend.text(entry, "workingHours"));
                }
                JsonObject sheet = new JsonObject();
                sheet.addProperty("UtilizationId", Backend.nextId(sheets, "UtilizationId") + stored.size());
                sheet.add("EmployeeId", entry.get("employeeId"));
                sheet.add("TaskId", entry.get("kpiId"));
                sheet.add("WorkingHours", entry.get("workingHours"));
                sheet.add("WorkingDate", entry.get("workingDate"));
                sheet.add("Status", entry.get("status"));
                sheet.add("TaskDescription", entry.has("taskDescription") ? entry.get("taskDescription") : JsonNull.INSTANCE);
                sheet.add("Remark", entry.get("remark"));
                stored.add(sheet);
            }
            stored.forEach(sheet -> sheets.add(sheet.getAsJsonObject()));
            return stored;
        });
        // The UMS search dialog's departments and roles, from the HRMS employees.
        backend.route("GET", "/api/GetAllDepartmentsDropdown", request -> distinct(backend, "Department", "Department"));
        backend.route("GET", "/api/GetAllEmployeeRoles", request -> distinct(backend, "RoleName", "Role"));

        // Service requests: an employee lists all (who entered each as EnteredById/EnteredByType), others their
        // own under "0"; latest first.
        backend.route("GET", "/api/ServiceRequest/GetAll/", request -> {
            JsonArray issues = new JsonArray();
            for (JsonObject issue : latestIssues(backend)) {
                JsonObject row = issueRow(backend, issue);
                row.add("EnteredById", row.remove("EntityId"));
                row.add("EnteredByType", row.remove("UserType"));
                issues.add(row);
            }
            return issues;
        });
        backend.route("GET", "/api/ServiceRequest/GetById/", request -> {
            JsonArray issues = new JsonArray();
            for (JsonObject issue : latestIssues(backend)) {
                if (Backend.text(issue, "EntityId").equals(request.param("EntityId"))
                        && Backend.text(issue, "UserType").equalsIgnoreCase(request.param("UserType"))) {
                    issues.add(issueRow(backend, issue));
                }
            }
            return group("0", issues);
        });
        // Body {"serviceRequestInsert": {entityId, userType, projectName, building, flat, issueSubject, issueType,
        // details, issueStatus, issueDate, id}}.
        backend.route("POST", "/api/ServiceRequest/Insert/", request -> {
            JsonObject body = member(request, "serviceRequestInsert");
            for (String field : new String[]{"projectName", "issueSubject", "issueType", "details"}) {
                if (Backend.text(body, field).isEmpty()) {
                    throw new Backend.Refusal(field + " is required");
                }
            }
            List<JsonObject> issues = backend.table("Issues");
            JsonObject issue = new JsonObject();
            issue.addProperty("IssueId", Backend.nextId(issues, "IssueId"));
            issue.add("EntityId", body.get("entityId"));
            issue.add("UserType", body.get("userType"));
            issue.add("ProjectName", body.get("projectName"));
            issue.addProperty("Building", Backend.text(body, "building"));
            issue.addProperty("Flat", Backend.text(body, "flat"));
            issue.addProperty("IssueStatus", Backend.text(body, "issueStatus").isEmpty() ? "New" : Backend.text(body, "issueStatus"));
            issue.add("IssueSubject", body.get("issueSubject"));
            issue.add("IssueType", body.get("issueType"));
            issue.addProperty("Details", entry(Backend.text(body, "details")));
            issue.addProperty("IssueDate", Backend.text(body, "issueDate").isEmpty() ? LocalDate.now().toString() : Backend.text(body, "issueDate"));
            issue.addProperty("IsActive", "true");
            issue.addProperty("ImageUrl", "");
            issues.add(issue);
            return issueRow(backend, issue);
        });
        // Body {"serviceRequestUpdate": {issueId, ..., details, issueStatus, ...}}: sets the status and adds the
        // details to the issue's history. Its reader reads the answer under "value", with "exception".
        backend.bareRoute("PUT", "/api/ServiceRequest/Update/", request -> {
            JsonObject body = member(request, "serviceRequestUpdate");
            List<JsonObject> found = backend.where("Issues", "IssueId", Backend.text(body, "issueId"));
            if (found.isEmpty() || Backend.text(body, "details").isEmpty()) {
                throw new Backend.Refusal("No such issue, or no details");
            }
            JsonObject issue = found.get(0);
            issue.add("IssueStatus", body.get("issueStatus"));
            issue.addProperty("Details", Backend.text(issue, "Details") + "," + entry(Backend.text(body, "details")));
            JsonArray data = new JsonArray();
            data.add(issueRow(backend, issue));
            JsonObject value = new JsonObject();
            value.addProperty("successful", true);
            value.add("data", data);
            value.add("exception", JsonNull.INSTANCE);
            return group("value", value);
        });
    }

    /** Absolute links, comma-separated, to the images of comma-separated paths under /api/Images/; starts
     *  serving them. For every route that answers a stored ImageUrl. */
    static String links(Backend backend, String paths) {
        backend.rawRoute(IMAGES, "image/png", EmployeeRoutes::png);
        List<String> links = new ArrayList<>();
        for (String path : paths.split(",")) {
            if (!path.trim().isEmpty()) {
                links.add(backend.url() + path.trim());
            }
        }
        return String.join(",", links);
    }

    /** A 64x48 image filled with a colour taken from the path, with a lighter band across it. */
    private static byte[] png(String path) {
        if (!path.endsWith(".png") || path.length() <= IMAGES.length() + 4) {
            return null;
        }
        Color colour = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.8f);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, y >= 20 && y < 28 ? colour.brighter().getRGB() : colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static JsonObject performance(Backend backend, LocalDate from, LocalDate to) {
        Predicate<String> inRange = value -> {
            LocalDate day = day(value);
            return day != null && !day.isBefore(from) && !day.isAfter(to);
        };
        JsonArray people = new JsonArray();
        int[] salesTotal = new int[3];
        int[] preSalesTotal = new int[3];
        for (JsonObject user : backend.table("Users")) {
            String role = Backend.text(user, "Role").equals("3") ? "Sales"
                    : Backend.text(user, "Role").equals("5") ? "Presales" : null;
            if (role == null || !Backend.text(user, "UserType").equals("Employee")) {
                continue;
            }
            String id = Backend.text(user, "EntityId");
            int calls = 0;
            int seconds = 0;
            Set<String> projects = new LinkedHashSet<>();
            for (JsonObject call : backend.where("OfflineCalls", "entityId", id)) {
                if (inRange.test(Backend.text(call, "startTime"))) {
                    calls++;
                    seconds += seconds(Backend.text(call, "duration"));
                    projects.add(project(backend, call));
                }
            }
            projects.remove("");
            int visits = 0;
            for (JsonObject lead : backend.table("Leads")) {
                if (inRange.test(Backend.text(lead, "PreferredDate")) && (Backend.text(lead, "SalesAgentAssignedId").equals(id)
                        || Backend.text(lead, "PresalesAgentAssignedId").equals(id))) {
                    visits++;
                }
            }
            int bookings = 0;
            for (JsonObject order : backend.where("Orders", "SalesAgentId", id)) {
                if (inRange.test(Backend.text(order, "BookingDate"))) {
                    bookings++;
                }
            }
            JsonObject person = figures(calls, seconds, visits);
            person.addProperty("Name", Backend.text(user, "Firstname") + " " + Backend.text(user, "LastName"));
            person.addProperty("Role", role);
            person.addProperty("Project", projects.isEmpty() ? "NA" : String.join(",", projects));
            person.addProperty("Bookings", bookings);
            people.add(person);
            int[] total = role.equals("Sales") ? salesTotal : preSalesTotal;
            total[0] += calls;
            total[1] += seconds;
            total[2] += visits;
        }

        JsonArray sites = new JsonArray();
        int allLeads = 0;
        int allBookings = 0;
        for (JsonObject project : backend.table("Projects")) {
            String name = Backend.text(project, "ProjectName");
            if (name.equals("Common")) {
                continue;
            }
            int seconds = 0;
            for (JsonObject call : backend.table("OfflineCalls")) {
                if (project(backend, call).equals(name) && inRange.test(Backend.text(call, "startTime"))) {
                    seconds += seconds(Backend.text(call, "duration"));
                }
            }
            int leads = 0;
            int visits = 0;
            for (JsonObject lead : backend.where("Leads", "PreferredProject", name)) {
                leads += inRange.test(Backend.text(lead, "CreatedOn")) ? 1 : 0;
                visits += inRange.test(Backend.text(lead, "PreferredDate")) ? 1 : 0;
            }
            int bookings = 0;
            for (JsonObject order : backend.where("Orders", "ProjectName", name)) {
                bookings += inRange.test(Backend.text(order, "BookingDate")) ? 1 : 0;
            }
            JsonObject site = new JsonObject();
            site.addProperty("Project", name);
            site.addProperty("Total_Talktime", hoursMinutes(seconds));
            site.addProperty("Total_Leads", leads);
            site.addProperty("SiteVisit_Scheduled", visits);
            site.addProperty("Total_booking", bookings);
            sites.add(site);
            allLeads += leads;
            allBookings += bookings;
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("Total_Leads", allLeads);
        totals.addProperty("Total_booking", allBookings);

        JsonObject report = new JsonObject();
        report.add("0", people);
        report.add("1", sites);
        report.add("2", one(figures(salesTotal[0], salesTotal[1], salesTotal[2])));
        report.add("3", one(figures(preSalesTotal[0], preSalesTotal[1], preSalesTotal[2])));
        report.add("4", one(totals));
        return report;
    }

    /** The project a call was about: the called lead's preferred project, or "" when not a lead's. */
    private static String project(Backend backend, JsonObject call) {
        if (!Backend.text(call, "callerUserType").equals("Lead")) {
            return "";
        }
        List<JsonObject> leads = backend.where("Leads", "ReferralId", Backend.text(call, "callerEntityId"));
        return leads.isEmpty() ? "" : Backend.text(leads.get(0), "PreferredProject");
    }

    private static JsonObject figures(int calls, int seconds, int visits) {
        JsonObject figures = new JsonObject();
        figures.addProperty("Total_Calls", calls);
        figures.addProperty("Total_Talktime", hoursMinutes(seconds));
        figures.addProperty("SiteVisit_Scheduled", visits);
        return figures;
    }

    private static int seconds(String duration) {
        String[] parts = duration.split(":");
        int seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        return parts.length == 2 ? seconds * 60 : seconds;
    }

    private static String hoursMinutes(int seconds) {
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 3600, seconds / 60 % 60);
    }

    private static List<JsonObject> latestIssues(Backend backend) {
        List<JsonObject> issues = new ArrayList<>(backend.table("Issues"));
        issues.sort(Comparator.comparing((JsonObject issue) -> issue.get("IssueId").getAsInt()).reversed());
        return issues;
    }

    private static JsonObject issueRow(Backend backend, JsonObject issue) {
        JsonObject row = issue.deepCopy();
        row.addProperty("ImageUrl", links(backend, Backend.text(issue, "ImageUrl")));
        return row;
    }

    /** A history entry: the text and today's date. */
    private static String entry(String details) {
        return details + " (" + LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)) + ")";
    }

    private static JsonArray distinct(Backend backend, String field, String as) {
        Map<String, JsonObject> values = new LinkedHashMap<>();
        for (JsonObject employee : backend.table("HrmsEmployees")) {
            JsonObject value = new JsonObject();
            value.addProperty(as, Backend.text(employee, field));
            values.putIfAbsent(Backend.text(employee, field), value);
        }
        JsonArray answer = new JsonArray();
        values.values().forEach(answer::add);
        return answer;
    }

    private static JsonArray copies(Backend backend, String table, Predicate<JsonObject> keep) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : backend.table(table)) {
            if (keep.test(row)) {
                rows.add(row.deepCopy());
            }
        }
        return rows;
    }


    private static JsonObject group(String key, JsonElement value) {
        JsonObject grouped = new JsonObject();
        grouped.add(key, value);
        return grouped;
    }

    private static JsonArray one(JsonObject row) {
        JsonArray array = new JsonArray();
        array.add(row);
        return array;
    }

    private static JsonObject member(Backend.Request request, String name) {
        if (request.body.isJsonObject() && request.body.getAsJsonObject().has(name)) {
            return request.body.getAsJsonObject().getAsJsonObject(name);
        }
        throw new Backend.Refusal("Expected " + name);
    }


    /** "today", "today-N" or "today+N" at the start of a value becomes that day (yyyy-MM-dd). */
    private static String resolveDay(String value) {
        Matcher matcher = RELATIVE_DAY.matcher(value);
        if (!matcher.find()) {
            return value;
        }
        long offset = matcher.group(1) == null ? 0 : Long.parseLong(matcher.group(1).replace("+", ""));
        return LocalDate.now().plusDays(offset) + value.substring(matcher.end());
    }

    /** The day a stored date (yyyy-MM-dd..., or a seed's "today-N...") falls on; null when there is none. */
    private static LocalDate day(String value) {
        String resolved = resolveDay(value);
        try {
            return resolved.length() < 10 ? null : LocalDate.parse(resolved.substring(0, 10));
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    private static LocalDate apiDay(String value) {
        try {
            return LocalDate.parse(value, DateTimeFormatter.ofPattern("MM-dd-yyyy"));
        } catch (java.time.format.DateTimeParseException e) {
            throw new Backend.Refusal("Dates must be MM-dd-yyyy");
        }
    }
}
