/*
 * Walks the supplier user through sign-in and each screen the drawer leads to. It checks what the
 * screens show and, after a submit, what the backend has stored. Tests sign in first and then use
 * the shared helpers: screen() for the current fragment, text and type for fields, tapTo to tap a
 * view and get the fragment of the given class, and drawerList to switch lists. After a quotation
 * is submitted, storedQuotation polls the backend's Quotations table for supplier 601's row and
 * rates reads its QuotationMaterials rows, so a test can check the snackbar and the stored data
 * together. A final test checks Back: each detail screen returns to its list, and leaving a list
 * needs two presses.
 */
package com.selnotec.tru_Realty.supplier;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.DCFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.IndentDetailFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.IndentsFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.PODetailFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.POFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.ProfileFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.QuotationDataFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.QuotationDetailFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.QuotationFragment;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import java.util.Locale;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The supplier's jobs, from LoginActivity through the screens against the backend. */
public class SupplierJobsTest extends SupplierScreens {

    private void openProfile() throws InterruptedException {
        drawer(R.id.nav_profile);
        // The profile counts as loaded once ProfileFragment is current, has a view and shows the
        // first name Sue.
        waitFor(() -> screen() instanceof ProfileFragment && screen().getView() != null && text(R.id.edtFirstName).equals("Sue"));
    }

    @Test
    public void profileShowsTheVendorAndKeepsAnUpdate() throws Exception {
        signIn();
        openProfile();
        assertEquals("Supply", text(R.id.edtLastName));
        assertEquals("Cement, Steel", text(R.id.edtMaterialProvided));
        assertEquals("CITY0001234", text(R.id.edtIFSCCode));

        // The new office number is typed into the profile view and sent with Update Details.
        type(screen().getView(), R.id.edtOfcNo, "0800009999");
        screen().getView().findViewById(R.id.btnUpdateDetails).performClick();
        waitFor(() -> "Profile Updated Successfully".equals(snackbar()));

        // Moving to another list and reopening the profile rebuilds it, so the office number now
        // checked is the one the profile shows once rebuilt, not what was typed into the old view.
        drawerList(R.id.nav_indents);
        openProfile();
        assertEquals("0800009999", text(R.id.edtOfcNo));
    }

    /** Types into the list's search box and waits for the filtered count. */
    private void search(String text, int rows) throws InterruptedException {
        ((AutoCompleteTextView) screen().getView().findViewById(R.id.autoIssueText)).setText(text);
        // The search box filters as it changes, so the helper waits until the adapter holds
        // exactly the expected number of rows.
        waitFor(() -> list().getAdapter().getItemCount() == rows);
    }

    @Test
    public void indentsListTheSuppliersOwnFilterByNumberAndOpen() throws Exception {
        signIn();
        // numbers() gives the listed numbers joined by spaces, so it is an empty string when
        // nothing matches.
        assertEquals("MI-1001 MI-1002 MI-1003 MI-1004", numbers());
        search("1002", 1);
        assertEquals("MI-1002", numbers());
        search("9999", 0);
        assertEquals("", numbers());
        // Clearing the search brings all four indents back.
        search("", 4);

        tapTo(row("MI-1004"), IndentDetailFragment.class);
        assertEquals("MI-1004", text(R.id.edtIndentNo));
        assertEquals("Lake View", text(R.id.edtProjectName));
        assertEquals("Phase 1", text(R.id.edtSubProjectName));
        assertEquals("Store L", text(R.id.edtStore));
        // This indent's button reads Edit Quotation, while MI-1001 is used below to create a new
        // quotation.
        assertEquals("Edit Quotation", text(R.id.btnCreateQuotation));

        // Another supplier who signs in sees only its own indent, MI-1005.
        signIn("contractor@example.com");
        assertEquals("MI-1005", numbers());
    }

