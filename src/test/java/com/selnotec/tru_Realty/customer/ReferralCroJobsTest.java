/*
 * Signs in as a customer, a referral or a CRO and checks what each home shows against the seeded
 * backend. The tests drive spinners, buttons, drawer entries and the bottom navigation in the
 * order the screens need. Spinners are filled one after another, and each waits for the previous
 * choice's load. Where a form is submitted, the test waits for the snackbar and then reads the
 * stored row straight from the backend table.
 */
package com.selnotec.tru_Realty.customer;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Activity.CroNavActivity;
import com.selnotec.tru_Realty.Activity.CustomerNavActivity;
import com.selnotec.tru_Realty.Activity.ReferralNavActivity;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import backend.Backend;

import static org.junit.Assert.assertEquals;

/** The customer's referred leads, the referral user's home and the CRO's jobs. */
public class ReferralCroJobsTest extends CustomerScreens {

    /** Opens Lead Status and waits until it lists at least that many leads; returns the list. */
    private RecyclerView openLeadStatus(int count) throws InterruptedException {
        open(R.id.nav_lead_status);
        // Uses `>=` so that leads added earlier in the same test, such as the CRO's new lead,
        // still satisfy the wait.
        expect(() -> count(view(R.id.recyclerViewLeadStatus)) >= count);
        return view(R.id.recyclerViewLeadStatus);
    }

    /** Opens a lead's details from its card; returns the dialog's views. */
    private static View leadDetails(RecyclerView leads, int position) {
        row(leads, position).findViewById(R.id.btnView).performClick();
        settle();
        // The dialog is found by a field it contains. Its root view is returned so that
        // `text(details, id)` can read every other field of the same dialog.
        return dialogWith(R.id.edtLeadID).findViewById(R.id.edtLeadID).getRootView();
    }

    @Test
    public void theCustomersLeadStatusListsTheLeadsItReferredUnderTheirOwnIds() throws Exception {
        signIn("customer@example.com", CustomerNavActivity.class);
        RecyclerView leads = openLeadStatus(2);
        // `column` joins one field of each row with "|" in list order, so this also fixes the
        // order of the two leads.
        assertEquals("Ravi Kulkarni|Sneha Gokhale", column(leads, R.id.txtBuilding));
        assertEquals("Site Visit Scheduled|New", column(leads, R.id.txtStatus));
        View details = leadDetails(leads, 0);
        assertEquals("1501 Sunrise Heights 3 BHK", text(details, R.id.edtLeadID) + " "
                + text(details, R.id.edtPreferredProject) + " " + text(details, R.id.edtBHK));
    }

    @Test
    public void theReferralSeesItsProfileAndProjectAvailabilityOnTheSecondTab() throws Exception {
        signIn("referral@example.com", ReferralNavActivity.class);
        // The profile fills asynchronously; waiting for the name means the other fields are filled
        // before they are read.
        expect(() -> text(R.id.edtName).equals("Rex Refer"));
        assertEquals("301 4 Hill View Society Pune Consultant", text(R.id.edtId) + " " + text(R.id.edtAddressLine1)
                + " " + text(R.id.edtCity) + " " + ((Spinner) view(R.id.spinnerOccupation)).getSelectedItem());

        ((BottomNavigationView) view(R.id.navigationCustViewProfile)).setSelectedItemId(R.id.action_property_details);
        // Picking the second tab opens a search dialog rather than a list, so the test waits for
        // that dialog to exist.
        expect(() -> dialogWith(R.id.btnSearchProjectDetails) != null);
        Dialog search = dialogWith(R.id.btnSearchProjectDetails);
        Spinner locations = search.findViewById(R.id.spnPrefLoc);
        Spinner projects = search.findViewById(R.id.spnSelectsProjects);
        Spinner bhks = search.findViewById(R.id.spnBHK);
        // Each spinner fills only after the one before has a choice, so location, project and BHK
        // must be picked in this order. Every pick waits for its entries to load first.
        expect(() -> locations.getAdapter() != null && locations.getAdapter().getCount() > 1);
        select(locations, "Andheri");
        expect(() -> projects.getAdapter() != null && projects.getAdapter().getCount() > 1);
        select(projects, "Harbour Bay");
        expect(() -> bhks.getAdapter() != null && bhks.getAdapter().getCount() > 2);
        select(bhks, "All");
        search.findViewById(R.id.btnSearchProjectDetails).performClick();
        expect(() -> count(view(R.id.recyclerViewProject)) == 2);
        RecyclerView flats = view(R.id.recyclerViewProject);
        assertEquals("ST-1201|ST-0802", column(flats, R.id.txtFlatNo));
        assertEquals("No|Yes", column(flats, R.id.txtAvailable));
        // The block button's label follows availability: "Booked" on the flat marked No, "Block"
        // on the one marked Yes.
        assertEquals("Booked|Block", column(flats, R.id.btnBlockFlat));
    }

