// Stand-in for ML Kit text recognition (its on-device model cannot run on the JVM): the same API,
// handing the recognition on to Tesseract through tess4j. See README.
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

public final class TextRecognition {
    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptions options) {
        return new TextRecognizer(options);
    }
}
