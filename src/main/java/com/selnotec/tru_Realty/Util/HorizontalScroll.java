/*
 * Horizontal scroll view that reports each scroll change to one optional listener, so that paired
 * scrollers can be kept in step.
 */
package com.selnotec.tru_Realty.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScroll extends HorizontalScrollView {

    private ScrollViewListener scrollViewListener = null;

    public HorizontalScroll(Context context) {
        super(context);
    }

    public HorizontalScroll(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A later call replaces the previous listener, and null stops the reporting.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int page, int y, int oldPage, int oldy) {
        super.onScrollChanged(page, y, oldPage, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this,page,y,oldPage,oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(HorizontalScroll scrollView,int page, int y, int oldPage, int oldy);
    }
}
