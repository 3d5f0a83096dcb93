/*
 * Drives a signed-in sales employee through a lead's update screen and checks both what the screen
 * refuses and what the backend store holds afterwards. Each test reaches the screen through My
 * Leads and the lead's details, then sets spinners, date and time. It presses update through a
 * helper that writes the remark first, so validation always sees the remark under test. Stored
 * statuses are read back as two parts joined by "#**#", an earlier status and the new one. The
 * details screen is revisited to see the update in its history.
 */
package com.selnotec.tru_Realty.sales;

import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Activity.EmployeeNavActivity;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Updating a lead from its details. */
public class LeadUpdateTest extends SalesTest {

    /** Opens a lead's details from My Leads, then its update screen, and waits for its lists. */
    private static EmployeeNavActivity openUpdate(String name) throws InterruptedException {
        EmployeeNavActivity home = signInAsSales();
        row(openMyLeads(home), name).findViewById(R.id.btnLeadView).performClick();
        // Waits for the details to load, shown by a non-empty status field, before opening the
        // update screen from them.
        waitFor(() -> home.findViewById(R.id.edtStatus) != null && text(home, R.id.edtStatus).length() > 0);
        home.findViewById(R.id.fabLeadUpdate).performClick();
        // The project and pre-sales spinners count above 1 only once fetched entries follow their
        // placeholder, so later selections by name have real entries to pick from.
        waitFor(() -> home.findViewById(R.id.btnUpdateStatus) != null
                && spinner(home, R.id.spnSalesAgentAssigned).getAdapter() != null
                && spinner(home, R.id.spnProjectName).getAdapter().getCount() > 1
                && spinner(home, R.id.spnPreSalesName).getAdapter().getCount() > 1);
        return home;
    }

    private static Spinner spinner(EmployeeNavActivity home, int id) {
        return home.findViewById(id);
    }

    private static void update(EmployeeNavActivity home, String remark) throws InterruptedException {
        ((EditText) home.findViewById(R.id.edtRemark)).setText(remark);
        home.findViewById(R.id.btnUpdateStatus).performClick();
    }

