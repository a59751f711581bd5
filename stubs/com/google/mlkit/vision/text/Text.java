// Stand-in for ML Kit text recognition (its on-device model cannot run on the JVM): the same API,
// handing the recognition on to Tesseract through tess4j. See README.
package com.google.mlkit.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/** Recognised text: blocks of lines of elements (words) of symbols, each with its box. */
public class Text {
    private final String text;
    private final List<TextBlock> blocks;

    public Text(String text, List<TextBlock> blocks) {
        this.text = text;
        this.blocks = blocks;
    }

    public String getText() {
        return text;
    }

    public List<TextBlock> getTextBlocks() {
        return blocks;
    }

    /** What every part of the text has: its text, its box and its confidence. */
    abstract static class Part {
        private final String text;
        private final Rect box;
        private final float confidence;

        Part(String text, Rect box, float confidence) {
            this.text = text;
            this.box = box;
            this.confidence = confidence;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return box;
        }

        public Point[] getCornerPoints() {
            return new Point[]{new Point(box.left, box.top), new Point(box.right, box.top),
                    new Point(box.right, box.bottom), new Point(box.left, box.bottom)};
        }

        public float getConfidence() {
            return confidence;
        }

        public float getAngle() {
            // Always 0 here; ML Kit gives the text's tilt in degrees.
            return 0f;
        }
    }

    public static class TextBlock extends Part {
        private final List<Line> lines;

        public TextBlock(String text, Rect box, List<Line> lines) {
            super(text, box, 1f);
            this.lines = lines;
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line extends Part {
        private final List<Element> elements;

        public Line(String text, Rect box, float confidence, List<Element> elements) {
            super(text, box, confidence);
            this.elements = elements;
        }

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element extends Part {
        private final List<Symbol> symbols;

        public Element(String text, Rect box, float confidence, List<Symbol> symbols) {
            super(text, box, confidence);
            this.symbols = symbols;
        }

        public List<Symbol> getSymbols() {
            return symbols;
        }

        public String getRecognizedLanguage() {
            // Always "en" here, whatever the text; ML Kit reports the detected language.
            return "en";
        }
    }

    public static class Symbol extends Part {
        public Symbol(String text, Rect box, float confidence) {
            super(text, box, confidence);
        }
    }
}
