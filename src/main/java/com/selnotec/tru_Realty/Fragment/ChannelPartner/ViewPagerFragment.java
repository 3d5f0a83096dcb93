/*
 * Shows one image page loaded with Glide from a URL set through setImage, and keeps that URL in
 * the saved-state bundle so a recreated page can load it again.
 */
package com.selnotec.tru_Realty.Fragment.ChannelPartner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.selnotec.tru_Realty.R;

public class ViewPagerFragment extends Fragment {

    private static final String KEY_IMAGE_URL = "imageUrl";

    private String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when no URL is set yet, so a URL passed through setImage before onCreate
        // takes precedence over the saved one.
        if (savedInstanceState != null && imageUrl == null) {
            imageUrl = savedInstanceState.getString(KEY_IMAGE_URL);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_IMAGE_URL, imageUrl);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_page, container, false);
        // With no URL the ImageView stays as the layout inflated it.
        if (imageUrl != null) {
            // SIZE_ORIGINAL makes Glide load the image at its full source dimensions instead of
            // scaling to the view's size.
            Glide.with(getContext())
                    .load(imageUrl)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into((ImageView) view.findViewById(R.id.imageTru));
        }
        return view;
    }

    /**
     * Only read when the view is next created; calling it after onCreateView does not reload the
     * image.
     */
    public void setImage(String url) {
        this.imageUrl = url;
    }
}
