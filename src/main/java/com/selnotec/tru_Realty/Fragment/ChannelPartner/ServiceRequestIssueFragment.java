/*
 * Hosts a bottom navigation bar that swaps between an issue list and a new-issue form, passing the
 * user Data it was given to whichever child it creates. As soon as its view is created it loads
 * the list screen through Constants.loadFragment, so the list is shown before any tab is tapped.
 * The Data is handed over at that moment, so setUserData has to be called before this fragment's
 * view is created.
 */
package com.selnotec.tru_Realty.Fragment.ChannelPartner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;

public class ServiceRequestIssueFragment extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = ServiceRequestIssueFragment.class.getSimpleName();
    private BottomNavigationView navigationIssue;
    private Data data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_request_issue, container, false);

        navigationIssue = view.findViewById(R.id.navigationIssue);
        // The fragment is its own listener, so tab taps arrive in onNavigationItemSelected below.
        navigationIssue.setOnNavigationItemSelectedListener(this);

        Fragment mFragment;
        mFragment = new ViewIssueFragment();
        ((ViewIssueFragment) mFragment).setUserData(data);

        Constants.loadFragment(getActivity(), mFragment);

        return view;
    }

    public void setUserData(Data data) {
        this.data = data;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each tap builds a fresh child fragment, so nothing typed or scrolled in the previous
        // child carries over. Returning true lets the bar mark the tapped item as selected; any
        // other item id falls through to false and the selection stays where it was.
        switch (item.getItemId()) {
            case R.id.action_new_issue:
                Fragment mFragmentNewIssue;
                mFragmentNewIssue = new NewIssueFragment();
                ((NewIssueFragment) mFragmentNewIssue).setUserData(data);
                Constants.loadFragment(getActivity(), mFragmentNewIssue);
                return true;
            case R.id.action_view_issue:
                Fragment mFragmentViewIssue;
                mFragmentViewIssue = new ViewIssueFragment();
                ((ViewIssueFragment) mFragmentViewIssue).setUserData(data);
                Constants.loadFragment(getActivity(), mFragmentViewIssue);
                return true;
        }

        return false;
    }
}
