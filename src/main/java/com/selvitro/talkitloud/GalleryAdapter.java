package com.selvitro.talkitloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.selvitro.talkitloud.SpaceProj.SpacePhotoActivity;
import com.selvitro.talkitloud.SpaceProj.SpaceVideoActivity;
import com.selvitro.talkitloud.zoomablerecycler.GridAdapter;
import com.selvitro.talkitloud.zoomablerecycler.ZoomingRecyclerView;

import java.util.ArrayList;

import kotlin.LazyKt__LazyKt;
import okhttp3.Cache$1;

/**
 * The gallery: the photos or the videos of the save location as a grid of thumbnails. Pinching
 * changes the number of columns, a long press selects, and a tap opens the viewer at that item.
 */
public class GalleryAdapter extends Fragment {
    /** Item tap and long-press callbacks, by adapter position. */
    public interface OnClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    /**
     * Both viewers are started for a result, but onActivityResult reads the same "POSITION" extra
     * whichever one answers.
     */
    public static final int REQUEST_PHOTO = 4001;
    public static final int REQUEST_VIDEO = 4002;
    public boolean IsVideo;
    /**
     * Starts at 2 columns; SetSpanCount keeps it within 1 to 5.
     */
    public int spanCount = 2;
    public ArrayList<SquareViewItem> mFiles = new ArrayList<>();
    public GridAdapter gridAdapter;
    public ZoomingRecyclerView grid;
    /** The item shown when a viewer came back. */
    public int lastPosition = -1;

    public static GalleryAdapter newInstance(boolean video) {
        GalleryAdapter screen = new GalleryAdapter();
        Bundle arguments = new Bundle();
        arguments.putBoolean("IsVideo", video);
        screen.setArguments(arguments);
        return screen;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments (not made through newInstance) the gallery shows photos.
        IsVideo = getArguments() != null && getArguments().getBoolean("IsVideo");
        View root = inflater.inflate(R.layout.gallery_fragment, container, false);
        grid = root.findViewById(R.id.gallery_grid);
        grid.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // Columns change only when the gesture ends, by one step per pinch, however far the
        // fingers moved.
        grid.setOnScaleGestureListener(new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // spreading the fingers shows fewer, bigger thumbnails; pinching shows more
                SetSpanCount(detector.getScaleFactor() > 1f ? spanCount - 1 : spanCount + 1);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listing again on every resume shows files saved or deleted while a viewer was open.
        Reload();
    }

    /** Lists the files again, from the location the settings choose. */
    public void Reload() {
        Constants.FileSaveLocation location = new Cache$1(requireContext(), 4).GetSaveLocation(IsVideo);
        String extension = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("txtextention", "mp4");
        // Videos always include mp4, plus the extension setting when it differs. For example "mkv"
        // gives {"mp4","mkv"}, and "mp4" gives {"mp4"} with no duplicate.
        mFiles = IsVideo
                ? LazyKt__LazyKt.findVideoFilesInDirectory(extension.equals("mp4") ? new String[]{"mp4"} : new String[]{"mp4", extension}, requireContext(), location)
                : LazyKt__LazyKt.findImageFilesInDirectory(new String[]{"jpg"}, requireContext(), location);
        // A new adapter on each reload, so a long-press selection is gone after resume.
        gridAdapter = new GridAdapter(requireContext(), getView(), mFiles, spanCount, IsVideo);
        gridAdapter.onClickListener = new OnClickListener() {
            @Override
            public void onItemClick(int position) {
                Open(position);
            }

            @Override
            public void onItemLongClick(int position) {
                // A long press toggles. Deleting, rather than storing false, leaves only selected
                // positions in the map.
                if (gridAdapter.selected_items.get(position, false)) {
                    gridAdapter.selected_items.delete(position);
                } else {
                    gridAdapter.selected_items.put(position, true);
                }
                gridAdapter.notifyItemChanged(position);
            }
        };
        grid.setAdapter(gridAdapter);
        // Needs the view: before onCreateView or after onDestroyView, requireView throws.
        TextView empty = requireView().findViewById(R.id.gallery_empty);
        empty.setVisibility(mFiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void SetSpanCount(int count) {
        // Clamped, so pinching at 5 columns stays at 5 and spreading at 1 stays at 1. Needs Reload
        // to have run first, for gridAdapter.
        spanCount = Math.max(1, Math.min(5, count));
        ((GridLayoutManager) grid.getLayoutManager()).setSpanCount(spanCount);
        gridAdapter.mSpanCount = spanCount;
        // Every cell rebinds because each cell's size depends on the column count.
        gridAdapter.notifyDataSetChanged();
    }

    /** Opens the viewer at this item. */
    public void Open(int position) {
        SquareViewItem item = mFiles.get(position);
        Intent intent = new Intent(requireContext(), IsVideo ? SpaceVideoActivity.class : SpacePhotoActivity.class);
        intent.putExtra("FileName", item.FileName);
        if (IsVideo) {
            // The two viewers take the position under different keys ("POSITION" for video,
            // "position" for photo); each must match what its viewer reads.
            intent.putExtra("POSITION", position);
            // Sent as an ordinal, so the viewer must read it against the same enum order. The host
            // activity must be a GalleryActivity.
            intent.putExtra("AdsStatus", (((GalleryActivity) requireActivity()).IsAdsFree() ? Constants.AdsStatus.AdsFree : Constants.AdsStatus.Real).ordinal());
        } else {
            intent.putExtra("position", position);
        }
        startActivityForResult(intent, IsVideo ? REQUEST_VIDEO : REQUEST_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A result without the extra scrolls to item 0.
            lastPosition = data.getIntExtra("POSITION", 0);
            grid.scrollToPosition(lastPosition);
        }
    }
}
