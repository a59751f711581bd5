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
    /**
     * Guarded by its own lock because add and clear may come from other threads; postInvalidate is
     * usable from any thread.
     */
    private final List<Graphic> graphics = new ArrayList<>();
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
        // With either width still 0 the old factors stay, 1.0 at first.
        if (imageWidth > 0 && getWidth() > 0) {
            // Only widths count; the height factor copies the width factor, keeping the picture's
            // aspect. For example, a 1080 px view and a 540 px picture give 2.0 for both.
            widthScaleFactor = (float) getWidth() / imageWidth;
            heightScaleFactor = widthScaleFactor;
        }
    }

    public void add(Graphic graphic) {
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

    public List<Graphic> getGraphics() {
        synchronized (graphics) {
            // Drawing works on a copy, so it does not hold the lock and a concurrent add cannot
            // break its loop.
            return new ArrayList<>(graphics);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed once the view has a size, since setImageSourceInfo may come before layout.
        updateScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Graphic graphic : getGraphics()) {
            graphic.draw(canvas);
        }
    }

    /** A graphic drawn on a GraphicOverlay, in the picture's coordinates. */
    public abstract static class Graphic {
        public final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** A picture x as a view x: scaled, and mirrored when the picture is flipped. */
        public float translateX(float x) {
            float scaled = x * overlay.widthScaleFactor;
            // Mirroring: in a 1000 px wide view, a scaled x of 100 becomes 900.
            return overlay.isImageFlipped ? overlay.getWidth() - scaled : scaled;
        }
    }
}
