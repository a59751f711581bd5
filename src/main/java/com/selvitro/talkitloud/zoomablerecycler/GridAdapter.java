/*
 * Binds a list of SquareViewItem entries to grid cells, loading each thumbnail into the cell's
 * ImageView and drawing a selection overlay from a position-keyed SparseBooleanArray.
 * onCreateViewHolder inflates one of two layouts depending on IsHuawei. onBindViewHolder uses the
 * same flag to pick Picasso over Glide, and falls back to Picasso if building the Glide request
 * throws. Taps go through a GridItemClickListener with classId 0, and long presses go straight to
 * onClickListener, so both reach the GalleryAdapter.OnClickListener stored in the public field
 * along with the bound position.
 */
package com.selvitro.talkitloud.zoomablerecycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.tracing.Trace;

import com.selvitro.talkitloud.GalleryAdapter;
import com.selvitro.talkitloud.R;
import com.selvitro.talkitloud.SquareViewItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.ResourceRequestHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * This class represents a {@link RecyclerView.Adapter} which can be bound to our GridView.
 *
 */
public final class GridAdapter extends RecyclerView.Adapter {
    public final String TAG = "talkitloudTAG";
    public final Context mContext;
    public final View mRootView;
    public final ArrayList<SquareViewItem> mFileList;
    /**
     * Positions marked selected, keyed by adapter position; the shown code only ever stores true,
     * so the array's size is the selected count.
     */
    public final SparseBooleanArray selected_items;
    /**
     * Receiver for taps and long presses; while it is null, taps do nothing and long presses are
     * not consumed.
     */
    public GalleryAdapter.OnClickListener onClickListener = null;
    /**
     * Built on the first video bind that needs it and reused by later binds, together with
     * videoRequestHandler.
     */
    public Picasso picassoInstance;
    public ResourceRequestHandler videoRequestHandler;
    public boolean IsVideo = false;
    /**
     * Reset to -1 whenever the position it holds is rebound; the shown code never gives it any
     * other value.
     */
    public int current_selected_idx = -1;
    public boolean IsHuawei=false;
    /**
     * Number of grid columns; below 3 the file name label is shown under each thumbnail.
     */
    public int mSpanCount=2;

    public GridAdapter(Context context, View rootView, ArrayList<SquareViewItem> fileList, int spanCount, boolean IsVideo) {
        super();

        this.mContext = context;
        this.mRootView = rootView;
        this.mFileList = fileList;
        this.selected_items= new SparseBooleanArray();
        this.mSpanCount=spanCount;
        this.IsVideo = IsVideo;
        // Read once here; the result fixes both the cell layout and the image loader for the
        // adapter's whole lifetime.
        this.IsHuawei = Trace.CheckIfHuawei();
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty instead of failing.
        if (mFileList==null)
            return 0;
        else
            return mFileList.size();

    }

    @Override
    public final long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    public final int getSelectedItemCount() {
        return selected_items.size();
    }

    public final ArrayList<Integer> getSelectedItems() {
        // SparseBooleanArray keeps its keys sorted, so the list comes out in ascending position
        // order: selecting 5 and then 2 gives [2, 5].
        ArrayList<Integer> items = new ArrayList<Integer>(selected_items.size());
        for (int i = 0; i < selected_items.size(); i++) {
            items.add(selected_items.keyAt(i));
        }
        return items;
    }

