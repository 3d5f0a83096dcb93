/*
 * Drives the supplier screens end to end against the backend through the SupplierScreens helpers,
 * then checks both what the UI shows and the rows the backend stored. Each test starts with
 * signIn(), which sets home and lands on the Indents list. From there each test walks drawer
 * lists, rows and buttons, waiting after each tap for the next fragment. The three cases cover a
 * quotation draft's rate checks and submission, a challan's quantity against the balance, and
 * where Back goes from the quotation details depending on the stored "backRouting" value.
 */
package com.selnotec.tru_Realty.supplier;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.DCFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.IndentDetailFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.IndentsFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.QuotationDataFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.QuotationDetailFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.QuotationFragment;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Prefre;

import org.junit.Test;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the supplier's jobs rest on: rates, challan quantities, and Back by "backRouting". */
public class SupplierRulesTest extends SupplierScreens {

    /**
     * QT-5003 is a draft tied to indent MI-1004, seeded with a rate of 1450.5 and a 45-day credit
     * period; the test edits the rate to 1500, submits, and checks that the backend holds the new
     * rate and a Submitted status.
     */
    @Test
    public void aDraftFromTheQuotationsListNeedsEveryRateAndIsSubmittedWithTheNewOne() throws Exception {
        signIn();
        drawerList(R.id.nav_quotations);
        tapTo(row("QT-5003"), QuotationDataFragment.class);
        // The data screen fills its fields only after it opens, so the wait on the indent number
        // comes before the button's label is read.
        waitFor(() -> text(R.id.edtIndentNo).equals("MI-1004"));
        assertEquals("Edit Quotation", text(R.id.btnCreateQuotation));
        QuotationDetailFragment form = tapTo(screen().getView().findViewById(R.id.btnCreateQuotation), QuotationDetailFragment.class);
        // idle() lets the RecyclerView lay out its rows; without it getChildAt(0) could find no
        // child yet.
        idle();
        View line = ((RecyclerView) form.getView().findViewById(R.id.recyclerViewMaterial)).getChildAt(0);
        assertEquals("1450.5", text(line, R.id.edtMatRate));
        assertEquals("45 days", text(form.getView(), R.id.edtCreditPeriod));

        type(line, R.id.edtMatRate, ".");   // a rate begun with its point is no rate yet
        // Both a bare "." and an empty rate must be refused with the same snackbar, before the
        // submit dialog ever opens.
        form.getView().findViewById(R.id.btnOpenSubmitDialog).performClick();
        waitFor(() -> "Please Enter Rate For All Materials".equals(snackbar()));
        // The next wait expects the same snackbar text, so settle() sits between the two clicks;
        // otherwise the snackbar left from this click could satisfy the wait without the empty
        // rate being checked at all.
        settle();
        type(line, R.id.edtMatRate, "");
        form.getView().findViewById(R.id.btnOpenSubmitDialog).performClick();
        waitFor(() -> "Please Enter Rate For All Materials".equals(snackbar()));

        type(line, R.id.edtMatRate, "1500");
        form.getView().findViewById(R.id.btnOpenSubmitDialog).performClick();
        // The total is read after the rate becomes 1500, so 60000.0 pins that the dialog works
        // from the edited rate rather than the seeded 1450.5.
        assertEquals("Total: 60000.0", text(awaitDialog(R.id.txtTotal).getWindow().getDecorView(), R.id.txtTotal));
        awaitDialog(R.id.btnSubmitQuotation).findViewById(R.id.btnSubmitQuotation).performClick();
        // A finished submission disables the form's fields; waiting on the credit period field
        // marks that point before the snackbar and the backend rows are read.
        waitFor(() -> !form.getView().findViewById(R.id.edtCreditPeriod).isEnabled());
        assertEquals("Quotation QT-5003 Submitted Successfully", snackbar());
        // backend.where reads the running store directly, so these two checks cover what the app
        // sent, not just what it shows.
        assertEquals("Submitted", Backend.text(backend.where("Quotations", "QuotationId", "5003").get(0), "Status"));
        assertEquals(1500, backend.where("QuotationMaterials", "QuotationId", "5003").get(0).get("BaseRate").getAsInt());
        // After submitting, no "Indent" value is left stored in Prefre.
        assertNull(Prefre.getStringValue("Indent"));
    }

