/*
 * Base for the channel-partner Robolectric tests, run on a tall screen so list rows get laid out.
 * signIn stores the signed-in NavActivity in home, and every instance helper reads it, so signIn
 * must run first. Drawer entries are opened through the NavigationView menu, and the main looper
 * is idled so the fragment in R.id.frame is in place. The list and dialog helpers then poll with
 * waitFor until backend answers fill the views. The static helpers read rows, field errors and the
 * backend's stored JSON rows, and throw an AssertionError when nothing matches.
 */
package com.selnotec.tru_Realty.partner;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Activity.NavActivity;
import com.selnotec.tru_Realty.BackendTest;
import com.selnotec.tru_Realty.R;

import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The channel partner's home, signed in through LoginActivity, and the ways its tests walk its screens (on a tall
 *  screen, so that a list's rows are laid out). */
@Config(qualifiers = "w400dp-h1600dp")
abstract class PartnerScreens extends BackendTest {

    /**
     * Set by signIn and null until then, so open, screen, expectSnackbar, openLeadStatus and
     * searchFlats must only be called after it.
     */
    protected NavActivity home;

    /** Signs in and waits until the home screen (Lead Generation) has its lists, so no answer reaches it after it is left. */
    protected void signIn(String email) throws InterruptedException {
        home = signInTo(email, NavActivity.class);
        settle();
        // A spinner holds more than one entry only once its list has arrived. Waiting for all
        // three means no Lead Generation answer is still in flight when a test moves to another
        // screen.
        waitFor(() -> ((Spinner) home.findViewById(R.id.spnSource)).getAdapter().getCount() > 1
                && ((Spinner) home.findViewById(R.id.spnCampaign)).getAdapter().getCount() > 1
                && ((Spinner) home.findViewById(R.id.spnCPNames)).getAdapter().getCount() > 1);
        settle();
    }

    /** Picks a drawer entry and returns the screen it shows. */
    protected Fragment open(int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Runs the fragment transaction the menu action posted, so screen() returns the new
        // fragment rather than the one it replaces.
        shadowOf(Looper.getMainLooper()).idle();
        return screen();
    }

    protected Fragment screen() {
        // Whatever fragment now sits in the home's frame container, whichever drawer entry put it
        // there.
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Waits, moving the clock on so that snackbars come and go, until the home shows this snackbar. */
    protected void expectSnackbar(String text) throws InterruptedException {
        waitFor(() -> {
            // Each poll moves the main looper clock on by 50 ms, so a snackbar shown earlier can
            // time out and the next queued one can appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return text.equals(snackbar(home));
        });
        // Restates the wait's condition, so that if the wait returns without a match the failure
        // names both the expected and the shown text.
        assertEquals(text, snackbar(home));
    }

    /** The row whose view with that id shows the text (trimmed). */
    protected static View row(RecyclerView list, int id, String text) {
        // Scans from the first row and returns the first match. An empty list, or one with no
        // match, ends in the AssertionError below.
        for (int i = 0; i < count(list); i++) {
            if (text(row(list, i), id).equals(text)) {
                return row(list, i);
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    protected static String error(View parent, int id) {
        // Null when no error is set on the field, so a test can assert that a field has no error.
        CharSequence error = ((TextView) parent.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Opens Lead Status and returns its list once the partner's leads show. */
    protected RecyclerView openLeadStatus() throws InterruptedException {
        open(R.id.nav_lead_status);
        RecyclerView list = home.findViewById(R.id.recyclerViewLeadStatus);
        // The list view exists before its rows do; the wait ends once the backend's leads have
        // been bound to it.
        waitFor(() -> count(list) > 0);
        return list;
    }

    /** The Project Availability search dialog on screen, once its lists have loaded. */
    protected static Dialog searchDialog() throws InterruptedException {
        Dialog search = dialogWith(R.id.btnSearchProjectDetails);
        // The BHK spinner gets its adapter only after the dialog's lists load, so a non-null
        // adapter marks the dialog as ready.
        waitFor(() -> ((Spinner) search.findViewById(R.id.spnBHK)).getAdapter() != null);
        return search;
    }

    /** Searches a location's project for a BHK in the search dialog; returns the list of flats once it shows them. */
    protected RecyclerView searchFlats(Dialog search, String location, String project, String bhk) throws InterruptedException {
        Spinner projects = search.findViewById(R.id.spnSelectsProjects);
        Spinner bhks = search.findViewById(R.id.spnBHK);
        // Order matters. The project spinner fills only after a location is picked, and the BHK
        // spinner only after a project, so each pick waits for the next list before choosing from
        // it.
        select(search.findViewById(R.id.spnPrefLoc), location);
        waitFor(() -> projects.getAdapter().getCount() > 1);
        select(projects, project);
        waitFor(() -> bhks.getAdapter().getCount() > 2);
        select(bhks, bhk);
        search.findViewById(R.id.btnSearchProjectDetails).performClick();
        RecyclerView flats = home.findViewById(R.id.recyclerViewProject);
        // Also checks the first row's project name, so flats left over from an earlier search are
        // not mistaken for this search's answer.
        waitFor(() -> count(flats) > 0 && text(row(flats, 0), R.id.txtProjectName).equals(project));
        return flats;
    }

    /** Pulls a list down to refresh it, as the gesture does: the spinner shows and the screen hears of it. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        // setRefreshing(true) only shows the spinner and does not notify the listener. The
        // registered listener is therefore read from the layout's private field and called
        // directly, as a real pull would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The stored row of a table whose field has that value. */
    protected static JsonObject stored(String table, String field, String value) {
        // Returns the first matching row. When several rows match, which one comes first follows
        // the order backend.where returns.
        List<JsonObject> rows = backend.where(table, field, value);
        if (rows.isEmpty()) {
            throw new AssertionError("No " + table + " row with " + field + " " + value);
        }
        return rows.get(0);
    }
}
