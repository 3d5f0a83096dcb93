/*
 * Handles alarm broadcasts in three ways. If the user is logged out it cancels the alarm. For an
 * ordinary alarm it cancels it and posts one notification built from the intent's title and
 * description. For the marked alarm it runs an asynchronous chain: loginAgain, then
 * loadAllEmployee, then loadAllMeetings, then todaysMeetingNotification, each started from the
 * previous step's success callback. Fields set in onReceive or in an earlier step (context, data,
 * empVenList, todaysMeeting) are read by later steps, so the steps must run in that order. The
 * chain's stopping paths call done to finish the goAsync result.
 */
package com.selnotec.tru_Realty.Helper;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.Meetings.Meeting;
import com.selnotec.tru_Realty.Model.Meetings.SelectorEmpVen;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.Prefre;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
 * One receiver instance carries state through the whole chain of network callbacks, so its fields
 * act as the hand-off between steps rather than as lasting data.
 */
public class AlertReceiver extends BroadcastReceiver {

    private static final String TAG = "Alert Receiver";
    /**
     * Saved in onReceive so that callbacks running after onReceive has returned can still reach
     * Auth and the notification manager.
     */
    private Context context;
    private Gson gson = new Gson();

    /**
     * Stays null until loadAllEmployee succeeds; loadAllMeetings searches it to turn a meeting's
     * CreatedBy id into a name.
     */
    public List<SelectorEmpVen> empVenList;

    /**
     * Parsed from the stored UserData preference; it supplies the email, user id and user type
     * that the meetings request sends.
     */
    private Data data;
    /**
     * Cleared and refilled by each successful meetings response, and read by
     * todaysMeetingNotification.
     */
    private List<Meeting> todaysMeeting;

    NotificationHelper notificationHelper;

    /**
     * These three are only assigned inside the meetings success callback; today holds the current
     * date in the converted format used for comparison.
     */
    Calendar calendar;
    SimpleDateFormat formatter;
    String today;

    Prefre prefre;

    /** Keeps the broadcast, and so the process, alive while the re-login chain's requests are out. */
    private PendingResult pendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent must carry an Integer under notifyId; a missing extra yields null, which
        // fails on unboxing before anything else runs.
        int notifyId = (Integer) intent.getSerializableExtra("notifyId");
        this.context = context;
        prefre = new Prefre(context);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Cancel removes an alarm whose PendingIntent matches this request code and an intent that
        // is equal by action, data, type, class and categories; extras are not part of that match.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,notifyId,intent,0);

        // A logged-out user gets neither the notification nor any network calls, and the alarm
        // stops firing.
        if(!Prefre.getLoggedStatus()){
            alarmManager.cancel(pendingIntent);
            return;
        }

        String title = (String) intent.getSerializableExtra("Title");
        String description = (String) intent.getSerializableExtra("Desc");

        notificationHelper = new NotificationHelper(context);

        String data_s = Prefre.getStringValue("UserData");
        // If no UserData is stored, Gson returns null for a null string, and data is null when
        // loadAllMeetings later reads it.
        data = gson.fromJson(data_s,Data.class);

        todaysMeeting = new ArrayList<>();

