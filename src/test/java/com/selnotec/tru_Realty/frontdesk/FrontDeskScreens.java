/*
 * Base for the front desk, management and HR tests. signIn stores the home activity that every
 * helper reads, so it must run first. open, click and the dialog click each run the main looper
 * until idle after acting, so the screen is updated before the test reads it. screen returns
 * whatever fragment sits in the frame at call time, so view and shown always read the screen now
 * on show.
 */
package com.selnotec.tru_Realty.frontdesk;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.selnotec.tru_Realty.Activity.HomeNavActivity;
import com.selnotec.tru_Realty.BackendTest;
import com.selnotec.tru_Realty.R;

import org.robolectric.annotation.Config;

import java.time.LocalDate;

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

    /** Picks a drawer entry and returns the screen it shows. */
    protected Fragment open(int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Without idling, the fragment change would still be pending and screen() could return the
        // old fragment.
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

    /** Every text shown under a view, in layout order, joined by " ". */
    protected static String texts(View view) {
        if (view instanceof TextView) {
            // A TextView ends the recursion; a view that is neither a TextView nor a group adds
            // nothing.
            return ((TextView) view).getText().toString().trim();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                // A space goes in only between two non-empty parts; e.g. children "A", "" and "B"
                // give "A B".
                texts.append(texts.length() == 0 || child.isEmpty() ? "" : " ").append(child);
            }
        }
        return texts.toString();
    }

    /** Clicks a button of a dialog. */
    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the range dialog, picks a custom From and To and searches. */
    protected static void customRange(Dialog dialog, LocalDate from, LocalDate to) {
        // The custom range button must come first; the dates are not checked here, so a reversed
        // range is left for the screen to reject.
        click(dialog, R.id.btnCustomRange);
        pickDate(dialog.findViewById(R.id.btnFromDate), from);
        pickDate(dialog.findViewById(R.id.btnToDate), to);
        click(dialog, R.id.btnSearch);
    }
}
