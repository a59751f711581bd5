package com.selvitro.talkitloud.listener;

import com.selvitro.talkitloud.PtLockView;

import java.util.ArrayList;

/**
 * What the pattern view tells: the pattern drawn, once the finger lifts.
 */
public interface PatternLockViewListener {
    void onComplete(ArrayList<PtLockView.Dot> pattern);
}
