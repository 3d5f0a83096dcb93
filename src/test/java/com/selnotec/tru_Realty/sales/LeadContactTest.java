/*
 * Tests the actions on a sales lead's row: calling through the SIM or through the backend, SMS by
 * template or through the device's apps, and scheduling or cancelling a follow-up. pressOnRow
 * signs in, opens My Leads and presses a row button, and press presses a button inside whichever
 * dialog holds it. talkAndNote plays a phone call through the shadow telephony manager and fills
 * in the note dialog that follows. Results are checked on started intents, Snackbars, Toasts and
 * the rows the backend stores, with table sizes taken before an action so that rows already
 * present are ignored.
 */
package com.selnotec.tru_Realty.sales;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Activity.EmployeeNavActivity;
import com.selnotec.tru_Realty.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calling, messaging and following up a lead from its row. */
public class LeadContactTest extends SalesTest {

    /** Opens My Leads and presses a button of a lead's row. */
    private static EmployeeNavActivity pressOnRow(String name, int button) throws InterruptedException {
        EmployeeNavActivity home = signInAsSales();
        row(openMyLeads(home), name).findViewById(button).performClick();
        waitFor(() -> true);
        return home;
    }

    private static void press(int button) throws InterruptedException {
        // dialogWith finds the open dialog by the button it contains, so one helper serves the
        // buttons of any dialog.
        dialogWith(button).findViewById(button).performClick();
        waitFor(() -> true);
    }