        // This title marks the alarm that logs in again and posts today's meetings
        if(title.equals("4548452")) {
            // onReceive returns right after loginAgain queues its request; the result obtained
            // here is finished later from a callback through done.
            pendingResult = goAsync();
            loginAgain();
        } else{
            // The ordinary alarm is cancelled before posting, so it fires once.
            alarmManager.cancel(pendingIntent);
            NotificationCompat.Builder nb = notificationHelper.
                    getChannelNotification(title,description);

            // Posting under notifyId means a later notification with the same id replaces this
            // one.
            notificationHelper.getManager().notify(notifyId,nb.build());
        }
    }


    /**
     * Sends the stored Email and Pass as a JSON body to the login endpoint. On success it stores
     * the returned token, marks the user logged in, and hands off to loadAllEmployee. It returns
     * true as soon as the request is queued, so the value says nothing about the login outcome.
     */
    private boolean loginAgain() {
        JSONObject js = new JSONObject();
        try {
            js.put("userId", Prefre.getStringValue("Email"));
            js.put("password", Prefre.getStringValue("Pass"));

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        TypedByteArray tp = new TypedByteArray("application/json", js.
                toString().getBytes(StandardCharsets.UTF_8));

        new Auth(context);
        Auth.service("https://auth-service.example").getLogin(tp, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement result, Response response) {
                String res = result.toString();
                Log.e(TAG, "Response received");
                // An empty body, a false successful flag or a parse error all fall through to
                // done, and the chain stops there.
                if (!res.isEmpty()) {

                    try {
                        JSONObject object = new JSONObject(res);
                        Boolean check = Boolean.valueOf(object.getBoolean("successful"));
                        if(check) {
                            JSONObject temp = object.getJSONObject("data");

                            if (!temp.toString().isEmpty()) {
                                Prefre.setStringValue("token",temp.getString("token"));
                                Prefre.setLoggedIn(true);
                                loadAllEmployee();
                                // Returning here leaves finishing to the next step; only this
                                // branch skips the done call below.
                                return;
                            }
                        }else{
                            Log.e(TAG, "Response false" );
                        }
                    } catch (JSONException js) {
                        Log.e(TAG, "Json parsing error: " + js.getMessage());
                    }

                } else
                    Log.e(TAG, "EMPTY JSON");
                done();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                done();
            }
        });
        return true;
    }

    /** Ends the broadcast once the chain stops, whether it posted the meetings or not. */
    private void done() {
        // The null check makes repeated calls harmless, because only the first one finishes the
        // result. On the ordinary alarm path pendingResult is never set, so done does nothing
        // there.
        if (pendingResult != null) {
            pendingResult.finish();
            pendingResult = null;
        }
    }

    /**
     * Fetches all employees into empVenList, then starts loadAllMeetings. Any failure, including
     * an exception while mapping an entry, ends the chain through done without loading meetings.
     */
    public void loadAllEmployee(){
        new Auth(context);
        Auth.service("https://staff-service.example").getEmployee(new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String res = jsonElement.toString();
                if (!res.isEmpty()) {
                    try {
                        JSONObject mObject = new JSONObject(res);
                        Boolean check = Boolean.valueOf(mObject.getBoolean("successful"));
                        if(check){
                            JSONArray temp = mObject.getJSONArray("data");
                            empVenList = new ArrayList<>();

                            if (!temp.toString().isEmpty()) {

                                for(int i=0,len = temp.length();i<len;i++){
                                    JSONObject tempObj = temp.getJSONObject(i);
                                    SelectorEmpVen sp = new SelectorEmpVen();
                                    sp.setName(tempObj.getString("Name"));
                                    sp.setEmailId(tempObj.getString("UserId"));
                                    // The Id field, not EmployeeId, is what meetings' CreatedBy is
                                    // later matched against.
                                    sp.setEmpVenId(tempObj.getString("Id"));
                                    sp.setUserId(tempObj.getString("EmployeeId"));
                                    sp.setRole(tempObj.getString("Role"));
                                    sp.setUserType("Employee");

                                    empVenList.add(sp);
                                }
                                // Meetings are loaded only after the employee list is complete, so
                                // creator names can be resolved.
                                loadAllMeetings();
                                return;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                done();
            }

            @Override
            public void failure(RetrofitError error) {
                Boolean isNetworkError = error.isNetworkError();
                done();
            }
        });
    }

    /**
     * Requests all agenda items for the user and keeps only meetings later today, then posts them.
     * done runs after the success path whatever its outcome, and also after a failure.
     */
    public void loadAllMeetings(){
        JSONObject jsonObject = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so agendaItemId and meetingId are
            // left out of the body rather than sent as null.
            jsonObject.put("agendaItemId", null);
            jsonObject.put("meetingId", null);
            jsonObject.put("emailId", data.getUserEmail());
            jsonObject.put("input", "GetAllAgenda");
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        TypedByteArray in = new TypedByteArray("application/json", jsonObject.
                toString().getBytes(StandardCharsets.UTF_8));

        new Auth(context);
        Auth.service("https://agenda-service.example").getAllMeetings(data.getUserId(), data.getUserType(), in, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement result, Response response) {

                String res = result.toString();
                if (!res.isEmpty()) {
                    try {
                        JSONObject object = new JSONObject(res);
                        Boolean check = Boolean.valueOf(object.getBoolean("successful"));
                        if(check){
                            todaysMeeting.clear();

                            calendar = Calendar.getInstance();
                            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // The current date goes through the same converter as each meeting's
                            // AgendaDate, so the equality check below compares like formats.
                            today = Constants.changeDateFormatInSales(formatter.format(calendar.getTime()));

                            JSONObject dataObj = object.getJSONObject("data");
                            JSONArray allMeetings = dataObj.getJSONArray("0");

                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            Date currDate = new Date();
                            String currDate_string = formatter.format(calendar.getTime());
                            // In the yyyy-MM-dd HH:mm:ss text, characters 11 to 12 are the hour
                            // and 14 to 15 the minute; for a value ending in 14:05:30 this gives
                            // 14 and 5.
                            int hourofd = Integer.parseInt(currDate_string.substring(11, 13));
                            int mintofd = Integer.parseInt(currDate_string.substring(14, 16));

                            if (!allMeetings.toString().isEmpty()) {

                                for (int i = 0, length = allMeetings.length(); i < length; i++) {
                                    JSONObject singleMeeting = allMeetings.getJSONObject(i);

                                    Meeting mn = new Meeting();
                                    mn.setMeetingId(singleMeeting.getString("MeetingId"));
                                    mn.setTitle(singleMeeting.getString("Title"));
                                    mn.setAgendaDate(singleMeeting.getString("AgendaDate"));
                                    mn.setAgendaTime(singleMeeting.getString("AgendaTime"));
                                    mn.setLocation(singleMeeting.getString("Location"));
                                    mn.setMeetingStatus(singleMeeting.getString("MeetingStatus"));
                                    mn.setRemark(singleMeeting.getString("Remark"));
                                    mn.setMeetingCode(singleMeeting.getString("MeetingCode"));
                                    mn.setModule(singleMeeting.getString("Module"));
                                    mn.setSiteId(singleMeeting.getString("SiteId"));
                                    mn.setAttendies(singleMeeting.getString("Attendies"));
                                    mn.setAbsenties(singleMeeting.getString("Absenties"));

                                    String createById = singleMeeting.getString("CreatedBy");
                                    String createdByName = "NA";
                                    // Linear search over the employee list; a creator id that is
                                    // not in the list keeps the name NA.
                                    for (SelectorEmpVen sp : empVenList) {
                                        if (sp.getEmpVenId().equals(createById)) {
                                            createdByName = sp.getName();
                                            break;
                                        }
                                    }

                                    mn.setCreatedByName(createdByName);
                                    mn.setCreatedBy(createById);
                                    mn.setCreatedOn(singleMeeting.getString("CreatedOn"));
                                    mn.setUpdatedBy(singleMeeting.getString("UpdatedBy"));
                                    mn.setUpdatedOn(singleMeeting.getString("UpdatedOn"));
                                    mn.setMeetingType(singleMeeting.getString("MeetingType"));
                                    mn.setMeetingDuration(singleMeeting.getString("MeetingDuration"));
                                    mn.setAssignedTo(singleMeeting.getString("AssignedTo"));
                                    mn.setEmailSent(singleMeeting.getString("EmailSent"));

                                    String time = mn.getAgendaTime();
                                    String d = Constants.changeDateFormatInSales(mn.getAgendaDate());

                                    // Keep only today's meetings that are still ahead
                                    if (d.equals(today)) {
                                        // AgendaTime must start with HH:mm. With the current time
                                        // 14:05, a meeting at 14:06 or 15:00 is kept, while one at
                                        // 14:05 or 13:59 is dropped, because equal minutes fail
                                        // the strict comparison.
                                        int hour = Integer.parseInt(time.substring(0, 2));
                                        int min = Integer.parseInt(time.substring(3, 5));
                                        if (hour > hourofd) {
                                            todaysMeeting.add(mn);
                                        } else if (hour == hourofd) {
                                            if (min > mintofd) {
                                                todaysMeeting.add(mn);
                                            }
                                        }

                                    }

                                }

                                // A ParseException or NumberFormatException thrown while posting
                                // is caught by the handler below and logged; notifications already
                                // posted in the loop remain.
                                if(todaysMeeting.size()>0)
                                    todaysMeetingNotification();

                            } else
                                Log.e(TAG, "JSONARRAY Empty");

                        }else
                            Log.e(TAG, "Successful Response false");
                    }catch(Exception e) {
                        Log.e(TAG, "Json parsing error: "+e.getMessage());
                    }

                }
                // Reached on every success-callback path, including parse failures, so the
                // broadcast is finished whether or not anything was posted.
                done();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG,error.toString());
                Boolean isNetworkError = error.isNetworkError();
                if(isNetworkError){

                }else{
                    String message = error.getMessage();
                    if(message.equalsIgnoreCase("401 Unauthorized")){

                    }
                }
                done();
            }
        });

    }

    /**
     * Posts one notification per kept meeting, identified by its MeetingId, with a description
     * such as by NA at followed by the AgendaTime passed through Constants.timeToAmPm. The last
     * meeting in the list is posted through getGroupSummaryNotification instead of
     * getGroupNotification. It throws if AgendaTime lacks seconds or MeetingId is not an integer.
     */
    public void todaysMeetingNotification() throws ParseException {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("kk:mm:ss");
        // Formatting and then parsing keeps only the time of day, so both this value and each
        // parsed start time fall on the same base day and can be subtracted directly.
        Date currentTime = sdf.parse(sdf.format(c.getTime()));

        for(int i=0;i<todaysMeeting.size();i++) {

            Meeting m = todaysMeeting.get(i);
            String start = m.getAgendaTime();

            // The kk:mm:ss pattern requires seconds; a value such as 15:30 cannot be parsed, and
            // the loop stops at that meeting.
            Date stime = sdf.parse(start);
            long diffInMilli = stime.getTime() - currentTime.getTime();

            String title = m.getTitle();
            Log.e("Todays Meeting => ",m.toString());

            long diffInHours = (diffInMilli / (60 * 60 * 1000));
            int diffInMin = (int) (diffInMilli / (60 * 1000)) % 60;
            int hour = Integer.parseInt(start.substring(0, 2));
            int min = Integer.parseInt(start.substring(3, 5));
            String minute = "";
            if (min > 9)
                minute = min + "";
            else
                minute = "0" + min;

            // Two meetings with the same MeetingId share a notification id, so the later one
            // replaces the earlier one.
            int id = Integer.parseInt(m.getMeetingId());
            String title_ = m.getTitle();
            String createdBy = "by " + m.getCreatedByName() + " at ";
            String time = Constants.timeToAmPm(start);

            title = title_;
            String desc = createdBy + time;


            Log.e("Todays Noti", title);
            // The last meeting is posted as the group summary
            if(i==todaysMeeting.size() - 1) {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                // The summary takes the last meeting's own title and description rather than a
                // count or a combined text.
                Notification groupSummaryNotification = notificationHelper.getGroupSummaryNotification(title, desc);
                notificationManagerCompat.notify(id,groupSummaryNotification);
            }else{
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                Notification groupNotification = notificationHelper.getGroupNotification(title, desc);
                notificationManagerCompat.notify(id,groupNotification);
            }
        }
    }
}
