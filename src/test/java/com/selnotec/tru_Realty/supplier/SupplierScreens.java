/*
 * Gives the supplier tests their walk through the app: signIn() starts
 * ContractorSupplierNavActivity into home and waits until the Indents list has rows. Every other
 * helper reads home, so signIn() must come first. screen() is the fragment in R.id.frame, and the
 * list helpers find rows in its recyclerViewIssueDetail by the number each row shows, scrolling
 * them into view first. tapTo(), back() and awaitDialog() each end by waiting or idling, so
 * callers read the next screen only after it has settled.
 */
package com.selnotec.tru_Realty.supplier;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.selnotec.tru_Realty.Activity.ContractorSupplierNavActivity;
import com.selnotec.tru_Realty.BackendTest;
import com.selnotec.tru_Realty.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The supplier's home and the ways its tests walk through its screens. */
abstract class SupplierScreens extends BackendTest {

    /**
     * Null until signIn(); every helper below dereferences it.
     */
    protected ContractorSupplierNavActivity home;

    /** Signs in as the seeded supplier; home opens on its Indents list. */
    protected void signIn() throws InterruptedException {
        signIn("supplier@example.com");
    }

    protected void signIn(String email) throws InterruptedException {
        home = signInTo(email, ContractorSupplierNavActivity.class);
        waitForRows();
    }

    protected Fragment screen() {
        // Null while the frame holds no fragment, which is why waitForRows() and tapTo() test for
        // it before reading its view.
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Picks a drawer entry (R.id.nav_*). */
    protected void drawer(int item) {
        ((NavigationView) home.findViewById(R.id.nav_outside_emp_view)).getMenu().performIdentifierAction(item, 0);
        // Runs the queued work so the fragment picked from the drawer is in place before a caller
        // reads screen().
        idle();
    }

    /** Picks a drawer list (Indents, Quotations, PO) and waits for its rows. */
    protected void drawerList(int item) throws InterruptedException {
        drawer(item);
        waitForRows();
    }

    protected RecyclerView list() {
        // The Indents, Quotations and PO lists all use this id, so one helper serves all three.
        return screen().getView().findViewById(R.id.recyclerViewIssueDetail);
    }

    protected void waitForRows() throws InterruptedException {
        // Each clause guards the next: a fragment, its view, a list in it, then at least one row;
        // a list that stays empty never satisfies the wait.
        waitFor(() -> screen() != null && screen().getView() != null
                && screen().getView().findViewById(R.id.recyclerViewIssueDetail) != null
                && list().getAdapter().getItemCount() > 0);
    }

    /** The numbers (indent, quotation or PO) the shown list holds, in order. */
    protected String numbers() {
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            // Joins with single spaces, e.g. "MI-1003 MI-1004"; every row kind keeps its number in
            // edtIndentNo.
            numbers.append(numbers.length() == 0 ? "" : " ").append(text(rowAt(i), R.id.edtIndentNo));
        }
        return numbers.toString();
    }

    /** The laid-out row of the shown list whose number is no. */
    protected View row(String no) {
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            if (text(rowAt(i), R.id.edtIndentNo).equals(no)) {
                return rowAt(i);
            }
        }
        // Failing as an AssertionError makes a missing row read as "<number> not listed" in the
        // test report.
        throw new AssertionError(no + " not listed");
    }

    private View rowAt(int position) {
        // A holder exists only for a laid-out position, so the list is scrolled there and idled
        // before findViewHolderForAdapterPosition.
        list().scrollToPosition(position);
        idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view and waits until the frame shows a screen of the given class with its view. */
    protected <T extends Fragment> T tapTo(View view, Class<T> screen) throws InterruptedException {
        view.performClick();
        // The class check is waited on, not asserted, because the fragment swap after a click may
        // not have happened yet.
        waitFor(() -> screen.isInstance(screen()) && screen().getView() != null);
        return screen.cast(screen());
    }

    protected void back() {
        // idle() lets the fragment pop finish before the caller checks screen().
        home.onBackPressed();
        idle();
    }

    /** Lets the clock run past the activity's one-second double-Back window. */
    protected static void pause() {
        // Two seconds leaves a margin over the one-second window, so a following Back counts as a
        // first press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected String text(int id) {
        return text(screen().getView(), id);
    }

    protected String snackbar() {
        return snackbar(home);
    }

    /** Waits for a dialog holding the view id, as the app shows it last. */
    protected static Dialog awaitDialog(int id) throws InterruptedException {
        // Requiring the id as well means an earlier dialog still showing, but without that view,
        // does not end the wait; calling it twice returns the same latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The rows a ListView shows, laid out. */
    protected static View listRow(ListView listView, int position) {
        idle();
        // getChildAt counts only the visible children, so the position is offset by the first
        // visible one: with first visible 2, position 3 is child 1; a row outside the view gives
        // null.
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }
}
