/*
 * Signs in as the customer, referral and CRO accounts and checks which controls the screens they
 * share with other roles show or hide. It also checks which screen each branch puts behind the
 * profile's second tab. Navigation and reading go through the CustomerScreens helpers. The private
 * helpers here take the number of rows an account's list must hold before tapping its first row,
 * so the tap always lands on a fully loaded list.
 */
package com.selnotec.tru_Realty.customer;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.selnotec.tru_Realty.Activity.CroNavActivity;
import com.selnotec.tru_Realty.Activity.CustomerNavActivity;
import com.selnotec.tru_Realty.Activity.ReferralNavActivity;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.ProjectAvailStatusFragment;
import com.selnotec.tru_Realty.Fragment.Customer.PropertyDetailsFragment;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the shared screens' Customer, Referral and CRO branches show and hide. */
public class BranchRulesTest extends CustomerScreens {

    /** Taps the profile's second tab; returns the screen it puts into its container. */
    private Object secondTab() throws InterruptedException {
        ((BottomNavigationView) view(R.id.navigationCustViewProfile)).setSelectedItemId(R.id.action_property_details);
        // Lets the tab's fragment transaction, and any calls it starts, finish before the
        // container is read.
        waitFor(() -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Opens the first lead's details from Lead Status; returns the dialog's views. */
    private View firstLeadsDetails(int leads) throws InterruptedException {
        open(R.id.nav_lead_status);
        // Waiting for the exact row count makes sure the list is complete before its first row is
        // tapped.
        expect(() -> count(view(R.id.recyclerViewLeadStatus)) == leads);
        row(view(R.id.recyclerViewLeadStatus), 0).findViewById(R.id.btnView).performClick();
        // Moves the clock on so the dialog shows and earlier Snackbars time out before the dialog
        // is searched for.
        settle();
        // The root view of a view inside the dialog is the dialog's own tree, so callers can find
        // its other controls.
        return dialogWith(R.id.edtLeadID).findViewById(R.id.edtLeadID).getRootView();
    }

    /** Opens the first issue of Service Request in its detail screen. */
    private void openFirstIssue(int issues) throws InterruptedException {
        open(R.id.nav_emp_service_request_issue);
        expect(() -> count(view(R.id.recyclerViewIssueDetail)) == issues);
        row(view(R.id.recyclerViewIssueDetail), 0).findViewById(R.id.btnView).performClick();
        settle();
    }

    private static int icon(View row) {
        // Robolectric records the resource a drawable was loaded from, so status icons are
        // compared by drawable resource id rather than by pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.imgStatus)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theCustomerBranchesShowItsFlatsAndReceiptsReadOnlyWithoutThePartnersLeadControls() throws Exception {
        signIn("customer@example.com", CustomerNavActivity.class);
        expect(() -> text(R.id.edtName).equals("Cass Buyer"));
        assertTrue(secondTab() instanceof PropertyDetailsFragment);

        // The dialog is opened first; the lead card is then read from the list that stays behind
        // it.
        View details = firstLeadsDetails(2);
        View card = row(view(R.id.recyclerViewLeadStatus), 0);
        assertFalse(shown(home, R.id.radioGroupLeads) || shown(card.findViewById(R.id.btnCall))
                || shown(card.findViewById(R.id.linLayEmailMobile)));
        assertFalse(shown(details.findViewById(R.id.linLayoutUpdateStatus)) || shown(details.findViewById(R.id.btnUpdateDetails)));

        // A receipt paid in full gets the closed icon, any other the new one.
        open(R.id.nav_finance_status);
        expect(() -> count(view(R.id.recyclerFinanceStatus)) == 2);
        RecyclerView receipts = view(R.id.recyclerFinanceStatus);
        assertEquals("RC1001 RC1002", text(row(receipts, 0), R.id.edtReceiptNo) + " " + text(row(receipts, 1), R.id.edtReceiptNo));
        assertEquals(R.drawable.circular_closed, icon(row(receipts, 0)));
        assertEquals(R.drawable.circular_new, icon(row(receipts, 1)));

        openFirstIssue(2);
        // Only the label is read, to confirm the detail screen opened; the update controls must
        // stay hidden for a customer.
        assertEquals("Issue ID", text(R.id.txtIssueIdLabel));
        assertFalse(shown(home, R.id.btnUpdateIssue) || shown(home, R.id.linearLayout));
    }

    @Test
    public void theReferralsSecondTabIsProjectAvailability() throws Exception {
        signIn("referral@example.com", ReferralNavActivity.class);
        expect(() -> text(R.id.edtName).equals("Rex Refer"));
        // The tab that holds a customer's flats holds project availability for a referral.
        assertTrue(secondTab() instanceof ProjectAvailStatusFragment);
    }

    @Test
    public void theCroBranchesHideSourceCampaignReraFollowUpAndIssueUpdates() throws Exception {
        signIn("cro@example.com", CroNavActivity.class);
        assertFalse(shown(home, R.id.relLaySource) || shown(home, R.id.relLayCampaign));
        assertTrue(shown(home, R.id.cardViewSite));

        View details = firstLeadsDetails(1);
        assertFalse(shown(details.findViewById(R.id.linLayFollowUpDateTime)) || shown(details.findViewById(R.id.linLayoutInteraction))
                || shown(details.findViewById(R.id.btnUpdateDetails)));

        openFirstIssue(1);
        assertFalse(shown(home, R.id.btnUpdateIssue) || shown(home, R.id.linearLayout));

        open(R.id.nav_profile);
        expect(() -> text(R.id.edtName).equals("Cora Care"));
        // For a CRO the RERA fields are hidden, and the two inputs whose hints change carry the
        // gender and occupation hints.
        assertFalse(shown(home, R.id.linLayReraNo) || shown(home, R.id.edtReraNo));
        assertEquals("Gender Occupation", ((TextInputLayout) view(R.id.txtIpLayTypeOrGender)).getHint() + " "
                + ((TextInputLayout) view(R.id.txtIpLayOrgOrOccupation)).getHint());
    }
}
