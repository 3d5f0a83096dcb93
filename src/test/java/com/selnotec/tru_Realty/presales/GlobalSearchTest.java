/*
 * Exercises the pre-sales global search through the nav activity. Each test signs in and opens the
 * search drawer item, then types a query, clicks the search button and waits for the result list
 * to show the expected names. The first test covers finding enquiries by mobile number, email and
 * name, switching to sales results, and opening a lead's details and coming back with the query
 * kept. It also checks that a rotation reruns the search. The second test checks that acting on
 * someone else's enquiry brings refusal snackbars and no site-visit button, while the employee's
 * own hot enquiry allows both.
 */
package com.selnotec.tru_Realty.presales;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.tru_Realty.Activity.PreSalesNavActivity;
import com.selnotec.tru_Realty.Fragment.Employee.PreSales.GlobalSearchFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.LeadDetailFragment;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Global search over enquiries and leads, and the assigned-agent gate on its results. */
public class GlobalSearchTest extends PreSalesTest {

    private static PreSalesNavActivity openSearch() throws InterruptedException {
        PreSalesNavActivity home = signInAsPreSales();
        openDrawerItem(home, R.id.nav_pre_sales_global_search);
        return home;
    }

    private static RecyclerView results(PreSalesNavActivity home) {
        return home.findViewById(R.id.recyclerViewGlobalData);
    }

    /** Searches for a text and waits until the result list shows the names expected. */
    private static void search(PreSalesNavActivity home, String text, int nameId, String names) throws InterruptedException {
        ((EditText) home.findViewById(R.id.autoIssueText)).setText(text);
        home.findViewById(R.id.btnGlobalSearch).performClick();
        // Results arrive later than the click, so the list is polled; the assertion below repeats
        // the check, so a wait that gives up still fails the test with the names it saw.
        waitFor(() -> names(results(home), nameId).equals(names));
        assertEquals(names, names(results(home), nameId));
    }

    @Test
    public void aNameMobileOrEmailFindsEnquiriesAndLeadsAndTheTextStays() throws Exception {
        PreSalesNavActivity home = openSearch();
        // Each expected string is one result row, with its code in parentheses and a trailing
        // newline.
        search(home, "9766100002", R.id.edtName, "MEERA NAIR (TE2002)\n");
        search(home, "arjun@enquiry", R.id.edtName, "ARJUN DAS (TE2003)\n");
        EditText box = home.findViewById(R.id.autoIssueText);
        box.setText("raox");
        // Deleting through the Editable rather than calling setText leaves "rao", checking that an
        // edit by deletion still leaves the search button showing.
        box.getText().delete(3, 4);   // a deleted letter leaves a query to search
        assertTrue(home.findViewById(R.id.btnGlobalSearch).isShown());
        search(home, "rao", R.id.edtName, "VIVEK RAO (TE2007)\n");
        // The sales radio button swaps in lead rows, read through txtLeadName; only Sunita's row
        // is required, so other matching leads do not fail the check.
        home.findViewById(R.id.radioSales).performClick();
        assertTrue(names(results(home), R.id.txtLeadName).contains("SUNITA RAO (TR1006)\n"));

        row(results(home), R.id.txtLeadName, "Sunita").findViewById(R.id.btnLeadView).performClick();
        // The lead ID view does not exist until the details fragment is attached, so the null
        // check comes first.
        waitFor(() -> home.findViewById(R.id.edtLeadID) != null && text(home.findViewById(R.id.frame), R.id.edtLeadID).equals("TR1006"));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof LeadDetailFragment);
        home.onBackPressed();
        waitFor(() -> count(results(home)) > 0);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof GlobalSearchFragment);
        assertEquals("rao", ((EditText) home.findViewById(R.id.autoIssueText)).getText().toString());
        // After Back, the list again holds the enquiry result for "rao" and not the sales rows
        // chosen before.
        assertEquals("VIVEK RAO (TE2007)\n", names(results(home)));
        home.onBackPressed();   // a Back right after one that left the details asks first
        assertFalse(home.isFinishing());

        // the search built again after a rotation searches again
        PreSalesNavActivity rotated = recreated(home);
        // The rebuilt activity starts without rows, so the test waits for at least one before
        // comparing names.
        waitFor(() -> count(results(rotated)) > 0);
        assertEquals("VIVEK RAO (TE2007)\n", names(results(rotated)));
    }

    @Test
    public void onlyTheAssignedPreSalesEmployeeMayActOnAnEnquiry() throws Exception {
        PreSalesNavActivity home = openSearch();
        search(home, "farhan", R.id.edtName, "FARHAN ALI (TE2008)\n");
        press(results(home), "Farhan", R.id.btnEnquiryUpdateStatus);
        expectSnackbar(home, "Sorry !! You can not update the status.");
        letSnackbarsGo();
        press(results(home), "Farhan", R.id.btnEnquiryCall);
        expectSnackbar(home, "Sorry !! You can not make call.");
        letSnackbarsGo();
        press(results(home), "Farhan", R.id.btnEnquiryWhatsApp);
        expectSnackbar(home, "Sorry !! You can not Send SMS.");
        search(home, "nikita", R.id.edtName, "NIKITA SHAH (TE2009)\n");
        press(results(home), "Nikita", R.id.edtName);
        Dialog othersHot = dialogWith(R.id.btnEnquirySiteVisit);
        assertEquals(View.GONE, othersHot.findViewById(R.id.btnEnquirySiteVisit).getVisibility());
        othersHot.dismiss();

        // the employee's own hot enquiry, found by search, can be acted on
        search(home, "meera", R.id.edtName, "MEERA NAIR (TE2002)\n");
        press(results(home), "Meera", R.id.edtName);
        Dialog ownHot = dialogWith(R.id.btnEnquirySiteVisit);
        assertEquals(View.VISIBLE, ownHot.findViewById(R.id.btnEnquirySiteVisit).getVisibility());
        ownHot.dismiss();
        press(results(home), "Meera", R.id.btnEnquiryUpdateStatus);
        assertTrue(dialogWith(R.id.btnUpdateEnquiry).isShowing());
    }
}
