package dev.ralvilin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for pages that handle their own multi-touch (zoomable photos). A pinch that ends
 * inside a page can leave the pager with a pointer index that no longer exists, and ViewPager then
 * throws IllegalArgumentException; such an event is dropped instead.
 */
public class NewInterCepTouchViewPager extends ViewPager {

    public NewInterCepTouchViewPager(Context context) {
        super(context);
    }

    public NewInterCepTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
