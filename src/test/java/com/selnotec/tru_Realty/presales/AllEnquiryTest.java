package com.selnotec.tru_Realty.presales;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnotec.tru_Realty.Activity.PreSalesNavActivity;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 9, jobs 1 to 3: the enquiry list, an enquiry's details and scheduling its site visit. */
public class AllEnquiryTest extends PreSalesTest {

    /** Opens the filter dialog, enters a text and a status and searches. */
    private static void filter(PreSalesNavActivity home, String text, String status) throws InterruptedException {
        home.findViewById(R.id.fabFilterLeadDash).performClick();
        waitFor(() -> true);
        Dialog dialog = dialogWith(R.id.btnSearchLead);
        ((EditText) dialog.findViewById(R.id.edtLeadSearch)).setText(text);
        select(dialog.findViewById(R.id.spnLeadStatus), status);
        dialog.findViewById(R.id.btnSearchLead).performClick();
        waitFor(() -> true);
    }

    private static void expectList(PreSalesNavActivity home, String names) throws InterruptedException {
        waitFor(() -> names(list(home)).equals(names));
        assertEquals(names, names(list(home)));
    }

    /** A day counted from today as the details dialog shows it. */
    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        return new SimpleDateFormat("dd MMM yyyy").format(day.getTime());
    }

    @Test
    public void theStartScreenListsTodaysCallsAndAStatusReloadsTheList() throws Exception {
        PreSalesNavActivity home = signInAsPreSales();
        assertEquals("All Enquiry", home.getSupportActionBar().getTitle().toString());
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
        expectSnackbar(home, "Please Enter Text or Select Status !!");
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
        waitFor(() -> text(details, R.id.edtInteractionDetails).contains("Keen"));
        assertEquals("2002 Meera Nair 9766100002 Festive Offer Hot Sunrise Heights", text(details, R.id.edtEnquiryId) + " "
                + text(details, R.id.edtName) + " " + text(details, R.id.edtMobileNo) + " " + text(details, R.id.edtCampaign)
                + " " + text(details, R.id.edtEnquiryStatus) + " " + text(details, R.id.edtRequirement));
        assertTrue(text(details, R.id.edtInteractionDetails).contains("(" + day(-1) + ") Keen on a 3 BHK, visit this week\n("
                + day(-3) + ") Asked for the Sunrise Heights price sheet"));
    }

    @Test
    public void aSiteVisitIsScheduledOnAHotEnquiryOnceAProjectIsChosen() throws Exception {
        PreSalesNavActivity home = signInAsPreSales();
        press(list(home), "Meera", R.id.edtName);
        Dialog details = dialogWith(R.id.btnEnquirySiteVisit);
        Button visit = details.findViewById(R.id.btnEnquirySiteVisit);
        visit.performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.cardViewSiteVisit).getVisibility());
        visit.performClick();
        expectSnackbar(home, "Please Select Project Name !!");
        letSnackbarsGo();

        select(details.findViewById(R.id.spnEnquiryProjectName), "Green Meadows");
        pickNow(details.findViewById(R.id.btnEnquiryDate));
        pickNow(details.findViewById(R.id.btnEnquiryTime));
        ((EditText) details.findViewById(R.id.edtEnquiryNote)).setText("Coming with parents");
        visit.performClick();
        expectSnackbar(home, "Site Visit Created Successfully !!");
        assertEquals("Green Meadows " + LocalDate.now() + "T00:00:00 Yes", field(2002, "PreferredProject") + " "
                + field(2002, "PreferredDate") + " " + field(2002, "VisitSite"));
    }
}
