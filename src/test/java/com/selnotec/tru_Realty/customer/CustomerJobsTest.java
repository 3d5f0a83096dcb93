/*
 * Signs in as the seeded customer and walks the customer's drawer and tab screens. Each screen is
 * checked against the seeded backend and, where it writes, against the rows the backend stores.
 * Every test starts with signInAsCustomer, which waits for the profile's name, so later reads see
 * a loaded screen. Reads go through the inherited view, text and column helpers, and waits go
 * through expect, waitFor and select, which idle the main looper until Retrofit's answers are in.
 * Two tests rebuild the home activity with recreated to check that a screen loads its orders again
 * after a rotation.
 */
package com.selnotec.tru_Realty.customer;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Activity.CustomerNavActivity;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The customer's own screens, from LoginActivity. */
public class CustomerJobsTest extends CustomerScreens {

    /**
     * Every test starts here. The name field holds Cass Buyer only once the profile answer has
     * arrived, so the checks that follow read a filled screen.
     */
    private void signInAsCustomer() throws InterruptedException {
        signIn("customer@example.com", CustomerNavActivity.class);
        expect(() -> text(R.id.edtName).equals("Cass Buyer"));
    }

    /**
     * Reads the colour of a row's status strip. The cast to ColorDrawable makes a row whose strip
     * has another kind of background fail with a ClassCastException rather than give a wrong
     * number.
     */
    private static int strip(View row) {
        return ((ColorDrawable) row.findViewById(R.id.viewStatus).getBackground()).getColor();
    }

    @Test
    public void myProfileShowsTheCustomerAndAnEditIsStoredAndShownAgain() throws Exception {
        signInAsCustomer();
        // One joined string compares every field at once, so a mismatch prints all of them. The
        // date shows as 14 Jun 1985, while the backend keeps it as 1985-06-14T00:00:00, as checked
        // further down.
        assertEquals("501 9000000010 customer@example.com 14 Jun 1985 Business 12 Lake Road Pune",
                String.join(" ", text(R.id.edtId), text(R.id.edtMobNo), text(R.id.edtEmailUserId),
                        text(R.id.edtDateofBirth), ((Spinner) view(R.id.spinnerOccupation)).getSelectedItem().toString(),
                        text(R.id.edtAddressLine1), text(R.id.edtCity)));

        view(R.id.btnEditDetails).performClick();
        type(R.id.edtAddressLine1, "");
        view(R.id.btnEditDetails).performClick();
        // With the address emptied, the tap is refused and the field reports Mandatory rather than
        // saving.
        assertEquals("Mandatory", error(R.id.edtAddressLine1));

        type(R.id.edtAddressLine1, "7 River Lane");
        type(R.id.edtCity, "Nashik");
        view(R.id.btnEditDetails).performClick();
        // The backend row is read only after this Snackbar has shown, so the update has already
        // reached it.
        expectSnackbar("Profile updated sucessfully.");
        // where returns the matching rows of a backend table; row 0 is the profile of customer
        // 501.
        JsonObject stored = backend.where("CustomerProfiles", "CustomerId", "501").get(0);
        assertEquals("7 River Lane Nashik 1985-06-14T00:00:00", Backend.text(stored, "AddressLine1") + " "
                + Backend.text(stored, "City") + " " + Backend.text(stored, "Dob"));
        // Leaving for another screen and coming back makes the profile load again, so the city
        // read next comes from the backend and not from the fields typed into.
        open(R.id.nav_payment_schedule);
        open(R.id.nav_profile);
        expect(() -> text(R.id.edtCity).equals("Nashik"));
        assertEquals("7 River Lane", text(R.id.edtAddressLine1));
    }

    @Test
    public void theSecondTabListsTheCustomersFlatsFilteredByProject() throws Exception {
        signInAsCustomer();
        ((BottomNavigationView) view(R.id.navigationCustViewProfile)).setSelectedItemId(R.id.action_property_details);
        // Two flats are seeded for this customer. Waiting on the count keeps column from reading a
        // half-filled list.
        expect(() -> count(view(R.id.recyclerViewIssueDetail)) == 2);
        RecyclerView flats = view(R.id.recyclerViewIssueDetail);
        assertEquals("Green Meadows|Sunrise Heights", column(flats, R.id.txtProject));
        assertEquals("Tower A A-101 2 BHK", String.join(" ", text(row(flats, 0), R.id.txtBuilding),
                text(row(flats, 0), R.id.txtFlat), text(row(flats, 0), R.id.txtStatus)));

        ((AutoCompleteTextView) view(R.id.autoIssueText)).setText("sunrise");
        // pause gives the filter 300 ms of real time. The text sunrise leaves only the Sunrise
        // Heights flat, W1-903.
        pause();
        assertEquals("W1-903", column(flats, R.id.txtFlat));
    }

