/*
 * Keeps an in-memory copy of the current user's meetings, agendas, tasks, action items, employees
 * and vendors, fetched from backend services through Retrofit callbacks. initRepository resets the
 * state and starts a chain: the employee list loads first, then meetings, whose creator names are
 * looked up in that list. The first successful meeting load then starts the vendor and task loads.
 * Tasks and action items are kept only when the user created them or is among their assignees. The
 * registered CentralRepoCallback is told when a list changes, and meetings dated today are handed
 * to SetNotificationCallback with a lead time in minutes.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales.Meetings;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.Meetings.Agenda;
import com.selnotec.tru_Realty.Model.Meetings.Meeting;
import com.selnotec.tru_Realty.Model.Meetings.SelectorEmpVen;
import com.selnotec.tru_Realty.Model.Meetings.Task;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * State is kept in public fields that callers read directly. The responses clear and refill the
 * lists in place, so a held reference sees new rows after a reload, but initRepository replaces
 * every list with a new object.
 */
public class CentralRepositoryMeeting {

    /**
     * All meetings from the last successful meeting response, sorted newest agenda date first by
     * sortMeetingByDate.
     */
    public List<Meeting> allMeetingList;
    /**
     * Agenda rows from the same response; each meeting's agenda list holds references to these
     * same objects.
     */
    public List<Agenda> allAgendaList;

    /**
     * Action items from array "0" of the task response, kept only when the user created them or is
     * assigned; stays in response order.
     */
    public List<Task> allActionItemList;


    /**
     * Subset of allMeetingList whose formatted agenda date equals today; only these get
     * notifications.
     */
    public List<Meeting> todaysMeeting;

    /**
     * Employee rows first, then vendor rows appended after them; only the employee load clears it.
     */
    public List<SelectorEmpVen> empVenList;
    /**
     * Plain tasks from array "1" of the task response, filtered like the action items and sorted
     * by due date.
     */
    public List<Task> taskList;
    /**
     * Tasks and action items due today or later, filled during the same pass as taskList and
     * allActionItemList.
     */
    public List<Task> popTaskList, popActionItemList;
    public Context context;
    /**
     * initRepository sets this to null, so a callback registered before that call is lost;
     * register it afterwards.
     */
    private CentralRepoCallback centralRepoCallback;

    /**
     * Unlike the other callback, initRepository leaves this one as it is.
     */
    private SetNotificationCallback setNotificationCallback;

    /**
     * False after initRepository; set by the first meeting load so that the vendor and task loads
     * start once per init.
     */
    private boolean empListLoaded;

    public KProgressHUD loadingDialog;

    /**
     * Supplies the user email, id and type used in request bodies and in the ownership filters.
     */
    public Data data;

    /**
     * Only stores data; the lists, calendar, formatter and today stay null until initRepository
     * runs, so call that before any load or getter.
     */
    public CentralRepositoryMeeting(Data data) {
        this.data = data;
    }

    /**
     * Tag used for every Log call in this class.
     */
    public String TAG = "CentralRepositoryMeeting";

    /**
     * Sets up the state and starts the load chain. Each response arrives later through its
     * callback, so the lists are empty right after this returns.
     */
    public void initRepository(Context context) {
        this.context = context;
        calendar = Calendar.getInstance();
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // today is built by formatting now and passing it through the same helper that formats
        // meeting dates, so the two strings can be compared directly. It is fixed here, so
        // meetings reloaded on a later day are still compared against the day of init.
        today = Constants.changeDateFormatInSales(formatter.format(calendar.getTime()));
        // Dropping the old callback keeps responses from a previous session from reaching the
        // screen that registered it.
        centralRepoCallback = null;
        // Resetting the flag lets the next meeting response start the vendor and task loads again
        // for this new session.
        empListLoaded = false;
        allMeetingList = new ArrayList<>();
        todaysMeeting = new ArrayList<>();
        allAgendaList = new ArrayList<>();
        empVenList = new ArrayList<>();
        taskList = new ArrayList<>();
        allActionItemList = new ArrayList<>();
        popActionItemList = new ArrayList<>();
        popTaskList = new ArrayList<>();
        // Employees load first, then meetings. The first task load waits for the meetings, because
        // loadAllTask reads allMeetingList for titles.
        loadAllEmployee();
    }

