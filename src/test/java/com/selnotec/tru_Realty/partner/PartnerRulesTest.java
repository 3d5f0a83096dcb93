/*
 * Checks the rules the partner's jobs rest on: who may block or unblock a flat, how a lead's
 * status history grows, which form input is refused, and how screens recover from failed or empty
 * answers. Each test signs in through PartnerScreens, acts on the app's views and compares what
 * they show against rows read back from the shared backend tables, sometimes signing in as another
 * partner midway to see the same data from that side. Two private helpers wrap the block
 * confirmation and read a flat's stored holder.
 */
package com.selnotec.tru_Realty.partner;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the partner's jobs rest on. */
public class PartnerRulesTest extends PartnerScreens {

    /** Taps a flat's block button and confirms the dialog it opens. */
    private void confirmBlockButton(View flat, String message) throws InterruptedException {
        // One button both blocks and unblocks; the expected message shows which confirmation came
        // up, and settle after the snackbar lets the list redraw before the caller reads the row.
        flat.findViewById(R.id.btnBlockFlat).performClick();
        Dialog confirm = dialogWith(R.id.btnConfirm);
        assertEquals(message, text(confirm.getWindow().getDecorView(), R.id.txtMsg));
        confirm.findViewById(R.id.btnConfirm).performClick();
        expectSnackbar("Flat status updated successfully !!");
        settle();
    }

    private static String holder(String flatNo) {
        // The first stored flat with that number is read, and get(0) throws if there is none; a
        // free flat has an empty FlatBlockBy, so it gives "Yes " with a trailing space.
        JsonObject flat = backend.where("Flats", "FlatNo", flatNo).get(0);
        return Backend.text(flat, "Available") + " " + Backend.text(flat, "FlatBlockBy");
    }

    @Test
    public void aBlockHoldsTheFlatForItsPartnerAnUnblockFreesItAndOthersSeeItBooked() throws Exception {
        signIn("partner@example.com");
        open(R.id.nav_project_avail_status);
        RecyclerView flats = searchFlats(searchDialog(), "Hinjewadi", "Green Meadows", "3 BHK");
        // Rows are found by flat number rather than position and looked up again after each change
        // instead of reusing the earlier row view.
        View flat = row(flats, R.id.txtFlatNo, "A-501");
        confirmBlockButton(flat, "This flat will be blocked for you for next 24 hours. Do you want to Proceed?");
        // Blocking stores No with holder 9, and the button then offers UnBlock.
        assertEquals("UnBlock No 9", text(row(flats, R.id.txtFlatNo, "A-501"), R.id.btnBlockFlat) + " " + holder("A-501"));
        confirmBlockButton(row(flats, R.id.txtFlatNo, "A-501"), "Do you want to unblock flat?");
        // Unblocking clears the holder and makes the flat available again.
        assertEquals("Block Yes ", text(row(flats, R.id.txtFlatNo, "A-501"), R.id.btnBlockFlat) + " " + holder("A-501"));

        // a flat another partner holds, like a sold one, is booked for this partner and cannot be blocked
        home.findViewById(R.id.fabSearch).performClick();
        flats = searchFlats(searchDialog(), "Baner", "Sunrise Heights", "2 BHK");
        assertEquals("W1-502|W1-604", column(flats, R.id.txtFlatNo));
        // Both read Booked: W1-604 is held by partner 402, which this partner sees the same as a
        // sold flat.
        assertEquals("Booked|Booked", column(flats, R.id.btnBlockFlat));
        row(flats, 1).findViewById(R.id.btnBlockFlat).performClick();
        // The tap is refused with a snackbar, and the store still names 402 as holder.
        expectSnackbar("This flat is not available. You can not block !!");
        assertEquals("No 402", holder("W1-604"));

        // the partner who holds it may unblock it
        signIn("partner2@example.com");
        open(R.id.nav_project_avail_status);
        flats = searchFlats(searchDialog(), "Baner", "Sunrise Heights", "2 BHK");
        // For the holder, W1-604 offers UnBlock while W1-502 stays Booked.
        assertEquals("Booked|UnBlock", column(flats, R.id.btnBlockFlat));
    }