    @Test
    public void thePaymentScheduleOfAChosenOrderShowsItsTotalsAndInstalments() throws Exception {
        signInAsCustomer();
        // a schedule left while its orders are out drops the answer
        Menu drawer = ((NavigationView) view(R.id.nav_view)).getMenu();
        // Holding the backend's monitor keeps the first schedule's orders call unanswered until
        // the drawer has moved on to finance status. The schedule opened next must then load its
        // own orders.
        synchronized (backend) {
            drawer.performIdentifierAction(R.id.nav_payment_schedule, 0);
            idle();
            drawer.performIdentifierAction(R.id.nav_finance_status, 0);
            idle();
        }
        open(R.id.nav_payment_schedule);
        Spinner orders = view(R.id.spnPaymentSchedule);
        // Order 9001 is the one shown first, so its number fills in before any selection.
        expect(() -> text(R.id.edtOrderIdNo).equals("9001"));
        assertEquals("Green Meadows - Tower A - A-101|Sunrise Heights - Wing 1 - W1-903", entries(orders));
        assertEquals("1818750 7275000 1227500", String.join(" ", text(R.id.edtTotalDemandRaised),
                text(R.id.edtTotalAgreedAmt), text(R.id.edtTotalAmtPaid)));

        select(orders, "Sunrise Heights - Wing 1 - W1-903");
        expect(() -> text(R.id.edtOrderIdNo).equals("9006"));
        // For order 9006, the demand raised of 5062500 less the 3375000 paid leaves 1687500. That
        // is the balance the third instalment shows below.
        assertEquals("5062500 11250000 3375000", String.join(" ", text(R.id.edtTotalDemandRaised),
                text(R.id.edtTotalAgreedAmt), text(R.id.edtTotalAmtPaid)));
        RecyclerView instalments = view(R.id.recyclerPaymentSchedule);
        assertEquals("1|2|3|4", column(instalments, R.id.edtInstallmentNo));
        assertEquals("Payment Received|Payment Received|Demand Raised|Not Due", column(instalments, R.id.edtStatus));
        // Only the instalment in Demand Raised carries a balance; the received ones and the one
        // not due show 0.
        assertEquals("0|0|1687500|0", column(instalments, R.id.edtAmountBlnc));
        // An instalment not yet due has no billing date and shows NA.
        assertEquals("2025-09-30 NA", text(row(instalments, 2), R.id.edtEstimateBillingDates) + " "
                + text(row(instalments, 3), R.id.edtEstimateBillingDates));
        // The received colour comes from the platform's holo_green_dark resource, so the check
        // needs no hard-coded colour value. Only the received rows may carry it.
        int received = home.getColor(android.R.color.holo_green_dark);
        assertEquals(received, strip(row(instalments, 1)));
        assertTrue(strip(row(instalments, 2)) != received && strip(row(instalments, 3)) != received);

        // the schedule built again after a rotation loads the customer's orders again
        home = recreated(home);
        // After the rotation the screen is back on the first order, 9001, not the 9006 chosen
        // before.
        expect(() -> text(R.id.edtOrderIdNo).equals("9001"));
    }

