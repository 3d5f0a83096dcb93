package com.selnotec.tru_Realty.employee;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.selnotec.tru_Realty.Activity.EmployeeNavActivity;
import com.selnotec.tru_Realty.BackendTest;
import com.selnotec.tru_Realty.R;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The sales employee's home and the ways the employee tests walk through its drawer screens (on a tall
 *  screen, so that a list's rows are laid out). */
@Config(qualifiers = "w400dp-h1600dp")
abstract class EmployeeScreens extends BackendTest {

    protected EmployeeNavActivity home;

    /** Signs in as the seeded sales employee (role 3, found in HRMS). */
    protected void signIn() throws InterruptedException {
        signIn("sales@example.com");
    }

    protected void signIn(String email) throws InterruptedException {
        home = signInTo(email, EmployeeNavActivity.class);
        settle();
    }

    /** Runs the main looper's due and delayed work (earlier snackbars time out), so later ones show. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Lets work of other threads (a list filter) reach the main looper: idles it for 300 ms of real time. */
    protected static void pause() throws InterruptedException {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected NavigationView drawer() {
        return home.findViewById(R.id.nav_emp_view);
    }

    /** Picks a drawer entry (R.id.nav_emp_*) and returns the screen it shows. */
    protected Fragment open(int item) {
        drawer().getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return screen();
    }

    protected Fragment screen() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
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
