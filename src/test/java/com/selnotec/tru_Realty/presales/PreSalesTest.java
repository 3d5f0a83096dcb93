/*
 * Shared helpers for the pre-sales tests: they sign in, open drawer screens, and read lists,
 * dialogs, Snackbars and the backend's stored rows. UI actions are followed by a wait, so that
 * later reads see the screen after the action has run. Snackbar checks move the main looper's
 * clock forward, because a Snackbar shows and leaves only as time passes. row finds a row by
 * scrolling the list until a view holder exists, while names reads every row by binding fresh
 * holders, so it does not depend on what is on screen.
 */
package com.selnotec.tru_Realty.presales;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Adapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Activity.PreSalesNavActivity;
import com.selnotec.tru_Realty.BackendTest;
import com.selnotec.tru_Realty.R;

import java.time.Duration;
import java.util.function.Supplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The pre-sales employee's home, signed in through LoginActivity, and what its tests read off its screens. */
abstract class PreSalesTest extends BackendTest {

    /** Lets the Snackbars shown so far time out and go, so that the next one shows. */
    static void letSnackbarsGo() {
        // Four seconds of main looper time lets a shown Snackbar time out and leave, after which a
        // queued one can appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** Signs in as presales@example.com and waits for the start screen's list of today's calls. */
    static PreSalesNavActivity signInAsPreSales() throws InterruptedException {
        PreSalesNavActivity home = signInTo("presales@example.com", PreSalesNavActivity.class);
        // The start screen's list may still be empty when sign-in returns, so the wait keeps the
        // next step from acting on an empty screen.
        waitFor(() -> count(list(home)) > 0);
        return home;
    }

    static void openDrawerItem(PreSalesNavActivity home, int itemId) throws InterruptedException {
        ((NavigationView) home.findViewById(R.id.nav_pre_sales_view)).getMenu().performIdentifierAction(itemId, 0);
        waitFor(() -> true);
    }

    /** Opens the filter dialog, enters a text and a status and searches. */
    static void filter(PreSalesNavActivity home, String text, String status) throws InterruptedException {
        home.findViewById(R.id.fabFilterLeadDash).performClick();
        waitFor(() -> true);
        Dialog dialog = dialogWith(R.id.btnSearchLead);
        ((EditText) dialog.findViewById(R.id.edtLeadSearch)).setText(text);
        select(dialog.findViewById(R.id.spnLeadStatus), status);
        dialog.findViewById(R.id.btnSearchLead).performClick();
        waitFor(() -> true);
    }

    static void expectList(PreSalesNavActivity home, String names) throws InterruptedException {
        waitFor(() -> names(list(home)).equals(names));
        // The wait lets the list catch up, and the assertion then compares the expected names with
        // the shown ones.
        assertEquals(names, names(list(home)));
    }

    /** The enquiry list of the All Enquiry screen. */
    static RecyclerView list(PreSalesNavActivity home) {
        return home.findViewById(R.id.recyclerViewIssueDetail);
    }

    /** The shown row whose name view (an enquiry's edtName, a lead's txtLeadName) starts with the name. */
    static View row(RecyclerView list, int nameId, String name) throws InterruptedException {
        for (int i = 0; i < count(list); i++) {
            // Scrolling first lets the list lay out the row, since
            // findViewHolderForAdapterPosition returns null for a position that has no bound
            // holder.
            list.scrollToPosition(i);
            waitFor(() -> true);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Rows show names in capitals, so the wanted name is upper-cased and matched as a
            // prefix: a wanted "abc" matches a row reading "ABC DEF (X1)". The first matching row
            // wins.
            if (holder != null && text(holder.itemView, nameId).startsWith(name.toUpperCase())) {
                return holder.itemView;
            }
        }
        // An empty list, or a list with no matching row, ends in this error rather than a null.
        throw new AssertionError("No row for " + name);
    }

    /** The names the rows show in their view nameId, one per line (each row bound as the adapter binds it). */
    static String names(RecyclerView list, int nameId) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            RecyclerView.Adapter adapter = list.getAdapter();
            // A fresh holder is created and bound for each position, so rows that are off screen
            // or recycled are read too; an empty list gives the empty string.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.append(text(holder.itemView, nameId)).append('\n');
        }
        return names.toString();
    }

    static String names(RecyclerView list) {
        // Enquiry rows keep their name in edtName, so that is the default column.
        return names(list, R.id.edtName);
    }

    /** Presses a button of an enquiry's row. */
    static void press(RecyclerView list, String name, int button) throws InterruptedException {
        row(list, R.id.edtName, name).findViewById(button).performClick();
        waitFor(() -> true);
    }

    static String text(Dialog dialog, int id) {
        // The text is trimmed, so padding around the shown text does not reach comparisons.
        return ((TextView) dialog.findViewById(id)).getText().toString().trim();
    }

    /** Waits, moving the clock on so that Snackbars come and go, until the window shows the text. */
    static void expectSnackbar(Supplier<String> shown, String text) throws InterruptedException {
        waitFor(() -> {
            // Each poll advances the clock by 50 ms, so a Snackbar that is animating in or timing
            // out moves on between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return text.equals(shown.get());
        });
        assertEquals(text, shown.get());
    }

    static void expectSnackbar(PreSalesNavActivity home, String text) throws InterruptedException {
        expectSnackbar(() -> snackbar(home), text);
    }

    /** The text of the Snackbar a dialog's window shows, or null. */
    static String snackbarIn(View dialogView) {
        // Searching from the root view finds a Snackbar attached to the dialog's window, which the
        // activity's own views would not contain.
        TextView shown = dialogView.getRootView().findViewById(R.id.snackbar_text);
        return shown == null ? null : shown.getText().toString();
    }

    /** An enquiry row of the backend's store. */
    static JsonObject enquiry(int enquiryId) {
        // The id is compared as a string, and get(0) fails when no enquiry has that id.
        return backend.where("Enquiries", "EnquiryId", String.valueOf(enquiryId)).get(0);
    }

    static String field(int enquiryId, String field) {
        return Backend.text(enquiry(enquiryId), field);
    }
}
