// Stand-in for ML Kit text recognition (its on-device model cannot run on the JVM): the same API,
// handing the recognition on to Tesseract through tess4j. See README.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Recognises the text of a picture with Tesseract. Its language data is read from the folder of
 * the system property tessdata.path (default: Debian's tesseract-ocr data).
 */
public class TextRecognizer {
    public static final String DEFAULT_TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";
    private final TextRecognizerOptions options;

    TextRecognizer(TextRecognizerOptions options) {
        this.options = options;
    }

    public Task<Text> process(InputImage image) {
        // Only the bitmap is read, so any rotation given with the image is ignored; ML Kit turns
        // the image by it before recognising.
        BufferedImage picture = toBufferedImage(image.bitmap);
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> recognize(picture));
    }

    /**
     * This does nothing in this stub, so the recognizer keeps working afterwards; ML Kit's close
     * releases the detector.
     */
    public void close() {
    }

    private Text recognize(BufferedImage picture) {
        Tesseract tesseract = new Tesseract();
        tesseract.setDatapath(System.getProperty("tessdata.path", DEFAULT_TESSDATA));
        tesseract.setLanguage(options.language);
        List<Word> symbols = tesseract.getWords(picture, ITessAPI.TessPageIteratorLevel.RIL_SYMBOL);
        List<Word> words = tesseract.getWords(picture, ITessAPI.TessPageIteratorLevel.RIL_WORD);
        List<Word> lines = tesseract.getWords(picture, ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE);
        List<Word> blocks = tesseract.getWords(picture, ITessAPI.TessPageIteratorLevel.RIL_BLOCK);

        List<Text.TextBlock> textBlocks = new ArrayList<>();
        StringBuilder all = new StringBuilder();
        for (Word block : blocks) {
            List<Text.Line> textLines = new ArrayList<>();
            for (Word line : inside(lines, block)) {
                List<Text.Element> elements = new ArrayList<>();
                for (Word word : inside(words, line)) {
                    List<Text.Symbol> textSymbols = new ArrayList<>();
                    for (Word symbol : inside(symbols, word)) {
                        textSymbols.add(new Text.Symbol(clean(symbol), rect(symbol), symbol.getConfidence() / 100f));
                    }
                    elements.add(new Text.Element(clean(word), rect(word), word.getConfidence() / 100f, textSymbols));
                }
                textLines.add(new Text.Line(clean(line), rect(line), line.getConfidence() / 100f, elements));
            }
            if (textLines.isEmpty()) continue;
            textBlocks.add(new Text.TextBlock(clean(block), rect(block), textLines));
            if (all.length() > 0) all.append('\n');
            all.append(clean(block));
        }
        return new Text(all.toString(), textBlocks);
    }

    // the parts whose centre lies in the box of the whole
    private static List<Word> inside(List<Word> parts, Word whole) {
        List<Word> found = new ArrayList<>();
        Rectangle box = whole.getBoundingBox();
        for (Word part : parts) {
            Rectangle r = part.getBoundingBox();
            if (box.contains(r.getCenterX(), r.getCenterY())) found.add(part);
        }
        return found;
    }

    private static String clean(Word word) {
        return word.getText().trim();
    }

    private static Rect rect(Word word) {
        Rectangle r = word.getBoundingBox();
        return new Rect(r.x, r.y, r.x + r.width, r.y + r.height);
    }

    private static BufferedImage toBufferedImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, width, height, pixels, 0, width);
        return picture;
    }
}
