package com.selvitro.talkitloud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvitro.talkitloud.listener.PatternLockViewListener;

import java.util.ArrayList;

/**
 * A 3 x 3 grid of dots: a finger drawn over them makes a pattern, the dots in the order touched,
 * each once. When the finger lifts, the listener gets the pattern.
 */
public class PtLockView extends View {
    /** A dot of the grid. */
    public static final class Dot {
        public final int mRow;
        public final int mColumn;

        public Dot(int row, int column) {
            mRow = row;
            mColumn = column;
        }
    }

    private static final int DOT_COUNT = 3;
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternLockViewListener listener;

    public PtLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.DKGRAY);
        linePaint.setColor(Color.rgb(21, 101, 192));
        linePaint.setStrokeWidth(12f);
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        this.listener = listener;
    }

    public void clearPattern() {
        pattern.clear();
        invalidate();
    }

    private float CenterX(int column) {
        return getWidth() * (column * 2 + 1) / (2f * DOT_COUNT);
    }

    private float CenterY(int row) {
        return getHeight() * (row * 2 + 1) / (2f * DOT_COUNT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) pattern.clear();
        // a dot is hit within a third of its cell
        float radius = Math.min(getWidth(), getHeight()) / (3f * DOT_COUNT);
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                if (Math.hypot(event.getX() - CenterX(column), event.getY() - CenterY(row)) > radius) continue;
                boolean used = false;
                for (Dot dot : pattern) used |= dot.mRow == row && dot.mColumn == column;
                if (!used) pattern.add(new Dot(row, column));
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) listener.onComplete(new ArrayList<>(pattern));
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1);
            Dot to = pattern.get(i);
            canvas.drawLine(CenterX(from.mColumn), CenterY(from.mRow), CenterX(to.mColumn), CenterY(to.mRow), linePaint);
        }
        float radius = Math.min(getWidth(), getHeight()) / (8f * DOT_COUNT);
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                canvas.drawCircle(CenterX(column), CenterY(row), radius, dotPaint);
            }
        }
    }
}
