package com.selvitro.talkitloud.photoview;

/**
 * Callback when the scale changes
 */
public interface OnScaleChangedListener {

}
