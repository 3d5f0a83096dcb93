/*
 * Walks senior management from the dashboard into its tables and summaries. Each card opens a
 * screen, that screen's range dialog reloads it, and back returns to the previous screen with its
 * range kept. Expected table strings follow ManagementScreens.table: enquiry counts come from the
 * backend, and the other figures are fixed by the seeded data.
 */
package com.selnotec.tru_Realty.frontdesk;

import com.selnotec.tru_Realty.Fragment.Employee.Sales.PerformanceReportFragment;
import com.selnotec.tru_Realty.Fragment.Employee.SeniorM.DashBoardFragment;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.DynamicTableView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Senior management's dashboard, summaries and performance report. */
public class SeniorManagementTest extends ManagementScreens {

    @Test
    public void theDashboardOpensTheMarketingAndAgreementTablesEachWithItsDateFilter() throws Exception {
        openDashboard();
        // The titles, not the ids' names, say what each card opens.
        assertEquals("Order Site Visit Performance Marketing Analysis CRM Agreement Collection Due",
                String.join(" ", shown(R.id.txtTodaysWork), shown(R.id.txtFollowUp), shown(R.id.txtSiteVisit),
                        shown(R.id.txtNoActionPlanned), shown(R.id.txtHot), shown(R.id.txtMissedFollowUps)));

        click(R.id.cardUnTouchedLead);
        assertTrue(screen() instanceof DynamicTableView);
        click(rangeDialog(), R.id.btnYesterdayDate);
        String yesterday = TODAY.minusDays(1).format(API);
        // The label starts with yesterday in the API form once yesterday's data has loaded.
        waitFor(() -> shown(R.id.txtDateRange).startsWith(yesterday));
        // Each project row reads Enquiry, Leads, SV, Booking; e.g. Green Meadows shows its enquiry
        // count, then 0 0 1.
        assertEquals("Project Enquiry Leads SV Booking / Green Meadows Sunrise Heights River View Harbour Bay Vineyard Homes / "
                + enquiries("Green Meadows", TODAY.minusDays(1)) + " 0 0 1 " + enquiries("Sunrise Heights", TODAY.minusDays(1))
                + " 1 0 0 " + enquiries("River View", TODAY.minusDays(1)) + " 0 0 0 " + enquiries("Harbour Bay", TODAY.minusDays(1))
                + " 0 0 0 " + enquiries("Vineyard Homes", TODAY.minusDays(1)) + " 0 0 0", table());

        home.onBackPressed();
        settle();
        assertTrue(screen() instanceof DashBoardFragment);
        // Going back rebuilds the dashboard, so its maps must load again before another card is
        // clicked.
        waitForDashboard();
        click(R.id.cardYesterdayMissedFollowUp);
        click(rangeDialog(), R.id.btn7Day);
        // Seven days ending today start six days back.
        waitFor(() -> shown(R.id.txtDateRange).startsWith(TODAY.minusDays(6).format(API)));
        assertEquals("Order# Booking Customer Flat No Mobile No Status Agreement Sales / 9001 9003 9005 / "
                + TODAY.minusDays(1) + " Cass Buyer Tower A - A-101 9000000010 Booked NA 101 "
                + TODAY.minusDays(3) + " Prakash Datey Tower B - B-204 Booked NA 101 "
                + TODAY.minusDays(2) + " Meera Nair Block C - C-303 Booked NA 131", table());
    }

    @Test
    public void theOrderAndSiteVisitCardsSumUpPerProjectAndAgentAndAGroupOpensItsTable() throws Exception {
        openDashboard();
        click(R.id.cardNewOpportunity);
        waitFor(() -> true);
        waitFor(() -> !shown(R.id.txtSalesTotalCallsCount).isEmpty());
        // A summary opens on today to today.
        assertEquals(TODAY.format(SHOWN) + " to " + TODAY.format(SHOWN), shown(R.id.txtDateRange));

        customRange(rangeDialog(), TODAY.minusDays(7), TODAY);
        waitFor(() -> shown(R.id.txtSalesTotalCallsCount).equals("3"));
        assertEquals("Order By Sales 3 Order By Presales 0 Order By Project 3", orderCards());
        tap(view(R.id.cardSales));
        // Each agent shows orders, then agreements pending; 2 2 and 1 1 sum to the 3 3 total.
        assertEquals("Sales Orders AgreementPending / Sam Seller Tara Trader Total (3) / 2 2 1 1 3 3", table());

        home.onBackPressed();
        settle();
        waitFor(() -> shown(R.id.txtSalesTotalCallsCount).equals("3"));
        // Back from the table keeps the custom range.
        assertEquals(TODAY.minusDays(7).format(SHOWN) + " to " + TODAY.format(SHOWN), shown(R.id.txtDateRange));

        home.onBackPressed();
        settle();
        click(R.id.cardTodayFollowUp);
        waitFor(() -> true);
        click(rangeDialog(), R.id.btn30Days);
        waitFor(() -> shown(R.id.txtSalesTotalTalktimeCount).equals("2"));
        // Each card shows a group count, then a visit count.
        assertEquals("Site Visit By Project 2 2 Site Visit Conducted By Sales 1 2 Site Visit Arranged By Presales 0 0", svCards());
        tap(view(R.id.cardSales));
        assertEquals("Project NoOfLeads / Green Meadows Sunrise Heights / 1 1", table());
    }

    @Test
    public void thePerformanceCardOpensThePerformanceReport() throws Exception {
        openDashboard();
        click(R.id.cardPlannedSV);
        assertTrue(screen() instanceof PerformanceReportFragment);
        // The calls count filling in shows that the report has loaded.
        waitFor(() -> !shown(R.id.txtSalesTotalCallsCount).isEmpty());
        home.onBackPressed();
        settle();
        assertTrue(screen() instanceof DashBoardFragment);
    }
}
