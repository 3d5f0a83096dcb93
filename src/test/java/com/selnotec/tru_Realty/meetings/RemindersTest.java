/*
 * Checks meeting reminders. A meeting later today gets an RTC_WAKEUP alarm 15 minutes ahead of it.
 * A daily 10:00 alarm signs in again and posts one group summary of today's meetings still ahead.
 * Editing a meeting moves its reminder to the new time and place. alarm() finds a scheduled alarm
 * by the notifyId extra in its saved intent, and the tests then read the notification with that
 * same id. Each test uses assumeTrue to skip itself when too little of the day is left for its
 * reminder to fall in the future.
 */
package com.selnotec.tru_Realty.meetings;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Prefre;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

public class RemindersTest extends HomeScreens {

    /** The seeded meeting later today: "Team standup" at 23:59 in Room 4, id 3. */
    private static final int TEAM_STANDUP = 3;

    @Test
    public void aMeetingLaterTodayIsRemindedOf15MinutesAhead() throws Exception {
        // The reminder fires at 23:44, so from 23:40 onward it might no longer be ahead and might
        // not be scheduled.
        assumeTrue(LocalTime.now().isBefore(LocalTime.of(23, 40)));
        openHome();
        expect(() -> alarm(TEAM_STANDUP) != null);
        ScheduledAlarm reminder = alarm(TEAM_STANDUP);
        // 23:59 minus 15 minutes gives 23:44 today in the device's time zone. A minute of slack
        // allows for rounding.
        long quarterBefore = LocalDate.now().atTime(23, 44).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(AlarmManager.RTC_WAKEUP, reminder.getType());
        assertTrue(Math.abs(reminder.getTriggerAtMs() - quarterBefore) < 60_000);

        shadowOf(alarms()).fireAlarm(reminder);
        idle();
        // Firing the alarm posts the notification under the meeting's id, showing its time and
        // place.
        Notification notification = shadowOf(notifications()).getNotification(TEAM_STANDUP);
        assertEquals("Team standup", notification.extras.getString(Notification.EXTRA_TITLE));
        String text = notification.extras.getString(Notification.EXTRA_TEXT);
        assertTrue(text, text.startsWith("You have a meeting in 15 minutes (11:59 PM)") && text.endsWith("at Room 4"));
    }

    @Test
    public void theDailyTenOClockAlarmSignsInAgainAndPostsTodaysMeetingsStillAhead() throws Exception {
        assumeTrue(LocalTime.now().isBefore(LocalTime.of(23, 58)));
        openHome();
        // The daily alarm is the one whose notifyId is 4548452.
        ScheduledAlarm daily = alarm(4548452);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.getTriggerAtMs());
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The alarm repeats once a day at 10:00.
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());

        // The token is saved before the alarm fires, so the inequality at the end shows the alarm
        // signed in again.
        String token = Prefre.getStringValue("token");
        shadowOf(alarms()).fireAlarm(daily);
        expect(() -> shadowOf(notifications()).getNotification(TEAM_STANDUP) != null);
        Notification digest = shadowOf(notifications()).getNotification(TEAM_STANDUP);
        // The digest is posted as a group summary, one line per meeting still ahead today, and it
        // is the only notification.
        assertTrue((digest.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals(Arrays.asList("Team standup by Sam Seller at 11:59 PM"),
                Arrays.asList(digest.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)).stream()
                        .map(CharSequence::toString).collect(java.util.stream.Collectors.toList()));
        assertEquals(1, shadowOf(notifications()).size());
        assertNotEquals(token, Prefre.getStringValue("token"));
    }

    @Test
    public void anEditedMeetingIsRemindedOfAtItsNewTimeAndPlace() throws Exception {
        // The edited time is 23:50, so its reminder at 23:35 must still lie ahead.
        assumeTrue(LocalTime.now().isBefore(LocalTime.of(23, 30)));
        JsonObject standup = backend.where("Meetings", "MeetingId", String.valueOf(TEAM_STANDUP)).get(0);
        // A deep copy keeps the seeded values, and the finally block writes them back.
        JsonObject seeded = standup.deepCopy();
        try {
            openMeetings();
            expect(() -> alarm(TEAM_STANDUP) != null);
            click(R.id.btnAll);
            rowWith(view(R.id.recyclerAllMeetings), R.id.txtMeetingTitle, "Team standup").findViewById(R.id.fabUpdateMeeting).performClick();
            idle();
            pickTime(R.id.btnMeetingTime, 23, 50);
            ((EditText) view(R.id.edtMeetingLocation)).setText("Room 9");
            click(R.id.btnAddUpdateMeeting);
            expect(() -> "Meeting updated successfully. List will update".equals(snackbar(home)));
            // 23:50 minus 15 minutes gives 23:35. The condition is polled because rescheduling
            // happens after the update.
            long quarterBefore = LocalDate.now().atTime(23, 35).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            expect(() -> Math.abs(alarm(TEAM_STANDUP).getTriggerAtMs() - quarterBefore) < 60_000);

            shadowOf(alarms()).fireAlarm(alarm(TEAM_STANDUP));
            idle();
            String text = shadowOf(notifications()).getNotification(TEAM_STANDUP).extras.getString(Notification.EXTRA_TEXT);
            assertTrue(text, text.startsWith("You have a meeting in 15 minutes (11:50 PM)") && text.endsWith("at Room 9"));
        } finally {
            // add() overwrites each seeded key in the same object. A key that the edit added and
            // the seed lacks would remain.
            seeded.entrySet().forEach(field -> standup.add(field.getKey(), field.getValue()));
        }
    }

    private AlarmManager alarms() {
        return (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The alarm whose broadcast carries notifyId, or null. */
    private ScheduledAlarm alarm(int notifyId) {
        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            // getIntExtra defaults to 0, so an alarm without the extra matches only a notifyId of
            // 0.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("notifyId", 0) == notifyId) {
                return alarm;
            }
        }
        return null;
    }
}
