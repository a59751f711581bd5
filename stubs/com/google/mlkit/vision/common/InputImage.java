// Stand-in for ML Kit's input image (ML Kit cannot run on the JVM). See README.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

/** A picture to recognise, and how far it is turned. */
public class InputImage {
    public final Bitmap bitmap;
    public final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, rotationDegrees);
    }
}
