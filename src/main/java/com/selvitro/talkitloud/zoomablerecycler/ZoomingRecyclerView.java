/*
 * A RecyclerView that passes each touch event to a pinch-scale detector before normal dispatch,
 * forwarding the detector's callbacks to an optional caller-supplied gesture listener and tracking
 * in mIsScaling whether a pinch is underway. Normal touch dispatch to the list and its children is
 * skipped while the item animator runs, but pinches are still seen. The scale-end listener fires
 * after the gesture listener's onScaleEnd, and only when a gesture listener is set.
 */
package com.selvitro.talkitloud.zoomablerecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.core.view.ScaleGestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Zooming Recycler View.
 */
public class ZoomingRecyclerView extends RecyclerView {

    public final ScaleGestureDetector scaleGestureDetector;
    public OnScaleEndListener onScaleEndListener;
    public ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener;
    public boolean mIsScaling = false;

    public ZoomingRecyclerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle int
     */
    public ZoomingRecyclerView(
            final Context context,
            final AttributeSet attrs,
            final int defStyle
    ) {
        super(context, attrs, defStyle);

        // With no gesture listener set, every callback does nothing: onScale and onScaleBegin
        // return false, mIsScaling stays false and no scale-end notice is sent.
        this.scaleGestureDetector = new ScaleGestureDetector(
                context,
                new ScaleGestureDetector.OnScaleGestureListener() {
                    public boolean onScale(final ScaleGestureDetector detector) {
                        if (onScaleGestureListener != null) {
                            return onScaleGestureListener.onScale(detector);
                        }
                        return false;
                    }

                    public boolean onScaleBegin(final ScaleGestureDetector detector) {
                        if (onScaleGestureListener != null) {
                            mIsScaling = true;
                            return onScaleGestureListener.onScaleBegin(detector);
                        }
                        return false;
                    }

                    public void onScaleEnd(final ScaleGestureDetector detector) {
                        if (onScaleGestureListener != null) {
                            mIsScaling = false;
                            onScaleGestureListener.onScaleEnd(detector);
                            if (onScaleEndListener != null)
                                onScaleEndListener.onScaleEndListener();
                        }
                    }
                }
        );
        // Quick scale (double-tap then drag) is turned off, so only a two-finger pinch starts
        // scaling.
        ScaleGestureDetectorCompat.setQuickScaleEnabled(scaleGestureDetector, false);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean dispatchTouchEvent(final MotionEvent ev) {

        if (scaleGestureDetector == null) {
            return true;
        }

        final ItemAnimator itemAnimator = getItemAnimator();
        // The detector sees every event, even during item animations. The result is true if either
        // the detector or normal dispatch consumed the event, for example detector false and super
        // true gives true.
        final boolean scaleDetector = scaleGestureDetector.onTouchEvent(ev);
        boolean result = scaleDetector;
        // While an item animation runs, scrolls and taps are not dispatched. A null animator never
        // blocks dispatch.
        if (itemAnimator == null || !itemAnimator.isRunning()) {
            result |= super.dispatchTouchEvent(ev);
        }
        return result;
    }

    /**
     * Callback with no arguments, sent right after the gesture listener's onScaleEnd.
     */
    public interface OnScaleEndListener {
        /**
         * Listener method
         */
        void onScaleEndListener();
    }

    @Override
    public void setItemAnimator(ItemAnimator animator) {
        super.setItemAnimator(animator);
    }

    public void setOnScaleEndListener(OnScaleEndListener onScaleEndListener) {
        this.onScaleEndListener = onScaleEndListener;
    }

    public void setOnScaleGestureListener(ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener) {
        this.onScaleGestureListener = onScaleGestureListener;
    }
}
