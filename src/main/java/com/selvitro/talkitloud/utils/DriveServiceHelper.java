package com.selvitro.talkitloud.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.selvitro.talkitloud.BVRApplication;
import com.selvitro.talkitloud.JobService;
import com.selvitro.talkitloud.Receivers.ServiceResultReceiver;
import com.selvitro.talkitloud.Receivers.ServiceResultReceiver.Receiver;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.squareup.picasso.BitmapHunter$3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helper for listing Drive files and showing short on-screen messages.
 */
public final class DriveServiceHelper implements Receiver{
    /**
     * Elapsed-realtime stamp of the last shown message; zero lets the first call through.
     */
    public long mLastToastMeShort = 0;
    public final Drive mDriveService;
    /**
     * One worker thread, so tasks given to it run one at a time in order.
     */
    public final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    public final ServiceResultReceiver mServiceResultReceiver;

    public final Context mContext ;
    public boolean IsMessagesOnScreen = true;
    public final String TAG = "talkitloudTAG";
    public final int REQUEST_AUTHORIZATION = 777;
    /**
     * Empty means no folder; the listing then asks for newest-first order.
     */
    public String folderID = "";

    public DriveServiceHelper(Drive driveService) {
        mDriveService = driveService;
        // Reads the application-wide context, so it must be set before construction.
        mContext = BVRApplication.context;
        try {
            SharedPreferences mPrefs =
                    PreferenceManager.getDefaultSharedPreferences(mContext);
            // Defaults to true when the setting is absent or cannot be read.
            IsMessagesOnScreen = mPrefs.getBoolean("checkBoxMessagesOnScreen", true);
        } catch (Exception e) {Log.e(TAG, e.toString());}
        mServiceResultReceiver = new ServiceResultReceiver(new Handler());
        // Routes results from the receiver back to this helper.
        mServiceResultReceiver.mReceiver = this;
    }

    /**
     * Lists the files of the given MIME type created before the given time, in the folder when
     * there is one, from every page read.
     */
    public final List<File> ListAllDriveImageFiles(String MimeType, String createdTime) {

        // MimeType and createdTime go into the query as given, so the caller supplies any quoting.
        String query = "mimeType=" + MimeType + " and trashed = false and createdTime < " + createdTime;
        String pageToken = null;

        // Each page's files are added to the list, so every page read is returned.
        FileList result = null;
        List<File> files = new ArrayList<>();
        do {
            try {
                // The two branches differ only in that this one asks for the folder's files.
                if (!folderID.equals("")) {

                    result = mDriveService.files().list().setPageSize(20)
                            .setSpaces("drive")
                            .setQ(query + " and '" + folderID + "' in parents")
                            .setOrderBy("createdTime desc")
                            .setFields("nextPageToken, files(id, name)")
                            .setPageToken(pageToken)
                            .execute();
                }
                else{
                    result = mDriveService.files().list().setPageSize(20)
                            .setSpaces("drive")
                            .setQ(query)
                            .setOrderBy("createdTime desc")
                            .setFields("nextPageToken, files(id, name)")
                            .setPageToken(pageToken)
                            .execute();
                }

                files.addAll(result.getFiles());
                // A null token ends the loop after the last page.
                pageToken = result.getNextPageToken();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                // On failure the loop stops and the good pages, or null, are returned.
                break;
            }
        } while (pageToken != null);

        if (result != null) {
            return files;
        }
        // Null when the very first request failed.
        return null;
    }
    /** The Drive server's address: the setting drive_root_url, else Google's. */
    public static String RootUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("drive_root_url", Drive.DEFAULT_ROOT_URL);
    }

    /** The upload queue's results: its message is shown, and a new folder's id kept (124). */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == 124 && resultData.getString("folderID", "").length() > 0) {
            folderID = resultData.getString("folderID");
            JobService.folderID = folderID;
        }
        showData(resultData.getString("data"));
    }

    public final void showData(final String data) {
        // Shows at most one message every 5000 ms; null or empty data is dropped and does not
        // reset the timer.
        if (data != null && !data.equals("") && ((SystemClock.elapsedRealtime() - mLastToastMeShort)) >= (5000) ) {
            mLastToastMeShort = SystemClock.elapsedRealtime();
            try {
                // The timer is reset even when on-screen messages are off, so the call is still
                // rate-limited.
                if (IsMessagesOnScreen)
                    new Handler(mContext.getMainLooper())
                            .post(new BitmapHunter$3(this, data, 22));
            } catch (Exception e) {
                e.toString();
            }
        }
    }
}
