package com.selvitro.talkitloud.ML;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view over the camera screen that draws graphics (recognised text, …) given in the picture's
 * coordinates, scaled to the view.
 */
public class GraphicOverlay extends View {
    private final List<GraphicOverlay$Graphic> graphics = new ArrayList<>();
    public float widthScaleFactor = 1.0f;
    public float heightScaleFactor = 1.0f;
    public boolean isImageFlipped = false;
    private int imageWidth;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The size of the picture the graphics' coordinates refer to, and whether it is mirrored. */
    public void setImageSourceInfo(int width, int height, boolean flipped) {
        imageWidth = width;
        isImageFlipped = flipped;
        updateScale();
        postInvalidate();
    }

    private void updateScale() {
        if (imageWidth > 0 && getWidth() > 0) {
            widthScaleFactor = (float) getWidth() / imageWidth;
            heightScaleFactor = widthScaleFactor;
        }
    }

    public void add(GraphicOverlay$Graphic graphic) {
        synchronized (graphics) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void clear() {
        synchronized (graphics) {
            graphics.clear();
        }
        postInvalidate();
    }

    public List<GraphicOverlay$Graphic> getGraphics() {
        synchronized (graphics) {
            return new ArrayList<>(graphics);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (GraphicOverlay$Graphic graphic : getGraphics()) {
            graphic.draw(canvas);
        }
    }
}
