/*
 * Hosts a CRO's drawer sections on top of HomeNavActivity. onCreate hands the layout and titles to
 * setUpHome, which calls getHomeFragment whenever a drawer position is chosen. backToScreen maps
 * Back on a sub-screen to a fresh copy of the section that screen belongs to.
 */
package com.selnotec.tru_Realty.Activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotec.tru_Realty.Fragment.ChannelPartner.LeadGenerationFragment;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.LeadStatusFragment;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.ServiceRequestIssueFragment;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.ViewProfileFragment;
import com.selnotec.tru_Realty.Fragment.Employee.PreSales.EnquiryGenerationFragment;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;

/**
 * Home of a CRO. Drawer order: 0 Lead Generation, 1 Enquiry Generation, 2 Lead Status,
 * 3 Service Request, 4 My Profile.
 */
public class CroNavActivity extends HomeNavActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null role makes the header show the first name with the user type, and it selects the
        // first mail address.
        setUpHome(savedInstanceState, R.layout.activity_cro_nav, R.array.nav_cro_item_activity_titles, null);
    }

    @Override
    protected Fragment getHomeFragment(int index) {
        // Each case builds a new fragment and hands it the user data that setUpHome read from the
        // intent, so data must already be set when this runs.
        switch (index) {
            case 1:
                EnquiryGenerationFragment enquiryGenFragment = new EnquiryGenerationFragment();
                enquiryGenFragment.setUserData(data);
                return enquiryGenFragment;
            case 2:
                LeadStatusFragment leadStatusFragment = new LeadStatusFragment();
                leadStatusFragment.setUserData(data);
                return leadStatusFragment;
            case 3:
                ServiceRequestIssueFragment serviceIssFragment = new ServiceRequestIssueFragment();
                serviceIssFragment.setUserData(data);
                return serviceIssFragment;
            case 4:
                ViewProfileFragment viewProfileFragment = new ViewProfileFragment();
                viewProfileFragment.setUserData(data);
                return viewProfileFragment;
            default:
                // Position 0, and any position without its own case, falls back to Lead
                // Generation.
                LeadGenerationFragment leadGenFragment = new LeadGenerationFragment();
                leadGenFragment.setUserData(data);
                return leadGenFragment;
        }
    }

    @Override
    protected boolean backToScreen() {
        if (isShown("IssueDetailFragment")) {
            // Index 3 is Service Request, the section an issue detail returns to.
            Constants.loadFragmentWithAnim(this, getHomeFragment(3));
        } else if (isShown("DynamicTableView")) {
            // Only ViewProfileFragment opens the table here.
            Constants.loadFragmentWithAnim(this, getHomeFragment(4));
        } else {
            // False hands Back over to the double-press exit.
            return false;
        }
        return true;
    }
}
