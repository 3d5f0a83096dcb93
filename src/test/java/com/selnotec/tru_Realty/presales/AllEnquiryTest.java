/*
 * Drives the pre-sales enquiry list of PreSalesNavActivity through its filter and its details
 * dialog, checking the shown names against the backend's seeded enquiries. Each test signs in
 * afresh, and expectList compares the names in their shown order, each ending in a newline.
 */
package com.selnotec.tru_Realty.presales;

import android.app.Dialog;

import com.selnotec.tru_Realty.Activity.PreSalesNavActivity;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The enquiry list and an enquiry's details (the site visit is in EnquiryStatusTest). */
public class AllEnquiryTest extends PreSalesTest {

    /** A day counted from today as the details dialog shows it. */
    private static String day(int offset) {
        // Calendar.add rolls the month and year back as needed, so an offset of -3 early in a
        // month lands in the previous month. The format uses the default locale for the month
        // abbreviation.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        return new SimpleDateFormat("dd MMM yyyy").format(day.getTime());
    }

    @Test
    public void theStartScreenListsTodaysCallsAndAStatusReloadsTheList() throws Exception {
        PreSalesNavActivity home = signInAsPreSales();
        assertEquals("All Enquiry", home.getSupportActionBar().getTitle().toString());
        // On sign-in the list shows today's calls, in this order. Each status picked afterwards
        // reloads the list with only that status's enquiries.
        expectList(home, "RAHUL VERMA (TE2001)\nMEERA NAIR (TE2002)\nKAVYA IYER (TE2004)\n");
        filter(home, "", "Warm");
        expectList(home, "ARJUN DAS (TE2003)\n");
        filter(home, "", "UnqualifiedLostByPresale");
        expectList(home, "SNEHA KULKARNI (TE2006)\n");
        filter(home, "", "UnqualifiedLostBySales");
        expectList(home, "VIVEK RAO (TE2007)\n");
    }

    @Test
    public void theFilterTakesATextOrAStatusAndATextFiltersTheShownList() throws Exception {
        PreSalesNavActivity home = signInAsPreSales();
        filter(home, "", "Select");
        // With empty text and no status picked, the filter refuses to run and shows this snackbar.
        expectSnackbar(home, "Please Enter Text or Select Status !!");
        // The first snackbar must be gone before the next one can be told apart from it.
        letSnackbarsGo();
        filter(home, "kavya", "Hot");
        expectSnackbar(home, "Please Enter Text or Select Status not Both !!");
        filter(home, "kavya", "Select");
        expectList(home, "KAVYA IYER (TE2004)\n");
    }

    @Test
    public void tappingANameShowsTheEnquiryWithItsHistory() throws Exception {
        PreSalesNavActivity home = signInAsPreSales();
        press(list(home), "Meera", R.id.edtName);
        Dialog details = dialogWith(R.id.edtInteractionDetails);
        // The history arrives after the dialog's other fields, so the test waits for its text
        // before reading any field.
        waitFor(() -> text(details, R.id.edtInteractionDetails).contains("Keen"));
        // Joining the six fields into one string makes a mismatch show all of them at once.
        assertEquals("2002 Meera Nair 9766100002 Festive Offer Hot Sunrise Heights", text(details, R.id.edtEnquiryId) + " "
                + text(details, R.id.edtName) + " " + text(details, R.id.edtMobileNo) + " " + text(details, R.id.edtCampaign)
                + " " + text(details, R.id.edtEnquiryStatus) + " " + text(details, R.id.edtRequirement));
        // History entries are listed newest first, each prefixed with the day it was noted, in
        // parentheses and formatted as day() formats it.
        assertTrue(text(details, R.id.edtInteractionDetails).contains("(" + day(-1) + ") Keen on a 3 BHK, visit this week\n("
                + day(-3) + ") Asked for the Sunrise Heights price sheet"));
    }
}