    @Test
    public void theCroGeneratesALeadWithoutCampaignAndSeesItInLeadStatus() throws Exception {
        signIn("cro@example.com", CroNavActivity.class);
        // The CRO home opens on the lead form, so no drawer entry is needed before typing.
        type(R.id.edtFirstName, "Ishaan Rao");
        type(R.id.edtMobNo, "9833300010");
        select(view(R.id.spnPreferredCity), "Pune");
        // Choosing a city loads its areas asynchronously, and choosing an area loads its projects.
        // Each wait expects the exact entry count for the seeded city and area.
        expect(() -> ((Spinner) view(R.id.spnPreferredArea)).getAdapter().getCount() == 3);
        select(view(R.id.spnPreferredArea), "Baner");
        expect(() -> ((Spinner) view(R.id.spnPreferredProject)).getAdapter().getCount() == 2);
        select(view(R.id.spnPreferredProject), "Sunrise Heights");
        view(R.id.btnSubmit).performClick();
        expectSnackbar("Lead Generated Successfully.");
        // The stored lead is looked up by the mobile number typed above; `get(0)` assumes the seed
        // has no other lead with that number.
        JsonObject lead = backend.where("Leads", "MobileNo", "9833300010").get(0);
        // "201" is the CRO's own id, the one its profile shows. The lead records it as creator
        // with "CRO" as both source and creator type, and no campaign is chosen on the form.
        assertEquals("Ishaan Rao Sunrise Heights CRO 201 CRO", Backend.text(lead, "Name") + " "
                + Backend.text(lead, "PreferredProject") + " " + Backend.text(lead, "Source") + " "
                + Backend.text(lead, "CreatedBy") + " " + Backend.text(lead, "CreatorUserType"));

        // Two leads now: the seeded one and the new one, which is listed after it.
        RecyclerView leads = openLeadStatus(2);
        assertEquals("Kabir Malhotra|Ishaan Rao", column(leads, R.id.txtBuilding));
    }

    @Test
    public void theCroEnquiryIsStoredAsTheCros() throws Exception {
        signIn("cro@example.com", CroNavActivity.class);
        open(R.id.nav_enquiry_generation);
        // Waits for a field from the enquiry form, so the typing below reaches the new screen and
        // not the lead form it replaced.
        expect(() -> view(R.id.edtLastName) != null);
        type(R.id.edtFirstName, "Tanvi");
        type(R.id.edtLastName, "Shah");
        type(R.id.edtMobNo, "9833300011");
        view(R.id.btnSubmit).performClick();
        expectSnackbar("Enquiry Created Successfully.");
        JsonObject enquiry = backend.where("Enquiries", "MobileNo", "9833300011").get(0);
        assertEquals("Tanvi Shah 201 CRO", Backend.text(enquiry, "FirstName") + " " + Backend.text(enquiry, "LastName")
                + " " + Backend.text(enquiry, "CreatedBy") + " " + Backend.text(enquiry, "CreatorUserType"));
    }

