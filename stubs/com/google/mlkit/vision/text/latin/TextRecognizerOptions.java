// Stand-in for ML Kit text recognition (its on-device model cannot run on the JVM): the same API,
// handing the recognition on to Tesseract through tess4j. See README.
package com.google.mlkit.vision.text.latin;

/** Latin-script recognition: Tesseract's English model. */
public class TextRecognizerOptions {
    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions("eng");
    public final String language;

    private TextRecognizerOptions(String language) {
        this.language = language;
    }
}
