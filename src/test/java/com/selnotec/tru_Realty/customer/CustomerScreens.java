/*
 * Base for the customer, referral and CRO screen tests. It signs in through the backend, then
 * keeps the opened home in a shared field that every helper reads. Drawer entries are opened on
 * that home, and views, text, input errors and snackbars are read from it. It pauses the main
 * looper when a test has to wait for asynchronous loads, so call `signIn` before any other helper.
 */
package com.selnotec.tru_Realty.customer;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.selnotec.tru_Realty.Activity.HomeNavActivity;
import com.selnotec.tru_Realty.BackendTest;
import com.selnotec.tru_Realty.R;

import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The homes of a customer, a referral and a CRO, signed in through LoginActivity, and what their tests read off
 *  the screens (on a tall screen, so that a list's rows are laid out). */
@Config(qualifiers = "w400dp-h1600dp")
abstract class CustomerScreens extends BackendTest {

    /**
     * Set only by `signIn`; until then every view helper here would dereference null.
     */
    protected HomeNavActivity home;

    /** Signs in and lets the first drawer screen load. */
    protected <T extends HomeNavActivity> T signIn(String email, Class<T> type) throws InterruptedException {
        T activity = signInTo(email, type);
        home = activity;
        settle();
        return activity;
    }

    /** Idles (moving the clock on, so earlier snackbars time out) until the home shows that snackbar. */
    protected void expectSnackbar(String text) throws InterruptedException {
        expect(() -> {
            // Each poll moves the main looper clock on by 50 ms. This lets an older snackbar
            // expire so that a later one can become the shown one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return text.equals(snackbar(home));
        });
    }

    /** Picks a drawer entry and returns the screen it shows in the frame. */
    protected Fragment open(int item) throws InterruptedException {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The condition already holds, so this only does whatever `waitFor` does before its first
        // check. The aim is to let the fragment transaction from the menu action run before the
        // frame is read.
        waitFor(() -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    protected <T extends View> T view(int id) {
        return home.findViewById(id);
    }

    protected String text(int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected String error(int id) {
        CharSequence error = ((EditText) view(id)).getError();
        // `getError` is null when the field has no error, so a passing check returns null rather
        // than the string "null".
        return error == null ? null : error.toString();
    }

    protected static boolean shown(View view) {
        // A missing view counts as not shown. `isShown` also needs every ancestor to be visible,
        // not just this view.
        return view != null && view.isShown();
    }

    protected static boolean shown(Activity activity, int id) {
        return shown(activity.findViewById(id));
    }
}