    @Test
    public void aMobileRefusedOnTheEnquiryFormLeavesTheProfileEditable() throws Exception {
        signIn("cro@example.com", CroNavActivity.class);
        open(R.id.nav_enquiry_generation);
        expect(() -> view(R.id.edtLastName) != null);
        type(R.id.edtFirstName, "Tanvi");
        // With the mobile empty, the "Mandatory" error is set at once on submit; no wait is needed
        // before the assert.
        view(R.id.btnSubmit).performClick();
        assertEquals("Mandatory", error(R.id.edtMobNo));
        type(R.id.edtMobNo, "9766100001");
        type(R.id.edtCity, "Pune");
        view(R.id.btnSubmit).performClick();
        // The duplicate-mobile refusal comes back asynchronously, so it is polled for, unlike the
        // mandatory check.
        expect(() -> "Mobile No Already Exists".equals(error(R.id.edtMobNo)));

        // After the refusal, the profile must still load and its edit button must still switch the
        // screen into edit mode.
        open(R.id.nav_profile);
        expect(() -> text(R.id.edtName).equals("Cora Care"));
        view(R.id.btnEditDetails).performClick();
        expect(() -> text(R.id.btnEditDetails).equals("Update Profile"));
    }

    @Test
    public void theCrosLeadStatusShowsTheLeadsItCreated() throws Exception {
        signIn("cro@example.com", CroNavActivity.class);
        RecyclerView leads = openLeadStatus(1);
        assertEquals("Kabir Malhotra Contact Establish Harbour Bay", text(row(leads, 0), R.id.txtBuilding) + " "
                + text(row(leads, 0), R.id.txtStatus) + " " + text(row(leads, 0), R.id.txtProject));
        View details = leadDetails(leads, 0);
        // These dialog fields are the lead id, the referrer (the CRO's own name) and whatever the
        // mobile field shows for this seed.
        assertEquals("TR1503 Cora Care 9 Month", text(details, R.id.edtLeadID) + " " + text(details, R.id.edtReferedBy)
                + " " + text(details, R.id.edtMobileNo));
    }

    @Test
    public void theCrosIssuesListAndOpen() throws Exception {
        signIn("cro@example.com", CroNavActivity.class);
        open(R.id.nav_emp_service_request_issue);
        expect(() -> count(view(R.id.recyclerViewIssueDetail)) == 1);
        RecyclerView issues = view(R.id.recyclerViewIssueDetail);
        assertEquals("4 Possession Letter Delayed", text(row(issues, 0), R.id.txtIssueId) + " "
                + text(row(issues, 0), R.id.txtSubject));
        row(issues, 0).findViewById(R.id.btnView).performClick();
        // The view button replaces the screen in the home, so these fields are read from the home
        // window, not from a dialog. The subject here differs in case from the list row.
        settle();
        assertEquals("4 Possession letter delayed Sunrise Heights", text(R.id.txtIssueId) + " " + text(R.id.txtSubject)
                + " " + text(R.id.txtProjectName));
    }

    @Test
    public void theCroProfileShowsItsOccupationAndAnEditIsStoredWithoutRera() throws Exception {
        signIn("cro@example.com", CroNavActivity.class);
        open(R.id.nav_profile);
        expect(() -> text(R.id.edtName).equals("Cora Care"));
        assertEquals("201 Customer Relations Officer 9000000007", text(R.id.edtId) + " " + text(R.id.edtOrganization)
                + " " + text(R.id.edtMobNo));

        // The same button both enters edit mode and, pressed again, submits the edits.
        view(R.id.btnEditDetails).performClick();
        type(R.id.edtAddressLine1, "9 Lake View");
        type(R.id.edtLandmark, "Near Lake Park");
        view(R.id.btnEditDetails).performClick();
        expectSnackbar("Record updated sucessfully.");
        JsonObject stored = backend.where("Cros", "CROId", "201").get(0);
        // Only the edited fields change; the stored birth date keeps its seeded value through the
        // update.
        assertEquals("9 Lake View Near Lake Park 1990-02-11T00:00:00", Backend.text(stored, "AddressLine1") + " "
                + Backend.text(stored, "Landmark") + " " + Backend.text(stored, "DateOfBirth"));
        // After saving, the button label returns to edit mode and the screen shows the new
        // address.
        expect(() -> text(R.id.btnEditDetails).equals("Edit Profile") && text(R.id.edtAddressLine1).equals("9 Lake View"));
        // The RERA field stays empty, because the stored update carries no RERA number for a CRO.
        assertEquals("", ((EditText) view(R.id.edtReraNo)).getText().toString());
    }
}