    /**
     * Returns null when the remark field carries no error, so a check for "Mandatory" fails on
     * comparison rather than by throwing.
     */
    private static String remarkError(EmployeeNavActivity home) {
        CharSequence error = ((EditText) home.findViewById(R.id.edtRemark)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void anUpdateChangesTheStoredLeadAndItsDetailShowsIt() throws Exception {
        EmployeeNavActivity home = openUpdate("Ravi Kumar");
        select(spinner(home, R.id.spnLeadStatus), "Site Visit Scheduled");
        select(spinner(home, R.id.spnProjectName), "Green Meadows");
        pickNow(home.findViewById(R.id.btnLeadUpdateDate));
        pickNow(home.findViewById(R.id.btnLeadUpdateTime));
        update(home, "Coming with spouse");
        expectSnackbar(home, "Lead Updated Successfully !!");

        // The stored status keeps "New" as its first part and the chosen status as its second.
        JsonObject lead = lead(1001);
        assertEquals("New#**#Site Visit Scheduled", lead.get("ReferralStatus").getAsString());
        assertEquals("Green Meadows", lead.get("PreferredProject").getAsString());
        // The date picked as now is stored as today's date with a midnight time appended as
        // "T00:00:00".
        assertEquals(LocalDate.now() + "T00:00:00", lead.get("PreferredDate").getAsString());

        // Back returns to the details, which reload: the status is shown with two leading spaces,
        // and the history gains the remark and a status-change line.
        home.onBackPressed();
        waitFor(() -> home.findViewById(R.id.edtInteractionDetails) != null
                && text(home, R.id.edtStatus).equals("  Site Visit Scheduled")
                && text(home, R.id.edtInteractionDetails).contains("Coming with spouse"));
        assertTrue(text(home, R.id.edtInteractionDetails).contains("Status changed to Site Visit Scheduled"));
    }

    @Test
    public void theUpdateScreenChecksItsInputsInOrder() throws Exception {
        lead(1004).addProperty("SalesAgentAssinged", "Former Agent");   // a name the agent list no longer holds
        EmployeeNavActivity home = openUpdate("Neha Patil");
        // Pressing reassign while the stored agent is missing from the list leaves the remark
        // empty. With neither agent nor status changed, the update is refused.
        home.findViewById(R.id.btnReassignedSalesAgent).performClick();
        idle();
        assertEquals("", ((EditText) home.findViewById(R.id.edtRemark)).getText().toString());
        update(home, "");
        expectSnackbar(home, "Please Change Sales Agent or Change Status !!");

        // For a pre-sales hand-over the remark is checked before the pre-sales agent: an empty
        // remark gives the field error, and a filled one moves on to the missing agent.
        select(spinner(home, R.id.spnLeadStatus), "Assigned to Presales");
        update(home, "");
        assertEquals("Mandatory", remarkError(home));
        update(home, "Needs a home loan first");
        expectSnackbar(home, "Please Select PreSales Agent !!");

        // For a site visit the project is checked, then the date and time, and the empty remark
        // raises no error at either step.
        select(spinner(home, R.id.spnLeadStatus), "Site Visit Scheduled");
        select(spinner(home, R.id.spnProjectName), "Select Project Name*");
        update(home, "");
        expectSnackbar(home, "Please Select Project Name !!");
        select(spinner(home, R.id.spnProjectName), "Sunrise Heights");
        update(home, "");
        expectSnackbar(home, "Please Select Date and Time !!");

        // Cold asks for a stage change reason first. Once a reason is given, Lost still stops at
        // the empty remark.
        select(spinner(home, R.id.spnLeadStatus), "Cold");
        update(home, "");
        expectSnackbar(home, "Please Select Stage Change Reason !!");

        select(spinner(home, R.id.spnLeadStatus), "Lost");
        select(spinner(home, R.id.spnStageChangesReason), "Not Interested");
        update(home, "");
        assertEquals("Mandatory", remarkError(home));
        // None of the refused attempts reached the store, which still holds the status set before
        // the screen opened.
        assertEquals("New#**#Warm", lead(1004).get("ReferralStatus").getAsString());

        // a status that needs no project is not held up by the project spinner's placeholder
        select(spinner(home, R.id.spnLeadStatus), "Hot");
        select(spinner(home, R.id.spnProjectName), "Select Project Name*");
        update(home, "");
        expectSnackbar(home, "Lead Updated Successfully !!");
        // The first part becomes Warm, the status the screen opened with, so "New#**#Warm" updated
        // to Hot is stored as "Warm#**#Hot".
        assertEquals("Warm#**#Hot", lead(1004).get("ReferralStatus").getAsString());
    }

    @Test
    public void anUpdateTakesAReasonAPreSalesAgentOrAnotherSalesAgent() throws Exception {
        EmployeeNavActivity home = openUpdate("Priya Sharma");
        // Cold with a reason and no remark is accepted, and the reason is stored in its own field.
        select(spinner(home, R.id.spnLeadStatus), "Cold");
        select(spinner(home, R.id.spnStageChangesReason), "Dropped the plan");
        update(home, "");
        expectSnackbar(home, "Lead Updated Successfully !!");
        assertEquals("Hot#**#Cold", lead(1002).get("ReferralStatus").getAsString());
        assertEquals("Dropped the plan", lead(1002).get("StatusChangeReason").getAsString());

        select(spinner(home, R.id.spnLeadStatus), "Assigned to Presales");
        select(spinner(home, R.id.spnPreSalesName), "Pat Prior");
        update(home, "Wants a callback from pre-sales");
        // The pre-sales update is checked by polling the store, since no Snackbar is awaited here.
        waitFor(() -> lead(1002).has("PresalesAgentAssignedId"));
        assertEquals(102, lead(1002).get("PresalesAgentAssignedId").getAsInt());
        // The first part stays Hot, the status the screen opened with, not the Cold stored by the
        // update before, since the screen is not reopened between updates.
        assertEquals("Hot#**#Assigned to Presales", lead(1002).get("ReferralStatus").getAsString());

        // The status placeholder leaves the status alone, so only the sales agent changes.
        select(spinner(home, R.id.spnLeadStatus), "Change Lead Status");
        home.findViewById(R.id.btnReassignedSalesAgent).performClick();
        select(spinner(home, R.id.spnSalesAgentAssigned), "Tara Trader");
        EditText remark = home.findViewById(R.id.edtRemark);
        // Choosing another agent fills the remark with a generated line naming the old agent, the
        // new one and the signed-in user, and disables the field.
        assertEquals("Sales Agent changed from Sam Seller to Tara Trader By user Sam Seller", remark.getText().toString());
        assertFalse(remark.isEnabled());
        home.findViewById(R.id.btnUpdateStatus).performClick();
        // Polls until the store holds agent id 131, then reads the name under its stored spelling
        // "SalesAgentAssinged".
        waitFor(() -> lead(1002).get("SalesAgentAssignedId").getAsInt() == 131);
        assertEquals("Tara Trader", lead(1002).get("SalesAgentAssinged").getAsString());
        assertEquals("Hot#**#Assigned to Presales", lead(1002).get("ReferralStatus").getAsString());
    }
}
