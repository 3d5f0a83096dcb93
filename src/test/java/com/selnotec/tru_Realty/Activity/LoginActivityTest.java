/*
 * Checks that LoginActivity routes every seeded account to its home activity, and that each home
 * stays open with a first screen in its frame. It also checks that bad input is refused with the
 * form's error text, that a saved sign-in routes straight home until logout, and that the
 * forgot-password link opens its screen. Successful sign-ins go through BackendTest.signInTo,
 * which asserts the routing. loginWith only fills in and submits the form, so each caller decides
 * whether to wait for the server.
 */
package com.selnotec.tru_Realty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selnotec.tru_Realty.BackendTest;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Prefre;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends BackendTest {

    /**
     * Pairs each seeded account with the home class LoginActivity must start for it; some accounts
     * share a home class, so the mapping is many to one.
     */
    private static final Object[][] HOMES = {
            {"sales@example.com", EmployeeNavActivity.class},
            {"presales@example.com", PreSalesNavActivity.class},
            {"frontdesk@example.com", FrontDeskNavActivity.class},
            {"hr@example.com", HREmployeeNavActivity.class},
            {"senior@example.com", SeniorManagementNavActivity.class},
            {"accounts@example.com", HREmployeeNavActivity.class},
            {"cro@example.com", CroNavActivity.class},
            {"referral@example.com", ReferralNavActivity.class},
            {"partner@example.com", NavActivity.class},
            {"customer@example.com", CustomerNavActivity.class},
            {"supplier@example.com", ContractorSupplierNavActivity.class},
            {"contractor@example.com", ContractorSupplierNavActivity.class},
    };

    @Test
    public void eachUserLandsOnItsHomeScreenWhichOpensItsFirstScreen() throws Exception {
        // All rows run in one test, so every failure message names the account to show which row
        // broke.
        for (Object[] home : HOMES) {
            @SuppressWarnings("unchecked")
            Activity activity = signInTo((String) home[0], (Class<? extends Activity>) home[1]);
            // A home that finishes itself while being set up counts as a failure, even though the
            // routing assertion in signInTo passed.
            assertFalse(home[0] + " home failed", activity.isFinishing());
            // The fragment in R.id.frame is read after setup and signInTo's idle, which is how the
            // home's first screen is shown to have opened.
            assertNotNull(home[0] + " shows no screen",
                    ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frame));
        }
    }

    /**
     * Returns right after the click without waiting, so only refusals the form sets during the
     * click are readable at once; a server answer needs waitFor.
     */
    private LoginActivity loginWith(String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void theFormRefusesBadInput() throws Exception {
        // A well-formed email with a wrong password passes the form's own checks and is refused by
        // the backend, so the text appears only after the answer arrives.
        TextView error = loginWith("sales@example.com", "wrong").findViewById(R.id.txtLoginError);
        waitFor(() -> error.getText().length() > 0);
        assertEquals("Login Failed 8 ", error.getText().toString());
        // Read straight after the click with no wait, so the email-format and empty-password
        // refusals must be set synchronously.
        assertEquals("Please Enter Valid Email",
                ((TextView) loginWith("sales", "pass123").findViewById(R.id.txtLoginError)).getText().toString());
        assertEquals("Please Enter Password",
                ((TextView) loginWith("sales@example.com", "").findViewById(R.id.txtLoginError)).getText().toString());
    }

    @Test
    public void aSavedSignInSkipsTheFormUntilLogout() throws Exception {
        // Leaves a saved sign-in behind; the returned home is reused for the logout at the end.
        ContractorSupplierNavActivity home = signInTo("supplier@example.com", ContractorSupplierNavActivity.class);
        // Nothing is typed into this form, so any activity it starts comes from the saved sign-in
        // alone.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(ContractorSupplierNavActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // a saved password changed since shows the form with the refusal
        Prefre.setStringValue("Pass", "changed");
        // With the stored password now wrong, the form must end up shown with the backend's
        // refusal instead of routing home.
        LoginActivity refused = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView error = refused.findViewById(R.id.txtLoginError);
        waitFor(() -> error.getText().length() > 0);
        assertEquals("Login Failed 8 ", error.getText().toString());
        assertTrue(refused.findViewById(R.id.loginForm).isShown());

        // Logout is driven through the options-menu handler directly, with a fake item that
        // carries only the logout id.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The logout intent is passed on, as the system would deliver it; the form must show
        // rather than route home again.
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(form.findViewById(R.id.loginForm).isShown());
    }

    @Test
    public void forgotPasswordOpensItsScreenWhichChecksTheEntry() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtForgotPass).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPassActivity.class.getName(), intent.getComponent().getClassName());
        ForgotPassActivity forgot = Robolectric.buildActivity(ForgotPassActivity.class, intent).setup().get();
        ((EditText) forgot.findViewById(R.id.edtRecoveryPass)).setText("not an email");
        // The entry is neither an email nor a mobile number, so the refusal is set during the
        // click and read without waiting.
        forgot.findViewById(R.id.btnSendOtp).performClick();
        assertEquals("Please Enter Valid Email or Mobile Number",
                ((TextView) forgot.findViewById(R.id.txtErrorReason)).getText().toString());
    }
}
