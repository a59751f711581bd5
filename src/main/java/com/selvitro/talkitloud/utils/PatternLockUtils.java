/*
 * Turns a drawn pattern into a string of dot indices, one per dot, in drawing order.
 */
package com.selvitro.talkitloud.utils;

import com.selvitro.talkitloud.PtLockView;

import java.util.ArrayList;

public abstract class PatternLockUtils {
    public static String patternToString(PtLockView view, ArrayList<PtLockView.Dot> pattern) {
        // A null pattern gives "", the same result as an empty one.
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        StringBuilder res = new StringBuilder();
        for (int i = 0; i < patternSize; i++) {
            PtLockView.Dot dot = pattern.get(i);
            int mRow = dot.mRow;
            // Row-major index: on a grid 3 dots wide, row 1 column 2 gives 5.
            res.append(mRow * view.getDotCount() + dot.mColumn);
        }
        return res.toString();
    }
}
