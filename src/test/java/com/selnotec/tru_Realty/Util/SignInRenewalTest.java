/*
 * Checks that a "401 Unauthorized" message passed to Constants.showSnackbarMsg makes the app sign
 * in again with the email and password stored in Prefre, replacing the stored token. It also
 * checks that a stored password the backend refuses leaves the old token in place.
 */
package com.selnotec.tru_Realty.Util;

import android.view.View;

import com.selnotec.tru_Realty.Activity.ForgotPassActivity;
import com.selnotec.tru_Realty.BackendTest;
import com.selnotec.tru_Realty.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class SignInRenewalTest extends BackendTest {

    private String renewWith(String password) throws Exception {
        ForgotPassActivity activity = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
        View view = activity.findViewById(R.id.rLForgotPass);
        // Prefre is set up on this activity before storing, and the token starts as a marker the
        // wait can watch for a change.
        new Prefre(activity);
        Prefre.setStringValue("Email", "sales@example.com");
        Prefre.setStringValue("Pass", password);
        Prefre.setStringValue("token", "expired");
        Constants.showSnackbarMsg(activity, view, "401 Unauthorized");
        // With a refused password the token never changes, so this wait runs its full 10 s before
        // returning the old value.
        waitFor(() -> !Prefre.getStringValue("token").equals("expired"));
        return Prefre.getStringValue("token");
    }

    @Test
    public void a401SignsInAgainWithTheStoredPassword() throws Exception {
        String token = renewWith("pass123");
        assertNotEquals("expired", token);
        HttpURLConnection call = (HttpURLConnection) new URL(backend.url()
                + "/api/EmployeeDetails/GetAllEmployeeDetailsForSearch/x?EmployeeId=101").openConnection();
        call.setRequestProperty("Authorization", "Bearer " + token);
        // The renewed token is proved by using it directly on a backend call, outside the app.
        assertEquals(200, call.getResponseCode());
    }

    @Test
    public void aWrongStoredPasswordKeepsTheOldToken() throws Exception {
        assertEquals("expired", renewWith("wrong"));
    }
}