    @Test
    public void aNewIndentIsQuotedWithARateForEveryMaterial() throws Exception {
        signIn();
        tapTo(row("MI-1001"), IndentDetailFragment.class);
        QuotationDetailFragment form = tapTo(screen().getView().findViewById(R.id.btnCreateQuotation), QuotationDetailFragment.class);
        RecyclerView materials = form.getView().findViewById(R.id.recyclerViewMaterial);
        // idle() lets the material list lay out its rows before getChildAt reads them.
        idle();
        assertEquals("Cement OPC 53", text(materials.getChildAt(0), R.id.txtMaterial));
        assertEquals("2.5 Ton", text(materials.getChildAt(1), R.id.txtIndentQty));

        // Submitting before every line has a rate is refused with a snackbar.
        form.getView().findViewById(R.id.btnOpenSubmitDialog).performClick();
        waitFor(() -> "Please Enter Rate For All Materials".equals(snackbar()));

        type(materials.getChildAt(0), R.id.edtMatRate, "380.5");
        type(materials.getChildAt(1), R.id.edtMatRate, "60000");
        form.getView().findViewById(R.id.btnOpenSubmitDialog).performClick();
        // The confirmation dialog shows the total of the two rates entered.
        Dialog confirm = awaitDialog(R.id.txtTotal);
        assertEquals("Total: 188050.0", text(confirm.getWindow().getDecorView(), R.id.txtTotal));
        confirm.findViewById(R.id.btnSubmitQuotation).performClick();

        // The expected snackbar is built from the QuotationNo the backend gave the stored row.
        JsonObject quotation = storedQuotation("1001");
        waitFor(() -> ("Quotation " + Backend.text(quotation, "QuotationNo") + " Submitted Successfully").equals(snackbar()));
        // After submission the form is locked: the credit period field is disabled and the submit
        // button is gone.
        assertFalse(form.getView().findViewById(R.id.edtCreditPeriod).isEnabled());
        assertEquals(View.GONE, form.getView().findViewById(R.id.btnOpenSubmitDialog).getVisibility());
        assertEquals("601", Backend.text(quotation, "SupplierId"));
        // Each line's stored BaseRate keeps the rate typed for it, in the order the backend
        // returns the lines.
        assertEquals("380.5 60000", rates(quotation));
    }

    /** The supplier's quotation of an indent, once the backend stored it. */
    private static JsonObject storedQuotation(String indentId) throws InterruptedException {
        // The backend stores the quotation after the submit, so this polls until it exists and
        // then reads it again to return it.
        waitFor(() -> quotationOf(indentId) != null);
        return quotationOf(indentId);
    }

    private static JsonObject quotationOf(String indentId) {
        // Only the quotation of supplier 601 counts, even if other suppliers quoted the same
        // indent; null means there is none yet.
        for (JsonObject quotation : backend.where("Quotations", "IndentId", indentId)) {
            if (Backend.text(quotation, "SupplierId").equals("601")) {
                return quotation;
            }
        }
        return null;
    }

    private static String rates(JsonObject quotation) {
        StringBuilder rates = new StringBuilder();
        for (JsonObject line : backend.where("QuotationMaterials", "QuotationId", Backend.text(quotation, "QuotationId"))) {
            // stripTrailingZeros with toPlainString turns 380.50 into "380.5" and 60000.00 into
            // "60000" rather than "6E+4".
            rates.append(rates.length() == 0 ? "" : " ").append(line.get("BaseRate").getAsBigDecimal().stripTrailingZeros().toPlainString());
        }
        return rates.toString();
    }

    @Test
    public void quotationsListTheSuppliersOwnAndShowTheRatesSent() throws Exception {
        signIn();
        tapTo(row("MI-1002"), IndentDetailFragment.class);
        QuotationDetailFragment form = tapTo(screen().getView().findViewById(R.id.btnCreateQuotation), QuotationDetailFragment.class);
        idle();
        // Only the first material gets a rate here, which the rate check further down reads back.
        type(((RecyclerView) form.getView().findViewById(R.id.recyclerViewMaterial)).getChildAt(0), R.id.edtMatRate, "1250.75");
        form.getView().findViewById(R.id.btnOpenSubmitDialog).performClick();
        awaitDialog(R.id.btnSubmitQuotation).findViewById(R.id.btnSubmitQuotation).performClick();
        // The new quotation number is read from the backend, so the list check does not depend on
        // how numbers are given out.
        String number = Backend.text(storedQuotation("1002"), "QuotationNo");

        drawerList(R.id.nav_quotations);
        assertTrue(numbers(), numbers().contains(number));
        // QT-5002 must not be listed, because the list holds only this supplier's quotations.
        assertFalse(numbers(), numbers().contains("QT-5002"));

        tapTo(row(number), QuotationDataFragment.class);
        waitFor(() -> text(R.id.edtIndentNo).equals("MI-1002"));
        assertEquals("Tower B", text(R.id.edtSubProjectName));
        assertEquals("View Quotation", text(R.id.btnCreateQuotation));
        // the quotation built again after a rotation is the same one
        home = recreated(home);
        waitFor(() -> text(R.id.edtIndentNo).equals("MI-1002"));
        assertEquals("MI-1002 View Quotation", text(R.id.edtIndentNo) + " " + text(R.id.btnCreateQuotation));
        form = tapTo(screen().getView().findViewById(R.id.btnCreateQuotation), QuotationDetailFragment.class);
        idle();
        View line = ((RecyclerView) form.getView().findViewById(R.id.recyclerViewMaterial)).getChildAt(0);
        assertEquals("River Sand", text(line, R.id.txtMaterial));
        // Reopened, the quotation's first material shows the rate that was sent, as it was typed.
        assertEquals("1250.75", text(line, R.id.edtMatRate));
    }

