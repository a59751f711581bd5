/*
 * Handles a tap for several adapters, with classId deciding how the stored adapter and item are
 * cast and used. Case 0 forwards the bound position to a GridAdapter's onClickListener, and the
 * default case forwards the stored videoeditor_opengl_item to a videoeditor_arrayadapter's
 * listener. Cases 1 and 2 treat item as a pager page View and toggle its details panel for a photo
 * or a video. They read and write back the adapter's IsTextHide flag, so every page of that
 * adapter shares one flag. Cases 1 and 2 need the PagerAdapter constructor with a View; the
 * default case needs a videoeditor_opengl_item.
 */
package com.selvitro.talkitloud.zoomablerecycler;

import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.selvitro.talkitloud.Editor.videoeditor_arrayadapter;
import com.selvitro.talkitloud.R;
import com.selvitro.talkitloud.SpaceProj.SpacePhotoGalleryAdapter;
import com.selvitro.talkitloud.SpaceProj.SpaceVideoGalleryAdapter;
import com.selvitro.talkitloud.SquareViewItem;
import com.selvitro.talkitloud.filterOES.videoeditor_opengl_arrayadapter$OnClickListener;
import com.selvitro.talkitloud.filterOES.videoeditor_opengl_item;

/**
 * View.OnClickListener shared by the grid, the space galleries and the video editor adapters;
 * classId selects which adapter it serves.
 *
 */
public final class GridItemClickListener implements View.OnClickListener {

    /**
     * Held as Object because callers pass either a RecyclerView.Adapter or a PagerAdapter; each
     * case casts it to the type that case expects.
     */
    private final Object adapter;
    private final int position;
    /**
     * The data object for the RecyclerView constructor, or the page View for the PagerAdapter one.
     */
    private final Object item;
    /**
     * 0 is GridAdapter, 1 is SpacePhotoGalleryAdapter, 2 is SpaceVideoGalleryAdapter, and any
     * other value is videoeditor_arrayadapter.
     */
    private final int classId;

