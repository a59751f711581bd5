/*
 * Holds one MediaRecorder reference, null until something assigns it.
 */
package com.selvitro.talkitloud.utils;

import android.media.MediaRecorder;

public final class SoundMeter {
	public MediaRecorder mRecorder = null;
}
