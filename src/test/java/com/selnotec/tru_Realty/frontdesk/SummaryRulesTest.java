/*
 * Checks that each preset of the date range dialog covers the expected days, and that the
 * management summaries count orders and site visits per group, including leads handled by presales
 * agents. range() runs DateUtility.setStringDate with a handler that keeps only the start and end
 * passed to setDate. days() formats the expected days with API so that the two strings can be
 * compared. The second test edits seeded backend rows before opening the dashboard. It then drives
 * the cards and the 30-day preset and reads the results through orderCards, table and svCards.
 */
package com.selnotec.tru_Realty.frontdesk;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.DateHandler;
import com.selnotec.tru_Realty.Util.DateUtility;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** The rules the management summaries rest on. */
public class SummaryRulesTest extends ManagementScreens {

    /** The range a preset of the date dialog stands for, as "from to" (MM-dd-yyyy). */
    private static String range(int field, int value) {
        // A one-element array lets the anonymous handler hand back its result, because a local
        // captured by an inner class must be effectively final.
        String[] range = new String[1];
        DateUtility.setStringDate(field, value, new DateHandler() {
            public void setDate(String start, String end) {
                range[0] = start + " " + end;
            }

            // The other handler methods are left empty, and getAlertSearchDialog returns null,
            // because only the arguments of setDate matter here.
            public void loadDataWithCustDate(String date1, String date2) {
            }

            public void setDateString(int calendarField, int calendarValue) {
            }

            public AlertDialog getAlertSearchDialog() {
                return null;
            }

            public void setAlertSearchDialog(AlertDialog builder) {
            }
        });
        // This stays null if setStringDate never calls setDate, and the assertion then fails on
        // null rather than on a wrong range.
        return range[0];
    }

    private static String days(LocalDate from, LocalDate to) {
        return from.format(API) + " " + to.format(API);
    }

    @Test
    public void presetsStandForTheirDays() {
        // The MONTH, -1 preset covers the whole previous calendar month: it runs from its first
        // day to the day given by lengthOfMonth, which is 28 to 31.
        LocalDate lastMonth = TODAY.minusMonths(1);
        assertEquals(days(TODAY, TODAY), range(Calendar.DATE, 0));
        assertEquals(days(TODAY.minusDays(1), TODAY.minusDays(1)), range(Calendar.DATE, -1));
        // DATE, -6 spans seven days because today is counted. In the same way, DATE, -29 spans
        // thirty days.
        assertEquals(days(TODAY.minusDays(6), TODAY), range(Calendar.DATE, -6));
        assertEquals(days(TODAY.minusDays(29), TODAY), range(Calendar.DATE, -29));
        // MONTH, 0 runs from the first of the current month up to today.
        assertEquals(days(TODAY.withDayOfMonth(1), TODAY), range(Calendar.MONTH, 0));
        assertEquals(days(lastMonth.withDayOfMonth(1), lastMonth.withDayOfMonth(lastMonth.lengthOfMonth())), range(Calendar.MONTH, -1));
        // MONTH, -6 goes back six months from today and is not aligned to the start of a month.
        assertEquals(days(TODAY.minusMonths(6), TODAY), range(Calendar.MONTH, -6));
    }

    @Test
    public void eachGroupTotalsItsOrdersAndSiteVisitsIncludingThoseOfPreSalesAgents() throws Exception {
        // Assigning this lead to presales agent 102 makes its order count under presales as well
        // as under sales.
        backend.where("Leads", "Name", "Sunita Rao").get(0).addProperty("PresalesAgentAssignedId", 102);
        JsonObject arjun = backend.where("Enquiries", "EnquiryId", "2003").get(0);
        // Marking enquiry 2003 as a site visit two days ago puts it inside the 30-day window
        // picked below.
        arjun.addProperty("VisitSite", "Yes");
        arjun.addProperty("PreferredDate", TODAY.minusDays(2) + "T00:00:00");
        openDashboard();
        click(R.id.cardNewOpportunity);
        waitFor(() -> true);
        click(rangeDialog(), R.id.btn30Days);
        // The sales call-count view shows the order total, and it only reaches 4 once the 30-day
        // range has loaded.
        waitFor(() -> shown(R.id.txtSalesTotalCallsCount).equals("4"));
        // Presales shows 1 order, which is the lead reassigned above. Sales and project each show
        // 4.
        assertEquals("Order By Sales 4 Order By Presales 1 Order By Project 4", orderCards());
        tap(view(R.id.cardPreSales));
        assertEquals("Presales Orders AgreementPending / Pat Prior Total (1) / 1 0 1 0", table());
        // The first back press leaves the presales table. The settle() call lets the summary show
        // again before the project card is tapped.
        home.onBackPressed();
        settle();
        tap(view(R.id.cardSite));
        assertEquals("Project Orders AgreementPending / Green Meadows Sunrise Heights River View Total (4) / 2 2 1 0 1 1 4 3",
                table());

        home.onBackPressed();
        settle();
        // Two back presses leave the project table and then the order summary, so the follow-up
        // card can be clicked on the dashboard.
        home.onBackPressed();
        settle();
        click(R.id.cardTodayFollowUp);
        waitFor(() -> true);
        click(rangeDialog(), R.id.btn30Days);
        // Here the talk-time view carries the site visit total. It reaches 3 once the enquiry
        // marked above is counted.
        waitFor(() -> shown(R.id.txtSalesTotalTalktimeCount).equals("3"));
        assertEquals("Site Visit By Project 3 3 Site Visit Conducted By Sales 1 2 Site Visit Arranged By Presales 1 2", svCards());
    }
}
