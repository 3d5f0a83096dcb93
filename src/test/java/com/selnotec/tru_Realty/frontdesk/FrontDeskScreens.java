package com.selnotec.tru_Realty.frontdesk;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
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
import java.time.LocalDate;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The front desk, senior management and HR homes, and the ways their tests walk through the screens
 *  (on a tall screen, so that a list's rows are laid out). */
@Config(qualifiers = "w400dp-h1600dp")
abstract class FrontDeskScreens extends BackendTest {

    protected HomeNavActivity home;

    protected void signIn(String email, Class<? extends HomeNavActivity> type) throws InterruptedException {
        home = signInTo(email, type);
        settle();
    }

    /** Runs the main looper's due and delayed work (earlier snackbars time out), so later ones show. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Lets answers still on their way reach the main looper: idles it for 300 ms of real time (a spinner
     *  selected under Robolectric tells its listener twice, so a lookup it starts is made twice). */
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

    protected View view(int id) {
        return screen().getView().findViewById(id);
    }

    /** The trimmed text of a view of the screen on show. */
    protected String shown(int id) {
        return text(screen().getView(), id);
    }

    protected void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row of a list at a position, laid out (scrolled to). */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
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

    /** Every text shown under a view, in layout order, joined by " ". */
    protected static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                texts.append(texts.length() == 0 || child.isEmpty() ? "" : " ").append(child);
            }
        }
        return texts.toString();
    }

    /** Selects the spinner entry with that text. */
    protected static void select(Spinner spinner, String entry) {
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).equals(entry)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("No entry " + entry + " in the spinner");
    }

    /** The latest shown dialog that holds a view with that id. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("No dialog shows that view");
    }

    /** Clicks a button of a dialog. */
    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the range dialog, picks a custom From and To and searches. */
    protected static void customRange(Dialog dialog, LocalDate from, LocalDate to) {
        click(dialog, R.id.btnCustomRange);
        pickDate(dialog.findViewById(R.id.btnFromDate), from);
        pickDate(dialog.findViewById(R.id.btnToDate), to);
        click(dialog, R.id.btnSearch);
    }

    /** Clicks a button that opens a date picker, and picks the day in it. */
    protected static void pickDate(View button, LocalDate day) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            picker = dialog instanceof DatePickerDialog && dialog.isShowing() ? (DatePickerDialog) dialog : picker;
        }
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
