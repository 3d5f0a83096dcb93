/*
 * Tests the sales employee's My Leads screen. Each test signs in, opens the list and checks four
 * things: the four leads it starts with, the filter dialog's search by text or by status and its
 * two refusals, a lead's details with their interaction history, and Back from the details. The
 * private search helper opens the filter from the list's floating button, fills it and submits, so
 * it is called only once the list is open. Checks on screen text come after waitFor polls, because
 * the list and the details fill in asynchronously.
 */
package com.selnotec.tru_Realty.sales;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.tru_Realty.Activity.EmployeeNavActivity;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.LeadDashboardFragment;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My Leads with its filter, and a lead's details. */
public class MyLeadsTest extends SalesTest {

    /** Fills the filter dialog of My Leads (status null: left as it opens) and presses Search. */
    private static void search(EmployeeNavActivity home, String text, String status) throws InterruptedException {
        home.findViewById(R.id.fabFilterLeadDash).performClick();
        // The dialog shows up only after the click, so the test polls for a dialog holding the
        // Search button before fetching that dialog to fill it.
        waitFor(() -> dialogWith(R.id.btnSearchLead) != null);
        Dialog dialog = dialogWith(R.id.btnSearchLead);
        ((EditText) dialog.findViewById(R.id.edtLeadSearch)).setText(text);
        // A null status keeps the spinner's opening selection, which lets a caller send text alone
        // or, with empty text, nothing at all.
        if (status != null) {
            select(dialog.findViewById(R.id.spnLeadStatus), status);
        }
        dialog.findViewById(R.id.btnSearchLead).performClick();
    }

    @Test
    public void myLeadsListsTheEmployeesLeadsFilteredByTextOrReloadedByStatus() throws Exception {
        EmployeeNavActivity home = signInAsSales();
        RecyclerView list = openMyLeads(home);
        // The signed-in employee starts with four leads, and two of them are looked up by name.
        assertEquals(4, leadCount(home));
        row(list, "Ravi Kumar");
        row(list, "Neha Patil");

        search(home, "priya", null);
        // Filtering by "priya" leaves one row, Priya Sharma's, and its source column is then
        // checked.
        waitFor(() -> leadCount(home) == 1);
        assertEquals("Channel Partner Referral", text(row(list, "Priya Sharma"), R.id.txtLeadSource));

        search(home, "", "Booked");
        // The count alone cannot show that the status search finished, because the text filter
        // also left one lead. The wait therefore also needs the first row's name to start with
        // SUNITA.
        waitFor(() -> leadCount(home) == 1 && text(list.getChildAt(0), R.id.txtLeadName).startsWith("SUNITA"));
        assertEquals("Booked", text(row(list, "Sunita Rao"), R.id.txtLeadStatus));
    }

    @Test
    public void theFilterTakesTextOrStatusButNotBothNorNeither() throws Exception {
        EmployeeNavActivity home = signInAsSales();
        openMyLeads(home);
        // Text together with a status is refused with a snackbar, and so is empty text with no
        // status. After both refusals the list still holds all four leads.
        search(home, "ravi", "Hot");
        expectSnackbar(home, "Please Enter Text or Select Status not Both !!");
        search(home, "", null);
        expectSnackbar(home, "Please Enter Text or Select Status !!");
        assertEquals(4, leadCount(home));
    }

    @Test
    public void aLeadsDetailShowsItsHistoryAndBackReturnsToTheList() throws Exception {
        EmployeeNavActivity home = signInAsSales();
        row(openMyLeads(home), "Amit Joshi").findViewById(R.id.btnLeadView).performClick();
        // The details count as loaded only when their history view exists, the name shows Amit,
        // and the history holds a newline, meaning at least two entries.
        waitFor(() -> home.findViewById(R.id.edtInteractionDetails) != null
                && text(home, R.id.edtLeadName).contains("Amit") && text(home, R.id.edtInteractionDetails).contains("\n"));
        // Each detail field shows its value after two leading spaces.
        assertEquals("  TR1003", text(home, R.id.edtLeadID));
        assertEquals("  Site Visit Scheduled", text(home, R.id.edtStatus));
        assertEquals("  Green Meadows", text(home, R.id.edtPreferredProject));
        assertEquals("  04:30 PM", text(home, R.id.edtPreferredTime));
        String history = text(home, R.id.edtInteractionDetails);
        // The failure message is the whole history. The check only asks that the follow-up note
        // appears before the visit entry.
        assertTrue(history, history.indexOf("Wants a second visit with parents") < history.indexOf("Visited Green Meadows"));
        assertEquals("01:15:00\n", text(home, R.id.edtSvDuration));

        home.onBackPressed();
        // Back from the details must put LeadDashboardFragment back in the frame and reload all
        // four leads.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof LeadDashboardFragment
                && leadCount(home) == 4);
        assertEquals(4, leadCount(home));
        home.onBackPressed();   // a Back right after one that left the details asks first
        assertFalse(home.isFinishing());
    }

    @Test
    public void aStatusHistoryShowsItsLastPart() throws Exception {
        // The status history is set before signing in, so the list loads three parts joined by
        // #**#. The row and the details both show only the last part.
        lead(1004).addProperty("ReferralStatus", "New#**#Warm#**#Negotiation");
        EmployeeNavActivity home = signInAsSales();
        RecyclerView list = openMyLeads(home);
        assertEquals("Negotiation", text(row(list, "Neha Patil"), R.id.txtLeadStatus));
        row(list, "Neha Patil").findViewById(R.id.btnLeadView).performClick();
        waitFor(() -> home.findViewById(R.id.edtStatus) != null && text(home, R.id.edtStatus).length() > 0);
        assertEquals("  Negotiation", text(home, R.id.edtStatus));

        // the details built again after a rotation show the same lead
        EmployeeNavActivity rotated = recreated(home);
        // The recreated activity fills its details in anew, so it gets its own wait.
        waitFor(() -> text(rotated, R.id.edtStatus).length() > 0);
        assertEquals("  Negotiation", text(rotated, R.id.edtStatus));
    }
}
