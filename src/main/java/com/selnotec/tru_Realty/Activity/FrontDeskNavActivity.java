/*
 * Hosts the front desk's drawer sections through HomeNavActivity. One fragment type serves the
 * first two positions, in two modes chosen by the index. Back keeps only the default double-press
 * exit.
 */
package com.selnotec.tru_Realty.Activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotec.tru_Realty.Fragment.ChannelPartner.LeadGenerationFragment;
import com.selnotec.tru_Realty.Fragment.Employee.FDA.DailyReportsFragment;
import com.selnotec.tru_Realty.Fragment.Employee.FDA.EnquirySVFragment;
import com.selnotec.tru_Realty.Fragment.Employee.PreSales.EnquiryGenerationFragment;
import com.selnotec.tru_Realty.R;

/**
 * Home of a front desk employee (role 7). Drawer order: 0 Enquiries and Site Visits, 1 Search and
 * Re-assign, 2 Daily Reports, 3 Lead Generation, 4 Enquiry Generation.
 */
public class FrontDeskNavActivity extends HomeNavActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The role string fills the header as first and last name followed by this role and the
        // user's level, and it selects the second mail address.
        setUpHome(savedInstanceState, R.layout.activity_front_desk_nav, R.array.nav_front_desk_item_activity_titles, "Front Desk");
    }

    @Override
    protected Fragment getHomeFragment(int index) {
        // Each case hands a new fragment the user data that setUpHome read from the intent.
        switch (index) {
            case 2:
                DailyReportsFragment dailyReportsFragment = new DailyReportsFragment();
                dailyReportsFragment.setUserData(data);
                return dailyReportsFragment;
            case 3:
                LeadGenerationFragment leadGenFragment = new LeadGenerationFragment();
                leadGenFragment.setUserData(data);
                return leadGenFragment;
            case 4:
                EnquiryGenerationFragment enquiryGenFragment = new EnquiryGenerationFragment();
                enquiryGenFragment.setUserData(data);
                return enquiryGenFragment;
            default:
                // true: the full list with pull to refresh; false: search only, dialog open.
                EnquirySVFragment enquirySVFragment = new EnquirySVFragment();
                // Positions 0 and 1, plus any unknown position, land here. Only 0 passes true, so
                // position 1 gets the search-only mode.
                enquirySVFragment.setUserData(data, index == 0);
                return enquirySVFragment;
        }
    }
}
