/*
 * A ScrollView that reports every scroll position change to one optional listener, passing itself
 * with the new and old x and y offsets. setScrollViewListener replaces any earlier listener, and
 * passing null stops the callbacks.
 */
package com.selnotec.tru_Realty.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class VerticalScroll extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(VerticalScroll scrollView, int x, int y, int oldx, int oldy);
    }
    private ScrollViewListener scrollViewListener = null;

    public VerticalScroll(Context context) {
        super(context);
    }

    public VerticalScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The superclass runs first, so the view's own scroll handling is finished before the
        // listener sees the new offsets.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
