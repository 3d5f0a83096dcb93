/*
 * Hosts a bottom navigation bar and swaps the selected screen into frame_container, handing each
 * new screen the same user Data given through setUserData. The profile screen loads as soon as the
 * view is created, and the property tab picks its screen by user type.
 */
package com.selnotec.tru_Realty.Fragment.Customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.ProjectAvailStatusFragment;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.R;

public class CustomerViewProfileFragment extends Fragment
        implements BottomNavigationView.OnNavigationItemSelectedListener {

    private BottomNavigationView navigationCustViewProfile;
    private static final String TAG = "CustomerViewProfileFragment";
    private Data data;

    public CustomerViewProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View vProfile = inflater.inflate
                (R.layout.fragment_customer_view_profile, container, false);

        navigationCustViewProfile = vProfile.findViewById(R.id.navigationCustViewProfile);
        navigationCustViewProfile.setOnNavigationItemSelectedListener(this);
        // The profile screen gets the user before it is shown, since it reads the user ids while
        // building its view.
        CustomerProfileFragment customerProfileFragment = new CustomerProfileFragment();
        customerProfileFragment.setUserData(data);
        loadFragment(customerProfileFragment);
        return vProfile;
    }

    public void setUserData(Data data) {
        this.data = data;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_view_profile:
                // Each tap builds a fresh screen instance rather than reusing the one already
                // shown.
                CustomerProfileFragment customerProfileFragment = new CustomerProfileFragment();
                customerProfileFragment.setUserData(data);
                loadFragment(customerProfileFragment);
                return true;
            case R.id.action_property_details:
                // Customer users get the property details screen and Referral users the project
                // availability screen; any other type falls through to return false, which leaves
                // the item unselected.
                if (data.getUserType().equals("Customer")) {
                    PropertyDetailsFragment propertyDetailsFragment
                            = new PropertyDetailsFragment();
                    propertyDetailsFragment.setUserData(data);
                    loadFragment(propertyDetailsFragment);
                    return true;
                } else if (data.getUserType().equals("Referral")) {
                    ProjectAvailStatusFragment projectAvailStatusFragment
                            = new ProjectAvailStatusFragment();
                    projectAvailStatusFragment.setUserData(data);
                    loadFragment(projectAvailStatusFragment);
                    return true;
                }
        }
        return false;
    }

    /**
     * Uses the activity's fragment manager to replace whatever is in frame_container, and adds
     * each swap to the back stack so Back returns to the previous screen.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
