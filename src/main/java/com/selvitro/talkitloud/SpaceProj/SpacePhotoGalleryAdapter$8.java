package com.selvitro.talkitloud.SpaceProj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;

import com.selvitro.talkitloud.R;
import com.selvitro.talkitloud.SquareViewItem;

import java.io.File;

import kotlin.LazyKt__LazyKt;

import okhttp3.Cache$1;

/**
 * Positive-button handler for delete dialogs; classId 0 serves the photo adapter and 1 the video
 * adapter, fixed by which constructor is used.
 */
public final class SpacePhotoGalleryAdapter$8 implements DialogInterface.OnClickListener {
    public final int classId;
    public final PagerAdapter adapter;
    public final int itemPosition;
    public final Context context;
    public final String fileName;
    public final String shortFileName;


    public SpacePhotoGalleryAdapter$8(SpacePhotoGalleryAdapter spacePhotoGalleryAdapter, String fileName, Activity activity, int itemPosition, String shortFileName) {
        this.classId = 0;
        this.adapter = spacePhotoGalleryAdapter;
        this.fileName = fileName;
        this.context = activity;
        this.itemPosition = itemPosition;
        this.shortFileName = shortFileName;
    }

    public SpacePhotoGalleryAdapter$8(int itemPosition, Activity activity, SpaceVideoGalleryAdapter spaceVideoGalleryAdapter, String fileName, String shortFileName) {
        this.classId = 1;
        this.adapter = spaceVideoGalleryAdapter;
        this.fileName = fileName;
        this.itemPosition = itemPosition;
        this.context = activity;
        this.shortFileName = shortFileName;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Context context = this.context;
        switch (this.classId) {
            case 0:
                try {
                    SpacePhotoGalleryAdapter spacePhotoGalleryAdapter = (SpacePhotoGalleryAdapter) this.adapter;
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    boolean saveOnExternal = defaultSharedPreferences.getBoolean("checkBoxSaveOnExternal", false);
                    boolean saveOnHiddenInternal = defaultSharedPreferences.getBoolean("checkBoxSaveOnHiddenInternal", false);
                    SquareViewItem squareViewItem = (SquareViewItem) spacePhotoGalleryAdapter.mFiles.get(this.itemPosition);
                    if (squareViewItem.IsExternal) {
                        // External items live under a document tree, so deletion goes by
                        // shortFileName inside that tree rather than by path.
                        DocumentFile fromTreeUri = DocumentFile.fromTreeUri(context, new Cache$1(context, 4).GetDir());
                        String itemFileName = ((SquareViewItem) spacePhotoGalleryAdapter.mFiles.get(this.itemPosition)).FileName;
                        DocumentFile findFile = fromTreeUri.findFile(this.shortFileName);
                        // findFile returns null when no match exists, which throws here and lands
                        // in the outer catch with the generic deletion error.
                        if (findFile.isFile()) {
                            boolean delete = findFile.delete();
                            if (delete) {
                                String.valueOf(delete);
                                // Steps back one page but never below 0, so deleting the first
                                // item keeps position 0.
                                if (spacePhotoGalleryAdapter.mPosition > 0) {
                                    spacePhotoGalleryAdapter.mPosition--;
                                }
                                if (spacePhotoGalleryAdapter.onClickListener != null) {
                                    // Moves the gallery screen to the new position and reloads it
                                    SpacePhotoActivity spacePhotoActivity = (SpacePhotoActivity) spacePhotoGalleryAdapter.onClickListener.mPointerIcon;
                                    spacePhotoActivity.position = spacePhotoGalleryAdapter.mPosition;
                                    spacePhotoActivity.ReloadSpaceImageGallery(spacePhotoGalleryAdapter.mPosition);
                                }
                            } else {
                                SpacePhotoGalleryAdapter.SendSnack(spacePhotoGalleryAdapter, context.getResources().getString(R.string.gallery_adapter_deletion_failed));
                            }
                        } else {
                            SpacePhotoGalleryAdapter.SendSnack(spacePhotoGalleryAdapter, context.getResources().getString(R.string.gallery_adapter_deletion_failed));
                        }
                    } else {
                        // Uri deletes only log on failure, and path deletes ignore File.delete's
                        // result, so in both cases the gallery reloads as if the item were gone.
                        if (squareViewItem.IsUri) {
                            try {
                                context.getContentResolver().delete(squareViewItem.uri, null, null);
                            } catch (Exception e) {
                                Log.e("talkitloudTAG", e.toString());
                            }
                        } else {
                            String absolutePath = squareViewItem.AbsolutePath;
                            new File(absolutePath).delete();
                            SpacePhotoGalleryAdapter.SendSnack(spacePhotoGalleryAdapter, absolutePath + " " + context.getString(R.string.file_deleted));
                        }
                        // Example: with mPosition 3 the gallery reloads at 2; with mPosition 0 it
                        // stays at 0.
                        if (spacePhotoGalleryAdapter.mPosition > 0) {
                            spacePhotoGalleryAdapter.mPosition--;
                        }
                        if (spacePhotoGalleryAdapter.onClickListener != null) {
                            SpacePhotoActivity spacePhotoActivity = (SpacePhotoActivity) spacePhotoGalleryAdapter.onClickListener.mPointerIcon;
                            spacePhotoActivity.position = spacePhotoGalleryAdapter.mPosition;
                            spacePhotoActivity.ReloadSpaceImageGallery(spacePhotoGalleryAdapter.mPosition);
                        }
                    }
                } catch (Exception e) {
                    SpacePhotoGalleryAdapter.SendSnack((SpacePhotoGalleryAdapter) this.adapter, context.getResources().getString(R.string.spacephoto_error_deletion));
                    e.toString();
                }
                // Runs after success or failure; dismissing while the activity is finishing could
                // throw, so it is skipped then.
                try {
                    if (context != null && dialogInterface != null) {
                        Dialog dialog = (Dialog) dialogInterface;
                        if (dialog.isShowing() && !((Activity) context).isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                    return;
                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                    return;
                }
            default:
                try {
                    String.valueOf(((SpaceVideoGalleryAdapter) this.adapter).TAG);
                    SquareViewItem squareViewItem = (SquareViewItem) ((SpaceVideoGalleryAdapter) this.adapter).mFiles.get(this.itemPosition);
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    boolean saveOnExternal = defaultSharedPreferences.getBoolean("checkBoxSaveOnExternal", false);
                    boolean saveOnHiddenInternal = defaultSharedPreferences.getBoolean("checkBoxSaveOnHiddenInternal", false);
                    // Unlike the photo case, the video branch chooses the tree-based delete from
                    // the saved preference, not from the item's IsExternal flag.
                    if (saveOnExternal) {
                        DocumentFile fromTreeUri = DocumentFile.fromTreeUri(context, new Cache$1(context, 4).GetDir());
                        String itemFileName = squareViewItem.FileName;
                        DocumentFile findFile = fromTreeUri.findFile(this.shortFileName);
                        if (findFile.isFile()) {
                            boolean delete = findFile.delete();
                            if (delete) {
                                String.valueOf(((SpaceVideoGalleryAdapter) this.adapter).TAG);
                                String.valueOf(delete);
                                if (((SpaceVideoGalleryAdapter) this.adapter).mPosition > 0) {
                                    ((SpaceVideoGalleryAdapter) this.adapter).mPosition--;
                                }
                                if (((SpaceVideoGalleryAdapter) this.adapter).onClickListener != null) {
                                    ((SpaceVideoGalleryAdapter) this.adapter).onClickListener.onPositionChanged(((SpaceVideoGalleryAdapter) this.adapter).mPosition, true);
                                }
                            } else {
                                String deletionFailed = context.getResources().getString(R.string.gallery_adapter_deletion_failed);
                                SpaceVideoGalleryAdapter spaceVideoGalleryAdapter = (SpaceVideoGalleryAdapter) this.adapter;
                                SpaceVideoGalleryAdapter.showToast(spaceVideoGalleryAdapter, deletionFailed);
                            }
                        } else {
                            String deletionFailed = context.getResources().getString(R.string.gallery_adapter_deletion_failed);
                            SpaceVideoGalleryAdapter spaceVideoGalleryAdapter = (SpaceVideoGalleryAdapter) this.adapter;
                            SpaceVideoGalleryAdapter.showToast(spaceVideoGalleryAdapter, deletionFailed);
                        }
                    } else if (!squareViewItem.IsMediaStoreQ && !squareViewItem.IsUri) {
                        new File(squareViewItem.AbsolutePath).delete();
                    } else {
                        try {
                            Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(squareViewItem.AbsolutePath));
                            LazyKt__LazyKt.deleteImageCREntryForFilePathNoID2(context, squareViewItem.IsUri ? squareViewItem.uri : uriForFile, squareViewItem.AbsolutePath);
                        } catch (Exception e) {
                            Log.e(((SpaceVideoGalleryAdapter) this.adapter).TAG, e.toString());
                        }
                    }
                    // This message is sent even after a failed tree delete, so it can follow a
                    // failure message.
                    SpaceVideoGalleryAdapter spaceVideoGalleryAdapter = (SpaceVideoGalleryAdapter) this.adapter;
                    String deletedText = this.fileName + " deleted";
                    SpaceVideoGalleryAdapter.showToast(spaceVideoGalleryAdapter, deletedText);
                    // Only steps back when the position now points past the end. Example: 5 items
                    // left with mPosition 5 moves to 4; mPosition 2 stays 2.
                    if (((SpaceVideoGalleryAdapter) this.adapter).mPosition == ((SpaceVideoGalleryAdapter) this.adapter).mFiles.size()
                            && ((SpaceVideoGalleryAdapter) this.adapter).mPosition > 0) {
                        ((SpaceVideoGalleryAdapter) this.adapter).mPosition--;
                    }
                    // true asks the host to refresh at the new position.
                    if (((SpaceVideoGalleryAdapter) this.adapter).onClickListener != null) {
                        ((SpaceVideoGalleryAdapter) this.adapter).onClickListener.onPositionChanged(((SpaceVideoGalleryAdapter) this.adapter).mPosition, true);
                    }
                } catch (Exception e) {
                    SpaceVideoGalleryAdapter spaceVideoGalleryAdapter = (SpaceVideoGalleryAdapter) this.adapter;
                    String errorText = context.getResources().getString(R.string.error_deletion_file);
                    SpaceVideoGalleryAdapter.showToast(spaceVideoGalleryAdapter, errorText);
                    e.toString();
                }
                try {
                    if (context != null && dialogInterface != null) {
                        Dialog dialog = (Dialog) dialogInterface;
                        if (dialog.isShowing() && !((Activity) context).isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                    return;
                } catch (Exception e) {
                    Log.e(((SpaceVideoGalleryAdapter) this.adapter).TAG, e.toString());
                    return;
                }
        }
    }
}
