/*
 * Wraps ViewPager's touch handling so that any exception thrown while intercepting or handling a
 * touch is logged and the event is reported as not consumed, instead of leaving the view.
 */
package com.selvitro.talkitloud.SpaceProj;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
            return false;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            // A pager at item 0 with no child views turns the event down before ViewPager sees it.
            if (getCurrentItem() == 0 && getChildCount() == 0) {
                return false;
            }
            return super.onTouchEvent(event);
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
            return false;
        }
    }
}
