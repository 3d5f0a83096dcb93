/*
 * Drives the front desk home through its enquiry list, the lead search and agent re-assignment,
 * the daily report, and the lead and enquiry forms, checking each against the backend tables.
 * Where a screen must show a set-up value, tests change backend rows before signing in. After
 * every submit they read the stored row back by name or mobile number. Helpers wrap the screen's
 * list, typing into the screen or a dialog, and a search that waits for a new adapter.
 */
package com.selnotec.tru_Realty.frontdesk;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Activity.FrontDeskNavActivity;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The front desk's enquiries, lead search and re-assignment, daily reports and lead
 *  and enquiry generation. */
public class FrontDeskTest extends FrontDeskScreens {

    /**
     * Set once when the class loads; every date in the tests is taken relative to it.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private RecyclerView list() {
        // The enquiry, search, report and site-visit screens all keep their list under this one
        // id.
        return (RecyclerView) view(R.id.recyclerViewIssueDetail);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Types into the search dialog (open) and searches. */
    private void search(String text) throws InterruptedException {
        Dialog dialog = dialogWith(R.id.btnSearchLead);
        // Results arrive as a new adapter, so the old one is kept to tell when they have loaded.
        RecyclerView.Adapter<?> before = list().getAdapter();
        type(dialog, R.id.edtLeadSearch, text);
        click(dialog, R.id.btnSearchLead);
        waitFor(() -> list().getAdapter() != before);
    }

    private static JsonObject lead(String name) {
        // First lead with that exact name; no match makes get(0) throw.
        return backend.where("Leads", "Name", name).get(0);
    }

    @Test
    public void theEnquiriesShowWithTheirSiteVisitsAndAreFilteredShownAndSearched() throws Exception {
        JsonObject meera = backend.where("Enquiries", "EnquiryId", "2002").get(0);
        // The visit is set before sign-in so the list loads the enquiry with it.
        meera.addProperty("VisitSite", "Yes");
        meera.addProperty("PreferredDate", TODAY.plusDays(1) + "T00:00:00");
        meera.addProperty("PreferredTime", "11:00:00");
        // Expected form: day, short month name and year, then the 12-hour time.
        String visit = TODAY.plusDays(1).format(DateTimeFormatter.ofPattern("dd MMM yyyy")) + " 11:00 AM";
        signIn("frontdesk@example.com", FrontDeskNavActivity.class);
        // Waiting for every enquiry makes the filter below start from the full list.
        waitFor(() -> count(list()) == backend.table("Enquiries").size());
        type(R.id.autoIssueText, "meera");
        // The lower-case filter still matches the upper-case name shown.
        waitFor(() -> count(list()) == 1);
        View row = row(list(), 0);
        // The name shows upper-cased, with the enquiry id in brackets.
        assertEquals("MEERA NAIR (2002) Sunrise Heights Hot " + visit + " Pat Prior", String.join(" ", text(row, R.id.edtName),
                text(row, R.id.edtPreferredProject), text(row, R.id.edtStatus), text(row, R.id.edtPreferredDate),
                text(row, R.id.edtPreferredTime), text(row, R.id.edtPreSalesAgent)));

        row.findViewById(R.id.edtName).performClick();
        View details = dialogWith(R.id.edtEnquiryId).findViewById(android.R.id.content);
        assertEquals("2002 " + meera.get("MobileNo").getAsString() + " " + visit, String.join(" ", text(details, R.id.edtEnquiryId),
                text(details, R.id.edtMobileNo), text(details, R.id.edtSiteVisitDetails)));
        // With a visit already set, the site-visit button is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.btnEnquirySiteVisit).getVisibility());
        dialogWith(R.id.edtEnquiryId).dismiss();

        click(R.id.fabFilterLeadDash);
        click(dialogWith(R.id.btnSearchLead), R.id.btnSearchLead);
        // An empty search is refused by snackbar, and the dialog stays open for the real search
        // below.
        assertEquals("Please Enter Text !!", snackbar(home));
        // The email is read from the backend row, so the search follows the seeded data.
        search(backend.where("Enquiries", "EnquiryId", "2009").get(0).get("Email").getAsString());
        assertEquals("NIKITA SHAH (2009)", column(list(), R.id.edtName));
    }

    @Test
    public void aSearchedLeadsSalesAgentIsReassigned() throws Exception {
        signIn("frontdesk@example.com", FrontDeskNavActivity.class);
        open(R.id.nav_search_reassign);
        search("9811100001");
        // In this list the name text holds two spaces before the id.
        assertEquals("RAVI KUMAR  (1001) Sam Seller", text(row(list(), 0), R.id.edtName) + " " + text(row(list(), 0), R.id.edtSalesAgent));

        row(list(), 0).findViewById(R.id.edtName).performClick();
        Dialog reassign = dialogWith(R.id.btnReassignSalesAgent);
        Spinner agents = reassign.findViewById(R.id.spnSalesAgentName);
        // Agents load later; the wait asks for more than two entries.
        waitFor(() -> agents.getAdapter().getCount() > 2);
        click(reassign, R.id.btnReassignSalesAgent);
        // With no agent picked, re-assignment is refused.
        assertEquals("Please Select Sales Agent !!", snackbar(home));

        select(agents, "Tara Trader");
        click(reassign, R.id.btnReassignSalesAgent);
        // The dialog closes only after the update succeeds.
        waitFor(() -> !reassign.isShowing());
        assertEquals("Sales Agent Updated Successfully !!", snackbar(home));
        // The lead's stored agent id must be the chosen agent's.
        assertEquals(131, lead("Ravi Kumar").get("SalesAgentAssignedId").getAsInt());
        click(R.id.fabFilterLeadDash);
        // A fresh search reloads the row, so it shows the new agent.
        search("9811100001");
        assertEquals("Tara Trader", text(row(list(), 0), R.id.edtSalesAgent));
    }

