/*
 * Draws ML Kit text-recognition results onto a GraphicOverlay by outlining each recognized line in
 * white and writing its text in black on a white label just above it. The constructor sets up the
 * paints and asks the overlay to redraw. draw() then walks blocks, lines, elements and symbols and
 * reads their attributes, but only lines are drawn. X coordinates go through translateX and y
 * coordinates through the overlay's heightScaleFactor.
 */
package com.selvitro.talkitloud.ML;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.mlkit.vision.text.Text;

public final class TextGraphic extends GraphicOverlay.Graphic {

    public final Paint labelPaint;
    public final Paint rectPaint;
    public final Paint textPaint;
    public final Text text;

    public TextGraphic(GraphicOverlay overlay, Text text) {
        super(overlay);

        this.text = text;

        rectPaint = new Paint();
        rectPaint.setColor(Color.WHITE);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(4.0f);

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        // At size 54 the text fits inside the 62-pixel-tall label drawn above each box.
        textPaint.setTextSize(54.0f);
        labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setStyle(Paint.Style.FILL);

        // Redraw the overlay, as this graphic has been added.
        overlay.postInvalidate();
    }

    @Override
    public final void draw(Canvas canvas) {

        String all = this.text.getText();

        for (Text.TextBlock block : this.text.getTextBlocks()) {
            String blockText = block.getText();
            Point[] blockCornerPoints = block.getCornerPoints();
            Rect blockFrame = block.getBoundingBox();
            for (Text.Line line : block.getLines()) {
                String lineText = line.getText();
                Point[] lineCornerPoints = line.getCornerPoints();
                Rect lineFrame = line.getBoundingBox();

                float confidence = line.getConfidence();
                float angle = line.getAngle();

                // The box arrives in image coordinates and is copied to floats so it can be scaled
                // into overlay coordinates.
                RectF rect = new RectF(line.getBoundingBox());

                rect.left = translateX(rect.left);
                rect.right = translateX(rect.right);
                // Y is only scaled: a top of 100 with heightScaleFactor 1.5 becomes 150.
                rect.top = rect.top * overlay.heightScaleFactor;

                rect.bottom *= overlay.heightScaleFactor;

                // The min and max keep left at or below right, whatever order translateX returns
                // the two edges in.
                float left = Math.min( rect.left, rect.right);
                float right = Math.max(rect.left, rect.right);

                rect.left = left;
                rect.right = right;

                canvas.drawRect(rect, this.rectPaint);

                float textWidth = textPaint.measureText(lineText);

                // The label starts 4 pixels left of the box and ends at its top edge. Example:
                // left 100, top 300 and textWidth 200 give the label (96, 238) to (308, 300).
                canvas.drawRect(
                        rect.left - 4,
                        rect.top - 62,
                        rect.left + textWidth + 8,
                        rect.top,
                        labelPaint);

                // The text baseline is 4 pixels above the box top, so in the example the text sits
                // at y 296 inside the label.
                canvas.drawText(lineText, rect.left, rect.top - 4, textPaint);

                for (Text.Element element : line.getElements()) {
                    String elementText = element.getText();
                    Point[] elementCornerPoints = element.getCornerPoints();
                    Rect elementFrame = element.getBoundingBox();

                    String recognizedLanguage = element.getRecognizedLanguage();
                    float elementConfidence = element.getConfidence();
                    float elementAngle = element.getAngle();

                    for (Text.Symbol symbol : element.getSymbols()) {

                        String symbolText = symbol.getText();
                        Point[] symbolCornerPoints = symbol.getCornerPoints();
                        Rect symbolFrame = symbol.getBoundingBox();

                        float symbolConfidence = symbol.getConfidence();
                        float symbolAngle = symbol.getAngle();
                    }
                }
            }
        }

    }
}
