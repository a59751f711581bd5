/*
 * Shows a swipeable pager of images, one page per SquareViewItem in mFiles, loading each into a
 * zoomable PhotoView with Picasso or Glide and wiring each page's share, info and delete buttons.
 * Delete either opens a confirmation dialog whose positive button runs DeleteDialogListener, or,
 * on Android R and later for Uri items, hands the item to a MediaStore trash or delete request
 * whose result goes to the hosting activity under request code 9900. After a dialog deletion the
 * photo branch steps mPosition back by one when it is above zero and, if onClickListener is set,
 * passes that position to the gallery screen to reload. DeleteDialogListener also serves
 * SpaceVideoGalleryAdapter through its second constructor, and classId selects the branch.
 */
package com.selvitro.talkitloud.SpaceProj;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.view.PointerIconCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.Preference$1;
import androidx.preference.PreferenceManager;
import androidx.tracing.Trace;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvitro.talkitloud.R;
import com.selvitro.talkitloud.SquareViewItem;
import com.selvitro.talkitloud.photoview.PhotoView;
import com.selvitro.talkitloud.utils.Utils;
import com.selvitro.talkitloud.zoomablerecycler.GridItemClickListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import kotlin.LazyKt__LazyKt;
import okhttp3.Cache$1;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * isViewFromObject casts each page object to ConstraintLayout, so the root of R.layout.pager_item
 * has to be a ConstraintLayout or every page lookup throws ClassCastException.
 */
public final class SpacePhotoGalleryAdapter extends PagerAdapter {
    /**
     * Raw list whose elements are cast to SquareViewItem wherever they are read; listeners capture
     * a page index at creation and read this list again at click time, so reordering or shrinking
     * it without rebuilding the pages makes them act on a different item.
     */
    public final List mFiles;
    /**
     * Used for Glide's lifecycle, dialogs and startIntentSenderForResult, and DeleteDialogListener
     * later casts it back to Activity when dismissing.
     */
    public final Activity mContext;
    public final LayoutInflater mLayoutInflater;
    /**
     * Starts at the constructor's pos and is decremented after each dialog deletion, never below
     * zero, before being handed to the gallery screen.
     */
    public int mPosition;
    /**
     * Fixed once in the constructor from Trace.CheckIfHuawei(); when true, every page is loaded
     * with Picasso and the Glide path is skipped.
     */
    public boolean IsHuawei = false;
    /**
     * The only link back to the host: SendSnack calls its SendToast, and the photo delete branch
     * casts its mPointerIcon to SpacePhotoActivity. It starts null, so until a caller sets it,
     * messages are dropped and no reload happens after a delete.
     */
    public PointerIconCompat onClickListener = null;
    public SpacePhotoGalleryAdapter(Activity context, List mFiles, int pos) {
        this.mFiles = mFiles;
        this.mContext = context;
        this.mPosition = pos;
        IsHuawei = Trace.CheckIfHuawei();
        // Fetched once and reused for every page inflated in instantiateItem.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One page per entry, so an empty list gives a pager with no pages.
        return mFiles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Reference comparison against the view returned by instantiateItem, which serves as both
        // the page view and its key.
        return view == ((ConstraintLayout) object);
    }