    @Test
    public void theFinanceStatusOfAChosenOrderShowsItsCardAndReceiptsAndAReceiptsImage() throws Exception {
        signInAsCustomer();
        open(R.id.nav_finance_status);
        expect(() -> text(R.id.edtOrderIdNo).equals("9001"));
        // Choosing the second order reloads the card and the receipts for order 9006.
        select(view(R.id.spnFinanceStatus), "Sunrise Heights - Wing 1 - W1-903");
        expect(() -> text(R.id.edtOrderIdNo).equals("9006"));
        assertEquals("Dev Buyer Mira Buyer Rex Refer Sunrise Heights W1-903 REG/2025/0417 1000000 Agreement Done",
                String.join(" ", text(R.id.edtJointName1), text(R.id.edtJointName2), text(R.id.edtReferralName),
                        text(R.id.edtProjectName), text(R.id.edtFlatNo), text(R.id.edtRegistrationNo),
                        text(R.id.edtBookingAmt), text(R.id.edtOrderStatus)));
        RecyclerView receipts = view(R.id.recyclerFinanceStatus);
        assertEquals("RC2001|RC2002", column(receipts, R.id.edtReceiptNo));
        // A receipt with no cheque number shows NA.
        assertEquals("118830|NA", column(receipts, R.id.edtCheckNo));

        // The view button of the first receipt, RC2001, opens a detail dialog that loads the
        // receipt's document and its image.
        row(receipts, 0).findViewById(R.id.btnView).performClick();
        expect(() -> dialogWith(R.id.txtDocNo) != null);
        Dialog receipt = dialogWith(R.id.txtDocNo);
        // Reading from the dialog's root view lets the shared text helper reach every field of its
        // window.
        View shown = receipt.findViewById(R.id.txtDocNo).getRootView();
        assertEquals("DOC-4101 Cheque State Bank, Baner Cass Buyer 56250 Payment Received", String.join(" ",
                text(shown, R.id.txtDocNo), text(shown, R.id.txtDocType), text(shown, R.id.txtBankInfo),
                text(shown, R.id.txtPayBy), text(shown, R.id.txtServiceTax), text(shown, R.id.txtStatus)));
        ImageView image = receipt.findViewById(R.id.imageTru);
        // The backend's 64x48 image, fitted into the dialog's 240dp high view.
        expect(() -> image.getDrawable() instanceof BitmapDrawable && image.getDrawable().getIntrinsicWidth() == 320
                && image.getDrawable().getIntrinsicHeight() == 240);

        // the screen built again after a rotation loads the customer's orders again
        home = recreated(home);
        // Rotation drops the chosen order, and the screen starts again from 9001.
        expect(() -> text(R.id.edtOrderIdNo).equals("9001"));
    }

    @Test
    public void projectStatusShowsTheConstructionOfTheCustomersBuildingsOnly() throws Exception {
        signInAsCustomer();
        open(R.id.nav_emp_project_status);
        RecyclerView buildings = view(R.id.recyclerEmpProjectStatusDetail);
        // One row shows for each building in which the customer holds a flat: two in the seed.
        expect(() -> count(buildings) == 2);
        assertEquals("Green Meadows|Sunrise Heights", column(buildings, R.id.edtProjectName));
        assertEquals("Tower A|Wing 1", column(buildings, R.id.edtBuildingType));
        assertEquals("65%|90%", column(buildings, R.id.edtCurrentStatus));
    }

    @Test
    public void theCustomersIssuesListAndOpenAndANewIssueIsStored() throws Exception {
        signInAsCustomer();
        open(R.id.nav_emp_service_request_issue);
        RecyclerView issues = view(R.id.recyclerViewIssueDetail);
        // Only the customer's own issues list, 3 and then 1.
        expect(() -> count(issues) == 2);
        assertEquals("3|1", column(issues, R.id.txtIssueId));

        row(issues, 0).findViewById(R.id.btnView).performClick();
        // Opening an issue replaces the list. settle lets the delayed work and the answers finish
        // before the detail fields are read.
        settle();
        assertEquals("3 Kitchen tap leaking Plumbing", text(R.id.txtIssueId) + " " + text(R.id.txtSubject) + " "
                + text(R.id.txtIssueType));
        // Back returns to the list, which must fill again with the same two issues.
        home.onBackPressed();
        settle();
        expect(() -> count(view(R.id.recyclerViewIssueDetail)) == 2);

        ((BottomNavigationView) view(R.id.navigationIssue)).setSelectedItemId(R.id.action_new_issue);
        settle();
        Spinner projects = view(R.id.spnIssueProjectName);
        // More than one entry means the projects have arrived in the spinner.
        expect(() -> projects.getAdapter().getCount() > 1);
        select(projects, "Sunrise Heights");
        type(R.id.edtIssueBuilding, "Wing 1");
        type(R.id.edtIssueFlat, "W1-903");
        type(R.id.edtIssueSubject, "Balcony door jammed");
        type(R.id.edtIssueType, "Carpentry");
        type(R.id.edtIssueDetails, "The sliding door does not close");
        view(R.id.btnSubmitIssue).performClick();
        // The new issue shows as a third row once it is stored and the list reloads.
        expect(() -> count(view(R.id.recyclerViewIssueDetail)) == 3);
        List<JsonObject> mine = backend.where("Issues", "EntityId", "501");
        // The last row with EntityId 501 is taken as the one just created. It must carry the
        // customer's user type, the typed flat and status New.
        JsonObject created = mine.get(mine.size() - 1);
        assertEquals("Customer W1-903 New", Backend.text(created, "UserType") + " " + Backend.text(created, "Flat")
                + " " + Backend.text(created, "IssueStatus"));
    }
}
