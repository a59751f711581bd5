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
import androidx.core.view.PointerIconCompat;
import androidx.preference.Preference$1;
import androidx.tracing.Trace;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvitro.talkitloud.R;
import com.selvitro.talkitloud.SquareViewItem;
import com.selvitro.talkitloud.photoview.PhotoView;
import com.selvitro.talkitloud.utils.Utils;
import com.selvitro.talkitloud.zoomablerecycler.GridItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

/**
 * Pager adapter that shows one full-screen image per SquareViewItem in mFiles and wires share,
 * info and delete buttons on each page.
 */
public final class SpacePhotoGalleryAdapter extends PagerAdapter {
    public final List mFiles;
    public final Activity mContext;
    public final LayoutInflater mLayoutInflater;
    public int mPosition;
    public boolean IsHuawei = false;
    public PointerIconCompat onClickListener = null;
    /**
     * pos only seeds mPosition; the delete flow later steps it back by one and hands it to the
     * hosting screen to reload at.
     */
    public SpacePhotoGalleryAdapter(Activity context, List mFiles, int pos) {
        this.mFiles = mFiles;
        this.mContext = context;
        this.mPosition = pos;
        // Decided once per adapter; instantiateItem uses it to pick Picasso instead of Glide for
        // every page.
        IsHuawei = Trace.CheckIfHuawei();
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mFiles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the inflated pager_item roots returned by instantiateItem, so the key object
        // and the view are the same instance; the cast fails if that root is not a
        // ConstraintLayout.
        return view == ((ConstraintLayout) object);
    }

    public boolean IsTextHide = true;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container by hand further down,
        // after loading starts.
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        SquareViewItem item = (SquareViewItem) mFiles.get(position);
        PhotoView imageView = itemView.findViewById(R.id.imageView);
        ImageView pagervideo_menu_share = itemView.findViewById(R.id.pagervideo_menu_share);
        ImageView pagervideo_menu_info = itemView.findViewById(R.id.pagervideo_menu_info);
        ImageView pagervideo_menu_delete = itemView.findViewById(R.id.pagervideo_menu_delete);
        // On these devices only the file path is used, so items that exist only as a content Uri
        // will fail to load here and just log.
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
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.placeholder(R.drawable.ic_placeholder);
                options.set(GifOptions.DISABLE_ANIMATION, true);
                options.format(DecodeFormat.PREFER_ARGB_8888);
                // Plain path loading is used only below Android 10 for non-Uri, non-external
                // items, or for hidden internal items at any level; every other item loads from
                // item.uri.
                if ((Build.VERSION.SDK_INT < 29 && !item.IsUri && !item.IsExternal) || (item.IsInternalHidden)) {
                    Glide.with(mContext).asDrawable().load(((SquareViewItem) mFiles.get(position)).AbsolutePath).apply(options).listener(new SpacePhotoGalleryAdapter$1(1)).error(R.drawable.ic_broken_image).into(imageView);
                } else {
                    Glide.with(mContext).asDrawable().load(item.uri).apply(options).error(R.drawable.ic_broken_image).listener(new SpacePhotoGalleryAdapter$1(0)).into(imageView);
                }
            } catch (Exception e) {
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

        // The page must be in the container before it is returned, otherwise ViewPager shows
        // nothing for this position.
        container.addView(itemView);
        pagervideo_menu_info.setOnClickListener(new Preference$1(this, 2));
        // The trailing 0 selects the delete branch of SpacePhotoGalleryAdapter$4 and the 1 below
        // selects the share branch.
        pagervideo_menu_delete.setOnClickListener(new SpacePhotoGalleryAdapter$4(this, position, 0));
        // Replaces the info listener set above
        pagervideo_menu_info.setOnClickListener(new GridItemClickListener(this, position, itemView, 1));
        pagervideo_menu_share.setOnClickListener(new SpacePhotoGalleryAdapter$4(this, position, 1));
        return itemView;
    }

    /**
     * Removes exactly the view instantiateItem returned; the container is assumed to be a
     * ViewPager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    // Builds the confirmation dialog for deleting the item at ItemPosition
    public static MaterialAlertDialogBuilder DeleteFile(SpacePhotoGalleryAdapter adapter, Activity activity, String FileName, String shortFileName, int ItemPosition) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.dialogExtraTheme3);
        builder.setTitle(activity.getResources().getString(R.string.space_photo_confirm_deletion_title))
                .setMessage(activity.getResources().getString(R.string.deletion_are_you_sure) + " " + shortFileName)
                .setIcon(R.drawable.ic_delete)
                .setPositiveButton(activity.getResources().getString(R.string.space_photo_confirm_deletion_confirm),
                        new SpacePhotoGalleryAdapter$8(adapter, FileName, activity, ItemPosition, shortFileName))
                .setNegativeButton("cancel", new Utils.DialogButtonListener(adapter, activity, 2)).create();
        return builder;
    }

    /**
     * Quietly does nothing when no listener is attached, and swallows any error while showing the
     * message.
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
}
