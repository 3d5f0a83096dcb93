/*
 * Walks a channel partner through the home's drawer screens. It covers creating and updating
 * leads, recording a call, referring another partner, the order statement and payouts, flat
 * availability and blocking, building images, the profile and wallet, issues and the social
 * community item. Each test signs in as the seeded partner 401, opens a screen through the
 * inherited open, and checks what shows against the seed and what the backend stores. The helpers
 * here filter a list through its search box, read every text under a view, and accept a date or
 * time picker at today or now. Waits go through pause, waitFor and expectSnackbar, which idle the
 * main looper until Retrofit's answers are in.
 */
package com.selnotec.tru_Realty.partner;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Activity.ImageSlideActivity;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.MyNetworkFragment;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.SocialCommunityFragment;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.ViewProfileFragment;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.DynamicTableView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each job of a channel partner, from LoginActivity through NavActivity's screens. */
public class PartnerJobsTest extends PartnerScreens {

    /** Filters a list screen through its search box. */
    private void search(String text) throws InterruptedException {
        // The search box is looked up from the whole window rather than from a list, and pause
        // gives the filter 300 ms of real time.
        type(home.getWindow().getDecorView(), R.id.edtLeadName, text);
        pause();
    }

    /** Opens Project Availability and returns its search dialog once its lists have loaded. */
    private Dialog openSearch() throws InterruptedException {
        open(R.id.nav_project_avail_status);
        return searchDialog();
    }