    /**
     * Call after initRepository, since that call clears the field.
     */
    public void setCentralRepoCallback(CentralRepoCallback centralRepoCallback) {
        this.centralRepoCallback = centralRepoCallback;
    }

    /**
     * Stored for todaysMeetingNotification; without it today's meetings are still found but no
     * notification is set.
     */
    public void setMeetingNotification(SetNotificationCallback setNotificationCallback1) {
        this.setNotificationCallback = setNotificationCallback1;
    }

    /**
     * updatedMeetingList fires after meetings are parsed and sorted and after
     * updateMeetingActionItemList. updatedActionItemList fires after the action items are parsed.
     * updatedTaskList and then popTaskAndActionItemList fire after the plain tasks are parsed and
     * sorted.
     */
    public interface CentralRepoCallback {
        void updatedMeetingList();

        void updatedTaskList();

        void updatedActionItemList();

        void popTaskAndActionItemList();
    }


    /**
     * minutes is the time left until fifteen minutes before the meeting starts, and it is always
     * positive when called.
     */
    public interface SetNotificationCallback {
        void setNotificationByMeeting(Meeting meeting, int minutes);
    }

    /**
     * Fetches employees and rebuilds the start of empVenList, then chains to loadAllMeetings. Any
     * parse exception is swallowed with no log. A failed request stops the chain, so meetings,
     * vendors and tasks never load.
     */
    public void loadAllEmployee() {
        new Auth(getActivity());
        Auth.service("https://staff-service.example")
                .getEmployee(new Callback<JsonElement>() {
                    // Runs only for a response Retrofit has already turned into JSON; "successful"
                    // must be true or nothing changes.
                    public void success(JsonElement jsonElement, Response response) {
                        String json = jsonElement.toString();
                        if (!json.isEmpty()) {
                            try {
                                JSONObject result = new JSONObject(json);
                                if (Boolean.valueOf(result.getBoolean("successful"))) {
                                    JSONArray array = result.getJSONArray("data");
                                    empVenList.clear();
                                    // An empty JSONArray prints as "[]", so this check passes even
                                    // with zero employees, and meetings still load.
                                    if (!array.toString().isEmpty()) {
                                        int len = array.length();
                                        for (int i = 0; i < len; ++i) {
                                            JSONObject jsonObject = array.getJSONObject(i);
                                            SelectorEmpVen selectorEmpVen = new SelectorEmpVen();
                                            selectorEmpVen.setName(jsonObject.getString("Name"));
                                            selectorEmpVen.setEmailId(jsonObject.getString("UserId"));
                                            // "Id" becomes the empVenId that each meeting's
                                            // CreatedBy is matched against to find the creator's
                                            // name.
                                            selectorEmpVen.setEmpVenId(jsonObject.getString("Id"));
                                            selectorEmpVen.setUserId(jsonObject.getString("EmployeeId"));
                                            selectorEmpVen.setRole(jsonObject.getString("Role"));
                                            selectorEmpVen.setUserType("Employee");
                                            empVenList.add(selectorEmpVen);
                                        }
                                        loadAllMeetings();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.isNetworkError();
                    }
                });
    }

    /**
     * Returns the context saved by initRepository, which is null if that call has not happened
     * yet.
     */
    private Context getActivity() {
        return context;
    }

    /**
     * Requests the meetings and agenda rows in one call and rebuilds allMeetingList, allAgendaList
     * and todaysMeeting. On the first success it also starts the vendor and task loads and
     * schedules today's notifications.
     */
    public void loadAllMeetings() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's JSONObject.put with a null value removes the key, so the body carries only
            // emailId and input.
            jsonObject.put("agendaItemId", null);
            jsonObject.put("meetingId", null);
            jsonObject.put("emailId", data.getUserEmail());
            jsonObject.put("input", "GetAllAgenda");
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        TypedByteArray typedByteArray = new TypedByteArray("application/json", jsonObject.toString().getBytes(StandardCharsets.UTF_8));
        new Auth(getActivity());
        Auth.service("https://meetings-backend.example")
                .getAllMeetings(data.getUserId(), data.getUserType(), typedByteArray, new Callback<JsonElement>() {
                    // In the response, data."0" holds meetings and data."1" holds agendas. A
                    // missing key or field throws, and the outer catch logs it with the lists
                    // already cleared.
                    public void success(JsonElement jsonElement, Response response) {
                        String json = jsonElement.toString();
                        if (!json.isEmpty()) {
                            try {
                                JSONObject result = new JSONObject(json);
                                if (Boolean.valueOf(result.getBoolean("successful"))) {
                                    allMeetingList.clear();
                                    allAgendaList.clear();
                                    todaysMeeting.clear();
                                    JSONObject jsonObject = result.getJSONObject("data");
                                    JSONArray jsonArrayMeeting = jsonObject.getJSONArray("0");
                                    JSONArray jsonArrayAgenda = jsonObject.getJSONArray("1");
                                    // Agendas are parsed before meetings because each meeting
                                    // collects its agendas from allAgendaList while it is being
                                    // built.
                                    if (!jsonArrayAgenda.toString().isEmpty()) {
                                        int len = jsonArrayAgenda.length();
                                        for (int i = 0; i < len; ++i) {
                                            JSONObject jsonObjectAgenda = jsonArrayAgenda.getJSONObject(i);
                                            Agenda agenda = new Agenda();
                                            agenda.setMeetingId(jsonObjectAgenda.getString("MeetingId"));
                                            agenda.setAgendaRemark(jsonObjectAgenda.getString("AgendaRemark"));
                                            agenda.setStatus(jsonObjectAgenda.getString("Status"));
                                            agenda.setAgendaItem(jsonObjectAgenda.getString("AgendaItem"));
                                            agenda.setAgendaItemId(jsonObjectAgenda.getString("AgendaItemId"));
                                            agenda.setCreatedBy(jsonObjectAgenda.getString("CreatedBy"));
                                            agenda.setCreatedOn(jsonObjectAgenda.getString("CreatedOn"));
                                            agenda.setUpdatedOn(jsonObjectAgenda.getString("UpdatedOn"));
                                            agenda.setNewItems(jsonObjectAgenda.getInt("NewItems"));
                                            agenda.setResolvedItems(jsonObjectAgenda.getInt("ResolvedItems"));
                                            agenda.setInProcessItems(jsonObjectAgenda.getInt("InProcessItems"));
                                            allAgendaList.add(agenda);
                                        }
                                    }
                                    if (!jsonArrayMeeting.toString().isEmpty()) {
                                        int len = jsonArrayMeeting.length();
                                        for (int i = 0; i < len; ++i) {
                                            JSONObject jsonObjectMeeting = jsonArrayMeeting.getJSONObject(i);
                                            Meeting meeting = new Meeting();
                                            meeting.setMeetingId(jsonObjectMeeting.getString("MeetingId"));
                                            meeting.setTitle(jsonObjectMeeting.getString("Title"));
                                            meeting.setAgendaDate(jsonObjectMeeting.getString("AgendaDate"));
                                            meeting.setAgendaTime(jsonObjectMeeting.getString("AgendaTime"));
                                            meeting.setLocation(jsonObjectMeeting.getString("Location"));
                                            meeting.setMeetingStatus(jsonObjectMeeting.getString("MeetingStatus"));
                                            meeting.setRemark(jsonObjectMeeting.getString("Remark"));
                                            meeting.setMeetingCode(jsonObjectMeeting.getString("MeetingCode"));
                                            meeting.setModule(jsonObjectMeeting.getString("Module"));
                                            meeting.setSiteId(jsonObjectMeeting.getString("SiteId"));
                                            meeting.setAttendies(jsonObjectMeeting.getString("Attendies"));
                                            meeting.setAbsenties(jsonObjectMeeting.getString("Absenties"));
                                            // Stays "NA" when no entry's empVenId matches. On the
                                            // first load only employees are in empVenList, so a
                                            // vendor creator resolves only after a reload.
                                            String creatorName = "NA";
                                            String creatorId = jsonObjectMeeting.getString("CreatedBy");
                                            for (SelectorEmpVen empVen : empVenList) {
                                                if (empVen.getEmpVenId().equals(creatorId)) {
                                                    creatorName = empVen.getName();
                                                    break;
                                                }
                                            }
                                            meeting.setAgendaList(getAgendaListByMeetingId(meeting.getMeetingId()));
                                            meeting.setCreatedByName(creatorName);
                                            meeting.setCreatedBy(creatorId);
                                            meeting.setCreatedOn(jsonObjectMeeting.getString("CreatedOn"));
                                            meeting.setUpdatedBy(jsonObjectMeeting.getString("UpdatedBy"));
                                            meeting.setUpdatedOn(jsonObjectMeeting.getString("UpdatedOn"));
                                            meeting.setMeetingType(jsonObjectMeeting.getString("MeetingType"));
                                            meeting.setMeetingDuration(jsonObjectMeeting.getString("MeetingDuration"));
                                            meeting.setAssignedTo(jsonObjectMeeting.getString("AssignedTo"));
                                            meeting.setEmailSent(jsonObjectMeeting.getString("EmailSent"));
                                            // Example: a meeting whose formatted agenda date
                                            // equals today is added to both lists; any other date
                                            // goes only into allMeetingList.
                                            if (Constants.changeDateFormatInSales(meeting.getAgendaDate()).equals(today)) {
                                                todaysMeeting.add(meeting);
                                            }
                                            allMeetingList.add(meeting);
                                        }
                                        // Sorting happens before the callback so listeners see the
                                        // final order. If a date fails to parse, the comparator
                                        // throws into the catch below, and neither the callback
                                        // nor the later steps run.
                                        sortMeetingByDate();
                                        if (centralRepoCallback != null) {
                                            centralRepoCallback.updatedMeetingList();
                                        }
                                        // Vendor rows are appended without clearing, so this flag
                                        // limits the vendor load to once per initRepository even
                                        // when meetings reload. The first task load starts here,
                                        // once the meeting titles are known.
                                        if (!empListLoaded) {
                                            empListLoaded = true;
                                            loadAllVendor();
                                            loadAllTask();
                                        }
                                        // todaysMeetingNotification can throw ParseException; the
                                        // catch below logs it and stops the remaining
                                        // notifications.
                                        if (todaysMeeting.size() != 0) {
                                            todaysMeetingNotification();
                                        }
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        if (!error.isNetworkError()) {
                            if ("401 Unauthorized".equalsIgnoreCase(error.getMessage())) {
                            }
                        }
                    }
                });
    }

    /**
     * Compares only the time of day. Both the current time and each agenda time are parsed with
     * "kk:mm:ss", so both land on the same base day and their difference is the gap in
     * milliseconds. Agenda times must use that pattern, or ParseException ends the loop.
     */
    public void todaysMeetingNotification() throws ParseException {
        Calendar calendar1 = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("kk:mm:ss");
        Date currentTime = dateFormat.parse(dateFormat.format(calendar1.getTime()));
        for (Meeting meeting : todaysMeeting) {
            Date meetingTime = dateFormat.parse(meeting.getAgendaTime());
            long difference = meetingTime.getTime() - currentTime.getTime();
            // Example: now 10:00:00, meeting 10:40:00 gives 2,400,000 ms, so hours 0, min 40,
            // total 40; minus 15 gives 25 minutes until the reminder.
            int hours = (int) (difference / (1000 * 60 * 60));
            int min = (int) (difference / (1000 * 60)) % 60;
            int total = hours * 60 + min;
            // notify 15 minutes ahead of the meeting
            total = total - 15;
            // A meeting less than fifteen minutes away, already past, or exactly fifteen minutes
            // away gives zero or less and gets no notification.
            if (total > 0) {
                if (setNotificationCallback != null) {
                    setNotificationCallback.setNotificationByMeeting(meeting, total);
                }
            }
        }
    }


    /**
     * Fetches vendors and appends them to empVenList after the employees. It is started only from
     * the first meeting load after initRepository.
     */
    public void loadAllVendor() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("input", "SEARCH");
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        TypedByteArray typedByteArray = new TypedByteArray("application/json", jsonObject.toString().getBytes(StandardCharsets.UTF_8));
        new Auth(getActivity());
        Auth.service("https://meetings-backend.example")
                .getVendor(typedByteArray, new Callback<JsonElement>() {
                    public void success(JsonElement jsonElement, Response response) {
                        String json = jsonElement.toString();
                        if (!json.isEmpty()) {
                            try {
                                JSONObject result = new JSONObject(json);
                                if (Boolean.valueOf(result.getBoolean("successful"))) {
                                    JSONObject jsonObject = result.getJSONObject("data");
                                    // Vendors are read from data."0". A missing field throws, and
                                    // the catch keeps the vendor rows added before that point.
                                    JSONArray jsonArrayVendor = jsonObject.getJSONArray("0");
                                    if (!jsonArrayVendor.toString().isEmpty()) {
                                        int len = jsonArrayVendor.length();
                                        for (int i = 0; i < len; ++i) {
                                            JSONObject jsonObjectVendor = jsonArrayVendor.getJSONObject(i);
                                            SelectorEmpVen selectorEmpVen = new SelectorEmpVen();
                                            selectorEmpVen.setName(jsonObjectVendor.getString("VendorName"));
                                            selectorEmpVen.setEmailId(jsonObjectVendor.getString("Email"));
                                            // SupplierId becomes empVenId, the same field matched
                                            // against a meeting's CreatedBy.
                                            selectorEmpVen.setEmpVenId(jsonObjectVendor.getString("SupplierId"));
                                            selectorEmpVen.setUserId(jsonObjectVendor.getString("VendorId"));
                                            selectorEmpVen.setUserType("Vendor");
                                            empVenList.add(selectorEmpVen);
                                        }
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        error.isNetworkError();
                    }
                });
    }


    /**
     * Orders allMeetingList by agenda date, newest first. Dates are cut to yyyy-MM-dd by removing
     * a midnight time suffix before parsing.
     */
    private void sortMeetingByDate() {
        Collections.sort(allMeetingList, new Comparator<Meeting>() {
            @Override
            public int compare(Meeting lhs, Meeting rhs) {
                String lhsDate = lhs.getAgendaDate();
                String rhsDate = rhs.getAgendaDate();
                lhsDate = lhsDate.replace("T00:00:00", "");
                rhsDate = rhsDate.replace("T00:00:00", "");
                // A date that fails to parse stays null and makes compareTo throw a
                // NullPointerException out of Collections.sort.
                Date date1 = null;
                Date date = null;
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = format.parse(lhsDate);
                    date1 = format.parse(rhsDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date lhsDate1 = date, rhsDate1 = date1;

                // newest first
                return rhsDate1.compareTo(lhsDate1);
            }
        });
    }

    /**
     * Orders taskList by due date, latest first, with tasks whose due date cannot be parsed placed
     * after all dated tasks.
     */
    private void sortTaskByDate() {
        Collections.sort(taskList, new Comparator<Task>() {
            @Override
            public int compare(Task lhs, Task rhs) {
                String lhsDate = lhs.getDueDate();
                String rhsDate = rhs.getDueDate();
                lhsDate = lhsDate.replace("T00:00:00", "");
                rhsDate = rhsDate.replace("T00:00:00", "");
                Date date1 = null;
                Date date = null;
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = format.parse(lhsDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Each side is parsed on its own, so one bad date does not hide the other.
                // Example: a due date of the text "null" leaves that side null.
                try {
                    date1 = format.parse(rhsDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date lhsDate1 = date, rhsDate1 = date1;

                // tasks without a usable due date go last
                if (lhsDate1 == null || rhsDate1 == null) {
                    // Example: lhs null and rhs dated returns 1, so lhs sorts after rhs; two nulls
                    // return 0 and keep their relative order.
                    return lhsDate1 == null ? (rhsDate1 == null ? 0 : 1) : -1;
                }
                // latest due date first
                return rhsDate1.compareTo(lhsDate1);
            }
        });
    }

    /**
     * Uses the meetings endpoint with a different input to fetch action items and plain tasks
     * together. Titles are filled from allMeetingList, so it gives full results only after the
     * meetings have loaded.
     */
    public void loadAllTask() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("input", "GetActionItemsById");
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        TypedByteArray typedByteArray = new TypedByteArray("application/json", jsonObject.toString().getBytes(StandardCharsets.UTF_8));
        new Auth(getActivity());
        Auth.service("https://meetings-backend.example")
                .getAllMeetings(data.getUserId(), data.getUserType(), typedByteArray, new Callback<JsonElement>() {
                    public void success(JsonElement jsonElement, Response response) {
                        String json = jsonElement.toString();
                        if (!json.isEmpty()) {
                            try {
                                JSONObject result = new JSONObject(json);
                                if (Boolean.valueOf(result.getBoolean("successful"))) {
                                    // data."0" holds action items and data."1" holds plain tasks.
                                    // All four task lists are cleared only after both arrays are
                                    // found, so a response missing either key leaves the old lists
                                    // in place.
                                    JSONObject jsonObject = result.getJSONObject("data");
                                    JSONArray jsonArrayActionItem = jsonObject.getJSONArray("0");
                                    JSONArray jsonArrayTask = jsonObject.getJSONArray("1");
                                    Log.e("All task json ", jsonObject.toString());
                                    taskList.clear();
                                    allActionItemList.clear();
                                    popActionItemList.clear();
                                    popTaskList.clear();
                                    Calendar calendar = Calendar.getInstance();
                                    // currentDate is formatted the same way as today in
                                    // initRepository, so it can be compared with due dates run
                                    // through the same helper.
                                    String currentDate = Constants.changeDateFormatInSales(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
                                    Date d1 = null;
                                    // date is the current instant. It is compared with d1, which
                                    // is midnight of a task's due date.
                                    Date date = new Date();
                                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    if (!jsonArrayActionItem.toString().isEmpty()) {
                                        int len = jsonArrayActionItem.length();
                                        for (int i = 0; i < len; ++i) {
                                            JSONObject jsonObjectActionItem = jsonArrayActionItem.getJSONObject(i);
                                            Task task = new Task();
                                            task.setActionId(jsonObjectActionItem.getString("ActionId"));
                                            task.setAgendaItemId(jsonObjectActionItem.getString("AgendaItemId"));
                                            task.setActionItem(jsonObjectActionItem.getString("ActionItem"));
                                            task.setStatus(jsonObjectActionItem.getString("Status"));
                                            task.setRemark(jsonObjectActionItem.getString("Remark"));
                                            task.setDueDate(jsonObjectActionItem.getString("DueDate"));
                                            task.setAssignedTo(jsonObjectActionItem.getString("AssignedTo"));
                                            // The user counts as assigned when the email matches
                                            // any comma-separated entry, ignoring case. Entries
                                            // are compared untrimmed, so an entry with a leading
                                            // space does not match.
                                            String[] emails = task.getAssignedTo().split(",");
                                            boolean found = false;
                                            for (String email : emails) {
                                                if (data.getUserEmail().equalsIgnoreCase(email)) {
                                                    found = true;
                                                }
                                            }
                                            task.setMeetingId(jsonObjectActionItem.getString("MeetingId"));
                                            // Titles come only from meetings already in
                                            // allMeetingList when this response arrives, so
                                            // initRepository starts the first task load after the
                                            // meetings. Plain tasks below get no titles at all.
                                            for (Meeting meeting : allMeetingList) {
                                                if (meeting.getMeetingId().equals(task.getMeetingId())) {
                                                    for (Agenda agenda : meeting.getAgendaList()) {
                                                        if (agenda.getAgendaItemId().equals(task.getAgendaItemId())) {
                                                            task.setAgendaTitle(agenda.getAgendaItem());
                                                            task.setMeetingTitle(meeting.getTitle());
                                                        }
                                                    }
                                                }
                                            }
                                            // optString returns an empty string for a missing key,
                                            // while each getString throws and ends the whole parse
                                            // through the outer catch.
                                            task.setCompletionDate(jsonObjectActionItem.optString("CompletionDate"));
                                            task.setThreadType(jsonObjectActionItem.optString("ThreadType"));
                                            task.setTaskAssignedTo(jsonObjectActionItem.getString("TaskAssignedTo"));
                                            String createName = jsonObjectActionItem.getString("CreatorName");
                                            // org.json returns the text "null" for a JSON null, so
                                            // that text is replaced with "NA".
                                            if (createName == null || createName.equals("null")) {
                                                createName = "NA";
                                            }
                                            task.setCreatorName(createName);
                                            String creatId = jsonObjectActionItem.getString("CreatedBy");
                                            if (creatId == null || creatId.equals("null")) {
                                                creatId = "NA";
                                            }
                                            task.setCreatedBy(creatId);
                                            task.setCreatedOn(jsonObjectActionItem.getString("CreatedOn"));
                                            task.setUpdatedBy(jsonObjectActionItem.getString("UpdatedBy"));
                                            task.setUpdatedOn(jsonObjectActionItem.getString("UpdatedOn"));
                                            // Kept only when the user created the item or is
                                            // assigned to it; all other rows are dropped from
                                            // every list.
                                            if (task.getCreatedBy().equals(data.getUserId()) || found) {
                                                allActionItemList.add(task);
                                                String pendingDate = task.getDueDate();
                                                if (pendingDate != null && !pendingDate.equals("null")) {
                                                    try {
                                                        // The first ten characters must be a yyyy-MM-dd
                                                        // date. A shorter due date throws
                                                        // StringIndexOutOfBoundsException, which is not
                                                        // caught here, so the outer catch ends the parse.
                                                        d1 = format.parse(pendingDate.substring(0, 10));
                                                        pendingDate = Constants.changeDateFormatInSales(pendingDate);
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Example: a due date of tomorrow gives a midnight
                                                    // after now, so compareTo returns -1 and the item is
                                                    // added. A due date of today gives a midnight before
                                                    // now, so it is added only through the currentDate
                                                    // match. Yesterday matches neither.
                                                    if (date.compareTo(d1) == -1 || pendingDate.equals(currentDate)) {
                                                        popActionItemList.add(task);
                                                    }
                                                }
                                            }
                                        }
                                        // Fires before the plain tasks are parsed, so listeners
                                        // see the new action items while taskList is still empty.
                                        if (centralRepoCallback != null) {
                                            centralRepoCallback.updatedActionItemList();
                                        }
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                    }
                                    // task

                                    if (!jsonArrayTask.toString().isEmpty()) {
                                        int len = jsonArrayTask.length();
                                        for (int i = 0; i < len; ++i) {
                                            JSONObject jsonObjectTask = jsonArrayTask.getJSONObject(i);
                                            Task task = new Task();
                                            task.setActionId(jsonObjectTask.getString("ActionId"));
                                            task.setAgendaItemId(jsonObjectTask.getString("AgendaItemId"));
                                            task.setActionItem(jsonObjectTask.getString("ActionItem"));
                                            task.setStatus(jsonObjectTask.getString("Status"));
                                            task.setRemark(jsonObjectTask.getString("Remark"));
                                            task.setDueDate(jsonObjectTask.getString("DueDate"));
                                            task.setAssignedTo(jsonObjectTask.getString("AssignedTo"));
                                            String[] emails = task.getAssignedTo().split(",");
                                            boolean found = false;
                                            for (String email : emails) {
                                                if (data.getUserEmail().equalsIgnoreCase(email)) {
                                                    found = true;
                                                }
                                            }
                                            task.setMeetingId(jsonObjectTask.getString("MeetingId"));
                                            task.setCompletionDate(jsonObjectTask.optString("CompletionDate"));
                                            // Unlike the action items, ThreadType uses getString
                                            // here, so a task without it throws and ends the
                                            // parse.
                                            task.setThreadType(jsonObjectTask.getString("ThreadType"));
                                            task.setTaskAssignedTo(jsonObjectTask.getString("TaskAssignedTo"));
                                            String createName = jsonObjectTask.getString("CreatorName");
                                            if (createName == null || createName.equals("null")) {
                                                createName = "NA";
                                            }
                                            task.setCreatorName(createName);
                                            String creatId = jsonObjectTask.getString("CreatedBy");
                                            if (creatId == null || creatId.equals("null")) {
                                                creatId = "NA";
                                            }
                                            task.setCreatedBy(creatId);
                                            task.setCreatedOn(jsonObjectTask.getString("CreatedOn"));
                                            task.setUpdatedBy(jsonObjectTask.getString("UpdatedBy"));
                                            task.setUpdatedOn(jsonObjectTask.getString("UpdatedOn"));
                                            if (task.getCreatedBy().equals(data.getUserId()) || found) {
                                                taskList.add(task);
                                                String pendingDate = task.getDueDate();
                                                if (pendingDate != null && !pendingDate.equals("null")) {
                                                    try {
                                                        d1 = format.parse(pendingDate.substring(0, 10));
                                                        pendingDate = Constants.changeDateFormatInSales(pendingDate);
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (date.compareTo(d1) == -1 || pendingDate.equals(currentDate)) {
                                                        popTaskList.add(task);
                                                    }
                                                }
                                            }
                                        }
                                        // Only taskList is sorted; popTaskList keeps response
                                        // order.
                                        sortTaskByDate();
                                        if (centralRepoCallback != null) {
                                            centralRepoCallback.updatedTaskList();
                                            // Fires after updatedTaskList, once both pop lists are
                                            // complete for this response.
                                            centralRepoCallback.popTaskAndActionItemList();
                                        }
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        error.isNetworkError();
                    }
                });
    }

    /**
     * Attaches each agenda's action items from allActionItemList. The Agenda objects are shared
     * with allAgendaList, so the change is visible there too. It gives empty lists until the task
     * response has arrived.
     */
    public void updateMeetingActionItemList() {
        for (Meeting meeting : allMeetingList) {
            for (Agenda agenda : meeting.getAgendaList()) {
                agenda.setActionItemList(getActionItemByAgendaItemId(agenda.getAgendaItemId()));
            }
        }
        if (centralRepoCallback != null) {
            centralRepoCallback.updatedMeetingList();
        }
    }

    /**
     * Linear scan that returns the first matching meeting, or null when none match or before
     * meetings have loaded.
     */
    public Meeting getMeetingById(String meetingId) {
        for (Meeting meeting : allMeetingList) {
            if (meeting.getMeetingId().equals(meetingId)) {
                return meeting;
            }
        }
        return null;
    }

    /**
     * Returns a new list each call holding the shared Agenda objects, so edits to an agenda show
     * everywhere it is referenced; the result is empty when nothing matches.
     */
    public List<Agenda> getAgendaListByMeetingId(String meetingId) {
        List<Agenda> agendaList = new ArrayList<>();
        for (Agenda agenda : allAgendaList) {
            if (agenda.getMeetingId().equals(meetingId)) {
                agendaList.add(agenda);
            }
        }
        return agendaList;
    }

    /**
     * The local taskList hides the field of the same name. Only allActionItemList is searched, so
     * plain tasks never appear in the result.
     */
    public List<Task> getActionItemByAgendaItemId(String agendaItemId) {
        List<Task> taskList = new ArrayList<>();
        for (Task actionItem : allActionItemList) {
            if (actionItem.getAgendaItemId().equals(agendaItemId)) {
                taskList.add(actionItem);
            }
        }
        return taskList;
    }

    /**
     * Set only by initRepository, and used to fix the date that decides which meetings count as
     * today's.
     */
    Calendar calendar;
    SimpleDateFormat formatter;
    String today;
}
