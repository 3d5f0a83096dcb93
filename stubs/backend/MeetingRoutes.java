// The replacement for the company's backend, for tests and local runs: the employee home: attendance, quiz, meetings and tasks.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves the employee home from the in-memory tables held by Backend. First, registration rewrites
 * every "today", "today+N" or "today-N" value in the Meetings, MeetingAgendas and MeetingActions
 * rows into that day at midnight. The dashboard route picks the quiz question and the daily value
 * by day of year modulo the table size. On each call it also registers a raw PNG route that paints
 * a 64-pixel square in the value's colour. Attendance rows (one per employee per day), quiz
 * answers (one per question per day), meetings, agenda items and action items are written back
 * into the same tables, so later reads see them. New ids are one more than the largest stored id.
 */
final class MeetingRoutes {

    /** Seed dates are written relative to the day the backend starts: "today", "today+2", "today-3". */
    private static final Pattern RELATIVE_DAY = Pattern.compile("today([+-]\\d+)?");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String IMAGE_PATH = "/images/value-of-the-day/";

    private MeetingRoutes() {
    }

    static void register(Backend backend) {
        for (String table : new String[]{"Meetings", "MeetingAgendas", "MeetingActions"}) {
            for (JsonObject row : backend.table(table)) {
                for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                    Matcher day = RELATIVE_DAY.matcher(Backend.text(row, field.getKey()));
                    if (day.matches()) {
                        field.setValue(new JsonPrimitive(
                                day(LocalDate.now().plusDays(day.group(1) == null ? 0 : Integer.parseInt(day.group(1))))));
                    }
                }
            }
        }

        // ApiInterface.empDashbordInitial: query EmployeeId (the HRMS employee). data "0": the value of
        // the day as an image URL served below, "1": the day's quiz question (with AttemptQuizQuestion once
        // answered), "2": attendance mode, the day's state (NA, Loggedin, Loggedout) and the work place.
        backend.route("GET", "/api/EmployeeDashboard/GetEmployeeDashboardInitial/", request -> {
            String employeeId = request.param("EmployeeId");
            List<JsonObject> hrms = backend.where("HrmsEmployees", "EmployeeId", employeeId);
            if (hrms.isEmpty()) {
                throw new Backend.Refusal("Employee not found in HRMS");
            }
            // The image the value dialog downloads (a plain URL, no token).
            backend.rawRoute(IMAGE_PATH, "image/png", path -> valueImage(backend));
            JsonObject image = new JsonObject();
            image.addProperty("TRUCharacteristics", backend.url() + IMAGE_PATH + LocalDate.now() + ".png");
            JsonObject question = questionOfTheDay(backend).deepCopy();
            JsonObject answer = quizAnswer(backend, employeeId, Backend.text(question, "QuestionId"));
            if (answer != null) {
                question.addProperty("AttemptQuizQuestion", Backend.text(answer, "MarkedAnswer"));
            }
            JsonObject attendance = new JsonObject();
            JsonObject employee = hrms.get(0);
            attendance.addProperty("EmployeeId", employeeId);
            attendance.addProperty("AttendanceType", Backend.text(employee, "AttendanceType"));
            attendance.addProperty("Latitude", Backend.text(employee, "Latitude"));
            attendance.addProperty("Longitude", Backend.text(employee, "Longitude"));
            JsonObject today = attendanceToday(backend, employeeId);
            attendance.addProperty("Status", today == null ? "NA"
                    : Backend.text(today, "LoggedOut").isEmpty() ? "Loggedin" : "Loggedout");
            JsonObject data = new JsonObject();
            data.add("0", list(image));
            data.add("1", list(question));
            data.add("2", list(attendance));
            return data;
        });