    public boolean IsTextHide = true;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly after
        // loading is set up.
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        SquareViewItem item = (SquareViewItem) mFiles.get(position);
        PhotoView imageView = itemView.findViewById(R.id.imageView);
        ImageView pagervideo_menu_share = itemView.findViewById(R.id.pagervideo_menu_share);
        ImageView pagervideo_menu_info = itemView.findViewById(R.id.pagervideo_menu_info);
        ImageView pagervideo_menu_delete = itemView.findViewById(R.id.pagervideo_menu_delete);
        // The Picasso path loads AbsolutePath as a File, shows ic_broken_image on failure and uses
        // fit() to scale to the view's measured size; an exception while building the request is
        // only logged and leaves the page blank.
        if (IsHuawei) {
            try {
                String mCurrentPhotoPath = ((SquareViewItem) mFiles.get(position)).AbsolutePath;
                File myFile = new File(mCurrentPhotoPath);
                RequestCreator requestCreator = Picasso.get().load(myFile);
                requestCreator.error(R.drawable.ic_broken_image);
                requestCreator.fit();
                requestCreator.into(imageView);
            } catch (Exception e) {
                Log.e("talkitloudTAG", e.toString());
            }

        } else {
            try {
                // Glide options: cache both source and transformed data on disk, show a
                // placeholder while loading, show GIFs as a still frame and decode to ARGB_8888.
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.placeholder(R.drawable.ic_placeholder);
                options.set(GifOptions.DISABLE_ANIMATION, true);
                options.format(DecodeFormat.PREFER_ARGB_8888);
                // Loads the file path only below Android Q for items that are neither Uri nor
                // external, or for any IsInternalHidden item; every other item loads item.uri.
                // Example: a plain file item (IsUri and IsExternal false) on API 29 fails the
                // first test because 29 is not below 29, so unless IsInternalHidden is set it
                // loads item.uri, which must then be filled in.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !item.IsUri && !item.IsExternal) || (item.IsInternalHidden)) {
                    Glide.with(mContext).asDrawable().load(((SquareViewItem) mFiles.get(position)).AbsolutePath).apply(options).listener(new GlideLoadListener(1)).error(R.drawable.ic_broken_image).into(imageView);
                } else {
                    Glide.with(mContext).asDrawable().load(item.uri).apply(options).error(R.drawable.ic_broken_image).listener(new GlideLoadListener(0)).into(imageView);
                }
            } catch (Exception e) {
                // Only an exception thrown while building the Glide request lands here, not an
                // asynchronous load failure. It retries with Picasso from AbsolutePath, this time
                // without an error drawable.
                Log.e("talkitloudTAG", e.toString());
                try {
                    String mCurrentPhotoPath = ((SquareViewItem) mFiles.get(position)).AbsolutePath;
                    File myFile = new File(mCurrentPhotoPath);
                    RequestCreator requestCreator = Picasso.get().load(myFile);
                    requestCreator.fit();
                    requestCreator.into(imageView);
                } catch (Exception e1) {
                    Log.e("talkitloudTAG", e1.toString());
                }
            }
        }

        // The view must be added to the container here because destroyItem removes the same object
        // when the page leaves the pager.
        container.addView(itemView);
        pagervideo_menu_info.setOnClickListener(new Preference$1(this, 2));
        // The trailing 0 selects the delete branch of PageMenuClickListener and the 1 below selects
        // the share branch.
        pagervideo_menu_delete.setOnClickListener(new PageMenuClickListener(this, position, 0));
        // Replaces the info listener set above
        pagervideo_menu_info.setOnClickListener(new GridItemClickListener(this, position, itemView, 1));
        // The share and delete listeners capture position, not the item, so they read mFiles again
        // when clicked.
        pagervideo_menu_share.setOnClickListener(new PageMenuClickListener(this, position, 1));
        return itemView;
    }

    /**
     * Assumes the container is a ViewPager, and removes exactly the view that instantiateItem
     * added and returned.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    // Builds the confirmation dialog for deleting the item at ItemPosition
    public static MaterialAlertDialogBuilder DeleteFile(SpacePhotoGalleryAdapter adapter, Activity activity, String FileName, String shortFileName, int ItemPosition) {
        // FileName is the full path and is passed on to DeleteDialogListener, while shortFileName
        // is shown in the message and used by the listener to find the entry in a document tree;
        // the caller shows the result with show().
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.dialogExtraTheme3);
        builder.setTitle(activity.getResources().getString(R.string.space_photo_confirm_deletion_title))
                .setMessage(activity.getResources().getString(R.string.deletion_are_you_sure) + " " + shortFileName)
                .setIcon(R.drawable.ic_delete)
                .setPositiveButton(activity.getResources().getString(R.string.space_photo_confirm_deletion_confirm),
                        new DeleteDialogListener(adapter, FileName, activity, ItemPosition, shortFileName))
                .setNegativeButton("cancel", new Utils.DialogButtonListener(adapter, activity, 2)).create();
        return builder;
    }

    /**
     * Forwards Text to onClickListener.SendToast when a listener is set; with a null listener, or
     * if the call throws, the message is dropped without notice.
     */
    public static void SendSnack(SpacePhotoGalleryAdapter adapter, final String Text) {
        try {
            PointerIconCompat onClickListener = adapter.onClickListener;
            if (onClickListener != null) {
                onClickListener.SendToast(Text);
            }
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Attached to each Glide request; classId only records which load path created it (1 for a
     * file path, 0 for a Uri).
     */
    public static final class GlideLoadListener implements RequestListener<Drawable> {
        public final int classId;

        public GlideLoadListener(int classId) {
            this.classId = classId;
        }

        /**
         * Returning false lets Glide carry on with its default failure handling, which shows the
         * ic_broken_image error drawable set on the request.
         */
        @Override // com.bumptech.glide.request.RequestListener
        public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override // com.bumptech.glide.request.RequestListener
        public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Neither branch acts on the drawable, so a load is never consumed or blocked here.
            switch (this.classId) {
                case 0:
                    return false;
                default:
                    return false;
            }
        }
    }

    /**
     * Click handler for one page; classId 0 deletes the item at position and any other value
     * shares it.
     */
    public static final class PageMenuClickListener implements View.OnClickListener {
        /**
         * Captured when the page is created; position indexes mFiles at click time.
         */
        public final int classId;
        public final SpacePhotoGalleryAdapter adapter;
        public final int position;

        public PageMenuClickListener(SpacePhotoGalleryAdapter adapter, int position, int classId) {
            this.classId = classId;
            this.adapter = adapter;
            this.position = position;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            switch (this.classId) {
                case 0:
                    try {
                        SquareViewItem squareViewItem = (SquareViewItem) adapter.mFiles.get(position);
                        boolean isExternal = squareViewItem.IsExternal;
                        Activity activity = adapter.mContext;
                        try {
                            // Opens the confirmation dialog when the item is external, is not a
                            // Uri, or the device is below Android R (API 30); only a non-external
                            // Uri item on API 30 or later reaches the MediaStore request. Example:
                            // IsUri true and IsExternal false gives MediaStore on API 30 but the
                            // dialog on API 29.
                            if (isExternal || !squareViewItem.IsUri || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                String absolutePath = ((SquareViewItem) adapter.mFiles.get(position)).AbsolutePath;
                                String fileName = ((SquareViewItem) adapter.mFiles.get(position)).FileName;
                                SpacePhotoGalleryAdapter.DeleteFile(adapter, activity, absolutePath, fileName, position).show();
                                return;
                            }
                            ArrayList<Uri> arrayList = new ArrayList<>();
                            arrayList.add(squareViewItem.uri);
                            // The preference defaults to true, so unless it has been turned off
                            // the item is moved to the trash (createTrashRequest with value true)
                            // instead of being deleted outright; both calls need API 30, which the
                            // test above ensures.
                            PendingIntent pendingIntent = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_test_android11_recycle_bin", true)
                                    ? MediaStore.createTrashRequest(activity.getContentResolver(), arrayList, true)
                                    : MediaStore.createDeleteRequest(activity.getContentResolver(), arrayList);
                            try {
                                // The system shows its own consent screen and reports to
                                // mContext's onActivityResult with request code 9900; this branch
                                // changes neither mPosition nor the page list itself.
                                adapter.mContext.startIntentSenderForResult(pendingIntent.getIntentSender(), 9900, null, 0, 0, 0, null);
                                return;
                            } catch (IntentSender.SendIntentException e) {
                                Log.e("talkitloudTAG", e.toString());
                                return;
                            }
                        } catch (Exception e) {
                            // Any failure building the MediaStore request, such as a null uri,
                            // ends the click here with no message to the user.
                            e.toString();
                            return;
                        }
                    } catch (Exception e) {
                        e.toString();
                        return;
                    }
                default:
                    try {
                        // The share branch runs for every classId other than 0.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        // Needed so the receiving app can open the shared Uri.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = ((SquareViewItem) adapter.mFiles.get(position)).uri;
                        Activity activity = adapter.mContext;
                        // The item's own Uri is shared only when it is non-null and IsUri is set;
                        // otherwise control falls through to a FileProvider Uri built from
                        // AbsolutePath. Example: a non-null uri with IsUri false still goes
                        // through FileProvider.
                        if (uri != null) {
                            try {
                                if (((SquareViewItem) adapter.mFiles.get(position)).IsUri) {
                                    intent.putExtra(Intent.EXTRA_STREAM, ((SquareViewItem) adapter.mFiles.get(position)).uri);
                                    intent.setDataAndType(((SquareViewItem) adapter.mFiles.get(position)).uri, "image/*");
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
                        String filePath = ((SquareViewItem) adapter.mFiles.get(position)).AbsolutePath;
                        // The authority is the package name plus ".fileprovider", which has to
                        // match a provider declared by the app with a path covering the file;
                        // otherwise getUriForFile throws IllegalArgumentException, which the outer
                        // catch swallows.
                        Uri uriForFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filePath));
                        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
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

    /**
     * Positive-button handler for the delete dialogs of both gallery adapters; the adapter is
     * stored as a PagerAdapter and cast back to the concrete type in each branch of onClick.
     */
    public static final class DeleteDialogListener implements DialogInterface.OnClickListener {
        public final int classId;
        public final PagerAdapter adapter;
        public final int itemPosition;
        public final Context context;
        public final String fileName;
        public final String shortFileName;


        /**
         * The photo-adapter form, which sets classId 0.
         */
        public DeleteDialogListener(SpacePhotoGalleryAdapter adapter, String fileName, Activity activity, int itemPosition, String shortFileName) {
            this.classId = 0;
            this.adapter = adapter;
            this.fileName = fileName;
            this.context = activity;
            this.itemPosition = itemPosition;
            this.shortFileName = shortFileName;
        }

        /**
         * The video-adapter form, which sets classId 1 and takes itemPosition first, a different
         * argument order from the photo constructor.
         */
        public DeleteDialogListener(int itemPosition, Activity activity, SpaceVideoGalleryAdapter spaceVideoGalleryAdapter, String fileName, String shortFileName) {
            this.classId = 1;
            this.adapter = spaceVideoGalleryAdapter;
            this.fileName = fileName;
            this.itemPosition = itemPosition;
            this.context = activity;
            this.shortFileName = shortFileName;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public final void onClick(DialogInterface dialogInterface, int which) {
            // Has to be an Activity, because dismissal below casts it to check isFinishing.
            Context context = this.context;
            switch (this.classId) {
                case 0:
                    try {
                        SpacePhotoGalleryAdapter spacePhotoGalleryAdapter = (SpacePhotoGalleryAdapter) this.adapter;
                        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        boolean saveOnExternal = defaultSharedPreferences.getBoolean("checkBoxSaveOnExternal", false);
                        boolean saveOnHiddenInternal = defaultSharedPreferences.getBoolean("checkBoxSaveOnHiddenInternal", false);
                        SquareViewItem squareViewItem = (SquareViewItem) spacePhotoGalleryAdapter.mFiles.get(this.itemPosition);
                        // The photo branch chooses how to delete from the item's own IsExternal
                        // and IsUri flags, whatever the preferences read above hold.
                        if (squareViewItem.IsExternal) {
                            // Looks up shortFileName in the document tree from new
                            // Cache$1(context, 4).GetDir(); DocumentFile.findFile returns null
                            // when no entry matches, and the resulting NullPointerException is
                            // caught below and shown as spacephoto_error_deletion.
                            DocumentFile fromTreeUri = DocumentFile.fromTreeUri(context, new Cache$1(context, 4).GetDir());
                            String itemFileName = ((SquareViewItem) spacePhotoGalleryAdapter.mFiles.get(this.itemPosition)).FileName;
                            DocumentFile findFile = fromTreeUri.findFile(this.shortFileName);
                            if (findFile.isFile()) {
                                boolean delete = findFile.delete();
                                if (delete) {
                                    String.valueOf(delete);
                                    // The step back keeps the index inside the list after it loses
                                    // an entry. Example: mPosition 3 becomes 2, while 0 stays 0.
                                    if (spacePhotoGalleryAdapter.mPosition > 0) {
                                        spacePhotoGalleryAdapter.mPosition--;
                                    }
                                    if (spacePhotoGalleryAdapter.onClickListener != null) {
                                        // Moves the gallery screen to the new position and reloads it
                                        SpacePhotoActivity spacePhotoActivity = (SpacePhotoActivity) spacePhotoGalleryAdapter.onClickListener.mPointerIcon;
                                        // The activity's position is set before
                                        // ReloadSpaceImageGallery runs, and the same index is
                                        // passed to the reload.
                                        spacePhotoActivity.position = spacePhotoGalleryAdapter.mPosition;
                                        spacePhotoActivity.ReloadSpaceImageGallery(spacePhotoGalleryAdapter.mPosition);
                                    }
                                } else {
                                    // Reached when delete() returns false; mPosition is left as it
                                    // was and nothing is reloaded.
                                    SpacePhotoGalleryAdapter.SendSnack(spacePhotoGalleryAdapter, context.getResources().getString(R.string.gallery_adapter_deletion_failed));
                                }
                            } else {
                                SpacePhotoGalleryAdapter.SendSnack(spacePhotoGalleryAdapter, context.getResources().getString(R.string.gallery_adapter_deletion_failed));
                            }
                        } else {
                            // A Uri item is removed through the ContentResolver; an exception
                            // there is only logged, and the position update and reload below still
                            // run.
                            if (squareViewItem.IsUri) {
                                try {
                                    context.getContentResolver().delete(squareViewItem.uri, null, null);
                                } catch (Exception e) {
                                    Log.e("talkitloudTAG", e.toString());
                                }
                            } else {
                                String absolutePath = squareViewItem.AbsolutePath;
                                new File(absolutePath).delete();
                                // The message carries the full path, unlike the external branch,
                                // which reports only failures.
                                SpacePhotoGalleryAdapter.SendSnack(spacePhotoGalleryAdapter, absolutePath + " " + context.getString(R.string.file_deleted));
                            }
                            // Same step back and reload as the external branch, run after both the
                            // Uri and the file route.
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
                        // Any exception from the cast, the list lookup or the document lookup ends
                        // here; dismissal is a separate try, so it still runs afterwards.
                        SpacePhotoGalleryAdapter.SendSnack((SpacePhotoGalleryAdapter) this.adapter, context.getResources().getString(R.string.spacephoto_error_deletion));
                        e.toString();
                    }
                    try {
                        // The dialog is dismissed only while it is showing and the activity is not
                        // finishing, since dismissing a dialog whose window is gone can throw.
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
                // Video branch; unlike the photo branch, it picks the document-tree route from the
                // checkBoxSaveOnExternal preference and not from the item's IsExternal flag.
                default:
                    try {
                        String.valueOf(((SpaceVideoGalleryAdapter) this.adapter).TAG);
                        SquareViewItem squareViewItem = (SquareViewItem) ((SpaceVideoGalleryAdapter) this.adapter).mFiles.get(this.itemPosition);
                        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        boolean saveOnExternal = defaultSharedPreferences.getBoolean("checkBoxSaveOnExternal", false);
                        boolean saveOnHiddenInternal = defaultSharedPreferences.getBoolean("checkBoxSaveOnHiddenInternal", false);
                        if (saveOnExternal) {
                            DocumentFile fromTreeUri = DocumentFile.fromTreeUri(context, new Cache$1(context, 4).GetDir());
                            String itemFileName = squareViewItem.FileName;
                            DocumentFile findFile = fromTreeUri.findFile(this.shortFileName);
                            if (findFile.isFile()) {
                                boolean delete = findFile.delete();
                                if (delete) {
                                    String.valueOf(((SpaceVideoGalleryAdapter) this.adapter).TAG);
                                    String.valueOf(delete);
                                    // Here the index steps back unconditionally after a successful
                                    // document delete, before the end-of-list check further down.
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
                        SpaceVideoGalleryAdapter spaceVideoGalleryAdapter = (SpaceVideoGalleryAdapter) this.adapter;
                        // Built from fileName, the full path given to the constructor, and sent on
                        // every path through this try that does not throw.
                        String deletedText = this.fileName + " deleted";
                        SpaceVideoGalleryAdapter.showToast(spaceVideoGalleryAdapter, deletedText);
                        // Pulls the index back only when it equals the list size, which would
                        // place it one past the last entry. Example: mPosition 5 with 5 items
                        // becomes 4; mPosition 2 with 5 items stays 2.
                        if (((SpaceVideoGalleryAdapter) this.adapter).mPosition == ((SpaceVideoGalleryAdapter) this.adapter).mFiles.size()
                                && ((SpaceVideoGalleryAdapter) this.adapter).mPosition > 0) {
                            ((SpaceVideoGalleryAdapter) this.adapter).mPosition--;
                        }
                        // Notifies the listener with the possibly adjusted position and the flag
                        // true on every path through this try that does not throw.
                        if (((SpaceVideoGalleryAdapter) this.adapter).onClickListener != null) {
                            ((SpaceVideoGalleryAdapter) this.adapter).onClickListener.onPositionChanged(((SpaceVideoGalleryAdapter) this.adapter).mPosition, true);
                        }
                    } catch (Exception e) {
                        // Any exception in the video branch shows error_deletion_file, and
                        // dismissal below is still attempted.
                        SpaceVideoGalleryAdapter spaceVideoGalleryAdapter = (SpaceVideoGalleryAdapter) this.adapter;
                        String errorText = context.getResources().getString(R.string.error_deletion_file);
                        SpaceVideoGalleryAdapter.showToast(spaceVideoGalleryAdapter, errorText);
                        e.toString();
                    }
                    // Same guarded dismissal as the photo branch, with errors logged under the
                    // video adapter's TAG.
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
}
