/*
 * Supplies the pages of a ViewPager that shows the videos in mFiles one at a time, each page a
 * thumbnail with share, info, delete, edit and trim buttons. instantiateItem inflates the page,
 * loads the thumbnail and attaches click handlers: GridItemClickListener for info, and
 * PageClickListener, keyed by action code, for the rest. Thumbnails come from Glide, or from
 * Picasso with a ResourceRequestHandler when Trace.CheckIfHuawei is true or when setting up the
 * Glide request throws. The hosting activity is reached through onClickListener, which is told
 * about page positions and shows toasts. PageClickListener reads mFiles, mContext and TAG
 * directly.
 */
package com.selvitro.talkitloud.SpaceProj;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.tracing.Trace;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvitro.talkitloud.R;
import com.selvitro.talkitloud.SquareViewItem;
import com.selvitro.talkitloud.utils.Utils;
import com.selvitro.talkitloud.zoomablerecycler.GridItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.ResourceRequestHandler;

import java.util.List;

public final class SpaceVideoGalleryAdapter extends PagerAdapter {
    public final LayoutInflater mLayoutInflater;
    public final Activity mContext;
    /**
     * The caller's list itself, not a copy; its elements are SquareViewItem and are cast at each
     * use.
     */
    public final List mFiles;
    public boolean IsHuawei = false;
    /**
     * Both are created lazily on the first Picasso load and then reused for all pages.
     */
    public ResourceRequestHandler videoRequestHandler;
    public Picasso picassoInstance;
    /**
     * When false, instantiateItem disables the edit button instead of giving it a click handler.
     */
    public boolean supportsEs2 = true;
    public SpaceVideoPageListener onClickListener = null;
    public boolean IsTextHide = true;
    /**
     * Overwritten by every instantiateItem call, so it holds the most recently built page. Because
     * ViewPager preloads neighbours, that need not be the page on screen.
     */
    public int mPosition;
    public final String TAG = "talkitloudTAG";
    public SpaceVideoGalleryAdapter(Activity context, List files, int Position) {
        mFiles = files;
        mContext = context;
        mPosition = Position;
        // Checked once here; it decides the thumbnail loader for the adapter's lifetime.
        IsHuawei = Trace.CheckIfHuawei();
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Builds the confirmation dialog shown before a file is deleted
    public static MaterialAlertDialogBuilder createDeleteConfirmDialog(int position, Activity activity,
            SpaceVideoGalleryAdapter adapter, String filePath, String fileName) {
        // The message is the prompt text followed directly by the file name. Confirming hands
        // position, path and name to SpacePhotoGalleryAdapter.DeleteDialogListener, and cancelling
        // goes to Utils.DialogButtonListener with code 3.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.dialogExtraTheme3);
        builder.setTitle(activity.getResources().getString(R.string.space_photo_confirm_deletion_title))
                .setMessage(activity.getResources().getString(R.string.deletion_are_you_sure) + fileName)
                .setIcon(R.drawable.ic_delete)
                .setPositiveButton(activity.getResources().getString(R.string.space_photo_confirm_deletion_confirm),
                        new SpacePhotoGalleryAdapter.DeleteDialogListener(position, activity, adapter, filePath, fileName))
                .setNegativeButton("cancel", new Utils.DialogButtonListener(adapter, activity, 3)).create();
        return builder;
    }

    /**
     * Toasts only through the SpaceVideoActivity behind onClickListener. With no listener nothing
     * is shown, and any exception, such as a failed cast, is swallowed.
     */
    public static void showToast(SpaceVideoGalleryAdapter adapter, String message) {
        try {
            SpaceVideoPageListener onClickListener = adapter.onClickListener;
            if (onClickListener != null) {
                SpaceVideoActivity activity = (SpaceVideoActivity) onClickListener.activity;
                activity.ToastMe(message);
            }
        } catch (Exception e) {
            e.toString();
        }
    }


    @Override
    public int getCount() {
        return mFiles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // object is the page view instantiateItem returned; the cast expects the root of
        // pager_video_item to be a ConstraintLayout.
        return view == ((ConstraintLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_video_item, container, false);
        // Also fires for offscreen neighbours the ViewPager builds ahead, not only for the page
        // the user lands on.
        mPosition = position;
        if (onClickListener!=null){
            onClickListener.onPositionChanged(position, false);
        }

        ImageView imageView = itemView.findViewById(R.id.imageView);
        ImageView SPV_imageViewShare = itemView.findViewById(R.id.pagervideo_menu_share);
        ImageView SPV_imageViewInfo = itemView.findViewById(R.id.pagervideo_menu_info);
        ImageView SPV_imageViewDelete = itemView.findViewById(R.id.pagervideo_menu_delete);
        ImageView SPV_imageViewEdit = itemView.findViewById(R.id.pagervideo_menu_edit);
        ImageView SPV_imageViewTrim = itemView.findViewById(R.id.pagervideo_menu_trim);
        // Checking for Huawei
        if (IsHuawei) {
            try {
                if (videoRequestHandler==null){
                    videoRequestHandler = new ResourceRequestHandler();
                }
                if (picassoInstance==null){
                    picassoInstance = new Picasso.Builder(mContext).addRequestHandler(videoRequestHandler).build();
                }
                SquareViewItem sqItem = (SquareViewItem) mFiles.get(position);
                // Picasso always loads by AbsolutePath, prefixed with the handler's context value
                // and a colon, never by the stored uri.
                picassoInstance.load((String) videoRequestHandler.context + ":" + sqItem.AbsolutePath)
                        .error(R.drawable.ic_broken_image)
                        .into(imageView);
            } catch (Exception e) {
                Log.e(TAG,e.toString());
            }
        }
        else {
            // NOT HUAWEI
            try {
                RequestOptions requestOptions = new RequestOptions();
                // Caches both the source and the decoded result on disk, shows a placeholder while
                // loading, stops GIF animation and asks for full ARGB_8888 colour.
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                requestOptions.placeholder(R.drawable.ic_placeholder);
                requestOptions.set(GifOptions.DISABLE_ANIMATION, true);
                requestOptions.format(DecodeFormat.PREFER_ARGB_8888);

                SquareViewItem sqItem = (SquareViewItem) mFiles.get(position);
                // External items and, from Android 10, IsUri items load by uri; the rest load by
                // AbsolutePath, so an IsUri item on Android 9, for example, is read by path.
                if (sqItem.IsExternal){
                    Glide.with(mContext).load(sqItem.uri)
                            .listener(new ImageLoadListener(){
                            })
                            .apply(requestOptions)
                            .error(R.drawable.ic_broken_image)
                            .into(imageView);
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && sqItem.IsUri) {
                    Glide.with(mContext).load(sqItem.uri)
                            .listener(new ImageLoadListener(){
                            })
                            .apply(requestOptions)
                            .error(R.drawable.ic_broken_image)
                            .into(imageView);
                }
                else {
                    Glide.with(mContext).load(sqItem.AbsolutePath)
                            .listener(new ImageLoadListener(){
                            })
                            .apply(requestOptions)
                            .error(R.drawable.ic_broken_image)
                            .into(imageView);
                }
            } catch (Exception e) {
                // Only exceptions thrown while setting up the Glide request get here. A load that
                // fails later shows ic_broken_image through error() and never reaches this
                // fallback.
                Log.e(TAG, e.toString());
                // Glide failed - try another method
                try {
                    if (videoRequestHandler==null){
                        videoRequestHandler = new ResourceRequestHandler();
                    }
                    if (picassoInstance==null){
                        picassoInstance = new Picasso.Builder(mContext).addRequestHandler(videoRequestHandler).build();
                    }
                    SquareViewItem sqItem = (SquareViewItem) mFiles.get(position);
                    // Same Picasso request as the Huawei branch, but fit() scales the image to the
                    // ImageView's size.
                    picassoInstance.load((String) videoRequestHandler.context + ":" + sqItem.AbsolutePath)
                            .fit()
                            .error(R.drawable.ic_broken_image)
                            .into(imageView);

                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }
        }

        // The page must be in the container before it is returned; the returned view is the key
        // later passed to isViewFromObject and destroyItem.
        container.addView(itemView);

        // Listeners:
        SPV_imageViewInfo.setOnClickListener(new GridItemClickListener(this, position, itemView, 2));

        SPV_imageViewTrim.setOnClickListener(new PageClickListener(this, position,1));
        if (supportsEs2) {
            SPV_imageViewEdit.setOnClickListener(new PageClickListener(this, position,2));
        }
        else {
            SPV_imageViewEdit.setEnabled(false);
        }
        SPV_imageViewDelete.setOnClickListener(new PageClickListener(this, position,3));
        // Code 4 falls into PageClickListener's default branch, which shares.
        SPV_imageViewShare.setOnClickListener(new PageClickListener(this, position,4));

        // Tapping the thumbnail itself plays the video (code 0).
        imageView.setOnClickListener(new PageClickListener(this, position,0));

        return itemView;
    }


    /**
     * object is the page view from instantiateItem; it is taken out of the pager, whose container
     * is cast to ViewPager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
