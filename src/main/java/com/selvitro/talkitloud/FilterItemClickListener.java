/*
 * Handles clicks on items in the filter lists, and its classId decides what is stored. With 0, the
 * item's number goes to fragment.selectedFilterType, numbers 12 to 14 pick a GlSepiaFilter
 * variant, and a value is saved under "selectedFilterType". With any other value, as ShowPropsList
 * passes, numbers 15 to 18 set a GlOESCatFilter and the item number is saved under
 * "selectedFilterProp". Both paths then ask a bound service to rebuild its shaders with
 * SetShaderAndVertexCode(true).
 */
package com.selvitro.talkitloud;

import com.selvitro.talkitloud.filterOES.GlOESCatFilter;
import com.selvitro.talkitloud.filterOES.videoeditor_opengl_arrayadapter$OnClickListener;
import com.selvitro.talkitloud.filterOES.videoeditor_opengl_item;
import com.selvitro.videoeditor.filter.GlSepiaFilter;

public final class FilterItemClickListener implements videoeditor_opengl_arrayadapter$OnClickListener {
    private final int classId;
    /**
     * Every branch writes to this fragment's fields and preferences.
     */
    private final CameraFilterFragment fragment;

    public FilterItemClickListener(CameraFilterFragment fragment, int classId) {
        this.classId = classId;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(videoeditor_opengl_item item) {
        switch (classId) {
            case 0:
                fragment.selectedFilterType = item.mFilter;
                // The saved value is 3 unless the item is 13 or 14. For example, item 13 gives
                // GlSepiaFilter(2) and saves 13, item 12 gives GlSepiaFilter(1) and saves 3, and
                // item 5 leaves selectedfilter unchanged and saves 3.
                int selectedFilterInt = 3;
                switch (fragment.selectedFilterType) {
                    case 12:
                        fragment.selectedfilter = new GlSepiaFilter(1);
                        break;
                    case 13:
                        fragment.selectedfilter = new GlSepiaFilter(2);
                        selectedFilterInt = 13;
                        break;
                    case 14:
                        fragment.selectedfilter = new GlSepiaFilter(3);
                        selectedFilterInt = 14;
                        break;
                }

                fragment.mSharedPreferences
                        .edit()
                        .putInt("selectedFilterType", selectedFilterInt)
                        .commit();
                // The service is told only while bound; when unbound, the choice is just
                // persisted.
                if (null != fragment.mBoundService) {
                    if (fragment.mShouldUnbind.get()) {
                        fragment.mBoundService.SetShaderAndVertexCode(true);
                    }
                }
                break;
            default:
                // All four prop numbers build the same GlOESCatFilter(0); any other number leaves
                // selectedfilter as it was.
                switch (item.mFilter) {
                    case 15:
                        fragment.selectedfilter = new GlOESCatFilter(0);
                        break;
                    case 16:
                        fragment.selectedfilter = new GlOESCatFilter(0);
                        break;
                    case 17:
                        fragment.selectedfilter = new GlOESCatFilter(0);
                        break;
                    case 18:
                        fragment.selectedfilter = new GlOESCatFilter(0);
                        break;
                }

                // The raw item number is stored, so any item, even outside 15 to 18, overwrites
                // the saved prop.
                fragment.mSharedPreferences
                        .edit()
                        .putInt("selectedFilterProp", item.mFilter)
                        .commit();
                if (null != fragment.mBoundService) {
                    if (fragment.mShouldUnbind.get()) {
                        fragment.mBoundService.SetShaderAndVertexCode(true);
                    }
                }
        }
    }
}
