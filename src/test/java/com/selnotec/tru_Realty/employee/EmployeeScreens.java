/*
 * Base for the sales employee tests. It signs an employee in through the backend and keeps the
 * home activity in a shared field. Drawer entries are opened on that home, and the screen shown in
 * its frame is returned. Call `signIn` before `drawer`, `open` or `screen`.
 */
package com.selnotec.tru_Realty.employee;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.selnotec.tru_Realty.Activity.EmployeeNavActivity;
import com.selnotec.tru_Realty.BackendTest;
import com.selnotec.tru_Realty.R;

import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The sales employee's home and the ways the employee tests walk through its drawer screens (on a tall
 *  screen, so that a list's rows are laid out). */
@Config(qualifiers = "w400dp-h1600dp")
abstract class EmployeeScreens extends BackendTest {

    /**
     * Null until a sign-in; a second `signIn` in one test replaces it with the new home.
     */
    protected EmployeeNavActivity home;

    /** Signs in as the seeded sales employee (role 3, found in HRMS). */
    protected void signIn() throws InterruptedException {
        signIn("sales@example.com");
    }

    protected void signIn(String email) throws InterruptedException {
        home = signInTo(email, EmployeeNavActivity.class);
        // Lets the first drawer screen load before a test looks at it.
        settle();
    }

    protected NavigationView drawer() {
        return home.findViewById(R.id.nav_emp_view);
    }

    /** Picks a drawer entry (R.id.nav_emp_*) and returns the screen it shows. */
    protected Fragment open(int item) {
        drawer().getMenu().performIdentifierAction(item, 0);
        // Runs the queued main-looper tasks so that the fragment transaction from the menu action
        // has happened before the frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen();
    }

    protected Fragment screen() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

}
