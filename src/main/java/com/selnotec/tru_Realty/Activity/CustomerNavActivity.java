/*
 * Hosts a customer's drawer sections on top of HomeNavActivity. setUpHome loads the layout and
 * titles and calls getHomeFragment for the chosen position. backToScreen handles Back only from an
 * issue detail screen and returns it to Service Request.
 */
package com.selnotec.tru_Realty.Activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotec.tru_Realty.Fragment.ChannelPartner.LeadStatusFragment;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.ServiceRequestIssueFragment;
import com.selnotec.tru_Realty.Fragment.Customer.CustomerViewProfileFragment;
import com.selnotec.tru_Realty.Fragment.Customer.FinanceStatusFragment;
import com.selnotec.tru_Realty.Fragment.Customer.PaymentScheduleFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.EmpProjectStatusFragment;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;

/**
 * Home of a customer. Drawer order: 0 My Profile, 1 Payment Schedule, 2 Finance Status,
 * 3 Project Status, 4 Service Request, 5 Lead Status.
 */
public class CustomerNavActivity extends HomeNavActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null role the header reads the first name and user type, and the first mail
        // address is used.
        setUpHome(savedInstanceState, R.layout.activity_customer_nav, R.array.nav_customer_item_activity_titles, null);
    }

    @Override
    protected Fragment getHomeFragment(int index) {
        // Every case gives a new fragment the shared user data. Here the default is My Profile, so
        // position 0 and any unknown position show the profile.
        switch (index) {
            case 1:
                PaymentScheduleFragment paymentScheduleFragment = new PaymentScheduleFragment();
                paymentScheduleFragment.setUserData(data);
                return paymentScheduleFragment;
            case 2:
                FinanceStatusFragment financeStatusFragment = new FinanceStatusFragment();
                financeStatusFragment.setUserData(data);
                return financeStatusFragment;
            case 3:
                EmpProjectStatusFragment projectStatusFragment = new EmpProjectStatusFragment();
                projectStatusFragment.setUserData(data);
                return projectStatusFragment;
            case 4:
                ServiceRequestIssueFragment serviceIssFragment = new ServiceRequestIssueFragment();
                serviceIssFragment.setUserData(data);
                return serviceIssFragment;
            case 5:
                LeadStatusFragment leadStatusFragment = new LeadStatusFragment();
                leadStatusFragment.setUserData(data);
                return leadStatusFragment;
            default:
                CustomerViewProfileFragment profileFragment = new CustomerViewProfileFragment();
                profileFragment.setUserData(data);
                return profileFragment;
        }
    }

    @Override
    protected boolean backToScreen() {
        // Any other visible screen, including a pushed sub-screen, is left to the double-press
        // exit.
        if (!isShown("IssueDetailFragment")) {
            return false;
        }
        // Index 4 is Service Request, rebuilt as a new fragment with the same user data.
        Constants.loadFragmentWithAnim(this, getHomeFragment(4));
        // True stops onBackPressed before it arms or triggers the exit.
        return true;
    }
}