        // Body {employeeID, punchedTime, role, loggedInOrLoggedOut, ipAddress, longitude, latitude}.
        // "Loggedout" closes the day begun earlier; anything else marks the day in, once.
        backend.route("POST", "/api/AttendanceDetails/InsertAttendance/", request -> {
            JsonObject body = body(request);
            String employeeId = Backend.text(body, "employeeID");
            if (backend.where("HrmsEmployees", "EmployeeId", employeeId).isEmpty()) {
                throw new Backend.Refusal("Employee not found in HRMS");
            }
            JsonObject today = attendanceToday(backend, employeeId);
            JsonObject result = new JsonObject();
            // PreSalesNavActivity sends its punched time instead: away from the work place it is refused,
            // else it marks the day in, or out once begun.
            if (!Backend.text(body, "loggedInOrLoggedOut").startsWith("Logged")) {
                body.addProperty("loggedInOrLoggedOut", !PreSalesRoutes.atWorkPlace(backend, body) ? "Away"
                        : today != null && Backend.text(today, "LoggedOut").isEmpty() ? "Loggedout" : "Loggedin");
            }
            if (Backend.text(body, "loggedInOrLoggedOut").equals("Away")) {
                result.addProperty("ResponceResult", "False");
            } else if (Backend.text(body, "loggedInOrLoggedOut").equals("Loggedout")) {
                if (today == null) {
                    throw new Backend.Refusal("Attendance not marked today");
                }
                today.addProperty("LoggedOut", Backend.text(body, "punchedTime"));
                today.addProperty("OutLatitude", Backend.text(body, "latitude"));
                today.addProperty("OutLongitude", Backend.text(body, "longitude"));
                result.addProperty("ResponceResult", "True");
            } else if (today != null) {
                result.addProperty("ResponceResult", "False");
            } else {
                JsonObject row = new JsonObject();
                row.addProperty("EmployeeId", employeeId);
                row.addProperty("Date", LocalDate.now().toString());
                row.addProperty("LoggedIn", Backend.text(body, "punchedTime"));
                row.addProperty("Latitude", Backend.text(body, "latitude"));
                row.addProperty("Longitude", Backend.text(body, "longitude"));
                backend.table("Attendance").add(row);
                result.addProperty("ResponceResult", "True");
            }
            return list(result);
        });

        // Body {entityId, questionId, markedAnswer, answerStatus, id}: stores the day's answer, judged
        // against the stored answer.
        backend.route("POST", "/api/Psychometric/InsertDailyHuntQuestionResponce/", request -> {
            JsonObject body = body(request);
            String entityId = Backend.text(body, "entityId");
            List<JsonObject> questions = backend.where("QuizQuestions", "QuestionId", Backend.text(body, "questionId"));
            if (questions.isEmpty()) {
                throw new Backend.Refusal("Unknown question");
            }
            if (quizAnswer(backend, entityId, Backend.text(body, "questionId")) != null) {
                throw new Backend.Refusal("Already answered");
            }
            JsonObject row = new JsonObject();
            row.addProperty("EntityId", entityId);
            row.addProperty("QuestionId", Backend.text(body, "questionId"));
            row.addProperty("Date", LocalDate.now().toString());
            row.addProperty("MarkedAnswer", Backend.text(body, "markedAnswer"));
            row.addProperty("AnswerStatus", Backend.text(questions.get(0), "Answer")
                    .equals(Backend.text(body, "markedAnswer")) ? "correct" : "wrong");
            backend.table("QuizAnswers").add(row);
            return list(row);
        });

        // ApiInterface.getEmployee: every employee as Name, UserId (the e-mail), Id (the user id that
        // meetings name as creator), EmployeeId (the HRMS id) and Role.
        backend.route("GET", "/api/GetAllEmployeeNames", request -> {
            JsonArray employees = new JsonArray();
            for (JsonObject user : backend.where("Users", "UserType", "Employee")) {
                JsonObject employee = new JsonObject();
                employee.addProperty("Name", name(user));
                employee.addProperty("UserId", Backend.text(user, "UserEmail"));
                employee.addProperty("Id", Backend.text(user, "UserId"));
                employee.addProperty("EmployeeId", Backend.text(user, "EntityId"));
                employee.addProperty("Role", Backend.text(user, "Role"));
                employees.add(employee);
            }
            return employees;
        });

        // Query Input "SEARCH": the sites a meeting can be held for, under data "0".
        backend.route("GET", "/api/SiteMaster/GetSiteDetails/", request -> {
            JsonArray sites = new JsonArray();
            backend.table("Sites").forEach(sites::add);
            JsonObject data = new JsonObject();
            data.add("0", sites);
            return data;
        });