    /** Every text shown under a view, joined by "|". */
    private static String texts(View view) {
        // The recursion stops at TextViews, so buttons and edit texts count as texts. A view that
        // is neither a TextView nor a ViewGroup, or a group with no children, yields an empty
        // string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.add(texts(((ViewGroup) view).getChildAt(i)));
        }
        return String.join("|", texts);
    }

    /** Clicks a button that opens a date or time picker, and accepts today or now. */
    private void pick(int button) throws InterruptedException {
        home.findViewById(button).performClick();
        // The picker is the latest dialog. The assertion fails before the cast when the button
        // opened something else.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof DatePickerDialog || picker instanceof TimePickerDialog);
        ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // pause lets the picked value reach the form before the next step.
        pause();
    }

    @Test
    public void aCreatedLeadIsStoredForThePartnerAndShowsInItsLeadStatus() throws Exception {
        signIn("partner@example.com");
        // the form built again after a rotation is the partner's
        home = recreated(home);
        // More than one entry in the partner-name spinner means its answer has arrived.
        waitFor(() -> ((Spinner) home.findViewById(R.id.spnCPNames)).getAdapter().getCount() > 1);
        View form = screen().getView();
        type(form, R.id.edtFirstName, "Neel Varma");
        type(form, R.id.edtMobNo, "9855500001");
        type(form, R.id.edtEmailId, "neel@mail.example");
        select(form.findViewById(R.id.spnTypeOfReq), "Residential");
        select(form.findViewById(R.id.spnOption), "2 BHK");
        select(form.findViewById(R.id.spnBudget), "55 to 65 ₹");
        select(form.findViewById(R.id.spnPreferredCity), "Pune");
        // Areas are awaited after the city is picked, and projects after the area, so each spinner
        // is ready before its entry is chosen.
        waitFor(() -> ((Spinner) form.findViewById(R.id.spnPreferredArea)).getAdapter().getCount() > 1);
        select(form.findViewById(R.id.spnPreferredArea), "Baner");
        waitFor(() -> ((Spinner) form.findViewById(R.id.spnPreferredProject)).getAdapter().getCount() > 1);
        select(form.findViewById(R.id.spnPreferredProject), "Sunrise Heights");
        ((RadioGroup) form.findViewById(R.id.radioGroup)).check(R.id.radioYes);
        pick(R.id.btn_date);
        pick(R.id.btn_time);
        form.findViewById(R.id.btnSubmit).performClick();
        expectSnackbar("Lead Generated Successfully.");

        // The budget is stored without its ₹ sign, and the lead is assigned to and created by the
        // signed-in partner, 401.
        JsonObject lead = stored("Leads", "MobileNo", "9855500001");
        assertEquals("Neel Varma Cal Partner 401 2 BHK 55 to 65 Sunrise Heights", String.join(" ", Backend.text(lead, "Name"),
                Backend.text(lead, "BrokerAssinged"), Backend.text(lead, "CreatedBy"), Backend.text(lead, "BHK"),
                Backend.text(lead, "Budget"), Backend.text(lead, "PreferredProject")));
        RecyclerView leads = openLeadStatus();
        // Searching for neel leaves the new lead alone in row 0.
        search("neel");
        assertEquals("Neel Varma Site Visit Scheduled Sunrise Heights", String.join(" ", text(row(leads, 0), R.id.txtBuilding),
                text(row(leads, 0), R.id.txtStatus), text(row(leads, 0), R.id.txtProject)));
    }

    @Test
    public void thePartnerListsItsLeadsAndGivesOneANewStatusAndPartner() throws Exception {
        signIn("partner@example.com");
        RecyclerView leads = openLeadStatus();
        String mine = column(leads, R.id.txtBuilding);
        // Only this partner's leads show under My Leads. The assertion message prints the whole
        // column when one is missing or extra.
        assertTrue(mine, mine.contains("Rohit Nair") && mine.contains("Arjun Das") && mine.contains("Priya Sharma")
                && !mine.contains("Meena Kapoor") && !mine.contains("Farah Sheikh"));
        // The radioUnqLost filter shows Meena Kapoor alone, whom My Leads left out.
        home.findViewById(R.id.radioUnqLost).performClick();
        assertEquals("Meena Kapoor", column(leads, R.id.txtBuilding));
        home.findViewById(R.id.radioMyLeads).performClick();
        // The search matches more than names: green brings up two leads whose names do not contain
        // it.
        search("green");
        assertEquals("Arjun Das|Priya Sharma", column(leads, R.id.txtBuilding));
        search("rohit");
        assertEquals("Rohit Nair Contact Establish", text(row(leads, 0), R.id.txtBuilding) + " " + text(row(leads, 0), R.id.txtStatus));

        row(leads, 0).findViewById(R.id.btnView).performClick();
        Dialog detail = dialogWith(R.id.btnUpdateDetails);
        // The detail dialog is read only once both its broker list and its interaction history
        // have loaded.
        waitFor(() -> ((Spinner) detail.findViewById(R.id.spinnerBrokerAssigned)).getAdapter().getCount() > 1
                && text(detail.getWindow().getDecorView(), R.id.edtInteractionDetails).contains("Sunday"));
        // The start of the interaction line, up to its closing bracket, is not fixed, so only its
        // end is compared.
        assertTrue(text(detail.getWindow().getDecorView(), R.id.edtInteractionDetails).endsWith(") Spoke to the family, wants a Sunday visit"));
        assertEquals("Select|Cal Partner|Dev Broker|Lia Agent", entries(detail.findViewById(R.id.spinnerBrokerAssigned)));
        assertEquals("TR1101 Sunrise Heights Cal Partner", String.join(" ", text(detail.getWindow().getDecorView(), R.id.edtLeadID),
                text(detail.getWindow().getDecorView(), R.id.edtPreferredProject), text(detail.getWindow().getDecorView(), R.id.edtBrokerAssigned)));
        select(detail.findViewById(R.id.spinnerStatus), "Site Visit Scheduled");
        select(detail.findViewById(R.id.spinnerBrokerAssigned), "Dev Broker");
        type(detail.getWindow().getDecorView(), R.id.edtRemark, "Visit fixed for Sunday");
        detail.findViewById(R.id.btnUpdateDetails).performClick();
        expectSnackbar("Lead updated successfully !!");
        assertEquals("Site Visit Scheduled", text(row(leads, 0), R.id.txtStatus));
        JsonObject lead = stored("Leads", "ReferralId", "1101");
        // The status history grows by appending, with #**# between entries: New, then Contact
        // Establish, then the new status. The broker is replaced outright.
        assertEquals("New#**#Contact Establish#**#Site Visit Scheduled Dev Broker",
                Backend.text(lead, "ReferralStatus") + " " + Backend.text(lead, "BrokerAssinged"));
        // The update also stores an interaction whose details join the new status, the broker and
        // the remark. Its EntityId ties it to lead 1101.
        assertEquals("1101", Backend.text(stored("Interactions", "Details",
                "Status changed to Site Visit Scheduled. Given to Dev Broker. Visit fixed for Sunday"), "EntityId"));
    }

    @Test
    public void aCallToALeadIsRecordedWhenItEndsWithADuration() throws Exception {
        // The permissions are granted before sign-in, so nothing in the call waits on a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn("partner@example.com");
        RecyclerView leads = openLeadStatus();
        search("arjun");
        row(leads, 0).findViewById(R.id.btnCall).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:9844400003", dial.getAction() + " " + dial.getDataString());

        // The row count before the call tells which row is the new one.
        int calls = backend.table("OfflineCalls").size();
        TelephonyManager phone = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "9844400003");
        // Waiting until the wall-clock second changes means a duration counted in whole seconds
        // comes out at least 1 rather than 0.
        long second = System.currentTimeMillis() / 1000;
        waitFor(() -> System.currentTimeMillis() / 1000 > second);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "9844400003");
        // Moving the clock 2 s lets the delayed work after the hang-up run before the wait for the
        // stored row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> backend.table("OfflineCalls").size() > calls);
        JsonObject call = backend.table("OfflineCalls").get(calls);
        // The call is stored with the lead, 1103, as the caller and the partner, 401, as the
        // entity.
        assertEquals("9844400003 1103 Lead 401 ChannelPartner Connected", String.join(" ", Backend.text(call, "to"),
                Backend.text(call, "callerEntityId"), Backend.text(call, "callerUserType"), Backend.text(call, "entityId"),
                Backend.text(call, "userType"), Backend.text(call, "status")));
        // The result dialog is awaited until its message begins with Call, since it can show after
        // the row is stored.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message).startsWith("Call"));
        assertEquals("Call Connected Successfully...", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void aReferredPartnerShowsInTheNetworkTableAndBackReturnsToMyNetwork() throws Exception {
        signIn("partner@example.com");
        View form = open(R.id.nav_my_network).getView();
        type(form, R.id.edtName, "Ira Broker");
        type(form, R.id.edtMobNo, "9822211177");
        type(form, R.id.edtEmailId, "ira@partners.example");
        // the first tap has the mobile and email checked; the second refers
        form.findViewById(R.id.btnSubmit).performClick();
        // pause lets the answers to the first tap arrive before the second tap.
        pause();
        form.findViewById(R.id.btnSubmit).performClick();
        expectSnackbar("Channel Partner Successfully Referred");
        // The referral is stored with the referring partner, 401, and the form is cleared after
        // it.
        assertEquals("Ira Broker 9822211177 401", Backend.text(stored("ChannelPartnerReferrals", "Email", "ira@partners.example"), "Name")
                + " " + Backend.text(stored("ChannelPartnerReferrals", "Email", "ira@partners.example"), "MobileNo")
                + " " + Backend.text(stored("ChannelPartnerReferrals", "Email", "ira@partners.example"), "ReferredBy"));
        assertEquals("", text(form, R.id.edtName));

        // pause lets the answers still out arrive before the form is left for the table.
        pause();
        form.findViewById(R.id.btnViewReferCp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof DynamicTableView);
        // The table is read as one joined text, in which both the seeded referral and the new one
        // must appear.
        String table = texts(screen().getView());
        assertTrue(table, table.contains("Nina Broker") && table.contains("Ira Broker") && table.contains("ira@partners.example"));
        // Back leaves the table and returns to the form it was opened from.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof MyNetworkFragment);
    }

    @Test
    public void thePartnersStatementAndPayoutsAreFilteredAndRefreshedByPulling() throws Exception {
        signIn("partner@example.com");
        open(R.id.nav_order_status);
        RecyclerView orders = home.findViewById(R.id.recyclerViewLeadStatus);
        waitFor(() -> count(orders) > 0);
        // A brokerage of 1 on a total of 9580000 gives 9580000 × 1 / 100 = 95800 for the second
        // row, River View C-303.
        assertEquals("Cass Buyer(9001)|Meera Nair(9005)|Prakash Datey(9003)", column(orders, R.id.edtCustomerName));
        assertEquals("River View C-303 1 95800 9580000", String.join(" ", text(row(orders, 1), R.id.edtProjectName),
                text(row(orders, 1), R.id.edtFlatNo), text(row(orders, 1), R.id.edtBrokeragePer),
                text(row(orders, 1), R.id.edtBrokerageAmount), text(row(orders, 1), R.id.edtTotalValue)));
        search("meera");
        assertEquals("Meera Nair(9005)", column(orders, R.id.edtCustomerName));

        // The copy of order 9001 gets a new id, customer and today's booking date and goes
        // straight into the table; deepCopy leaves the seeded row unchanged.
        JsonObject order = stored("Orders", "OrderId", "9001").deepCopy();
        order.addProperty("OrderId", 9101);
        order.addProperty("CustomerName", "Tanvi Shah");
        order.addProperty("BookingDate", LocalDate.now() + "T09:00:00");
        backend.table("Orders").add(order);
        SwipeRefreshLayout swipe = home.findViewById(R.id.fLLeadStatus);
        // Pulling reloads the list. The added order must show in row 0, and the refresh indicator
        // must stop.
        pull(swipe);
        waitFor(() -> count(home.findViewById(R.id.recyclerViewLeadStatus)) == 4);
        assertEquals("Tanvi Shah(9101)", text(row(home.findViewById(R.id.recyclerViewLeadStatus), 0), R.id.edtCustomerName));
        assertTrue(!swipe.isRefreshing());

        open(R.id.nav_payment_status);
        RecyclerView payouts = home.findViewById(R.id.recyclerViewLeadStatus);
        waitFor(() -> count(payouts) > 0);
        // The payouts list orders 9003 and 9001 only.
        assertEquals("9003|9001", column(payouts, R.id.edtOrderId));
        search("9001");
        assertEquals("9001 72750 Inv-Cp-0302 No", String.join(" ", text(row(payouts, 0), R.id.edtOrderId),
                text(row(payouts, 0), R.id.edtBrokarageAmount), text(row(payouts, 0), R.id.edtInvoiceNo),
                text(row(payouts, 0), R.id.edtPaymentMade)));
    }

    @Test
    public void aFlatShowsItsBuildingAndIsBlockedForThePartner() throws Exception {
        signIn("partner@example.com");
        // a screen left while its list is out drops the answer
        synchronized (backend) {
            open(R.id.nav_project_avail_status);
            open(R.id.nav_social_community);
        }
        waitFor(() -> true);
        // a search before the lists have come in is refused like one without a location
        synchronized (backend) {
            // Under the lock the lists have not answered yet, so a search made now has no location
            // and is refused.
            open(R.id.nav_project_avail_status);
            dialogWith(R.id.btnSearchProjectDetails).findViewById(R.id.btnSearchProjectDetails).performClick();
        }
        expectSnackbar("Location Missing !!!");
        // Moving the clock 4 s lets the first Snackbar time out, so the second refusal shows its
        // own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Dialog search = searchDialog();
        search.findViewById(R.id.btnSearchProjectDetails).performClick();
        expectSnackbar("Location Missing !!!");

        // The All option lists every flat of Green Meadows in Hinjewadi.
        RecyclerView flats = searchFlats(search, "Hinjewadi", "Green Meadows", "All");
        assertEquals("A-101|A-102|A-501|B-204|B-305", column(flats, R.id.txtFlatNo));
        // A booked flat's button reads Booked instead of Block.
        assertEquals("Booked|Block|Block|Booked|Block", column(flats, R.id.btnBlockFlat));
        row(flats, 1).findViewById(R.id.btnView).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtPerCompletion) != null);
        View status = dialogWith(R.id.edtPerCompletion).getWindow().getDecorView();
        assertEquals("65% Tower A 1050", String.join(" ", text(status, R.id.edtPerCompletion), text(status, R.id.edtBuildingType),
                text(status, R.id.edtRERAArea)));
        // The building's two images make two pages.
        assertEquals(2, ((ViewPager) status.findViewById(R.id.viewPager)).getAdapter().getCount());
        dialogWith(R.id.edtPerCompletion).dismiss();

        // Blocking goes through a confirmation dialog. The answer turns the button into UnBlock
        // and names the partner in the row.
        row(flats, 1).findViewById(R.id.btnBlockFlat).performClick();
        Dialog confirm = dialogWith(R.id.btnConfirm);
        assertEquals("This flat will be blocked for you for next 24 hours. Do you want to Proceed?",
                text(confirm.getWindow().getDecorView(), R.id.txtMsg));
        confirm.findViewById(R.id.btnConfirm).performClick();
        expectSnackbar("Flat status updated successfully !!");
        assertEquals("UnBlock Cal Partner", text(row(flats, 1), R.id.btnBlockFlat) + " " + text(row(flats, 1), R.id.txtFlatBlockBy));
        JsonObject flat = stored("Flats", "FlatNo", "A-102");
        // The flat is stored as no longer available, together with the blocker's id and name.
        assertEquals("No 9 Cal Partner", String.join(" ", Backend.text(flat, "Available"), Backend.text(flat, "FlatBlockBy"),
                Backend.text(flat, "FlatBlockByName")));

        // the screen built again after a rotation asks for a search again
        home = recreated(home);
        searchDialog();
    }

    @Test
    public void theImagesOfAFlatsBuildingShowFullScreen() throws Exception {
        signIn("partner@example.com");
        RecyclerView flats = searchFlats(openSearch(), "Hinjewadi", "Green Meadows", "3 BHK");
        row(flats, 0).findViewById(R.id.btnView).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.viewPager) != null);
        ArrayList<String> images = new ArrayList<>();
        // The building's ImageUrl holds paths separated by commas. Each path is made absolute on
        // the backend's URL for the slides.
        for (String path : Backend.text(stored("Buildings", "BuildingType", "Tower A"), "ImageUrl").split(",")) {
            images.add(backend.url() + path);
        }

        // The slide activity is built straight from an intent carrying that list, apart from the
        // dialog that shows the building.
        ImageSlideActivity slides = Robolectric.buildActivity(ImageSlideActivity.class,
                new Intent(home, ImageSlideActivity.class).putStringArrayListExtra("ImageList", images)).setup().get();
        ViewPager pager = slides.findViewById(R.id.horizontal_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The image loads after an answer, so the first page is awaited until it has a drawable.
        waitFor(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.imageTru)).getDrawable() != null);
        assertTrue(((ImageView) pager.getChildAt(0).findViewById(R.id.imageTru)).getDrawable() != null);
    }

    @Test
    public void theProfileAndWalletShowAndAnEditedFieldIsStoredAndShownAgain() throws Exception {
        signIn("partner@example.com");
        View profile = open(R.id.nav_profile).getView();
        // txtAct longer than one character means the wallet's total has been filled in.
        waitFor(() -> text(profile, R.id.edtName).equals("Cal Partner") && text(profile, R.id.txtAct).length() > 1);
        assertEquals("401 P52100012345 15 Jan 2024 State Bank 30012345678", String.join(" ", text(profile, R.id.edtId),
                text(profile, R.id.edtReraNo), text(profile, R.id.edtReraStartDate), text(profile, R.id.edtBankName),
                text(profile, R.id.edtAccountNo)));
        // The predicted total is summed from partner 401's seeded orders, so the check follows the
        // seed rather than a fixed figure.
        long predicted = 0;
        for (JsonObject order : backend.where("Orders", "BrokerId", "401")) {
            predicted += Long.parseLong(Backend.text(order, "IncentiveValue"));
        }
        assertEquals("₹81250 ₹" + predicted, text(profile, R.id.txtAct) + " " + text(profile, R.id.txtPred));

        profile.findViewById(R.id.btnEditDetails).performClick();
        // The first tap turns the button into Update Profile. The save turns it back into Edit
        // Profile.
        assertEquals("Update Profile", text(profile, R.id.btnEditDetails));
        type(profile, R.id.edtCity, "Nashik");
        type(profile, R.id.edtAddressLine1, "9 River Lane");
        profile.findViewById(R.id.btnEditDetails).performClick();
        expectSnackbar("Record updated sucessfully.");
        JsonObject partner = stored("ChannelPartners", "BrokerId", "401");
        // The RERA start date, shown as 15 Jan 2024, is stored in ISO form and is unchanged by the
        // edit.
        assertEquals("Nashik 9 River Lane 2024-01-15T00:00:00", String.join(" ", Backend.text(partner, "City"),
                Backend.text(partner, "AddressLine1"), Backend.text(partner, "ReraStartDate")));
        assertEquals("Nashik Edit Profile", text(profile, R.id.edtCity) + " " + text(profile, R.id.btnEditDetails));

        // Expanding the wallet and tapping the actual total opens a screen whose texts must
        // include INV-CP-0301. Back then returns to the profile.
        profile.findViewById(R.id.expand_button).performClick();
        profile.findViewById(R.id.linLayActual).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(screen().getView()).contains("INV-CP-0301"));
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof ViewProfileFragment);
    }

    @Test
    public void thePartnerSeesItsOwnIssuesAndFilesANewOne() throws Exception {
        signIn("partner@example.com");
        open(R.id.nav_emp_service_request_issue);
        RecyclerView issues = home.findViewById(R.id.recyclerViewIssueDetail);
        waitFor(() -> count(issues) > 0);
        // Only issue 2 belongs to this partner.
        assertEquals("2", column(issues, R.id.txtIssueId));

        ((BottomNavigationView) home.findViewById(R.id.navigationIssue)).setSelectedItemId(R.id.action_new_issue);
        settle();
        // Once settle has shown the new-issue tab, the form is reached through the submit button's
        // root view.
        View form = home.findViewById(R.id.btnSubmitIssue).getRootView();
        Spinner projects = form.findViewById(R.id.spnIssueProjectName);
        waitFor(() -> projects.getAdapter().getCount() > 1);
        select(projects, "Green Meadows");
        type(form, R.id.edtIssueBuilding, "Tower A");
        type(form, R.id.edtIssueSubject, "Brochure missing");
        type(form, R.id.edtIssueType, "Documentation");
        type(form, R.id.edtIssueDetails, "The new brochure is not in the kit");
        form.findViewById(R.id.btnSubmitIssue).performClick();
        waitFor(() -> count(home.findViewById(R.id.recyclerViewIssueDetail)) == 2);
        RecyclerView list = home.findViewById(R.id.recyclerViewIssueDetail);
        // The list shows the subject with each word capitalised, while the backend keeps it as
        // typed.
        assertEquals("Brochure Missing", text(row(list, 0), R.id.txtSubject));
        JsonObject issue = stored("Issues", "IssueSubject", "Brochure missing");
        // The issue is stored under partner 401 with the ChannelPartner user type.
        assertEquals("401 ChannelPartner", Backend.text(issue, "EntityId") + " " + Backend.text(issue, "UserType"));
    }

    @Test
    public void theSocialCommunityItemShowsItsScreen() throws Exception {
        signIn("partner@example.com");
        // The drawer item both shows the fragment and sets the action bar's title.
        assertTrue(open(R.id.nav_social_community) instanceof SocialCommunityFragment);
        assertEquals("Social Community", home.getSupportActionBar().getTitle().toString());
    }
}
