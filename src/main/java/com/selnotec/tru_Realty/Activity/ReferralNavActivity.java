/*
 * Gives a referral a single-section home through HomeNavActivity. The header shows the first name
 * and user type because the role is null.
 */
package com.selnotec.tru_Realty.Activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotec.tru_Realty.Fragment.Customer.CustomerViewProfileFragment;
import com.selnotec.tru_Realty.R;

/**
 * Home of a referral: My Profile only, whose second tab shows project availability.
 */
public class ReferralNavActivity extends HomeNavActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHome(savedInstanceState, R.layout.activity_referral_nav, R.array.nav_referral_item_activity_titles, null);
    }

    @Override
    protected Fragment getHomeFragment(int index) {
        // Every drawer position yields a new profile fragment carrying the shared user data.
        CustomerViewProfileFragment profileFragment = new CustomerViewProfileFragment();
        profileFragment.setUserData(data);
        return profileFragment;
    }
}
