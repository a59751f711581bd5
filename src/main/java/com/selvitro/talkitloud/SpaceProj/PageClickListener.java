/*
 * Runs the action behind one button, or the thumbnail, of a video gallery page.
 * SpaceVideoGalleryAdapter.instantiateItem creates each instance with the page's index and an
 * action code. onClick switches on that code: 0 plays the item in an external player, 1 opens
 * TrimmerActivity, 2 opens VideoEditorActivity with the item's fields and a parsed location, 3
 * deletes, and any other value shares the video. Items are read from adapter.mFiles at click time.
 * A path that is not used as a content uri is turned into one through FileProvider, whose
 * authority is the package name plus ".fileprovider". Launches go through the adapter's activity
 * with request codes 3003, 3001, 3002 and 9900.
 */
package com.selvitro.talkitloud.SpaceProj;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.selvitro.talkitloud.Editor.VideoEditorActivity;
import com.selvitro.talkitloud.SquareViewItem;
import com.selvitro.talkitloud.TrimmerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PageClickListener implements View.OnClickListener {

    /**
     * The adapter passes 0 for the thumbnail, 1 trim, 2 edit, 3 delete and 4 share; onClick treats
     * every value other than 0 to 3 as share.
     */
    public final int action;
    public final SpaceVideoGalleryAdapter adapter;
    /**
     * Index into adapter.mFiles, read only when clicked, so if the list changes in the meantime
     * the click acts on whatever item then sits at this index.
     */
    public final int position;
    /**
     * Takes adapter, position and action in that order, e.g. (this, position, 3) for the delete
     * button.
     */
    public PageClickListener(SpaceVideoGalleryAdapter adapter, int pos, int act) {
        action = act;
        this.adapter = adapter;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        SpaceVideoGalleryAdapter adapter = this.adapter;
        int fileArrayPosition = position;

        switch (action) {
            case 0: {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                List mFiles = adapter.mFiles;
                Uri uri = ((SquareViewItem) mFiles.get(fileArrayPosition)).uri;
                Activity mContext = adapter.mContext;
                Uri videoUri;
                // A stored uri is used only when the item is also flagged IsUri. Otherwise
                // AbsolutePath is wrapped in a FileProvider content uri, because the player runs
                // in another app and needs a uri it can be granted read access to.
                if (uri != null && ((SquareViewItem) mFiles.get(fileArrayPosition)).IsUri) {
                    videoUri = ((SquareViewItem) mFiles.get(fileArrayPosition)).uri;
                } else {
                    String FilePath = ((SquareViewItem) mFiles.get(fileArrayPosition)).AbsolutePath;
                    videoUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(FilePath));
                }
                intent.setDataAndType(videoUri, "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    try {
                        mContext.startActivityForResult(intent, 3003);
                    } catch (Exception e) {
                        Log.e(adapter.TAG, e.toString());
                    }
                } else {
                    SpaceVideoGalleryAdapter.showToast(adapter, "No default video player selected");
                }
                // Runs whether or not a player started: the page index is stored in the
                // SpaceVideoActivity reached through the adapter's listener, and the cast assumes
                // that activity type.
                SpaceVideoPageListener onClickListener = adapter.onClickListener;
                if (onClickListener != null) {
                    SpaceVideoActivity activity = (SpaceVideoActivity) onClickListener.activity;
                    activity.position = fileArrayPosition;
                }
            }
                break;
            case 1: {
                    List mFiles = adapter.mFiles;
                    Activity mContext = adapter.mContext;
                    SquareViewItem sqItem = (SquareViewItem) mFiles.get(fileArrayPosition);
                    try {
                        String sqItemFilePath = sqItem.AbsolutePath;
                        // The trimmer gets the item as separate extras keyed by the SquareViewItem
                        // field names, plus the page index under "POSITION".
                        Intent intent = new Intent(mContext, TrimmerActivity.class);

                        intent.putExtra("POSITION", fileArrayPosition);
                        intent.putExtra("sqItem.AbsolutePath", sqItem.AbsolutePath);
                        intent.putExtra("sqItem.IsUri", sqItem.IsUri);
                        intent.putExtra("sqItem.FileName", sqItem.FileName);
                        // Unlike playback, any non-null stored uri is sent even when IsUri is
                        // false. Only a missing uri falls back to FileProvider, and a failure
                        // there skips the whole launch.
                        intent.putExtra("sqItem.uri", sqItem.uri!=null ? sqItem.uri.toString() : FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(sqItemFilePath)).toString());
                        intent.putExtra("sqItem.IsExternal", sqItem.IsExternal);

                        mContext.startActivityForResult(intent, 3001);
                    } catch (Exception e) {
                        e.toString();
                    }
                }
                break;
            case 2: {
                List mFiles = adapter.mFiles;
                Activity mContext = adapter.mContext;
                SquareViewItem sqItem = (SquareViewItem) mFiles.get(fileArrayPosition);
                try {
                    String sqItemFilePath = sqItem.AbsolutePath;
                    // Same extras as the trimmer, plus "sqItem.Location".
                    Intent intent = new Intent(mContext, VideoEditorActivity.class);
                    intent.putExtra("POSITION", fileArrayPosition);
                    intent.putExtra("sqItem.AbsolutePath", sqItem.AbsolutePath);
                    intent.putExtra("sqItem.IsUri", sqItem.IsUri);
                    intent.putExtra("sqItem.FileName", sqItem.FileName);
                    String TAG = adapter.TAG;
                    // If FileProvider fails here, the error is only logged and the editor is still
                    // started, just without a "sqItem.uri" extra.
                    if (sqItem.uri != null){
                        intent.putExtra("sqItem.uri", sqItem.uri.toString());
                    }
                    else {
                        try {
                            intent.putExtra("sqItem.uri", FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(sqItemFilePath)).toString());
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                    intent.putExtra("sqItem.IsExternal", sqItem.IsExternal);

                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    // Before Android 10 plain local files, and any item without a uri, are read
                    // through a file uri; every other case uses sqItem.uri.
                    if ((android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !sqItem.IsUri && !sqItem.IsExternal) || sqItem.uri == null) {
                            retriever.setDataSource(mContext, Uri.fromFile(new File(sqItemFilePath)));
                    }
                    else {
                        retriever.setDataSource(mContext, sqItem.uri);
                    }
                    MediaExtractor extractor = new MediaExtractor();
                    try {
                        // Location metadata has the form of a signed latitude and longitude, e.g.
                        // "+32.0853+034.7818/".
                        String location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
                        if (location != null && !location.equals("")) {
                            // the longitude's sign: the first sign after the latitude's own
                            int separatorIndex = location.substring(1).replace('-', '+').indexOf('+') + 1;
                            // Example: for "+32.0853+034.7818/" the substring from index 1 has '+'
                            // at 7, so separatorIndex is 8, giving "Lat:+32.0853 Long:+034.7818".
                            // With no second sign, indexOf gives -1 and separatorIndex is 0, so
                            // Lat is empty and the whole string lands in Long.
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("Lat:");
                            // Both keep their signs; the closing '/' is left out. On failure, or
                            // when there is no location, the extra is an empty string, never missing.
                            stringBuilder.append(location.substring(0, separatorIndex));
                            stringBuilder.append(" Long:");
                            stringBuilder.append(location.substring(separatorIndex, location.endsWith("/") ? location.length() - 1 : location.length()));
                            intent.putExtra("sqItem.Location", stringBuilder.toString());
                        } else {
                            intent.putExtra("sqItem.Location", "");
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString());
                        intent.putExtra("sqItem.Location", "");
                    }
                    mContext.startActivityForResult(intent, 3002);

                } catch (Exception e) {
                    e.toString();
                }
            }
                break;
            case 3: {
                String TAG = adapter.TAG;
                try {
                    SquareViewItem sqItem = (SquareViewItem) adapter.mFiles.get(fileArrayPosition);

                    Activity mContext = adapter.mContext;

                    // The app's own confirmation dialog, given the path and file name, covers
                    // external items, items not flagged IsUri and every item below Android 11.
                    // Only a non-external IsUri item on Android 11 or later goes through a
                    // MediaStore request, which works on uris.
                    if (sqItem.IsExternal || !sqItem.IsUri || !(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                        SpaceVideoGalleryAdapter.createDeleteConfirmDialog(fileArrayPosition, mContext, adapter,
                                sqItem.AbsolutePath, sqItem.FileName).show();
                    } else {
                        // The MediaStore requests take a collection; here it holds just this
                        // item's uri.
                        ArrayList<Uri> uri9900 = new ArrayList<Uri>();
                        uri9900.add(sqItem.uri);
                        PendingIntent pi;
                        // The preference defaults to true, so unless it is switched off the video
                        // is moved to the trash (the last argument marks it trashed) rather than
                        // deleted at once.
                        if (PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("pref_test_android11_recycle_bin",true)) {
                            pi = MediaStore.createTrashRequest(mContext.getContentResolver(), uri9900, true);
                        } else {
                            pi = MediaStore.createDeleteRequest(mContext.getContentResolver(), uri9900);
                        }
                        try {
                            // The system shows its own consent screen; its outcome comes back to
                            // the activity with request code 9900.
                            adapter.mContext.startIntentSenderForResult(pi.getIntentSender(), 9900, null,
                                    0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
                break;
            // Reached by action 4 from the adapter, and by any other code outside 0 to 3.
            default: {
                List mFiles = adapter.mFiles;
                try{
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // setFlags replaces all flags with just the read grant; the uri is also set as
                    // the intent's data so that grant covers it.
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Same uri choice as playback, but the type is fixed to video/mp4 whatever the
                    // file's format.
                    if (((SquareViewItem)mFiles.get(fileArrayPosition)).uri != null && (((SquareViewItem)mFiles.get(fileArrayPosition)).IsUri)){
                        shareIntent.putExtra(Intent.EXTRA_STREAM, ((SquareViewItem)mFiles.get(fileArrayPosition)).uri);
                        shareIntent.setDataAndType(((SquareViewItem)mFiles.get(fileArrayPosition)).uri, "video/mp4");
                    }
                    else {
                        String FilePath = ((SquareViewItem)mFiles.get(fileArrayPosition)).AbsolutePath;

                        final Uri uri = FileProvider.getUriForFile(
                                adapter.mContext,
                                adapter.mContext.getPackageName() + ".fileprovider",
                                new File(FilePath));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setDataAndType(uri, "video/mp4");
                    }
                    // Verify that the intent will resolve to an activity
                    if (shareIntent.resolveActivity(adapter.mContext.getPackageManager()) != null) {
                        adapter.mContext.startActivity(shareIntent);
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
                break;
        }
    }
}