        // Body input "GetAllAgenda" with emailId: the meetings the signed-in user created or attends
        // (data "0") and their agenda items with counts of their action items (data "1").
        // Input "GetActionItemsById": every action item (data "0") and task (data "1"); the app keeps
        // those the user created or is assigned to.
        backend.route("POST", "/api/MeetingModule/MeetingAgendaSelect/", request -> {
            JsonObject body = body(request);
            JsonObject data = new JsonObject();
            if (Backend.text(body, "input").equals("GetActionItemsById")) {
                data.add("0", actions(backend, "actionItem"));
                data.add("1", actions(backend, "newTask"));
                return data;
            }
            if (!Backend.text(body, "input").equals("GetAllAgenda")) {
                throw new Backend.Refusal("Unknown input");
            }
            String email = Backend.text(body, "emailId");
            JsonArray meetings = new JsonArray();
            JsonArray agendas = new JsonArray();
            for (JsonObject meeting : backend.table("Meetings")) {
                if (Backend.text(meeting, "CreatedBy").equals(Backend.text(request.user, "UserId"))
                        || emails(Backend.text(meeting, "Attendies")).contains(email.toLowerCase())) {
                    meetings.add(meeting);
                    for (JsonObject agenda : backend.where("MeetingAgendas", "MeetingId", Backend.text(meeting, "MeetingId"))) {
                        JsonObject counted = agenda.deepCopy();
                        counted.addProperty("NewItems", count(backend, agenda, "New"));
                        counted.addProperty("InProcessItems", count(backend, agenda, "Inprocess"));
                        counted.addProperty("ResolvedItems", count(backend, agenda, "Completed"));
                        agendas.add(counted);
                    }
                }
            }
            data.add("0", meetings);
            data.add("1", agendas);
            return data;
        });

        // Body {id, input "Insert"/"Update", meetingId, title, agendaDate yyyy-MM-dd, agendaTime HH:mm:ss,
        // meetingDuration, location, meetingType, siteId, attendies, agenda[{agendaItemId, agendaItem,
        // agendaRemark, status}], on update also the fields the form does not edit}. Answers [meeting].
        backend.route("POST", "/api/MeetingModule/MeetingAgendaInsertUpdate/", request -> {
            JsonObject body = body(request);
            String userId = Backend.text(request.user, "UserId");
            String[][] fields = {{"title", "Title"}, {"agendaTime", "AgendaTime"}, {"meetingDuration", "MeetingDuration"},
                    {"location", "Location"}, {"meetingType", "MeetingType"}, {"siteId", "SiteId"},
                    {"attendies", "Attendies"}, {"meetingStatus", "MeetingStatus"}, {"remark", "Remark"},
                    {"absenties", "Absenties"}, {"emailSent", "EmailSent"}};
            JsonObject meeting;
            if (Backend.text(body, "input").equals("Update")) {
                List<JsonObject> found = backend.where("Meetings", "MeetingId", Backend.text(body, "meetingId"));
                if (found.isEmpty()) {
                    throw new Backend.Refusal("Meeting not found");
                }
                meeting = found.get(0);
                meeting.addProperty("UpdatedBy", userId);
                meeting.addProperty("UpdatedOn", now());
            } else if (Backend.text(body, "input").equals("Insert")) {
                if (Backend.text(body, "title").isEmpty() || Backend.text(body, "agendaDate").isEmpty()) {
                    throw new Backend.Refusal("Title or date missing");
                }
                meeting = new JsonObject();
                for (String[] field : fields) {
                    meeting.add(field[1], JsonNull.INSTANCE);
                }
                String id = nextId(backend.table("Meetings"), "MeetingId");
                meeting.addProperty("MeetingId", id);
                meeting.addProperty("MeetingStatus", "Scheduled");
                meeting.addProperty("Remark", "");
                meeting.addProperty("MeetingCode", "MTG-" + id);
                meeting.addProperty("Module", "Sales");
                meeting.addProperty("Absenties", "");
                meeting.addProperty("EmailSent", "No");
                meeting.addProperty("CreatedBy", userId);
                meeting.addProperty("CreatedOn", now());
                meeting.add("UpdatedBy", JsonNull.INSTANCE);
                meeting.add("UpdatedOn", JsonNull.INSTANCE);
                backend.table("Meetings").add(meeting);
            } else {
                throw new Backend.Refusal("Unknown input");
            }
            for (String[] field : fields) {
                if (body.has(field[0])) {
                    meeting.add(field[1], body.get(field[0]));
                }
            }
            if (body.has("agendaDate")) {
                meeting.addProperty("AgendaDate", date(Backend.text(body, "agendaDate")));
            }
            meeting.addProperty("AssignedTo", body.has("assignedTo") ? Backend.text(body, "assignedTo")
                    : Backend.text(meeting, "Attendies"));
            if (body.has("agenda")) {
                for (JsonElement element : body.getAsJsonArray("agenda")) {
                    saveAgenda(backend, meeting, element.getAsJsonObject(), userId);
                }
            }
            return list(meeting);
        });