    public GridItemClickListener(final RecyclerView.Adapter adapter, final Object item, final int position, final int classId) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.classId = classId;
    }
    public GridItemClickListener(final PagerAdapter adapter, final int position, final View item, final int classId) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
        this.classId = classId;
    }

    @Override
    public final void onClick(final View v) {
        switch (classId){
            case 0:
                try {
                    // Exceptions thrown by the receiver are swallowed here; the catch block only
                    // reads the adapter's tag.
                    if (((GridAdapter) adapter).onClickListener != null) {
                        ((GridAdapter) adapter).onClickListener.onItemClick(position);
                    }
                }catch(Exception e)
                {
                    String TAG=((GridAdapter) adapter).TAG;
                    e.toString();
                }
                break;
            case 1:
                boolean IsTextHide = ((SpacePhotoGalleryAdapter) adapter).IsTextHide;
                // If the panel is hidden, it is filled and shown; otherwise it is hidden. Either
                // way, the flipped flag is written back to the adapter after the branch.
                if (IsTextHide) {
                    try {
                        // Looks the file up by the position captured at construction, so the
                        // adapter's list must still hold that entry at that index.
                        SquareViewItem file = (SquareViewItem) ((SpacePhotoGalleryAdapter) adapter).mFiles.get(position);
                        String  title = file.FileName;
                        TextView mTxtVwImgId = ((View) item).findViewById(R.id.txtname);
                        mTxtVwImgId.setText(((SpacePhotoGalleryAdapter) adapter).mContext.getString(R.string.space_details_title) + " " + title);
                        mTxtVwImgId.setVisibility(View.VISIBLE);
                        TextView mTxtVwImageCreationTime = ((View) item).findViewById(R.id.txtdate);
                        mTxtVwImageCreationTime.setText(((SpacePhotoGalleryAdapter) adapter).mContext.getString(R.string.space_details_date) + " " + file.LastModDate);
                        TextView mTxtVwImageSizeInKB = ((View) item).findViewById(R.id.txtsize);
                        mTxtVwImageSizeInKB.setText(((SpacePhotoGalleryAdapter) adapter).mContext.getString(R.string.space_details_size) + " " + file.File_size);
                        try {
                            TextView mTxtVwImageWidthtimesHeight = ((View) item).findViewById(R.id.txtres);
                            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                            // Only the header is read, which fills outWidth and outHeight without
                            // decoding pixels; if the file cannot be decoded, both are -1 and the
                            // line reads "-1X-1".
                            bmpFactoryOptions.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(file.AbsolutePath, bmpFactoryOptions);
                            int imgWidth = bmpFactoryOptions.outWidth;
                            int imgHeight = bmpFactoryOptions.outHeight;
                            mTxtVwImageWidthtimesHeight.setText(((SpacePhotoGalleryAdapter) adapter).mContext.getString(R.string.space_details_resolution) + imgWidth + "X" + imgHeight);
                        } catch (Exception e) {
                            Log.e("talkitloudTAG", e.toString());
                        }

                        LinearLayout mLinTxt = ((View) item).findViewById(R.id.layouttext);
                        mLinTxt.setVisibility(View.VISIBLE);
                        mLinTxt.bringToFront();
                    } catch (Exception e) {
                        e.toString();
                    }
                    // Set even when filling failed, so the next tap takes the hide branch.
                    IsTextHide = false;
                }
                else {
                    LinearLayout mLinTxt = ((View) item).findViewById(R.id.layouttext);
                    // INVISIBLE rather than GONE keeps the panel's space in the page layout.
                    mLinTxt.setVisibility(View.INVISIBLE);
                    IsTextHide = true;
                }
                ((SpacePhotoGalleryAdapter) adapter).IsTextHide = IsTextHide;
                break;
            case 2:
                IsTextHide = ((SpaceVideoGalleryAdapter) adapter).IsTextHide;
                if (IsTextHide) {
                    try {
                        String TAG = ((SpaceVideoGalleryAdapter) adapter).TAG;
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        SquareViewItem file = (SquareViewItem) ((SpaceVideoGalleryAdapter) adapter).mFiles.get(position);

                        try {
                            // External items, and on API 29 or later IsUri items, use the uri; the
                            // rest parse AbsolutePath as a Uri. If that throws, it retries with
                            // the uri, and a second failure ends the whole details fill through
                            // the outer catch.
                            if (file.IsExternal) {
                                retriever.setDataSource(((SpaceVideoGalleryAdapter) adapter).mContext, file.uri);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && file.IsUri)
                                retriever.setDataSource(((SpaceVideoGalleryAdapter) adapter).mContext, file.uri);
                            else
                                retriever.setDataSource(((SpaceVideoGalleryAdapter) adapter).mContext, Uri.parse(file.AbsolutePath));
                        } catch (Exception e) {
                            Log.e(((SpaceVideoGalleryAdapter) adapter).TAG, e.toString());
                            retriever.setDataSource(((SpaceVideoGalleryAdapter) adapter).mContext, file.uri);
                        }

                        MediaExtractor extractor = new MediaExtractor();
                        // -1 means unknown and leaves the frame-rate line unset; when several
                        // video tracks report a rate, the last one wins.
                        int frameRate = -1;

                        try {
                            // External items open by uri through the context; the rest open by
                            // file path. A failure here only loses the frame rate.
                            if (file.IsExternal)
                                extractor.setDataSource(((SpaceVideoGalleryAdapter) adapter).mContext, file.uri, null);
                            else
                                extractor.setDataSource(file.AbsolutePath);

                            int numTracks = extractor.getTrackCount();

                            for (int i = 0; i < numTracks; ++i) {
                                MediaFormat format = extractor.getTrackFormat(i);
                                if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Released in finally, so the extractor is freed whether or not
                            // reading the tracks failed.
                            extractor.release();
                        }
                        String  title = file.FileName;
                        TextView mTxtVwVideoName = ((View) item).findViewById(R.id.txtname);
                        mTxtVwVideoName.setText(((SpaceVideoGalleryAdapter) adapter).mContext.getString(R.string.space_details_title) + title);
                        mTxtVwVideoName.setVisibility(View.VISIBLE);
                        try {
                            TextView mTxtVwVideoFullPath = ((View) item).findViewById(R.id.txtfullPath);
                            // Shows the path up to the character before the last "KREAD":
                            // "/sdcard/Movies/KREAD_1.mp4" gives "/sdcard/Movies". Nothing is set
                            // when the marker is missing or sits at index 0.
                            int lastindex = file.AbsolutePath.lastIndexOf("KREAD");
                            if (lastindex > 0) {
                                String fullPath = file.AbsolutePath.substring(0, lastindex - 1);
                                mTxtVwVideoFullPath.setText(((SpaceVideoGalleryAdapter) adapter).mContext.getString(R.string.space_details_fullpath) + fullPath);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }

                        TextView mTxtVwImageCreationTime = ((View) item).findViewById(R.id.txtdate);
                        mTxtVwImageCreationTime.setText(((SpaceVideoGalleryAdapter) adapter).mContext.getString(R.string.space_details_date) + file.LastModDate);
                        TextView mTxtVwImageSizeInKB = ((View) item).findViewById(R.id.txtsize);
                        mTxtVwImageSizeInKB.setText(((SpaceVideoGalleryAdapter) adapter).mContext.getString(R.string.space_details_size) + file.File_size);
                        TextView mTxtVwImageWidthtimesHeight = ((View) item).findViewById(R.id.txtduration);
                        // The duration is in milliseconds. If it is missing, parseInt throws,
                        // which skips the remaining fields and the panel's reveal. Example:
                        // 3725000 ms is 3725 s, which is 1 hour with 125 s left, then 2 minutes
                        // with 5 s left, giving "01:02:05".
                        int seconds = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        seconds = seconds / 1000;
                        // Calculate hours
                        int hours = seconds / (60 * 60);
                        seconds = seconds % (60 * 60);

                        // Calculate minutes
                        int minutes = seconds / 60;
                        seconds = seconds % 60;
                        // The formatted length is written back onto the item held in mFiles, so it
                        // stays there after the panel closes.
                        file.Length = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                        mTxtVwImageWidthtimesHeight.setText(((SpaceVideoGalleryAdapter) adapter).mContext.getString(R.string.space_details_duration) + file.Length);
                        TextView mTxtVwVideoDimention = ((View) item).findViewById(R.id.txtdimention);
                        mTxtVwVideoDimention.setText(((SpaceVideoGalleryAdapter) adapter).mContext.getString(R.string.pref_choose_resolutions) + ": " + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) + "X" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                        TextView mTxtVwVideoLocation = ((View) item).findViewById(R.id.txtlocation);
                        String location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
                        if (location == null || location.equals("")) {
                            // do nothing
                        } else {
                            // "+32.0853-034.7818/": the longitude's sign is the first after the latitude's
                            int indexSep = location.substring(1).replace('-', '+').indexOf('+') + 1;
                            // For "+32.0853-034.7818/", indexSep is 8, giving latitude "+32.0853"
                            // and longitude "-034.7818" with the trailing slash dropped; skipping
                            // the first character keeps the latitude's own sign from being
                            // matched.
                            String latstring = location.substring(0, indexSep);
                            String longstring = location.substring(indexSep, location.endsWith("/") ? location.length() - 1 : location.length());
                            mTxtVwVideoLocation.setText("Lat:" + latstring + " Long:" + longstring);
                            mTxtVwVideoLocation.bringToFront();
                        }

                        if (frameRate != -1) {
                            TextView mTxtrameRate = ((View) item).findViewById(R.id.txtframerate);
                            mTxtrameRate.setText("Frame Rate:" + frameRate + " FPS");
                        }

                        LinearLayout mLinTxt = ((View) item).findViewById(R.id.layouttext);
                        mLinTxt.setVisibility(View.VISIBLE);
                        mLinTxt.bringToFront();
                        retriever.release();
                    } catch (Exception e) {
                        e.toString();
                    }
                    IsTextHide = false;
                }
                else {
                    LinearLayout mLinTxt = ((View) item).findViewById(R.id.layouttext);
                    mLinTxt.setVisibility(View.INVISIBLE);
                    IsTextHide = true;
                }
                ((SpaceVideoGalleryAdapter) adapter).IsTextHide = IsTextHide;
                break;
            default:
                videoeditor_arrayadapter editorAdapter=(videoeditor_arrayadapter) adapter;
                String TAG=editorAdapter.TAG;
                // Passes the whole editor item on, not a position, so this case needs the
                // RecyclerView constructor with a videoeditor_opengl_item.
                videoeditor_opengl_item item=(videoeditor_opengl_item)this.item;
                String name=item.name;
                videoeditor_opengl_arrayadapter$OnClickListener listener=editorAdapter.onClickListener;
                // With no listener set, the tap is ignored.
                if (listener!=null)
                {
                    listener.onItemClick(item);
                }


        }
    }
}
