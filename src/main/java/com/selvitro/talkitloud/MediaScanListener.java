/*
 * Receives the media scanner's completion callback with the scanned path and its content uri,
 * which is null when the scan failed.
 */
package com.selvitro.talkitloud;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.Objects;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
        Objects.toString(uri);
    }
}
