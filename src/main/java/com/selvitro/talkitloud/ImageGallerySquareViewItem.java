/*
 * Provides a gallery ImageView whose height follows its width.
 */
package com.selvitro.talkitloud;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageGallerySquareViewItem extends ImageView {

    public ImageGallerySquareViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageGallerySquareViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // keep the item square by using the width for both dimensions
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact width of 300 pixels, passing the width spec as the height spec measures
        // the view at 300 by 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
