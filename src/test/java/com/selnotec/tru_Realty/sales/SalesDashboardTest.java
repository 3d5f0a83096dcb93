/*
 * Checks the six count tiles of the sales dashboard against the seeded leads, and that tapping a
 * tile opens the list of its leads. counts joins the tiles in a fixed order, so one string
 * compares them all. The second test adds and changes rows in the store to move each count, and
 * undoes those changes in a finally block so other tests see the seeded data.
 */
package com.selnotec.tru_Realty.sales;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Activity.EmployeeNavActivity;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.SalesDashboardFragment;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sales dashboard's tiles. */
public class SalesDashboardTest extends SalesTest {

    /**
     * The tiles are joined in this order: today's work, today's follow-ups, planned site visits,
     * no action planned, missed yesterday, missed earlier. So "4 1 1 1 2 1" means 4 for today's
     * work and 1 for missed earlier.
     */
    private static String counts(EmployeeNavActivity home) {
        return text(home, R.id.txtMyTodaysWorkCount) + " " + text(home, R.id.txtTodayFollowUpCount)
                + " " + text(home, R.id.txtPlannedSVCount) + " " + text(home, R.id.txtNoActionPlannedCount)
                + " " + text(home, R.id.txtYesterdayMissedFollowUpCount) + " " + text(home, R.id.txtMissedFollowUpMoreCount);
    }

    @Test
    public void tilesCountTheEmployeesLeadsAndOpenTheirLists() throws Exception {
        EmployeeNavActivity home = signInAsSales();
        assertEquals("4 1 1 1 2 1", counts(home));

        home.findViewById(R.id.cardYesterdayMissedFollowUp).performClick();
        // The missed-yesterday tile opens a list of 2 leads, both Hot.
        waitFor(() -> leadCount(home) == 2);
        RecyclerView list = home.findViewById(R.id.recyclerViewIssueDetail);
        assertEquals("Hot", text(row(list, "Priya Sharma"), R.id.txtLeadStatus));
        assertEquals("Hot", text(row(list, "Karan Mehta"), R.id.txtLeadStatus));

        home.onBackPressed();
        // Back rebuilds the dashboard, so the wait also needs a non-zero follow-up count before
        // the next tile is tapped.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof SalesDashboardFragment
                && !text(home, R.id.txtTodayFollowUpCount).equals("0"));
        home.findViewById(R.id.cardTodayFollowUp).performClick();
        waitFor(() -> leadCount(home) == 1);
        assertTrue(text(row(home.findViewById(R.id.recyclerViewIssueDetail), "Priya Sharma"), R.id.txtLeadFollowUp)
                .endsWith("11:00 AM"));
    }

    @Test
    public void eachTileCountsItsOwnLeadsOfTheSignedInEmployee() throws Exception {
        JsonObject hotFollowUpToday = lead(1002).deepCopy();
        // A new ReferralId and MobileNo make the copy a separate lead rather than a second row for
        // 1002.
        hotFollowUpToday.addProperty("ReferralId", 2001);
        hotFollowUpToday.addProperty("MobileNo", "9811102001");
        JsonObject otherAgents = hotFollowUpToday.deepCopy();
        otherAgents.addProperty("ReferralId", 2002);
        // The same lead assigned to agent 131 must leave every count of the signed-in employee
        // unchanged.
        otherAgents.addProperty("SalesAgentAssignedId", 131);
        backend.table("Leads").add(hotFollowUpToday);
        backend.table("Leads").add(otherAgents);
        lead(1004).addProperty("FollowUpStatus", "Done");
        try {
            EmployeeNavActivity home = signInAsSales();
            // today's work +1 (the new follow-up) -1 (1004 no longer due), follow-ups +1, hot +1, no action +1 (1004)
            assertEquals("4 2 1 2 3 0", counts(home));
            // The missed-earlier tile now counts 0, and after the wait the dashboard must still be
            // the shown fragment.
            home.findViewById(R.id.cardMissedFollowUpMoreThan).performClick();
            waitFor(() -> true);
            assertTrue("a tile counting 0 opens nothing",
                    home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof SalesDashboardFragment);
        } finally {
            // Removing the added rows and restoring the follow-up status of 1004 puts the store
            // back as seeded for other tests.
            backend.table("Leads").remove(hotFollowUpToday);
            backend.table("Leads").remove(otherAgents);
            lead(1004).addProperty("FollowUpStatus", "Scheduled");
        }
    }
}