    public final void toggleAllSelection() {

        // Marks every position selected and never clears any, so calling it twice still leaves all
        // selected; each position gets its own change notice with a null payload, so every cell
        // rebinds with its overlay shown.
        for (int i=0;i< mFileList.size();i++) {
            selected_items.put(i,true);
            this.notifyItemRangeChanged(i, 1, null );
        }
    }





    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final GridItemViewHolder itemHolder = (GridItemViewHolder) holder;
        // Null entries are skipped entirely, which leaves the recycled cell's old image, label and
        // listeners in place.
        final SquareViewItem item = mFileList.get(position);
        if (item != null) {

            ImageView Album = itemHolder.Album;


            try {
                // Huawei devices load thumbnails with Picasso, all others with Glide
                if(IsHuawei) {
                    try {
                        // Videos go through the shared Picasso instance, with the request string
                        // built from videoRequestHandler.context, a colon and the path; images
                        // load straight from the file.
                        if (IsVideo) {
                            if (videoRequestHandler == null)
                                videoRequestHandler = new ResourceRequestHandler();
                            if (picassoInstance == null) {
                                Picasso.Builder builder = new Picasso.Builder(mContext);
                                builder.addRequestHandler(videoRequestHandler);
                                picassoInstance = builder.build();
                            }
                            picassoInstance.load((String) videoRequestHandler.context  +":"+ mFileList.get(position).AbsolutePath).fit().error(R.drawable.ic_broken_image).into(Album);
                        }
                        else {
                            String selectedImagepath = mFileList.get(position).AbsolutePath;
                            Picasso.get().load(new File(selectedImagepath)).fit().error(R.drawable.ic_broken_image).into(Album);
                        }

                    } catch (Exception e){
                        Log.e(TAG, e.toString());
                    }
                } else {
                    try {
                        RequestOptions options = new RequestOptions()
                                .fitCenter()
                                .transform(new CircleCrop())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.ic_placeholder)
                                .set(GifOptions.DISABLE_ANIMATION, true)
                                .dontTransform()
                                .format(DecodeFormat.PREFER_ARGB_8888);
                        // The uri is used when it is present and either the device runs API 29 (Q)
                        // or later, or the item is IsUri or IsExternal; otherwise Glide loads
                        // AbsolutePath. For example, a plain file item on API 28 loads from its
                        // path even when uri is set.
                        if (item.uri != null && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) || (item.IsUri || item.IsExternal))) {
                            Glide.with(mContext).load(item.uri).apply(options).error(R.drawable.ic_broken_image).listener(new RequestListener() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                    // Returning false lets Glide go on to show the error drawable
                                    // itself.
                                    return false;

                                }
                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    Drawable mResource = (Drawable) resource;
                                    // Returning false lets Glide put the image on the target as
                                    // usual; the cast has no other effect.
                                    return false;

                                }

                            }).into(Album);

                        } else {

                            Glide.with(mContext).load(item.AbsolutePath).apply(options).error(R.drawable.ic_broken_image).listener(new RequestListener() {

                                                                                                     @Override
                                                                                                     public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                    return false;

                                                                                                     }


                                                                                                     @Override
                                                                                                     public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                                                                         Drawable mResource = (Drawable) resource;
                                                                                                         return false;

                                                                                                     }

                                                                                                     }

                            ).into(Album);
                        }

                    } catch (Exception e) {
                        // When building the Glide request throws, the item falls back to the same
                        // Picasso loading as the IsHuawei branch, except that the image case sets
                        // no error drawable.
                        Log.e(TAG, e.toString());
                        if (IsVideo) {
                            if (videoRequestHandler == null)
                                videoRequestHandler = new ResourceRequestHandler();
                            if (picassoInstance == null) {
                                Picasso.Builder builder = new Picasso.Builder(mContext);
                                builder.addRequestHandler(videoRequestHandler);
                                picassoInstance = builder.build();
                            }
                            picassoInstance.load((String) videoRequestHandler.context  +":"+ mFileList.get(position).AbsolutePath).fit().error(R.drawable.ic_broken_image).into(Album);
                        }
                        else {
                            String selectedImagepath = mFileList.get(position).AbsolutePath;
                            Picasso.get().load(new File(selectedImagepath)).fit().into(Album);

                        }
                    }

                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

            TextView txtname = itemHolder.txt_name;
            // With one or two columns the name is shown. With more columns the label is INVISIBLE,
            // so it still keeps its space in the layout.
            if (mSpanCount<3) {
                txtname.setVisibility(View.VISIBLE);
                String displayName=item.FileName;
                String FileName = item.FileName;
                try {
                    // Keeps the text between the first dash and the first dot, so "IMG-photo.jpg"
                    // gives "photo". With no dash it starts at 0; with no dot, or with the dot
                    // before the dash, substring throws and the full FileName is kept.
                    displayName = FileName.substring(FileName.indexOf("-")+1,FileName.indexOf("."));
                } catch (Exception e) {

                }
                txtname.setText(displayName);
            }
            else
                txtname.setVisibility(View.INVISIBLE);


            Album.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // Returning false when no listener is set leaves the long press unconsumed.
                    if (onClickListener == null) return false;
                    // Passes the position captured at bind time, not the holder's current adapter
                    // position.
                    onClickListener.onItemLongClick(position);
                    return true;
                }
            });


            // classId 0 makes the shared listener forward the tap, with this position, to this
            // adapter's onClickListener.
            Album.setOnClickListener(new GridItemClickListener(this, item, position, 0) );

            // Both the activated state and the check overlay come from selected_items, so
            // rebinding after a selection change is what updates them.
            itemHolder.lyt_parent.setActivated(selected_items.get(position, false));


            if (selected_items.get(position, false) ) {
                itemHolder.lyt_checked.setVisibility(RelativeLayout.VISIBLE);
                // bringToFront keeps the check overlay above the thumbnail inside the cell.
                itemHolder.lyt_checked.bringToFront();
                if (current_selected_idx == position) current_selected_idx = -1;
            } else {
                itemHolder.lyt_checked.setVisibility(RelativeLayout.GONE);
                if (current_selected_idx == position) current_selected_idx = -1;
            }

        }

    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {

        // Both layouts must provide every id that GridItemViewHolder looks up.
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate( IsHuawei ? R.layout.grid_item_huawei : R.layout.grid_item, viewGroup, false);
        return new GridItemViewHolder(v);
    }

}
