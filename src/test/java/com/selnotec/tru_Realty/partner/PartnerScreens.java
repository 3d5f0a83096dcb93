package com.selnotec.tru_Realty.partner;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The channel partner's home, signed in through LoginActivity, and the ways its tests walk its screens (on a tall
 *  screen, so that a list's rows are laid out). */
@Config(qualifiers = "w400dp-h1600dp")
abstract class PartnerScreens extends BackendTest {

    protected NavActivity home;

    /** Signs in and waits until the home screen (Lead Generation) has its lists, so no answer reaches it after it is left. */
    protected void signIn(String email) throws InterruptedException {
        home = signInTo(email, NavActivity.class);
        settle();
        waitFor(() -> ((Spinner) home.findViewById(R.id.spnSource)).getAdapter().getCount() > 1
                && ((Spinner) home.findViewById(R.id.spnCampaign)).getAdapter().getCount() > 1
                && ((Spinner) home.findViewById(R.id.spnCPNames)).getAdapter().getCount() > 1);
        settle();
    }

    /** Runs the main looper's due and delayed work (earlier snackbars time out), so later ones show. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Lets work of other threads (a list filter, a Retrofit call) reach the main looper: idles it for 300 ms. */
    protected static void pause() throws InterruptedException {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Picks a drawer entry and returns the screen it shows. */
    protected Fragment open(int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return screen();
    }

    protected Fragment screen() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Waits, moving the clock on so that snackbars come and go, until the home shows this snackbar. */
    protected void expectSnackbar(String text) throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return text.equals(snackbar(home));
        });
        assertEquals(text, snackbar(home));
    }

    protected static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row of a list at a position, laid out (scrolled to). */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row whose view with that id shows the text (trimmed). */
    protected static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < count(list); i++) {
            if (text(row(list, i), id).equals(text)) {
                return row(list, i);
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    /** The texts of a view id in every row of a list, trimmed, joined by "|". */
    protected static String column(RecyclerView list, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            texts.append(i == 0 ? "" : "|").append(text(row(list, i), id));
        }
        return texts.toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    protected static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    protected static String error(View parent, int id) {
        CharSequence error = ((TextView) parent.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The entries of a spinner, joined by "|". */
    protected static String entries(Spinner spinner) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            texts.append(i == 0 ? "" : "|").append(spinner.getAdapter().getItem(i));
        }
        return texts.toString();
    }

    /** Selects the spinner entry with that text, as a pick from its list does; its listener hears of it. */
    protected static void select(Spinner spinner, String entry) throws InterruptedException {
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).equals(entry)) {
                spinner.setSelection(i, false);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                pause();
                return;
            }
        }
        throw new AssertionError("No entry " + entry + " in " + entries(spinner));
    }

    /** The latest showing dialog that holds a view with that id. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("No dialog shows that view");
    }

    /** Opens Lead Status and returns its list once the partner's leads show. */
    protected RecyclerView openLeadStatus() throws InterruptedException {
        open(R.id.nav_lead_status);
        RecyclerView list = home.findViewById(R.id.recyclerViewLeadStatus);
        waitFor(() -> count(list) > 0);
        return list;
    }

    /** The Project Availability search dialog on screen, once its lists have loaded. */
    protected static Dialog searchDialog() throws InterruptedException {
        Dialog search = dialogWith(R.id.btnSearchProjectDetails);
        waitFor(() -> ((Spinner) search.findViewById(R.id.spnBHK)).getAdapter() != null);
        return search;
    }

    /** Searches a location's project for a BHK in the search dialog; returns the list of flats once it shows them. */
    protected RecyclerView searchFlats(Dialog search, String location, String project, String bhk) throws InterruptedException {
        Spinner projects = search.findViewById(R.id.spnSelectsProjects);
        Spinner bhks = search.findViewById(R.id.spnBHK);
        select(search.findViewById(R.id.spnPrefLoc), location);
        waitFor(() -> projects.getAdapter().getCount() > 1);
        select(projects, project);
        waitFor(() -> bhks.getAdapter().getCount() > 2);
        select(bhks, bhk);
        search.findViewById(R.id.btnSearchProjectDetails).performClick();
        RecyclerView flats = home.findViewById(R.id.recyclerViewProject);
        waitFor(() -> count(flats) > 0 && text(row(flats, 0), R.id.txtProjectName).equals(project));
        return flats;
    }

    /** Pulls a list down to refresh it, as the gesture does: the spinner shows and the screen hears of it. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The stored row of a table whose field has that value. */
    protected static JsonObject stored(String table, String field, String value) {
        List<JsonObject> rows = backend.where(table, field, value);
        if (rows.isEmpty()) {
            throw new AssertionError("No " + table + " row with " + field + " " + value);
        }
        return rows.get(0);
    }
}
