/*
 * Shared helpers for the sales tests, built on BackendTest: signing in as the sales employee,
 * opening drawer items, finding lead rows, reading texts, catching Snackbars and reading lead rows
 * straight from the backend store. Screens load after the action that opens them, so the helpers
 * wait on visible state, such as a non-zero count or a filled adapter, rather than on the click
 * itself. Tests change rows returned by lead before opening a screen, and then expect the screens
 * to show those changes.
 */
package com.selnotec.tru_Realty.sales;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Activity.EmployeeNavActivity;
import com.selnotec.tru_Realty.BackendTest;
import com.selnotec.tru_Realty.R;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the sales employee's screens: signing in, the lead lists, spinners and dialogs. */
abstract class SalesTest extends BackendTest {

    /** Signs in as the seeded sales employee and waits for the dashboard's counts. */
    static EmployeeNavActivity signInAsSales() throws InterruptedException {
        EmployeeNavActivity home = signInTo("sales@example.com", EmployeeNavActivity.class);
        // Today's-work count leaves "0" once the dashboard has its data, and the seeded leads make
        // that count non-zero.
        waitFor(() -> !text(home, R.id.txtMyTodaysWorkCount).equals("0"));
        return home;
    }

    /** Opens a drawer item of the home activity. */
    static void openDrawerItem(EmployeeNavActivity home, int itemId) {
        NavigationView drawer = home.findViewById(R.id.nav_emp_view);
        // Runs the menu item's action as if the entry were tapped, without opening the drawer.
        // Flag 0 asks for no extra handling.
        drawer.getMenu().performIdentifierAction(itemId, 0);
    }

    /** Opens "My Leads" and waits until it lists some leads. */
    static RecyclerView openMyLeads(EmployeeNavActivity home) throws InterruptedException {
        openDrawerItem(home, R.id.nav_emp_my_leads);
        waitFor(() -> leadCount(home) > 0);
        return home.findViewById(R.id.recyclerViewIssueDetail);
    }

    static int leadCount(EmployeeNavActivity home) {
        RecyclerView list = home.findViewById(R.id.recyclerViewIssueDetail);
        // Returns 0 while the list or its adapter does not exist yet, so waits can poll it before
        // the screen is built.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The shown row of the lead whose name starts with the given text (scrolling to it). */
    static View row(RecyclerView list, String name) throws InterruptedException {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only rows near the visible area, so each position is scrolled to
            // before its holder is looked up.
            list.scrollToPosition(i);
            // The condition is true at once, so this call serves only to let waitFor do its step
            // between the scroll and the lookup.
            waitFor(() -> true);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Matches the name as an upper-case prefix of the shown text, so "ab" matches a row
            // reading "ABC D".
            if (holder != null && ((TextView) holder.itemView.findViewById(R.id.txtLeadName)).getText()
                    .toString().startsWith(name.toUpperCase())) {
                return holder.itemView;
            }
        }
        // Reaching the end without a match fails the test rather than returning null.
        throw new AssertionError("No row for " + name);
    }

    /** The texts of the shown rows' views with the given id. */
    static String rowTexts(RecyclerView list, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each text is followed by '|', so two rows "A" and "B" give "A|B|".
            texts.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append('|');
        }
        return texts.toString();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text untrimmed (it hides BackendTest's trimmed text(View, int), so the sales tests check it as shown). */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The latest Snackbar text shown inside a view's window (e.g. a dialog's). */
    static String snackbarIn(View view) {
        TextView last = null;
        java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<>();
        queue.add(view.getRootView());
        // Walks the whole window breadth-first from its root; later matches replace earlier ones,
        // so the last Snackbar text view in that order is returned, or null when none exists.
        while (!queue.isEmpty()) {
            View next = queue.poll();
            if (next.getId() == R.id.snackbar_text) {
                last = (TextView) next;
            }
            if (next instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) next).getChildCount(); i++) {
                    queue.add(((ViewGroup) next).getChildAt(i));
                }
            }
        }
        return last == null ? null : last.getText().toString();
    }

    /** Waits, moving the main looper's clock on so that Snackbars come and go, until the window of view shows text. */
    static void expectSnackbar(View view, String text) throws InterruptedException {
        waitFor(() -> {
            // Each check moves the main looper's clock 50 ms forward, so Snackbar show and dismiss
            // timers can run while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return text.equals(snackbarIn(view));
        });
        // Asserts again so that a wait ending without the text fails with both strings in the
        // message.
        assertEquals(text, snackbarIn(view));
    }

    static void expectSnackbar(Activity activity, String text) throws InterruptedException {
        // An activity's Snackbars are searched from its decor view.
        expectSnackbar(activity.getWindow().getDecorView(), text);
    }

    /** A lead row of the backend's store. */
    static JsonObject lead(int referralId) {
        List<JsonObject> leads = backend.where("Leads", "ReferralId", String.valueOf(referralId));
        // A missing lead fails here with an assertion rather than with an index error on the next
        // line.
        assertNotNull(leads.isEmpty() ? null : leads.get(0));
        return leads.get(0);
    }
}
