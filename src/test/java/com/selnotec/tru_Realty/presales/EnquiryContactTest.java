/*
 * Tests how the pre-sales home contacts an enquiry, reading the results from the backend's
 * Interactions, OfflineCalls, Calls, Messages and enquiry rows. Calls are played through
 * Robolectric's TelephonyManager shadow: talk goes off hook, waits into the next wall-clock
 * second, hangs up and idles the main looper so the app's note dialog appears. The call tests
 * grant phone permissions before signing in. Started intents are read from shadowOf(home), and
 * follow-ups are set through the note or follow-up dialog with pickNow.
 */
package com.selnotec.tru_Realty.presales;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Activity.PreSalesNavActivity;
import com.selnotec.tru_Realty.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Calling an enquiry and noting it, messaging it, and its follow-ups. */
public class EnquiryContactTest extends PreSalesTest {

    private static void grantCallPermissions() {
        // Granted on the application, so they hold for the home that is started after this call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static ShadowTelephonyManager phone(PreSalesNavActivity home) {
        return shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /** Goes off hook, stays into the next second and hangs up; then the note dialog asked for shows. */
    private static Dialog talk(PreSalesNavActivity home, String number) throws InterruptedException {
        phone(home).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
        // Waiting into the next wall-clock second makes the off-hook and idle stamps differ by at
        // least one whole second. For example, off hook at 12.9 s and idle at 13.0 s counts as one
        // second, which the first test shows is stored as Connected.
        long second = System.currentTimeMillis() / 1000;
        waitFor(() -> System.currentTimeMillis() / 1000 > second);
        phone(home).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        // Two seconds of main-looper time let the app handle the idle state and post its note
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return dialogWith(R.id.btnSaveNote);
    }

    private static List<JsonObject> interactions(String details) {
        return backend.where("Interactions", "Details", details);
    }

    private static JsonObject last(String table) {
        // The row added last; the table must not be empty.
        return backend.table(table).get(backend.table(table).size() - 1);
    }

    @Test
    public void aSimCallIsTrackedAndItsNoteStoredWithAFollowUp() throws Exception {
        grantCallPermissions();
        PreSalesNavActivity home = signInAsPreSales();
        press(list(home), "Rahul", R.id.btnEnquiryCall);
        // The SIM choice starts an ACTION_CALL intent for the enquiry's number, which
        // shadowOf(home) records instead of dialling.
        dialogWith(R.id.btnSim).findViewById(R.id.btnSim).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:9766100001", dial.getAction() + " " + dial.getDataString());

        // Counted before the call, so the wait below sees the row this call adds.
        int calls = backend.table("OfflineCalls").size();
        Dialog note = talk(home, "9766100001");
        note.findViewById(R.id.btnScheduleFollowUp).performClick();
        ((EditText) note.findViewById(R.id.edtNote)).setText("Wants the Green Meadows brochure");
        // pickNow sets today's date and the current time, yet the stored follow-up date keeps only
        // the day, at midnight, as the last assertion shows.
        pickNow(note.findViewById(R.id.btnFollowUpDate));
        pickNow(note.findViewById(R.id.btnFollowUpTime));
        note.findViewById(R.id.btnSaveNote).performClick();
        waitFor(() -> backend.table("OfflineCalls").size() > calls);
        // The note is stored as an interaction on enquiry 2001, with the user type Enquiry.
        assertEquals("2001 Enquiry", Backend.text(interactions("Wants the Green Meadows brochure").get(0), "EntityId") + " "
                + Backend.text(interactions("Wants the Green Meadows brochure").get(0), "UserType"));
        assertEquals("9766100001 2001 Connected", Backend.text(last("OfflineCalls"), "to") + " "
                + Backend.text(last("OfflineCalls"), "callerEntityId") + " " + Backend.text(last("OfflineCalls"), "status"));
        assertEquals("Scheduled " + LocalDate.now() + "T00:00:00", field(2001, "FollowUpStatus") + " " + field(2001, "FollowUpDate"));
    }

    @Test
    public void anAppCallGoesThroughTheBackendAndAnUnansweredCallIsNoted() throws Exception {
        grantCallPermissions();
        PreSalesNavActivity home = signInAsPreSales();
        int calls = backend.table("Calls").size();
        press(list(home), "Meera", R.id.btnEnquiryCall);
        dialogWith(R.id.btnApp).findViewById(R.id.btnApp).performClick();
        // The app call is placed by the backend, which records a Calls row. The wait also needs
        // the app's phone-state listener to be registered, or the state changes below would go
        // unheard.
        waitFor(() -> backend.table("Calls").size() > calls && phone(home).getListener() != null);
        assertEquals("9766100002 9000000002 2002", Backend.text(last("Calls"), "to") + " "
                + Backend.text(last("Calls"), "from") + " " + Backend.text(last("Calls"), "callerEntityId"));
        // Rings from the number recorded as the call's from first, before talk takes the call off
        // hook with the enquiry's number.
        phone(home).setCallState(TelephonyManager.CALL_STATE_RINGING, "9000000002");
        Dialog note = talk(home, "9766100002");
        // her follow-up of today is scheduled: the note can close it
        note.findViewById(R.id.btnSetFollowUpDone).performClick();
        ((EditText) note.findViewById(R.id.edtNote)).setText("Visit fixed for Saturday");
        note.findViewById(R.id.btnSaveNote).performClick();
        // Waits for both the note's interaction and the follow-up's Done status before reading
        // either.
        waitFor(() -> !interactions("Visit fixed for Saturday").isEmpty() && field(2002, "FollowUpStatus").equals("Done"));
        assertEquals("Done " + LocalDate.now() + "T00:00:00", field(2002, "FollowUpStatus") + " " + field(2002, "FollowUpDate"));

        // a SIM call hung up within its first second is noted as not connected
        letSnackbarsGo();
        press(list(home), "Kavya", R.id.btnEnquiryCall);
        dialogWith(R.id.btnSim).findViewById(R.id.btnSim).performClick();
        // Starting in the first half of a second keeps off hook and idle within the same
        // wall-clock second, so the call lasts zero whole seconds. For example, at 12.2 s both
        // stamps read second 12.
        waitFor(() -> System.currentTimeMillis() % 1000 < 500);
        phone(home).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "9766100004");
        phone(home).setCallState(TelephonyManager.CALL_STATE_IDLE, "9766100004");
        expectSnackbar(home, "Your Call is not connected !!!");
        waitFor(() -> !interactions("Call not Connected").isEmpty());
        // The not-connected interaction is stored against enquiry 2004, the one this call was made
        // to.
        assertEquals("2004", Backend.text(interactions("Call not Connected").get(0), "EntityId"));
    }