    @Test
    public void aStatusChangeIsAddedToTheLeadsHistoryAndOnlyTheLatestStatusShows() throws Exception {
        signIn("partner@example.com");
        RecyclerView leads = openLeadStatus();
        type(home.getWindow().getDecorView(), R.id.edtLeadName, "priya");
        pause();
        assertEquals("Hot", text(row(leads, 0), R.id.txtStatus));
        row(leads, 0).findViewById(R.id.btnView).performClick();
        Dialog detail = dialogWith(R.id.btnUpdateDetails);
        // Waiting for the broker spinner means the update below acts on a fully loaded dialog.
        waitFor(() -> ((Spinner) detail.findViewById(R.id.spinnerBrokerAssigned)).getAdapter().getCount() > 1);
        // a status outside the partner's list is not preselected: the update asks for one
        detail.findViewById(R.id.btnUpdateDetails).performClick();
        // Nothing different from the current status was chosen, so the update is refused.
        expectSnackbar("Please Change Lead Status !!");
        select(detail.findViewById(R.id.spinnerStatus), "Negotiation");
        detail.findViewById(R.id.btnUpdateDetails).performClick();
        expectSnackbar("Lead updated successfully !!");
        // Negotiation is appended after Hot in lead 1002's history.
        assertEquals("New#**#Hot#**#Negotiation", Backend.text(backend.where("Leads", "ReferralId", "1002").get(0), "ReferralStatus"));
        assertEquals("Negotiation", text(row(leads, 0), R.id.txtStatus));

        // a lost lead offers no update
        home.findViewById(R.id.radioUnqLost).performClick();
        // Clearing the search shows the whole lost list, so row 0 is a lost lead.
        type(home.getWindow().getDecorView(), R.id.edtLeadName, "");
        pause();
        row(leads, 0).findViewById(R.id.btnView).performClick();
        assertEquals(View.GONE, dialogWith(R.id.btnUpdateDetails).findViewById(R.id.btnUpdateDetails).getVisibility());

        // a partner below level L2 may change the status but not the partner
        signIn("partner3@example.com");
        RecyclerView own = openLeadStatus();
        // The third partner account owns exactly one lead.
        assertEquals("Kavya Rao", column(own, R.id.txtBuilding));
        row(own, 0).findViewById(R.id.btnView).performClick();
        Dialog lia = dialogWith(R.id.btnUpdateDetails);
        assertEquals(View.VISIBLE, lia.findViewById(R.id.btnUpdateDetails).getVisibility());
        assertFalse(lia.findViewById(R.id.spinnerBrokerAssigned).isEnabled());
    }