    /** Lets the phone go off hook, stay there into the next second, and hang up; then writes the note asked for. */
    private static void talkAndNote(EmployeeNavActivity home, String note) throws InterruptedException {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "9811100001");
        // The current epoch second is noted so that the wait below ends only once the clock has
        // crossed into the next second; going off hook at 12.9 s, for example, waits until 13.0 s,
        // so the call spans parts of two seconds.
        long second = System.currentTimeMillis() / 1000;
        waitFor(() -> System.currentTimeMillis() / 1000 > second);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "9811100001");
        // Two seconds of looper time let the hang-up be handled and the note dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog noteDialog = dialogWith(R.id.btnSaveNote);
        ((EditText) noteDialog.findViewById(R.id.edtNote)).setText(note);
        noteDialog.findViewById(R.id.btnSaveNote).performClick();
    }

    private static JsonObject last(String table) {
        // The last row is the one added most recently; on an empty table the index is -1 and get
        // fails.
        return backend.table(table).get(backend.table(table).size() - 1);
    }

    private static List<JsonObject> interactions(String details) {
        return backend.where("Interactions", "Details", details);
    }

    private static void grantCallPermissions() {
        // The five call-related permissions are granted before signing in, so they are all in
        // place when the call button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALL_LOG);
    }

    @Test
    public void aSimCallIsWatchedAndItsNoteStoredWithTheCallRecord() throws Exception {
        grantCallPermissions();
        EmployeeNavActivity home = pressOnRow("Ravi Kumar", R.id.btnLeadCall);
        press(R.id.btnSim);
        // The SIM option starts an ACTION_CALL intent for the lead's number, which the shadow
        // activity records instead of dialling.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:9811100001", dial.getDataString());

        // The size is taken before the call, so the wait below picks out the row this call adds.
        int calls = backend.table("OfflineCalls").size();
        talkAndNote(home, "Asked for a weekend visit");
        waitFor(() -> backend.table("OfflineCalls").size() > calls);
        // The note is stored as an interaction on 1001, the entity the pressed row belongs to.
        assertEquals(1001, interactions("Asked for a weekend visit").get(0).get("EntityId").getAsInt());
        JsonObject call = last("OfflineCalls");
        assertEquals("9811100001 1001 Connected", call.get("to").getAsString() + " "
                + call.get("callerEntityId").getAsInt() + " " + call.get("status").getAsString());
    }

    @Test
    public void anAppCallAsksTheBackendToConnectAndAnUnansweredCallIsNoted() throws Exception {
        grantCallPermissions();
        EmployeeNavActivity home = pressOnRow("Ravi Kumar", R.id.btnLeadCall);
        int calls = backend.table("Calls").size();
        int offlineCalls = backend.table("OfflineCalls").size();
        press(R.id.btnApp);
        // The app option makes the backend add a Calls row holding the lead's number, a second
        // caller number and the lead's id.
        waitFor(() -> backend.table("Calls").size() > calls);
        JsonObject call = last("Calls");
        assertEquals("9811100001 9000000001 1001", call.get("to").getAsString() + " "
                + call.get("from").getAsString() + " " + call.get("callerEntityId").getAsString());
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE));
        // The call states set below reach the app only through its registered listener, so the
        // test waits for the listener to exist.
        waitFor(() -> phone.getListener() != null);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "9000000001");
        talkAndNote(home, "Connected through the app");
        waitFor(() -> !interactions("Connected through the app").isEmpty());
        // A call connected through the app adds no offline call row, unlike the SIM call in the
        // test above.
        assertEquals(offlineCalls, backend.table("OfflineCalls").size());

        // a SIM call hung up within its first second is noted as not connected
        row(home.findViewById(R.id.recyclerViewIssueDetail), "Ravi Kumar").findViewById(R.id.btnLeadCall).performClick();
        waitFor(() -> true);
        press(R.id.btnSim);
        // Starting in the first half of a second puts the off-hook and idle changes below in the
        // same second, the case talkAndNote avoids, and the call is then noted as not connected.
        waitFor(() -> System.currentTimeMillis() % 1000 < 500);
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "9811100001");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "9811100001");
        expectSnackbar(home, "Your Call is not connected !!!");
        waitFor(() -> !interactions("Call not Connected").isEmpty());
        assertEquals(1001, interactions("Call not Connected").get(0).get("EntityId").getAsInt());
    }

    @Test
    public void anSmsFromAProjectTemplateIsSentByTheBackend() throws Exception {
        pressOnRow("Ravi Kumar", R.id.btnLeadMessage);
        press(R.id.btnLeadTextSmsWithHistory);
        Dialog sms = dialogWith(R.id.btnSendSMS);
        assertEquals("Ravi Kumar", ((EditText) sms.findViewById(R.id.edtName)).getText().toString());
        Spinner projects = sms.findViewById(R.id.spnProjectName);
        // More than one project entry marks the project list as loaded; the template spinner can
        // have no adapter until a project is chosen, hence the null check.
        waitFor(() -> projects.getAdapter().getCount() > 1);
        select(projects, "Green Meadows");
        Spinner templates = sms.findViewById(R.id.spnMsgTemplate);
        waitFor(() -> templates.getAdapter() != null && templates.getAdapter().getCount() > 1);
        select(templates, "Green Meadows Offer");
        EditText body = sms.findViewById(R.id.edtMsgBody);
        // The send waits until the chosen template's text has reached the message body.
        waitFor(() -> body.getText().length() > 0);
        sms.findViewById(R.id.btnSendSMS).performClick();
        expectSnackbar(body, "SMS Sent Successfully !!");
        JsonObject message = last("Messages");
        assertEquals("9811100001", message.get("to").getAsString());
        // The stored message body equals the text of the chosen template.
        assertEquals("Green Meadows: book this month and save on stamp duty.", message.get("body").getAsString());
    }

    @Test
    public void smsAndWhatsAppOpenTheirAppsWhenThere() throws Exception {
        EmployeeNavActivity home = pressOnRow("Ravi Kumar", R.id.btnLeadMessage);
        press(R.id.btnLeadTextSms);
        // Plain SMS hands off to the device's messaging app through an sms: intent carrying the
        // lead's number.
        assertEquals("sms:9811100001", shadowOf(home).getNextStartedActivity().getDataString());

        View row = row(home.findViewById(R.id.recyclerViewIssueDetail), "Ravi Kumar");
        row.findViewById(R.id.btnLeadMessage).performClick();
        press(R.id.btnLeadWhatsappSms);
        // When no package with that name is installed, the app only shows a Toast.
        assertEquals("WhatsApp Not Installed", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Once the package is registered with the shadow package manager, the same press starts an
        // intent whose link carries the number prefixed with the +91 country code and an empty
        // text.
        shadowOf(home.getPackageManager()).installPackage(whatsApp);
        row.findViewById(R.id.btnLeadMessage).performClick();
        press(R.id.btnLeadWhatsappSms);
        assertEquals("https://api.whatsapp.com/send?phone=+919811100001&text=",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFollowUpIsStoredAndTheLeadShowsIt() throws Exception {
        EmployeeNavActivity home = pressOnRow("Ravi Kumar", R.id.btnLeadFollowUp);
        Dialog followUp = dialogWith(R.id.btnFollowUpDate);
        ((EditText) followUp.findViewById(R.id.edtNote)).setText("Call about the loan offer");
        pickNow(followUp.findViewById(R.id.btnFollowUpDate));
        pickNow(followUp.findViewById(R.id.btnFollowUpTime));
        followUp.findViewById(R.id.btnSaveNote).performClick();
        expectSnackbar(home, "FollowUp Updated Successfully !!");
        JsonObject lead = lead(1001);
        // The expected string is built from LocalDate.now, so the follow-up must be stored as
        // Scheduled for today's date with a midnight time.
        assertEquals("Scheduled " + LocalDate.now() + "T00:00:00", lead.get("FollowUpStatus").getAsString() + " "
                + lead.get("FollowUpDate").getAsString());

        row(home.findViewById(R.id.recyclerViewIssueDetail), "Ravi Kumar").findViewById(R.id.btnLeadView).performClick();
        waitFor(() -> home.findViewById(R.id.edtFollowUpDate) != null && text(home, R.id.edtFollowUpDate).length() > 4);
        // The detail screen shows the date in dd MMM yyyy form after two leading spaces, and a
        // time ending in AM or PM.
        assertEquals("  " + new java.text.SimpleDateFormat("dd MMM yyyy").format(new java.util.Date()),
                text(home, R.id.edtFollowUpDate));
        assertTrue(text(home, R.id.edtFollowUpTime).endsWith("M"));
    }

    @Test
    public void aFollowUpNeedsANoteAndATimeAndOneStillAheadCanOnlyBeCancelled() throws Exception {
        // The lead is changed in the store before signing in, so it loads with a scheduled
        // follow-up that is still a day ahead.
        JsonObject ravi = lead(1001);
        ravi.addProperty("FollowUpStatus", "Scheduled");
        ravi.addProperty("FollowUpDate", LocalDate.now().plusDays(1) + "T00:00:00");
        ravi.addProperty("FollowupTime", "10:00:00");
        ravi.addProperty("FollowUpDetails", "Call back about the loan");
        EmployeeNavActivity home = pressOnRow("Amit Joshi", R.id.btnLeadFollowUp);
        Dialog followUp = dialogWith(R.id.btnFollowUpDate);
        // A different lead's dialog is used to check the save rules: saving with no note is
        // refused first, then a note with no date or time is refused.
        followUp.findViewById(R.id.btnSaveNote).performClick();
        expectSnackbar(home, "Please Enter Note/Agenda !!");
        ((EditText) followUp.findViewById(R.id.edtNote)).setText("Call about the loan offer");
        followUp.findViewById(R.id.btnSaveNote).performClick();
        expectSnackbar(home, "Please Select Date/Time !!");
        followUp.dismiss();

        row(home.findViewById(R.id.recyclerViewIssueDetail), "Ravi Kumar").findViewById(R.id.btnLeadFollowUp).performClick();
        waitFor(() -> true);
        Dialog cancel = dialogWith(R.id.btnSaveNote);
        // For a follow-up still ahead the save button reads Cancel FollowUp, and the note shows
        // the stored follow-up details.
        assertEquals("Cancel FollowUp", text(cancel.findViewById(R.id.btnSaveNote).getRootView(), R.id.btnSaveNote));
        assertEquals("Call back about the loan", ((EditText) cancel.findViewById(R.id.edtNote)).getText().toString());
        cancel.findViewById(R.id.btnSaveNote).performClick();
        expectSnackbar(home, "FollowUp Updated Successfully !!");
        // Cancelling sets the stored status to Canceled without asking for a new date or time.
        assertEquals("Canceled", lead(1001).get("FollowUpStatus").getAsString());
    }
}