    @Test
    public void anEnquiryIsMessagedBySmsWhatsAppOrATemplateTheBackendSends() throws Exception {
        PreSalesNavActivity home = signInAsPreSales();
        press(list(home), "Rahul", R.id.btnEnquiryWhatsApp);
        dialogWith(R.id.btnLeadTextSms).findViewById(R.id.btnLeadTextSms).performClick();
        // The SMS choice opens messaging with an sms: URI for the enquiry's number.
        assertEquals("sms:9766100001", shadowOf(home).getNextStartedActivity().getDataString());
        press(list(home), "Rahul", R.id.btnEnquiryWhatsApp);
        dialogWith(R.id.btnLeadWhatsappSms).findViewById(R.id.btnLeadWhatsappSms).performClick();
        // With no such app installed on the test device, this choice ends in this toast.
        assertEquals("WhatsApp Not Installed", ShadowToast.getTextOfLatestToast());

        press(list(home), "Rahul", R.id.btnEnquiryWhatsApp);
        dialogWith(R.id.btnLeadTextSmsWithHistory).findViewById(R.id.btnLeadTextSmsWithHistory).performClick();
        waitFor(() -> true);
        Dialog sms = dialogWith(R.id.btnSendSMS);
        select(sms.findViewById(R.id.spnProjectName), "Green Meadows");
        select(sms.findViewById(R.id.spnMsgTemplate), "Green Meadows Site Visit");
        EditText body = sms.findViewById(R.id.edtMsgBody);
        // The template fills the body only once its text arrives, so the test waits for a
        // non-empty body before sending.
        waitFor(() -> body.getText().length() > 0);
        sms.findViewById(R.id.btnSendSMS).performClick();
        // The result snackbar appears within the dialog's view, so it is read through
        // snackbarIn(body) rather than from the home.
        expectSnackbar(() -> snackbarIn(body), "SMS Sent Successfully !!");
        // The sent message is stored with the enquiry's number, its id and the user type Enquiry.
        assertEquals("9766100001 2001 Enquiry", Backend.text(last("Messages"), "to") + " "
                + Backend.text(last("Messages"), "to_Id") + " " + Backend.text(last("Messages"), "userType"));
    }

    @Test
    public void aFollowUpIsScheduledAndOneStillAheadCancelled() throws Exception {
        PreSalesNavActivity home = signInAsPreSales();
        press(list(home), "Kavya", R.id.btnEnquiryFollowUp);
        Dialog followUp = dialogWith(R.id.btnFollowUpDate);
        ((EditText) followUp.findViewById(R.id.edtNote)).setText("Call about the Harbour Bay offer");
        pickNow(followUp.findViewById(R.id.btnFollowUpDate));
        pickNow(followUp.findViewById(R.id.btnFollowUpTime));
        // The follow-up dialog saves without any call, and its note becomes the follow-up's
        // details.
        followUp.findViewById(R.id.btnSaveNote).performClick();
        expectSnackbar(home, "FollowUp Updated Successfully !!");
        // As with the call notes, the stored follow-up date keeps only the day, at midnight.
        assertEquals("Scheduled " + LocalDate.now() + "T00:00:00 Call about the Harbour Bay offer", field(2004, "FollowUpStatus")
                + " " + field(2004, "FollowUpDate") + " " + field(2004, "FollowUpDetails"));

        // Arjun's follow-up, two days ahead, is on the Warm list
        home.findViewById(R.id.fabFilterLeadDash).performClick();
        waitFor(() -> true);
        Dialog filter = dialogWith(R.id.btnSearchLead);
        // In the seeded data, the Warm status lists only enquiry 2003, whose follow-up is two days
        // ahead.
        select(filter.findViewById(R.id.spnLeadStatus), "Warm");
        filter.findViewById(R.id.btnSearchLead).performClick();
        waitFor(() -> names(list(home)).equals("ARJUN DAS (TE2003)\n"));
        press(list(home), "Arjun", R.id.btnEnquiryFollowUp);
        Dialog cancel = dialogWith(R.id.btnSaveNote);
        // For a follow-up still ahead, the save button reads Cancel FollowUp and the note shows
        // the stored details.
        assertEquals("Cancel FollowUp Share the payment plan", text(cancel, R.id.btnSaveNote) + " " + text(cancel, R.id.edtNote));
        // Clears the first update's snackbar, so the expectation below waits for the new one.
        letSnackbarsGo();
        cancel.findViewById(R.id.btnSaveNote).performClick();
        expectSnackbar(home, "FollowUp Updated Successfully !!");
        // Cancelling stores Canceled as the follow-up status.
        assertEquals("Canceled", field(2003, "FollowUpStatus"));
    }
}