    @Test
    public void theDailyReportShowsTodaysLeadsAndInteractionsAndReloadsForARange() throws Exception {
        signIn("frontdesk@example.com", FrontDeskNavActivity.class);
        open(R.id.nav_daily_reports);
        waitFor(() -> count(list()) > 0);
        type(R.id.autoIssueText, "1007");
        // Filtering by lead id gives two rows for that lead.
        waitFor(() -> count(list()) == 2);
        type(R.id.autoIssueText, "vikram");
        pause();
        // The name filter keeps the same two rows.
        assertEquals(2, count(list()));
        type(R.id.autoIssueText, "9811100007");
        pause();
        assertEquals("VIKRAM SINGH (1007)|VIKRAM SINGH (1007)", column(list(), R.id.txtReportName));
        // The first row has no interaction (NA); the second carries the note.
        assertEquals("NA|Note: Walked in again, took the price sheet", column(list(), R.id.txtReportInteraction));

        click(R.id.fabFilterLeadDash);
        click(dialogWith(R.id.btnYesterdayDate), R.id.btnYesterdayDate);
        waitFor(() -> column(list(), R.id.txtReportName).startsWith("RAVI"));
        // Yesterday's report holds two other leads, in this order.
        assertEquals("RAVI KUMAR (1001)|AMIT JOSHI (1003)", column(list(), R.id.txtReportName));

        click(R.id.fabFilterLeadDash);
        Dialog range = dialogWith(R.id.btnCustomRange);
        customRange(range, TODAY, TODAY.minusDays(1));
        // From after To is refused by snackbar and the dialog stays open, so it is reused for the
        // valid range.
        assertEquals("Enter Valid Date Range", snackbar(home));
        pickDate(range.findViewById(R.id.btnFromDate), TODAY.minusDays(8));
        pickDate(range.findViewById(R.id.btnToDate), TODAY.minusDays(5));
        click(range, R.id.btnSearch);
        // A valid range closes the dialog.
        assertFalse(range.isShowing());
        waitFor(() -> column(list(), R.id.txtReportName).startsWith("PRIYA"));
        // Eight to five days back gives three rows, one lead twice.
        assertEquals("PRIYA SHARMA (1002)|AMIT JOSHI (1003)|AMIT JOSHI (1003)", column(list(), R.id.txtReportName));
    }

    @Test
    public void aGeneratedLeadAndEnquiryGoToTheChosenSalesAgent() throws Exception {
        signIn("frontdesk@example.com", FrontDeskNavActivity.class);
        open(R.id.nav_emp_lead_generation);
        Spinner agents = (Spinner) view(R.id.spnSalesAgentName);
        // The source and agent spinners fill later; each needs more than its first entry.
        waitFor(() -> ((Spinner) view(R.id.spnSource)).getAdapter().getCount() > 1 && agents.getAdapter().getCount() > 1);
        select((Spinner) view(R.id.spnSource), "Walk-In");
        type(R.id.edtFirstName, "Rohan Das");
        type(R.id.edtMobNo, "9733300001");
        select((Spinner) view(R.id.spnPreferredCity), "Pune");
        // A city loads three area entries, and an area loads two project entries; the pauses let
        // the new entries settle before a selection.
        waitFor(() -> ((Spinner) view(R.id.spnPreferredArea)).getAdapter().getCount() == 3);
        pause();
        select((Spinner) view(R.id.spnPreferredArea), "Baner");
        waitFor(() -> ((Spinner) view(R.id.spnPreferredProject)).getAdapter().getCount() == 2);
        pause();
        select((Spinner) view(R.id.spnPreferredProject), "Sunrise Heights");
        ((RadioGroup) view(R.id.radioGroup)).check(R.id.radioNo);
        select(agents, "Tara Trader");
        click(R.id.btnSubmit);
        waitFor(() -> !backend.where("Leads", "MobileNo", "9733300001").isEmpty());
        // The lead stores the agent's name under the key SalesAgentAssinged, next to the id.
        assertEquals("Tara Trader 131", lead("Rohan Das").get("SalesAgentAssinged").getAsString() + " "
                + lead("Rohan Das").get("SalesAgentAssignedId").getAsString());

        open(R.id.nav_enquiry_generation);
        Spinner enquiryAgents = (Spinner) view(R.id.spnSalesAgentName);
        waitFor(() -> ((Spinner) view(R.id.spnSource)).getAdapter().getCount() > 1 && enquiryAgents.getAdapter().getCount() > 1);
        select((Spinner) view(R.id.spnSource), "Walk-In");
        type(R.id.edtFirstName, "Isha");
        type(R.id.edtMobNo, "9733300002");
        select(enquiryAgents, "Tara Trader");
        click(R.id.btnSubmit);
        waitFor(() -> !backend.where("Enquiries", "MobileNo", "9733300002").isEmpty());
        // The enquiry must carry the same agent id as the lead.
        assertEquals(131, backend.where("Enquiries", "MobileNo", "9733300002").get(0).get("SalesAgentAssignedId").getAsInt());
        open(R.id.nav_enquiry_sv);
        waitFor(() -> count(list()) == backend.table("Enquiries").size());
        type(R.id.autoIssueText, "isha");
        waitFor(() -> count(list()) == 1);
        // The site-visit list shows the chosen agent for the new enquiry.
        assertEquals("Tara Trader", text(row(list(), 0), R.id.edtSalesAgent));
    }
}
