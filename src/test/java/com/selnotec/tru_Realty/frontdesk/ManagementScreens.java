/*
 * Base for the senior management tests. openDashboard signs in, then waits until the dashboard
 * holds both response maps, read through reflection. table flattens the four areas of a table
 * screen into one string, and the card helpers join a summary's titles and counts. enquiries
 * counts backend rows so that expectations follow the seeded data.
 */
package com.selnotec.tru_Realty.frontdesk;

import android.app.Dialog;

import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Activity.SeniorManagementNavActivity;
import com.selnotec.tru_Realty.Fragment.Employee.SeniorM.DashBoardFragment;
import com.selnotec.tru_Realty.R;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import backend.Backend;

/** Senior management's home and what its tests read off the dashboard, the summaries and their tables. */
abstract class ManagementScreens extends FrontDeskScreens {

    /**
     * SHOWN is the form of the summary range label; API is the form the range label starts with
     * after a filter.
     */
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter API = DateTimeFormatter.ofPattern("MM-dd-yyyy");
    /**
     * Set once when the class loads.
     */
    static final LocalDate TODAY = LocalDate.now();

    /** Signs in as senior management and waits until the dashboard holds both tables' rows. */
    void openDashboard() throws Exception {
        signIn("senior@example.com", SeniorManagementNavActivity.class);
        waitForDashboard();
    }

    void waitForDashboard() throws Exception {
        DashBoardFragment dashboard = (DashBoardFragment) screen();
        // The fields are looked up by name; if the fragment lacks either, getDeclaredField throws
        // here.
        Field agreements = DashBoardFragment.class.getDeclaredField("agreementApiResMap");
        Field marketing = DashBoardFragment.class.getDeclaredField("marketingApiResMap");
        agreements.setAccessible(true);
        marketing.setAccessible(true);
        waitFor(() -> {
            try {
                // Both maps non-null means both responses have arrived and the tables can be
                // opened.
                return agreements.get(dashboard) != null && marketing.get(dashboard) != null;
            } catch (IllegalAccessException e) {
                // Rethrown unchecked so a failure ends the test.
                throw new AssertionError(e);
            }
        });
    }

    /** A table's header, first column and body, each as its texts. */
    String table() {
        // The two header parts are joined by a space, then " / " comes before the first column and
        // before the body; e.g. A "Project", B "Enquiry", C "X Y" and D "1 2" give "Project
        // Enquiry / X Y / 1 2".
        return texts(view(R.id.relativeLayoutA)) + " " + texts(view(R.id.relativeLayoutB)) + " / "
                + texts(view(R.id.relativeLayoutC)) + " / " + texts(view(R.id.relativeLayoutD));
    }

    /** Opens the range filter of the screen on show and returns its dialog. */
    Dialog rangeDialog() {
        click(R.id.fabFilter);
        // The range dialog is found by its last-6-months button.
        return dialogWith(R.id.btnLast6Month);
    }

    /** The enquiries for a project created on a day. */
    static int enquiries(String project, LocalDate day) {
        int count = 0;
        for (JsonObject enquiry : backend.where("Enquiries", "PreferredProject", project)) {
            // CreatedOn is matched on its ISO date prefix, so an enquiry from another day adds 0.
            count += Backend.text(enquiry, "CreatedOn").startsWith(day.toString()) ? 1 : 0;
        }
        return count;
    }

    /** The Order summary's cards: title and total order count of each. */
    String orderCards() {
        return String.join(" ", shown(R.id.txtSalesPerformance), shown(R.id.txtSalesTotalCallsCount),
                shown(R.id.txtPreSalesPerformance), shown(R.id.txtPreTotalCallsCount), shown(R.id.txtSitePerformance),
                shown(R.id.txtSiteLeadsCount));
    }

    /** The Site Visit summary's cards: title, group count and site visit count of each. */
    String svCards() {
        return String.join(" ", shown(R.id.txtSalesPerformance), shown(R.id.txtSalesTotalCallsCount),
                shown(R.id.txtSalesTotalTalktimeCount), shown(R.id.txtPreSalesPerformance), shown(R.id.txtPreTotalCallsCount),
                shown(R.id.txtPreTotalTalktimeCount), shown(R.id.txtSitePerformance), shown(R.id.txtSiteLeadsCount),
                shown(R.id.txtSiteBookingsCount));
    }
}
