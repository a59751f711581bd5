package com.selvitro.talkitloud.ML;

import android.graphics.Canvas;

/** A graphic drawn on a GraphicOverlay, in the picture's coordinates. */
public abstract class GraphicOverlay$Graphic {
    public final GraphicOverlay overlay;

    public GraphicOverlay$Graphic(GraphicOverlay overlay) {
        this.overlay = overlay;
    }

    public abstract void draw(Canvas canvas);

    /** A picture x as a view x: scaled, and mirrored when the picture is flipped. */
    public float translateX(float x) {
        float scaled = x * overlay.widthScaleFactor;
        return overlay.isImageFlipped ? overlay.getWidth() - scaled : scaled;
    }
}
