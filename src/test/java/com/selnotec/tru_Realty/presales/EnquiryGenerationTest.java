/*
 * Tests the pre-sales enquiry form in EnquiryGenerationFragment. One test submits a full enquiry,
 * finds it stored in the backend's Enquiries table, then finds it again through the enquiry list
 * and the global search. The other covers the duplicate checks the form runs when focus leaves its
 * mobile or email field, and again on submit. The helpers move focus to trigger those checks, then
 * wait for their answers and snackbars to clear before the next step, so one check's result is
 * never read as another's.
 */
package com.selnotec.tru_Realty.presales;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Activity.PreSalesNavActivity;
import com.selnotec.tru_Realty.Fragment.Employee.PreSales.EnquiryGenerationFragment;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Generating an enquiry, and the duplicate checks of its form. */
public class EnquiryGenerationTest extends PreSalesTest {

    private static PreSalesNavActivity openForm() throws InterruptedException {
        PreSalesNavActivity home = signInAsPreSales();
        openDrawerItem(home, R.id.nav_emp_lead_generation);
        // Fails early if the drawer item opened some other screen.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof EnquiryGenerationFragment);
        return home;
    }

    private static JsonObject enquiry(String mobileNo) {
        // The first stored enquiry with that number; List.get throws IndexOutOfBoundsException
        // when none matches.
        return backend.where("Enquiries", "MobileNo", mobileNo).get(0);
    }

    private static EditText field(PreSalesNavActivity home, int id) {
        return home.findViewById(id);
    }

    /** Types into a field and moves on to the last name field. */
    private static void enterAndLeave(PreSalesNavActivity home, int id, String text) throws InterruptedException {
        EditText field = field(home, id);
        field.requestFocus();
        // Clears any earlier error, so a wait for a non-null error sees only this check's answer.
        field.setError(null);
        field.setText(text);
        // Moving focus to another field is what makes the form check the value just entered.
        field(home, R.id.edtLastName).requestFocus();
        waitFor(() -> true);
    }

    /** Waits until the checks asked for have answered and their Snackbars have gone. */
    private void checked(PreSalesNavActivity home) throws InterruptedException {
        awaitLateAnswers();
        // Loops because a check that answers late can show its snackbar only after the previous
        // one has gone.
        do {
            letSnackbarsGo();
        } while (snackbar(home) != null);
    }

    @Test
    public void aNewEnquiryIsStoredTheFormClearsAndTheEnquiryIsListedAndFound() throws Exception {
        PreSalesNavActivity home = openForm();
        field(home, R.id.edtFirstName).setText("Tanvi");
        field(home, R.id.edtLastName).setText("Joshi");
        field(home, R.id.edtCountryCode).setText("+91");
        enterAndLeave(home, R.id.edtMobNo, "9766100099");
        enterAndLeave(home, R.id.edtEmailId, "tanvi@enquiry.example");
        // Both checks answer before the spinners are touched, so no late answer lands after
        // submit.
        checked(home);
        select(home.findViewById(R.id.spnPreferredProject), "Green Meadows");
        select(home.findViewById(R.id.spnBudget), "55 to 65 \u20B9");
        select(home.findViewById(R.id.spnSource), "Web");
        select(home.findViewById(R.id.spnCampaign), "Festive Offer");
        home.findViewById(R.id.btnSubmit).performClick();
        expectSnackbar(home, "Enquiry Created Successfully.");
        // Joining both fields checks in one assertion that each was cleared.
        assertEquals("", field(home, R.id.edtFirstName).getText().toString() + field(home, R.id.edtMobNo).getText());
        int id = enquiry("9766100099").get("EnquiryId").getAsInt();
        // The stored enquiry carries the picked values, but the budget is stored without the
        // currency sign the spinner shows.
        assertEquals("Tanvi Green Meadows 55 to 65 Web Festive Offer Incoming 102", field(id, "FirstName") + " "
                + field(id, "PreferredProject") + " " + field(id, "Budget") + " " + field(id, "Source") + " "
                + field(id, "Campaign") + " " + field(id, "EnquiryStatus") + " " + field(id, "PresalesAgentAssignedId"));

        // List rows show the name upper-cased, with the backend's TEnquiryId in parentheses.
        String row = "TANVI JOSHI (" + field(id, "TEnquiryId") + ")";
        openDrawerItem(home, R.id.nav_pre_sales_all_enquiry);
        waitFor(() -> names(list(home)).contains(row));
        assertTrue(names(list(home)).contains(row));
        openDrawerItem(home, R.id.nav_pre_sales_global_search);
        ((EditText) home.findViewById(R.id.autoIssueText)).setText("tanvi@enquiry");
        // Part of the email is enough for the global search to find the enquiry, and it is the
        // only result.
        home.findViewById(R.id.btnGlobalSearch).performClick();
        waitFor(() -> count(home.findViewById(R.id.recyclerViewGlobalData)) > 0);
        assertEquals(row + "\n", names(home.findViewById(R.id.recyclerViewGlobalData)));
    }

    @Test
    public void leavingTheMobileOrEmailFieldChecksItAgainstTheStore() throws Exception {
        PreSalesNavActivity home = openForm();
        // A number this short gets a validation error rather than a duplicate answer.
        enterAndLeave(home, R.id.edtMobNo, "97661");
        assertEquals("Please Enter Valid Mobile Number", String.valueOf(field(home, R.id.edtMobNo).getError()));
        // an enquiry's number, then a lead's
        enterAndLeave(home, R.id.edtMobNo, "9766100005");
        // The duplicate answer comes from the backend, so the test waits for the error to be set.
        waitFor(() -> field(home, R.id.edtMobNo).getError() != null);
        assertEquals("Mobile No Already Exists", String.valueOf(field(home, R.id.edtMobNo).getError()));
        enterAndLeave(home, R.id.edtMobNo, "9811100001");
        waitFor(() -> field(home, R.id.edtMobNo).getError() != null);
        assertEquals("Mobile No Already Exists", String.valueOf(field(home, R.id.edtMobNo).getError()));
        enterAndLeave(home, R.id.edtMobNo, "9766100098");
        // A free number is confirmed with a snackbar instead of an error.
        expectSnackbar(home, "Mobile No is Available");
        // a number changed while its field keeps focus is checked again on submit
        field(home, R.id.edtFirstName).setText("Tanvi");
        select(home.findViewById(R.id.spnSource), "Web");
        EditText mobile = field(home, R.id.edtMobNo);
        mobile.requestFocus();
        // Set while the field keeps focus, so no focus-leave check runs and only submit can catch
        // the duplicate.
        mobile.setText("9766100005");
        home.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> mobile.getError() != null);
        assertEquals("Mobile No Already Exists", String.valueOf(mobile.getError()));
        mobile.setText("9766100098");

        enterAndLeave(home, R.id.edtEmailId, "meera@enquiry.example");
        waitFor(() -> field(home, R.id.edtEmailId).getError() != null);
        // The email field is checked against stored enquiries in the same way as the mobile
        // number.
        assertEquals("Email Id Already Exists", String.valueOf(field(home, R.id.edtEmailId).getError()));
    }
}