        // Body {id, input "Insert"/"Update", actionId (update), agendaItemId and meetingId (action items),
        // actionItem, remark, status, dueDate yyyy-M-d, assignedTo "a,b", threadType "newTask"/"actionItem"}.
        // Answers [row].
        backend.route("POST", "/api/MeetingModule/MeetingActionItemsInsertUpdate/", request -> {
            JsonObject body = body(request);
            String userId = Backend.text(request.user, "UserId");
            JsonObject row;
            if (Backend.text(body, "input").equals("Update")) {
                List<JsonObject> found = backend.where("MeetingActions", "ActionId", Backend.text(body, "actionId"));
                if (found.isEmpty()) {
                    throw new Backend.Refusal("Task not found");
                }
                row = found.get(0);
                row.addProperty("UpdatedBy", userId);
                row.addProperty("UpdatedOn", now());
            } else if (Backend.text(body, "input").equals("Insert")) {
                if (Backend.text(body, "actionItem").isEmpty() || Backend.text(body, "dueDate").isEmpty()) {
                    throw new Backend.Refusal("Title or due date missing");
                }
                row = new JsonObject();
                row.addProperty("ActionId", nextId(backend.table("MeetingActions"), "ActionId"));
                row.addProperty("ThreadType", Backend.text(body, "threadType"));
                row.add("MeetingId", body.has("meetingId") ? body.get("meetingId") : JsonNull.INSTANCE);
                row.add("AgendaItemId", body.has("agendaItemId") ? body.get("agendaItemId") : JsonNull.INSTANCE);
                row.addProperty("ActionItem", Backend.text(body, "actionItem"));
                row.addProperty("DueDate", date(Backend.text(body, "dueDate")));
                row.add("CompletionDate", JsonNull.INSTANCE);
                row.addProperty("CreatedBy", userId);
                row.addProperty("CreatedOn", now());
                row.add("UpdatedBy", JsonNull.INSTANCE);
                row.add("UpdatedOn", JsonNull.INSTANCE);
                backend.table("MeetingActions").add(row);
            } else {
                throw new Backend.Refusal("Unknown input");
            }
            row.addProperty("Status", Backend.text(body, "status"));
            row.addProperty("Remark", Backend.text(body, "remark"));
            row.addProperty("AssignedTo", Backend.text(body, "assignedTo"));
            if (Backend.text(body, "status").equals("Completed") && Backend.text(row, "CompletionDate").isEmpty()) {
                row.addProperty("CompletionDate", day(LocalDate.now()));
            }
            return list(action(backend, row));
        });
    }

    /** A small square in the colour of the day's value. */
    private static byte[] valueImage(Backend backend) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.decode(Backend.text(ofTheDay(backend.table("DailyValues")), "Colour")));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    /** Updates the agenda item with the sent id, or adds it to the meeting when it has none. */
    private static void saveAgenda(Backend backend, JsonObject meeting, JsonObject sent, String userId) {
        List<JsonObject> found = backend.where("MeetingAgendas", "AgendaItemId", Backend.text(sent, "agendaItemId"));
        JsonObject agenda;
        if (Backend.text(sent, "agendaItemId").isEmpty() || found.isEmpty()) {
            agenda = new JsonObject();
            agenda.addProperty("AgendaItemId", nextId(backend.table("MeetingAgendas"), "AgendaItemId"));
            agenda.addProperty("MeetingId", Backend.text(meeting, "MeetingId"));
            agenda.addProperty("CreatedBy", userId);
            agenda.addProperty("CreatedOn", now());
            agenda.add("UpdatedOn", JsonNull.INSTANCE);
            backend.table("MeetingAgendas").add(agenda);
        } else {
            agenda = found.get(0);
            agenda.addProperty("UpdatedOn", now());
        }
        agenda.addProperty("AgendaItem", Backend.text(sent, "agendaItem"));
        agenda.addProperty("AgendaRemark", Backend.text(sent, "agendaRemark"));
        agenda.addProperty("Status", Backend.text(sent, "status"));
    }

    private static JsonArray actions(Backend backend, String threadType) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : backend.where("MeetingActions", "ThreadType", threadType)) {
            rows.add(action(backend, row));
        }
        return rows;
    }

    /** A stored action item or task with its creator's name and its assignees' names. */
    private static JsonObject action(Backend backend, JsonObject row) {
        JsonObject answer = row.deepCopy();
        List<JsonObject> creator = backend.where("Users", "UserId", Backend.text(row, "CreatedBy"));
        answer.add("CreatorName", creator.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(name(creator.get(0))));
        List<String> names = new ArrayList<>();
        for (String email : emails(Backend.text(row, "AssignedTo"))) {
            for (JsonObject user : backend.table("Users")) {
                if (Backend.text(user, "UserEmail").equalsIgnoreCase(email)) {
                    names.add(name(user));
                }
            }
        }
        answer.addProperty("TaskAssignedTo", String.join(",", names));
        return answer;
    }

    private static int count(Backend backend, JsonObject agenda, String status) {
        int count = 0;
        for (JsonObject row : backend.where("MeetingActions", "AgendaItemId", Backend.text(agenda, "AgendaItemId"))) {
            if (Backend.text(row, "Status").equals(status)) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject questionOfTheDay(Backend backend) {
        return ofTheDay(backend.table("QuizQuestions"));
    }

    private static JsonObject ofTheDay(List<JsonObject> rows) {
        return rows.get(LocalDate.now().getDayOfYear() % rows.size());
    }

    private static JsonObject quizAnswer(Backend backend, String entityId, String questionId) {
        for (JsonObject row : backend.where("QuizAnswers", "EntityId", entityId)) {
            if (Backend.text(row, "QuestionId").equals(questionId) && Backend.text(row, "Date").equals(LocalDate.now().toString())) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject attendanceToday(Backend backend, String employeeId) {
        for (JsonObject row : backend.where("Attendance", "EmployeeId", employeeId)) {
            if (Backend.text(row, "Date").equals(LocalDate.now().toString())) {
                return row;
            }
        }
        return null;
    }

    private static List<String> emails(String list) {
        List<String> emails = new ArrayList<>();
        for (String email : list.split(",")) {
            if (!email.trim().isEmpty()) {
                emails.add(email.trim().toLowerCase());
            }
        }
        return emails;
    }

    private static String name(JsonObject user) {
        return Backend.text(user, "Firstname") + " " + Backend.text(user, "LastName");
    }

    private static String nextId(List<JsonObject> rows, String field) {
        int max = 0;
        for (JsonObject row : rows) {
            max = Math.max(max, Integer.parseInt(Backend.text(row, field)));
        }
        return String.valueOf(max + 1);
    }

    /** "2024-3-5" or "2024-03-05" as the stored "2024-03-05T00:00:00". */
    private static String date(String sent) {
        String[] parts = sent.substring(0, Math.min(sent.length(), 10)).split("-");
        return day(LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
    }

    private static String day(LocalDate date) {
        return date + "T00:00:00";
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private static JsonObject body(Backend.Request request) {
        return request.body.isJsonObject() ? request.body.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray list(JsonObject row) {
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }
}
