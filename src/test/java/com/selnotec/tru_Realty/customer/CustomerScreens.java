package com.selnotec.tru_Realty.customer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.selnotec.tru_Realty.Activity.HomeNavActivity;
import com.selnotec.tru_Realty.BackendTest;
import com.selnotec.tru_Realty.R;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The homes of a customer, a referral and a CRO, signed in through LoginActivity, and what their tests read off
 *  the screens (on a tall screen, so that a list's rows are laid out). */
@Config(qualifiers = "w400dp-h1600dp")
abstract class CustomerScreens extends BackendTest {

    protected HomeNavActivity home;

    /** Signs in and lets the first drawer screen load. */
    protected <T extends HomeNavActivity> T signIn(String email, Class<T> type) throws InterruptedException {
        T activity = signInTo(email, type);
        home = activity;
        settle();
        return activity;
    }

    /** Idles until the condition holds, and fails when it never does. */
    protected static void expect(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition);
        assertTrue(condition.getAsBoolean());
    }

    /** Idles (moving the clock on, so earlier snackbars time out) until the home shows that snackbar. */
    protected void expectSnackbar(String text) throws InterruptedException {
        expect(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return text.equals(snackbar(home));
        });
    }

    /** Runs the main looper's due and delayed work (earlier snackbars time out), so later ones show. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Lets work of other threads (a list filter) reach the main looper. */
    protected static void pause() throws InterruptedException {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Picks a drawer entry and returns the screen it shows in the frame. */
    protected Fragment open(int item) throws InterruptedException {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        waitFor(() -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    protected <T extends View> T view(int id) {
        return home.findViewById(id);
    }

    protected static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row of a list at an adapter position, laid out (scrolled to). */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of a view id in every row of a list (in adapter order), trimmed, joined by "|". */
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

    protected String text(int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected String error(int id) {
        CharSequence error = ((EditText) view(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The entries of a spinner, joined by "|". */
    protected static String entries(Spinner spinner) {
        StringBuilder texts = new StringBuilder();
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.append(i == 0 ? "" : "|").append(adapter.getItem(i));
        }
        return texts.toString();
    }

    /** Selects the spinner entry with that text; its listener hears of it once, as on a device (Robolectric's
     *  setSelection(int) tells the listener at once and again on layout). */
    protected static void select(Spinner spinner, String entry) {
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).equals(entry)) {
                spinner.setSelection(i, false);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("No entry " + entry + " in the spinner");
    }

    /** The latest shown dialog that holds a view with that id, or null. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    protected static boolean shown(View view) {
        return view != null && view.isShown();
    }

    protected static boolean shown(Activity activity, int id) {
        return shown(activity.findViewById(id));
    }
}
