/*
 * Hosts a channel partner's nine drawer sections through HomeNavActivity. setUpHome builds the
 * drawer with a null role, and getHomeFragment turns a position into a new fragment carrying the
 * user data. backToScreen sends Back on an issue detail or table screen to a fresh copy of the
 * section that opened it.
 */
package com.selnotec.tru_Realty.Activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotec.tru_Realty.Fragment.ChannelPartner.LeadGenerationFragment;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.LeadStatusFragment;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.MyNetworkFragment;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.OrderStatusFragment;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.PaymentStatusFragment;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.ProjectAvailStatusFragment;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.ServiceRequestIssueFragment;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.SocialCommunityFragment;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.ViewProfileFragment;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.Prefre;

/**
 * Home of a channel partner. Drawer order: 0 Lead Generation, 1 Lead Status, 2 My Network,
 * 3 Project Availability, 4 Order Status, 5 Payment Status, 6 Service Request, 7 My Profile,
 * 8 Social Community.
 */
public class NavActivity extends HomeNavActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null role puts the first name and user type in the header and picks the first mail
        // address.
        setUpHome(savedInstanceState, R.layout.activity_nav, R.array.nav_cp_item_activity_titles, null);
    }

    @Override
    protected Fragment getHomeFragment(int index) {
        // Cases must follow the drawer order in the titles array; a mismatch would show one
        // section under another section's title.
        switch (index) {
            case 1:
                LeadStatusFragment leadStatusFragment = new LeadStatusFragment();
                leadStatusFragment.setUserData(data);
                return leadStatusFragment;
            case 2:
                MyNetworkFragment myNetworkFragment = new MyNetworkFragment();
                myNetworkFragment.setUserData(data);
                return myNetworkFragment;
            case 3:
                ProjectAvailStatusFragment projectAvailStatusFragment = new ProjectAvailStatusFragment();
                projectAvailStatusFragment.setUserData(data);
                return projectAvailStatusFragment;
            case 4:
                OrderStatusFragment orderStatusFragment = new OrderStatusFragment();
                orderStatusFragment.setUserData(data);
                return orderStatusFragment;
            case 5:
                PaymentStatusFragment paymentStatusFragment = new PaymentStatusFragment();
                paymentStatusFragment.setUserData(data);
                return paymentStatusFragment;
            case 6:
                ServiceRequestIssueFragment serviceIssFragment = new ServiceRequestIssueFragment();
                serviceIssFragment.setUserData(data);
                return serviceIssFragment;
            case 7:
                ViewProfileFragment viewProfileFragment = new ViewProfileFragment();
                viewProfileFragment.setUserData(data);
                return viewProfileFragment;
            case 8:
                SocialCommunityFragment socialCommunityFragment = new SocialCommunityFragment();
                socialCommunityFragment.setUserData(data);
                return socialCommunityFragment;
            // Position 0 and any unmatched position show Lead Generation.
            default:
                LeadGenerationFragment leadGenFragment = new LeadGenerationFragment();
                leadGenFragment.setUserData(data);
                return leadGenFragment;
        }
    }

    @Override
    protected boolean backToScreen() {
        // Issue details go back to index 6, Service Request. For the table, any "back" value other
        // than exactly "MyNetworkFragment", including none, leads to index 7, My Profile.
        if (isShown("IssueDetailFragment")) {
            Constants.loadFragmentWithAnim(this, getHomeFragment(6));
        } else if (isShown("DynamicTableView")) {
            // MyNetworkFragment and ViewProfileFragment store their name under "back" when they
            // open the table.
            Constants.loadFragmentWithAnim(this, getHomeFragment("MyNetworkFragment".equals(Prefre.getStringValue("back")) ? 2 : 7));
        } else {
            // Any other screen, including a section itself, leaves Back to the double-press exit.
            return false;
        }
        // True tells onBackPressed that Back was consumed, so the exit flag is left as it was.
        return true;
    }
}