    @Test
    public void theReferralFormNeedsEveryFieldAValidMobileAndEmailAndUnregisteredContacts() throws Exception {
        signIn("partner@example.com");
        View form = open(R.id.nav_my_network).getView();
        // The size before any tap lets the end of the test show that nothing was stored.
        int referrals = backend.table("ChannelPartnerReferrals").size();
        form.findViewById(R.id.btnSubmit).performClick();
        // An empty form gives one snackbar rather than per-field errors.
        expectSnackbar("Please Enter Valid Details");

        type(form, R.id.edtName, "Ira Broker");
        // Five digits and an email with no domain fail the format checks, each error set on its
        // own field.
        type(form, R.id.edtMobNo, "98222");
        type(form, R.id.edtEmailId, "ira@");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Valid Mobile Number", error(form, R.id.edtMobNo));
        assertEquals("Please Enter Valid Email Id", error(form, R.id.edtEmailId));

        // Well-formed values that an existing partner already uses pass the format check but fail
        // the registration check, which answers after a request.
        type(form, R.id.edtMobNo, "9822211101");
        type(form, R.id.edtEmailId, "nina@partners.example");
        form.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> error(form, R.id.edtMobNo).startsWith("Mobile No") && error(form, R.id.edtEmailId).startsWith("Email Id"));
        assertEquals("Mobile No Already Registered", error(form, R.id.edtMobNo));
        assertEquals("Email Id Already Registered", error(form, R.id.edtEmailId));
        // A further tap while both errors still show must not store a referral.
        form.findViewById(R.id.btnSubmit).performClick();
        pause();
        assertEquals(referrals, backend.table("ChannelPartnerReferrals").size());
    }

    @Test
    public void aProfileUpdateNeedsAPanInTheRightFormat() throws Exception {
        signIn("partner@example.com");
        View profile = open(R.id.nav_profile).getView();
        waitFor(() -> text(profile, R.id.edtPanCardNo).equals("ABCDE1234F"));
        profile.findViewById(R.id.btnEditDetails).performClick();
        // Lowercase letters break the required pattern of 5 capitals, 4 digits and 1 capital.
        type(profile, R.id.edtPanCardNo, "abcde1234f");
        profile.findViewById(R.id.btnEditDetails).performClick();
        pause();
        assertEquals("Invalid PAN no.(5 Capital letters,4 Numbers,1 Capital letter)", error(profile, R.id.edtPanCardNo));
        // The stored PAN is unchanged and the button still reads Update Profile, so the form stays
        // in edit mode.
        assertEquals("ABCDE1234F Update Profile", Backend.text(backend.where("ChannelPartners", "BrokerId", "401").get(0), "PanNo")
                + " " + text(profile, R.id.btnEditDetails));
    }

    @Test
    public void aFailedReloadStopsTheRefreshSpinnerAndAProfileAnswerWithoutARowStopsTheProgress() throws Exception {
        signIn("partner@example.com");
        // The working backend URL is kept so it can be restored after each failing pull.
        String url = System.getProperty("backend.url");
        // Both screens use the same list and swipe ids, so one loop covers them.
        for (int item : new int[]{R.id.nav_order_status, R.id.nav_payment_status}) {
            open(item);
            waitFor(() -> count(home.findViewById(R.id.recyclerViewLeadStatus)) > 0);
            SwipeRefreshLayout swipe = home.findViewById(R.id.fLLeadStatus);
            // Pointing backend.url under /gone for the pull makes that reload fail.
            System.setProperty("backend.url", url + "/gone");
            pull(swipe);
            waitFor(() -> !swipe.isRefreshing());
            // Restored straight away so later loads and the profile request reach the backend.
            System.setProperty("backend.url", url);
            assertFalse(swipe.isRefreshing());
        }

        // Removing the row with BrokerId 403 before the third account signs in leaves its profile
        // request answered without a row; the progress dialog must still close.
        backend.table("ChannelPartners").removeIf(partner -> Backend.text(partner, "BrokerId").equals("403"));
        signIn("partner3@example.com");
        open(R.id.nav_profile);
        // Every dialog shown so far must have closed, which includes any progress dialog.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void theLeadFormNeedsTheCustomersNameAndRefusesAStoredMobile() throws Exception {
        signIn("partner@example.com");
        View form = screen().getView();
        form.findViewById(R.id.btnSubmit).performClick();
        // An empty submit marks the customer's name Mandatory.
        assertEquals("Mandatory", error(form, R.id.edtFirstName));

        // The count before the retry lets the end check that no lead was added.
        int leads = backend.table("Leads").size();
        type(form, R.id.edtFirstName, "Priya S");
        type(form, R.id.edtMobNo, "9811100002");
        form.findViewById(R.id.btnSubmit).performClick();
        // The duplicate check answers after a request, so the test waits for the field's error.
        waitFor(() -> error(form, R.id.edtMobNo) != null);
        assertEquals("Mobile No Already Exists", error(form, R.id.edtMobNo));
        assertEquals(leads, backend.table("Leads").size());
    }
}
