package com.selvitro.talkitloud.zoomablerecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 *
 * Simplest possible class which ensures that both height and width
 * are always set to the provided desired width.
 *
 */
public class SquareLayout extends FrameLayout {

    public SquareLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public final void onMeasure(final int desiredWidth, final int heightMeasureSpec) {
        // Passes the width spec as the height spec, so the measured height follows the width and
        // cells stay square at any column count.
        super.onMeasure(desiredWidth, desiredWidth);
    }
}