    @Test
    public void purchaseOrdersListTheirChallansAndAChallanItsQuantities() throws Exception {
        signIn();
        drawerList(R.id.nav_po);
        // Only PO-7001 and PO-7003 are listed for this supplier.
        assertEquals("PO-7001 PO-7003", numbers());

        // Tapping a row's indent number field opens the purchase order's details with its
        // challans.
        PODetailFragment detail = tapTo(row("PO-7001").findViewById(R.id.edtIndentNo), PODetailFragment.class);
        View challan = listRow(detail.getView().findViewById(R.id.listViewChalan), 0);
        assertEquals("DC-8001", text(challan, R.id.txtChallanNo));
        assertEquals("20 Apr 2024", text(challan, R.id.txtChallanDate));

        // Tapping a challan opens a dialog listing its materials with quantity, base rate and
        // total amount.
        challan.performClick();
        Dialog materials = awaitDialog(R.id.listViewMaterial);
        View cement = listRow(materials.findViewById(R.id.listViewMaterial), 0);
        assertEquals("Cement OPC 53", text(cement, R.id.txtMaterial));
        assertEquals("120.0 50.0 70.0", text(cement, R.id.txtQty) + " " + text(cement, R.id.txtBaseRate)
                + " " + text(cement, R.id.txtTotalAmount));
    }

    @Test
    public void aDeliveryChallanWithinTheBalancesIsStoredUnderItsPurchaseOrder() throws Exception {
        signIn();
        drawerList(R.id.nav_po);
        DCFragment dc = tapTo(row("PO-7003").findViewById(R.id.btnCreateDC), DCFragment.class);
        View cement = listRow(dc.getView().findViewById(R.id.listViewMaterial), 0);
        assertEquals("Cement OPC 53", text(cement, R.id.txtMaterial));
        // The balance is 80.00, so typing 30 leaves 80 - 30 = 50.00 shown as remaining.
        assertEquals("80.00", text(cement, R.id.txtBalQty));
        type(cement, R.id.edtNewQty, "30");
        assertEquals("50.00", text(cement, R.id.txtRemQty));

        Locale shown = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);   // a phone whose language writes 30,00
        // The default locale is put back in finally, so a failing wait cannot leave later tests
        // under the German locale.
        try {
            dc.getView().findViewById(R.id.btnCreateDC).performClick();
            // The expected message names the next challan, DC-8002.
            waitFor(() -> "Challan DC-8002 Created Successfully.".equals(snackbar()));
        } finally {
            Locale.setDefault(shown);
        }
        // Once created, the challan cannot be created again from this screen.
        assertEquals(View.GONE, dc.getView().findViewById(R.id.btnCreateDC).getVisibility());

        back();
        // waitForRows waits for the purchase order list to reload after Back before a row is
        // looked up.
        waitForRows();
        PODetailFragment detail = tapTo(row("PO-7003").findViewById(R.id.edtIndentNo), PODetailFragment.class);
        // The new challan is listed first under PO-7003.
        assertEquals("DC-8002", text(listRow(detail.getView().findViewById(R.id.listViewChalan), 0), R.id.txtChallanNo));
    }

    @Test
    public void backReturnsToTheListThatOpenedAScreenAndTwiceOnAListLeaves() throws Exception {
        signIn();
        // Each detail screen must return, on Back, to the list it was opened from: indents,
        // quotations and purchase orders, including the challan form.
        tapTo(row("MI-1001"), IndentDetailFragment.class);
        back();
        waitForRows();
        assertTrue(screen() instanceof IndentsFragment);

        drawerList(R.id.nav_quotations);
        tapTo(row("QT-5001"), QuotationDataFragment.class);
        back();
        waitForRows();
        assertTrue(screen() instanceof QuotationFragment);

        drawerList(R.id.nav_po);
        tapTo(row("PO-7001").findViewById(R.id.edtIndentNo), PODetailFragment.class);
        back();
        waitForRows();
        assertTrue(screen() instanceof POFragment);
        tapTo(row("PO-7001").findViewById(R.id.btnCreateDC), DCFragment.class);
        back();
        waitForRows();
        assertTrue(screen() instanceof POFragment);
        // a Back right after one that left a screen asks first too
        back();
        waitFor(() -> "Press BACK again to Exit".equals(snackbar()));
        // The first Back on a list only prompts and leaves the activity running.
        assertFalse(home.isFinishing());

        pause();
        // After pause(), a Back still only prompts, and the next Back right after it finishes the
        // activity.
        back();
        waitFor(() -> "Press BACK again to Exit".equals(snackbar()));
        assertFalse(home.isFinishing());
        back();
        assertTrue(home.isFinishing());
    }
}
