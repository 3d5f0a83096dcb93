/*
 * Feeds a ViewPager with one image page per string in imagesList, loading each through Glide into
 * slidingimages_layout. Each page shows the launcher icon first and keeps it if loading fails. The
 * page view is its own key object.
 */
package com.selnotec.tru_Realty.Adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.selnotec.tru_Realty.R;

import java.util.List;

/**
 * Our Sliding Adapter extending pager adapter
 */
public class SlidingImage_Adapter extends PagerAdapter {

    private static final String TAG="SlidingImage_Adapter";
    private List<String> imagesList;

    private LayoutInflater inflater;
    private Context context;


    public SlidingImage_Adapter(Context context, List<String> imagesList) {
        this.context = context;
        this.imagesList=imagesList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imagesList.size();
    }


    @Override
    public Object instantiateItem(ViewGroup view, int position) {

        View myImageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);
        ImageView myImage = (ImageView) myImageLayout
                .findViewById(R.id.imageTru);

        // A placeholder so the page is not blank while Glide loads.
        myImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));

        // Each string is handed to Glide as the load source; the error drawable replaces a failed
        // load.
        Glide.with(context).load(imagesList.get(position)).error(R.drawable.ic_launcher).into(myImage);

        view.addView(myImageLayout, 0);
        return myImageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * No pager state is saved or restored, so pages are always rebuilt from imagesList.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