    /**
     * PO-7001's first material row has a balance of 70.00; the new quantity must be present and no
     * larger than that balance for the challan to be created.
     */
    @Test
    public void aChallanQuantityMustBeWithinTheBalance() throws Exception {
        signIn();
        drawerList(R.id.nav_po);
        DCFragment dc = tapTo(row("PO-7001").findViewById(R.id.btnCreateDC), DCFragment.class);
        View cement = listRow(dc.getView().findViewById(R.id.listViewMaterial), 0);
        View create = dc.getView().findViewById(R.id.btnCreateDC);
        assertEquals("70.00", text(cement, R.id.txtBalQty));

        // 71 exceeds the balance by one: the field shows "Invalid Qty" and the remaining quantity
        // stays 70.00 instead of dropping to -1.00.
        type(cement, R.id.edtNewQty, "71");
        assertEquals("Invalid Qty", ((EditText) cement.findViewById(R.id.edtNewQty)).getError().toString());
        assertEquals("70.00", text(cement, R.id.txtRemQty));
        create.performClick();
        waitFor(() -> "Please Insert Valid Qty for Materials !!".equals(snackbar()));

        // An emptied field no longer counts as an invalid quantity but as no material at all, so a
        // different snackbar is expected.
        type(cement, R.id.edtNewQty, "");
        create.performClick();
        waitFor(() -> "Please Add Material !!".equals(snackbar()));

        // Exactly the balance is accepted: the error clears and the remaining quantity becomes
        // 70.00 - 70 = 0.00.
        type(cement, R.id.edtNewQty, "70");
        assertNull(((EditText) cement.findViewById(R.id.edtNewQty)).getError());
        assertEquals("0.00", text(cement, R.id.txtRemQty));
        create.performClick();
        // DC-8002 is the number the backend gives this challan, and its stored material row
        // carries the 70 typed here.
        waitFor(() -> "Challan DC-8002 Created Successfully.".equals(snackbar()));
        assertEquals(70, backend.where("ChalanMaterials", "ChalanId", "8002").get(0).get("Quantity").getAsInt());
    }

    /**
     * The "backRouting" value stored when the details open decides where Back returns: "Indents"
     * when they were opened from an indent, "Quotation" when opened from the Quotations list.
     */
    @Test
    public void backFromQuotationDetailsFollowsBackRouting() throws Exception {
        signIn();
        // Signing in lands on the Indents list, so MI-1003's row is there without picking a drawer
        // entry.
        tapTo(row("MI-1003"), IndentDetailFragment.class);
        assertEquals("View Quotation", text(R.id.btnCreateQuotation));
        QuotationDetailFragment form = tapTo(screen().getView().findViewById(R.id.btnCreateQuotation), QuotationDetailFragment.class);
        idle();
        assertEquals("380.5", text(((RecyclerView) form.getView().findViewById(R.id.recyclerViewMaterial)).getChildAt(0), R.id.edtMatRate));
        // Opened this way the form is read-only: the submit button is gone and the seeded rate of
        // 380.5 is only shown.
        assertEquals(View.GONE, form.getView().findViewById(R.id.btnOpenSubmitDialog).getVisibility());
        assertEquals("Indents", Prefre.getStringValue("backRouting"));
        back();
        assertTrue(screen() instanceof IndentDetailFragment);
        assertEquals("MI-1003", text(R.id.edtIndentNo));
        back();
        waitForRows();
        assertTrue(screen() instanceof IndentsFragment);

        drawerList(R.id.nav_quotations);
        tapTo(row("QT-5001"), QuotationDataFragment.class);
        waitFor(() -> text(R.id.edtIndentNo).equals("MI-1003"));
        // The same indent's quotation, reached through QT-5001 on the Quotations list, stores
        // "Quotation" as backRouting instead.
        tapTo(screen().getView().findViewById(R.id.btnCreateQuotation), QuotationDetailFragment.class);
        assertEquals("Quotation", Prefre.getStringValue("backRouting"));
        back();
        assertTrue(screen() instanceof QuotationDataFragment);
        waitFor(() -> text(R.id.edtIndentNo).equals("MI-1003"));
        back();
        waitForRows();
        assertTrue(screen() instanceof QuotationFragment);
        // Back from the data screen lands on a list, and the activity keeps running rather than
        // closing.
        assertFalse(home.isFinishing());
    }
}
