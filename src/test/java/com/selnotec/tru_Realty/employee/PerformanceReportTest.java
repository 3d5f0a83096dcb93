/*
 * Opens the employee performance report and checks its figures for yesterday, which the report
 * shows first. It then checks the per-person table behind the sales card, a custom date range and
 * the refusal of a reversed range. Lead counts in the expected strings are worked out from the
 * backend's Leads table, so the asserts follow the seed relative to today. The last test adds a
 * copy of the sales user at level L3 and shows the report is hidden from its drawer.
 */
package com.selnotec.tru_Realty.employee;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Each test begins with `openReport`, which sets the `screen` field that the other helpers read.
 */
public class PerformanceReportTest extends EmployeeScreens {

    private View screen;

    private void openReport() throws InterruptedException {
        signIn();
        screen = open(R.id.nav_emp_perf_report).getView();
        // The report loads asynchronously; a non-empty sales call count marks it as filled.
        waitFor(() -> !text(screen, R.id.txtSalesTotalCallsCount).isEmpty());
    }

    /** Sales calls, talk time and site visits; pre-sales the same; site leads and bookings. */
    private String figures() {
        // Joins the eight figures with " / ", in the order the expected strings list them.
        return String.join(" / ", text(screen, R.id.txtSalesTotalCallsCount), text(screen, R.id.txtSalesTotalTalktimeCount),
                text(screen, R.id.txtSalesSiteVisits), text(screen, R.id.txtPreTotalCallsCount),
                text(screen, R.id.txtPreTotalTalktimeCount), text(screen, R.id.txtPreSiteVisits),
                text(screen, R.id.txtSiteLeadsCount), text(screen, R.id.txtSiteBookingsCount));
    }

    /** Picks a custom range in the filter dialog and searches; returns the dialog. */
    private Dialog customRange(LocalDate from, LocalDate to) {
        screen.findViewById(R.id.fabFilter).performClick();
        Dialog dialog = dialogWith(R.id.btnCustomRange);
        // The custom-range button has to be pressed before the date buttons are used.
        dialog.findViewById(R.id.btnCustomRange).performClick();
        pickDate(dialog.findViewById(R.id.btnFromDate), from);
        pickDate(dialog.findViewById(R.id.btnToDate), to);
        dialog.findViewById(R.id.btnSearch).performClick();
        return dialog;
    }

    /** Leads created from..to, as the report counts them for the projects. */
    private static int leadsCreated(LocalDate from, LocalDate to) {
        int leads = 0;
        for (JsonObject lead : backend.table("Leads")) {
            // Takes the first ten characters of `CreatedOn` as an ISO date; any time part is
            // ignored.
            LocalDate created = LocalDate.parse(Backend.text(lead, "CreatedOn").substring(0, 10));
            // Both ends are inclusive: with from and to both yesterday, only leads created
            // yesterday count.
            leads += created.isBefore(from) || created.isAfter(to) ? 0 : 1;
        }
        return leads;
    }

    @Test
    public void yesterdaysFiguresShowACardsTableAndACustomRangeReloads() throws Exception {
        openReport();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        assertEquals("4 / 0H 55M / Site Visits : 0 / 2 / 0H 15M / Site Visits : 0 / " + leadsCreated(yesterday, yesterday)
                + " / 1", figures());

        tap(screen.findViewById(R.id.cardSales));
        settle();
        ListView table = home.findViewById(R.id.listViewReport);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getAdapter().getCount(); i++) {
            // Each row is built through the adapter with no recycled view, so every row is read
            // even if the list would not lay them all out.
            View row = table.getAdapter().getView(i, null, table);
            rows.add(String.join(" ", text(row, R.id.txtName), text(row, R.id.txtCalls), text(row, R.id.txtTalktime),
                    text(row, R.id.txtSV), text(row, R.id.txtBooking)));
        }
        // Sorted before comparing, because the assert does not depend on the order the table gives
        // its rows.
        Collections.sort(rows);
        assertEquals("[Sam Seller 3 0H 40M 0 1, Tara Trader 1 0H 15M 0 0]", rows.toString());

        // Going back shows the report again in a new view. `screen` is read afresh and the test
        // waits for the figures before filtering.
        home.onBackPressed();
        settle();
        screen = screen().getView();
        waitFor(() -> !text(screen, R.id.txtSalesTotalCallsCount).isEmpty());
        LocalDate today = LocalDate.now();
        customRange(today.minusDays(10), today);
        // A sales call count of 5 marks that the reload for the ten-day range has finished.
        waitFor(() -> text(screen, R.id.txtSalesTotalCallsCount).equals("5"));
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // The range label uses day/month/year on both ends, joined by " to ".
        assertEquals(today.minusDays(10).format(shown) + " to " + today.format(shown), text(screen, R.id.txtDateRange));
        assertEquals("5 / 1H 20M / Site Visits : 1 / 2 / 0H 15M / Site Visits : 0 / " + leadsCreated(today.minusDays(10), today)
                + " / 3", figures());
    }

    @Test
    public void aRangeMustNotEndBeforeItStartsAndLevelL3SeesNoReport() throws Exception {
        openReport();
        LocalDate today = LocalDate.now();
        Dialog dialog = customRange(today, today.minusDays(1));
        // The condition holds at once, so this only does whatever `waitFor` does before checking.
        // The invalid-date message is then read straight from the dialog, which stays open.
        waitFor(() -> true);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtInvalidDate).getVisibility());

        dialog.dismiss();
        Dialog oneDay = customRange(today.minusDays(1), today.minusDays(1));
        // A valid one-day range closes the dialog; the label then shows the same day at both ends.
        waitFor(() -> !oneDay.isShowing());
        String day = today.minusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals(day + " to " + day, text(screen, R.id.txtDateRange));

        // A deep copy, so that changing the email and level leaves the seeded sales user as it
        // was.
        JsonObject levelL3 = backend.where("Users", "UserEmail", "sales@example.com").get(0).deepCopy();
        levelL3.addProperty("UserEmail", "level3@example.com");
        levelL3.addProperty("Level", "L3");
        backend.table("Users").add(levelL3);
        try {
            signIn("level3@example.com");
            assertFalse(drawer().getMenu().findItem(R.id.nav_emp_perf_report).isVisible());
        } finally {
            // Removed in `finally`, so the extra user never remains in the shared Users table,
            // even if the assert fails.
            backend.table("Users").remove(levelL3);
        }
    }
}
