/*
 * Shows saved jpg images in a swipeable pager and sends a page position back to the caller.
 * onCreate picks the layout, reads the starting position from the intent and derives the save
 * location from three preference checkboxes. onResume then calls ReloadSpaceImageGallery, which
 * lists images from that location and finishes the activity when it finds none. Because the reload
 * runs on every resume, the adapter is rebuilt each time the activity comes back to the
 * foreground.
 */
package com.selvitro.talkitloud.SpaceProj;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.view.PointerIconCompat;
import androidx.preference.PreferenceManager;
import androidx.tracing.Trace;
import androidx.viewpager.widget.ViewPager;

import com.selvitro.talkitloud.Constants;
import com.selvitro.talkitloud.R;

import java.util.ArrayList;

import kotlin.LazyKt__LazyKt;

public class SpacePhotoActivity extends Activity {
    public SpacePhotoActivity mContext;
    public SpacePhotoGalleryAdapter adapter;
    /**
     * Page index read from the intent's position extra, passed to each reload and returned as
     * POSITION on back press.
     */
    public int position = 0;
    /**
     * Where images are searched; onCreate sets it before the first onResume reload reads it.
     */
    public Constants.FileSaveLocation mFileSaveLocation = Constants.FileSaveLocation.Regular;
    public ArrayList mFiles = null;
    public boolean IsSaveOnExternal = false;
    public boolean IsSaveOnInternalHidden = false;
    public SharedPreferences mSharedPreferences;

    public final void ReloadSpaceImageGallery(int position) {
        final String IMAGE_SUFFIX = "jpg";
        int count = 0;
        mFiles = LazyKt__LazyKt.findImageFilesInDirectory(new String[]{IMAGE_SUFFIX}, mContext, mFileSaveLocation);
        if (mFiles != null)
            count = mFiles.size(); // Count list items.
        // A null or empty result leaves count at 0, so the activity finishes instead of building a
        // pager.
        if (count < 1) {
            finish();
        } else {
            ViewPager viewPager = findViewById(R.id.view_pager);
            adapter = new SpacePhotoGalleryAdapter(this, mFiles, position - 1);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
            adapter.onClickListener = new PointerIconCompat(this);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public final void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("POSITION", position);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layout_id = R.layout.activity_photo_detail;

        if (Trace.CheckIfHuawei())
            layout_id = R.layout.activity_photo_detail_huawei; //Layout for Huawei devices.

        setContentView(layout_id);

        getIntent().getStringExtra("FileName");
        position = getIntent().getIntExtra("position", 0); //zero means default value

        if (null == mContext)
            mContext = this;

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        IsSaveOnExternal = mSharedPreferences.getBoolean("checkBoxSaveOnExternal", false);
        IsSaveOnInternalHidden = mSharedPreferences.getBoolean("checkBoxSaveOnHiddenInternal", false);

        // Checks run in priority order: media store beats hidden internal, which beats external,
        // and Regular applies when none is set; for example, with both hidden internal and
        // external checked the result is InternalHidden.
        if (mSharedPreferences.getBoolean("checkBoxSaveOnExternalMediaStore", false)) {
            mFileSaveLocation = Constants.FileSaveLocation.ExternalMediaStore;
        } else if (IsSaveOnInternalHidden) {
            mFileSaveLocation = Constants.FileSaveLocation.InternalHidden;
        } else if (IsSaveOnExternal) {
            mFileSaveLocation = Constants.FileSaveLocation.Removable;
        } else {
            mFileSaveLocation = Constants.FileSaveLocation.Regular;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ReloadSpaceImageGallery(position);
    }
}
