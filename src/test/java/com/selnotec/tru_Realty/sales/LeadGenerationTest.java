/*
 * Fills the Lead Generation form, submits it, and checks the stored lead and how the form and the
 * leads list react. openLeadGeneration waits for the source and campaign spinners to load. fill
 * chooses a source, types the name and mobile, then walks the city, area and project spinners,
 * each of which fills only after the one before it is chosen. The first test submits a lead with a
 * site visit scheduled and then a plain one; the second checks the referral name rule and the
 * refusal of a mobile number already stored.
 */
package com.selnotec.tru_Realty.sales;

import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Activity.EmployeeNavActivity;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** An employee generates a lead from the drawer's Lead Generation. */
public class LeadGenerationTest extends SalesTest {

    /** Opens Lead Generation and waits for its sources and campaigns. */
    private static EmployeeNavActivity openLeadGeneration() throws InterruptedException {
        EmployeeNavActivity home = signInAsSales();
        openDrawerItem(home, R.id.nav_emp_lead_generation);
        // More than one entry in each spinner marks its list as loaded.
        waitFor(() -> home.findViewById(R.id.spnSource) != null
                && spinner(home, R.id.spnSource).getAdapter().getCount() > 1
                && spinner(home, R.id.spnCampaign).getAdapter().getCount() > 1);
        return home;
    }

    private static Spinner spinner(EmployeeNavActivity home, int id) {
        return home.findViewById(id);
    }

    private static void type(EmployeeNavActivity home, int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    private static String error(EmployeeNavActivity home, int id) {
        CharSequence error = ((EditText) home.findViewById(id)).getError();
        // A field with no error gives null rather than an empty string, and the wait in the second
        // test relies on this.
        return error == null ? null : error.toString();
    }

    /** Fills a Web lead's name and mobile, and Sunrise Heights in Baner, Pune. */
    private static void fill(EmployeeNavActivity home, String name, String mobileNo) throws InterruptedException {
        select(spinner(home, R.id.spnSource), "Web");
        type(home, R.id.edtFirstName, name);
        type(home, R.id.edtMobNo, mobileNo);
        select(spinner(home, R.id.spnPreferredCity), "Pune");
        // Choosing a city fills its areas, so the area spinner is used only once it holds three
        // entries; choosing an area likewise fills the project spinner, which is used once it
        // holds two.
        waitFor(() -> spinner(home, R.id.spnPreferredArea).getAdapter().getCount() == 3);
        select(spinner(home, R.id.spnPreferredArea), "Baner");
        waitFor(() -> spinner(home, R.id.spnPreferredProject).getAdapter().getCount() == 2);
        select(spinner(home, R.id.spnPreferredProject), "Sunrise Heights");
    }

    @Test
    public void aNewLeadIsStoredAndShowsInTheAgentsLeads() throws Exception {
        EmployeeNavActivity home = openLeadGeneration();
        select(spinner(home, R.id.spnCampaign), "Festive Offer");
        fill(home, "Meera Iyer", "9822200001");
        ((RadioGroup) home.findViewById(R.id.radioGroup)).check(R.id.radioYes);
        pickNow(home.findViewById(R.id.btn_date));
        pickNow(home.findViewById(R.id.btn_time));
        home.findViewById(R.id.btnSubmit).performClick();
        expectSnackbar(home, "Lead Generated Successfully.");

        JsonObject lead = backend.where("Leads", "MobileNo", "9822200001").get(0);
        // The stored fields are joined into one string, so a single assertion shows every field at
        // once; 101 is the assigned agent id the test expects.
        assertEquals("Meera Iyer Web Festive Offer Pune Baner Sunrise Heights 101", lead.get("Name").getAsString()
                + " " + lead.get("Source").getAsString() + " " + lead.get("Campaign").getAsString()
                + " " + lead.get("PreferredCity").getAsString() + " " + lead.get("PreferredLocation").getAsString()
                + " " + lead.get("PreferredProject").getAsString() + " " + lead.get("SalesAgentAssignedId").getAsString());
        // The emptied mobile box shows the form was reset after the successful submit.
        assertEquals("", text(home, R.id.edtMobNo));
        ((RadioGroup) home.findViewById(R.id.radioGroup)).check(R.id.radioYes);   // then the form is left

        assertEquals("Site Visit Scheduled", text(row(openMyLeads(home), "Meera Iyer"), R.id.txtLeadStatus));

        // the next form shows No, and asks for no visit date
        openDrawerItem(home, R.id.nav_emp_lead_generation);
        waitFor(() -> home.findViewById(R.id.spnSource) != null && spinner(home, R.id.spnSource).getAdapter().getCount() > 1);
        fill(home, "Ravi Iyer", "9822200002");
        // This lead is submitted without the Yes choice or a visit date, and it is still accepted.
        home.findViewById(R.id.btnSubmit).performClick();
        expectSnackbar(home, "Lead Generated Successfully.");
    }

    @Test
    public void aCustomerReferralNeedsTheCustomersNameAndAStoredMobileIsRefused() throws Exception {
        EmployeeNavActivity home = openLeadGeneration();
        select(spinner(home, R.id.spnSource), "Customer Referral");
        home.findViewById(R.id.btnSubmit).performClick();
        // With Customer Referral as the source, the customer's name is required, so an empty
        // submit flags it.
        assertEquals("Mandatory", error(home, R.id.edtCustomerName));

        type(home, R.id.edtCustomerName, "Cass Buyer");
        type(home, R.id.edtFirstName, "Priya S");
        type(home, R.id.edtMobNo, "9811100002");
        home.findViewById(R.id.btnSubmit).performClick();
        // The mobile error appears only some time after the submit, so the test waits for it.
        waitFor(() -> error(home, R.id.edtMobNo) != null);
        assertEquals("Mobile No Already Exists", error(home, R.id.edtMobNo));
        // Exactly one lead still has this mobile, so the refused submit stored nothing.
        assertEquals(1, backend.where("Leads", "MobileNo", "9811100002").size());
    }
}
