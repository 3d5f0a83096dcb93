/*
 * Inflates a fixed layout for the social community screen; it takes user Data through setUserData
 * in the same way as its sibling fragments, though building the view does not depend on it.
 */
package com.selnotec.tru_Realty.Fragment.ChannelPartner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.R;

public class SocialCommunityFragment extends Fragment {

    private static final String TAG = SocialCommunityFragment.class.getSimpleName();
    private Data data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_community, container, false);

        return view;
    }

    public void setUserData(Data data) {
        this.data = data;
    }
}
