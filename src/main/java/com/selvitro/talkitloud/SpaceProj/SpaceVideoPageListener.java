package com.selvitro.talkitloud.SpaceProj;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.selvitro.talkitloud.R;

/**
 * The video pager's link to its screen: each page built follows the page shown (its position and
 * the toolbar title), and a delete reloads the list at the given position.
 */
public final class SpaceVideoPageListener {
    public final Activity activity;

    public SpaceVideoPageListener(SpaceVideoActivity activity) {
        this.activity = activity;
    }

    public void onPositionChanged(int position, boolean reload) {
        SpaceVideoActivity screen = (SpaceVideoActivity) activity;
        if (reload) {
            screen.ReloadSpaceVideoGallery(position);
            return;
        }
        // pages are also built ahead of the one shown: the pager knows which one is shown
        ViewPager pager = screen.findViewById(R.id.view_pager);
        screen.position = pager.getCurrentItem();
        Toolbar toolbar = screen.findViewById(R.id.toolbarspacevideo);
        if (screen.mFiles != null && screen.position < screen.mFiles.size()) {
            toolbar.setTitle(screen.mFiles.get(screen.position).FileName);
        }
    }
}
