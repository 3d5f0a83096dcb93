/*
 * Shows a swipeable gallery of images whose strings come from the "ImageList" intent extra. A
 * FragmentStatePagerAdapter creates one ViewPagerFragment per list entry and hands it the string
 * through setImage, so page count and order follow the list.
 */
package com.selnotec.tru_Realty.Activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selnotec.tru_Realty.Fragment.ChannelPartner.ViewPagerFragment;
import com.selnotec.tru_Realty.R;

import java.util.ArrayList;
import java.util.List;

public class ImageSlideActivity extends FragmentActivity {

    private static final String TAG = ImageSlideActivity.class.getSimpleName();
    private ArrayList<String> imagesList;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slide);
        // The extra must be present, because the adapter calls size() on this list; a null list
        // fails once the pager asks for its count.
        imagesList = getIntent().getStringArrayListExtra("ImageList");
        ViewPager pager = (ViewPager) findViewById(R.id.horizontal_pager);
        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), imagesList);
        pager.setAdapter(pagerAdapter);

    }

    /**
     * This adapter destroys pages that move off screen and keeps only their saved state, so
     * getItem can run again for the same position when the user swipes back.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        private List<String> imagesList;

        ScreenSlidePagerAdapter(FragmentManager fm, ArrayList<String> imagesList) {
            super(fm);
            this.imagesList = imagesList;
        }

        @Override
        public Fragment getItem(int position) {
            ViewPagerFragment fragment = new ViewPagerFragment();
            String image = imagesList.get(position);
            fragment.setImage(image);
            return fragment;
        }

        @Override
        public int getCount() {
            // An empty list gives zero pages, and the pager then shows nothing.
            return imagesList.size();
        }
    }
}
