package com.selvitro.talkitloud.SpaceProj;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.selvitro.talkitloud.SquareViewItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Click handler for one page; classId 0 deletes the item at val$position and any other value
 * shares it.
 */
public final class SpacePhotoGalleryAdapter$4 implements View.OnClickListener {
    public final int $r8$classId;
    public final SpacePhotoGalleryAdapter this$0;
    /**
     * The position is captured when the page is built, so it refers to the list as it was then.
     */
    public final int val$position;

    public SpacePhotoGalleryAdapter$4(SpacePhotoGalleryAdapter spacePhotoGalleryAdapter, int position, int classId) {
        this.$r8$classId = classId;
        this.this$0 = spacePhotoGalleryAdapter;
        this.val$position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SpacePhotoGalleryAdapter spacePhotoGalleryAdapter = this.this$0;
        int position = this.val$position;
        switch (this.$r8$classId) {
            case 0:
                try {
                    SquareViewItem squareViewItem = (SquareViewItem) spacePhotoGalleryAdapter.mFiles.get(position);
                    boolean isExternal = squareViewItem.IsExternal;
                    Activity activity = spacePhotoGalleryAdapter.mContext;
                    try {
                        // From Android 11 on, items held only as a non-external Uri are deleted
                        // through a system request; everything else goes through the in-app
                        // confirm dialog.
                        if (isExternal || !squareViewItem.IsUri || Build.VERSION.SDK_INT < 30) {
                            String absolutePath = ((SquareViewItem) spacePhotoGalleryAdapter.mFiles.get(position)).AbsolutePath;
                            String fileName = ((SquareViewItem) spacePhotoGalleryAdapter.mFiles.get(position)).FileName;
                            boolean itemIsExternal = ((SquareViewItem) spacePhotoGalleryAdapter.mFiles.get(position)).IsExternal;
                            SpacePhotoGalleryAdapter.DeleteFile(spacePhotoGalleryAdapter, activity, absolutePath, fileName, position).show();
                            return;
                        }
                        ArrayList<Uri> arrayList = new ArrayList<>();
                        arrayList.add(squareViewItem.uri);
                        // The preference defaults to true, so unless it was turned off the Uri is
                        // sent to the alternate request and not MediaStore.createDeleteRequest.
                        PendingIntent pendingIntent = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_test_android11_recycle_bin", true)
                                ? MediaStore.createTrashRequest(activity.getContentResolver(), arrayList, true)
                                : MediaStore.createDeleteRequest(activity.getContentResolver(), arrayList);
                        try {
                            // 9900 is the request code the activity sees in onActivityResult once
                            // the user answers the system dialog.
                            spacePhotoGalleryAdapter.mContext.startIntentSenderForResult(pendingIntent.getIntentSender(), 9900, null, 0, 0, 0, null);
                            return;
                        } catch (IntentSender.SendIntentException e) {
                            Log.e("talkitloudTAG", e.toString());
                            return;
                        }
                    } catch (Exception e) {
                        e.toString();
                        return;
                    }
                } catch (Exception e) {
                    e.toString();
                    return;
                }
            default:
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, needed so the receiving app can
                    // open the shared Uri.
                    intent.setFlags(1);
                    Uri uri = ((SquareViewItem) spacePhotoGalleryAdapter.mFiles.get(position)).uri;
                    Activity activity = spacePhotoGalleryAdapter.mContext;
                    // A non-null uri is only used when IsUri is set; otherwise the flow falls
                    // through to sharing a FileProvider Uri for AbsolutePath.
                    if (uri != null) {
                        try {
                            if (((SquareViewItem) spacePhotoGalleryAdapter.mFiles.get(position)).IsUri) {
                                intent.putExtra("android.intent.extra.STREAM", ((SquareViewItem) spacePhotoGalleryAdapter.mFiles.get(position)).uri);
                                intent.setDataAndType(((SquareViewItem) spacePhotoGalleryAdapter.mFiles.get(position)).uri, "image/*");
                                // Without a matching activity the click does nothing instead of
                                // throwing ActivityNotFoundException.
                                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivity(intent);
                                    return;
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.toString();
                            return;
                        }
                    }
                    String filePath = ((SquareViewItem) spacePhotoGalleryAdapter.mFiles.get(position)).AbsolutePath;
                    Uri uriForFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filePath));
                    intent.putExtra("android.intent.extra.STREAM", uriForFile);
                    // Throws StringIndexOutOfBoundsException when the path has no dot, which the
                    // outer catch swallows, so such files are never shared.
                    filePath.substring(filePath.lastIndexOf("."));
                    intent.setDataAndType(uriForFile, "image/*");
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.toString();
                    return;
                }
        }
    }
}
