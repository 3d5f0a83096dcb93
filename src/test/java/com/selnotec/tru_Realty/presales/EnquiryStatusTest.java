/*
 * Tests the pre-sales status form opened from an enquiry's row. It covers storing a change with
 * its reason and remark, the interaction that records it, and the site visit the details dialog
 * offers once an enquiry is Hot. The assertions read statuses from the backend lower-cased behind
 * a #**# prefix. The last test walks the form's checks in the order they fire: a changed status,
 * then a reason, then a remark, and finally a refusal to step back from Hot.
 */
package com.selnotec.tru_Realty.presales;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.selnotec.tru_Realty.Activity.PreSalesNavActivity;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

/** Updating an enquiry's status, its site visit once Hot, and the order the status form checks in. */
public class EnquiryStatusTest extends PreSalesTest {

    @Test
    public void aStatusUpdateIsStoredAndAnEnquiryMadeHotGetsItsSiteVisit() throws Exception {
        PreSalesNavActivity home = signInAsPreSales();
        press(list(home), "Rahul", R.id.btnEnquiryUpdateStatus);
        Dialog form = dialogWith(R.id.btnUpdateEnquiry);
        select(form.findViewById(R.id.spnPreSalesStatus), "Hot");
        ((EditText) form.findViewById(R.id.edtEnquiryRemarks)).setText("Ready to visit this week");
        form.findViewById(R.id.btnUpdateEnquiry).performClick();
        expectSnackbar(home, "Status Updated Successfully !!");
        // Hot is stored lower-cased with the prefix, and the change adds exactly one interaction
        // joining the new status and the remark.
        assertEquals("#**#hot", field(2001, "EnquiryStatus"));
        assertEquals(1, backend.where("Interactions", "Details", "Status changed to hot. Ready to visit this week").size());
        // no longer a new enquiry, without a follow-up it has left today's calls
        waitFor(() -> names(list(home)).equals("MEERA NAIR (TE2002)\nKAVYA IYER (TE2004)\n"));
        assertEquals("MEERA NAIR (TE2002)\nKAVYA IYER (TE2004)\n", names(list(home)));
        // Lets the update's snackbar go, so the site visit's snackbars are read one at a time.
        letSnackbarsGo();

        // now Hot, its details offer the site visit, scheduled once a project is chosen
        filter(home, "", "Hot");
        press(list(home), "Rahul", R.id.edtName);
        Dialog details = dialogWith(R.id.btnEnquirySiteVisit);
        Button visit = details.findViewById(R.id.btnEnquirySiteVisit);
        assertEquals(View.VISIBLE, visit.getVisibility());
        assertEquals("Create Site Visit", visit.getText().toString());
        // The first tap only reveals the visit card; later taps try to create the visit.
        visit.performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.cardViewSiteVisit).getVisibility());
        // With no project chosen, the visit is refused.
        visit.performClick();
        expectSnackbar(home, "Please Select Project Name !!");
        letSnackbarsGo();
        select(details.findViewById(R.id.spnEnquiryProjectName), "Green Meadows");
        pickNow(details.findViewById(R.id.btnEnquiryDate));
        pickNow(details.findViewById(R.id.btnEnquiryTime));
        ((EditText) details.findViewById(R.id.edtEnquiryNote)).setText("Coming with parents");
        visit.performClick();
        expectSnackbar(home, "Site Visit Created Successfully !!");
        // The visit stores the project, today's date at midnight and Yes in VisitSite.
        assertEquals("Green Meadows " + LocalDate.now() + "T00:00:00 Yes", field(2001, "PreferredProject") + " "
                + field(2001, "PreferredDate") + " " + field(2001, "VisitSite"));
    }

    @Test
    public void theFormOpensWithTheStoredStatusAndReasonAndAChangeOfItIsStored() throws Exception {
        PreSalesNavActivity home = signInAsPreSales();
        // Each entry pairs a status to filter by, a name to press, and the status and reason the
        // form should show when it opens.
        String[][] stored = {{"Warm", "Arjun", "Warm Had long discussion on call"}, {"Cold", "Rohan", "Cold Loan Issues"},
                {"UnqualifiedLostBySales", "Vivek", "Lost Low Budget"}};
        Dialog form = null;
        for (String[] enquiry : stored) {
            // The previous form is closed before the next filter, so only one form is open at a
            // time.
            if (form != null) {
                form.dismiss();
            }
            filter(home, "", enquiry[0]);
            press(list(home), enquiry[1], R.id.btnEnquiryUpdateStatus);
            form = dialogWith(R.id.btnUpdateEnquiry);
            assertEquals(enquiry[2], ((Spinner) form.findViewById(R.id.spnPreSalesStatus)).getSelectedItem() + " "
                    + ((Spinner) form.findViewById(R.id.spnEnquiryStageChangesReason)).getSelectedItem());
        }
        // After the loop, the form is that of the last entry, enquiry 2007, which is moved from
        // its stored status to Cold.
        select(form.findViewById(R.id.spnPreSalesStatus), "Cold");
        select(form.findViewById(R.id.spnEnquiryStageChangesReason), "Loan Issues");
        form.findViewById(R.id.btnUpdateEnquiry).performClick();
        // Waits for the stored status before reading the reason stored with it.
        waitFor(() -> field(2007, "EnquiryStatus").equals("#**#cold"));
        assertEquals("#**#cold Loan Issues", field(2007, "EnquiryStatus") + " " + field(2007, "StatusChangeReason"));

        // a reason picked after the stored one came back in the new status's list stays picked
        filter(home, "", "UnqualifiedLostByPresale");
        press(list(home), "Sneha", R.id.btnEnquiryUpdateStatus);
        Dialog lost = dialogWith(R.id.btnUpdateEnquiry);
        select(lost.findViewById(R.id.spnPreSalesStatus), "Lost");
        // Changing the status to Lost resets the reason spinner to Not Interested.
        assertEquals("Not Interested", ((Spinner) lost.findViewById(R.id.spnEnquiryStageChangesReason)).getSelectedItem());
        select(lost.findViewById(R.id.spnEnquiryStageChangesReason), "Low Budget");
        ((EditText) lost.findViewById(R.id.edtEnquiryRemarks)).setText("Budget below range");
        lost.findViewById(R.id.btnUpdateEnquiry).performClick();
        waitFor(() -> field(2006, "EnquiryStatus").equals("#**#lost"));
        assertEquals("Low Budget", field(2006, "StatusChangeReason"));
    }

    @Test
    public void theFormAsksForAChangeAReasonARemarkAndNoStepBack() throws Exception {
        // Set in the backend before sign-in, so the list loads enquiry 2002 already Hot.
        enquiry(2002).addProperty("EnquiryStatus", "#**#hot");   // Hot, as the app stores it
        PreSalesNavActivity home = signInAsPreSales();
        press(list(home), "Kavya", R.id.btnEnquiryUpdateStatus);
        Dialog form = dialogWith(R.id.btnUpdateEnquiry);
        Spinner status = form.findViewById(R.id.spnPreSalesStatus);
        EditText remark = form.findViewById(R.id.edtEnquiryRemarks);
        View update = form.findViewById(R.id.btnUpdateEnquiry);
        // Leaving the status unchanged fails the first check.
        update.performClick();
        expectSnackbar(home, "Please Change Status !!");
        letSnackbarsGo();
        select(status, "Warm");
        update.performClick();
        // Warm passes the status check but still needs a reason.
        expectSnackbar(home, "Please Select Stage Changes Reason !!");
        letSnackbarsGo();
        select(status, "Hot");
        update.performClick();
        // Hot needs no reason here but does need a remark, which is reported as a field error
        // rather than a snackbar.
        assertEquals("Mandatory", String.valueOf(remark.getError()));
        select(status, "Cold");
        select(form.findViewById(R.id.spnEnquiryStageChangesReason), "Budget issues");
        assertEquals(View.VISIBLE, form.findViewById(R.id.linLayRemark).getVisibility());
        // Cold with a reason shows the remark row. Clearing the old error means the assertion
        // below sees the one this click sets.
        remark.setError(null);
        update.performClick();
        assertEquals("Mandatory", String.valueOf(remark.getError()));
        form.dismiss();

        press(list(home), "Meera", R.id.btnEnquiryUpdateStatus);
        Dialog hot = dialogWith(R.id.btnUpdateEnquiry);
        Spinner hotStatus = hot.findViewById(R.id.spnPreSalesStatus);
        // The form opens on the stored Hot status.
        assertEquals("Hot", hotStatus.getSelectedItem());
        ((EditText) hot.findViewById(R.id.edtEnquiryRemarks)).setText("Still keen");
        hot.findViewById(R.id.btnUpdateEnquiry).performClick();
        expectSnackbar(home, "Please Change Status !!");
        letSnackbarsGo();
        select(hotStatus, "Prospect");
        hot.findViewById(R.id.btnUpdateEnquiry).performClick();
        // Prospect would be a step back from Hot, so it is refused with its own message.
        expectSnackbar(home, "Please Select Valid Status to Change !!");
        // Neither enquiry changed: 2004 keeps its stored Prospect and 2002 stays Hot.
        assertEquals("Prospect #**#hot", field(2004, "EnquiryStatus") + " " + field(2002, "EnquiryStatus"));
        // Nor was the refused update stored as an interaction.
        assertEquals(0, backend.where("Interactions", "Details", "Status changed to hot. Still keen").size());
    }
}
