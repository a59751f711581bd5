/*
 * Connects the bottom navigation bar to the camera fragment, mapping each menu item id to one of
 * four mode switches.
 */
package com.selvitro.talkitloud;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Routes bottom bar taps to camera, detection, record or audio sensor mode; returning false for unknown items
 * leaves the selection unchanged.
 */
public final class BottomNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Fragment whose mode is switched; it is held for the listener's whole life.
     */
    public final CameraMainServiceFragment fragment;

    public BottomNavigationListener(CameraMainServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.google.android.material.bottomnavigation.BottomNavigationView.OnNavigationItemSelectedListener
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        String.valueOf(menuItem.getItemId());
        // Camera and audio go through static helpers that take the fragment; detection and record
        // call instance methods. In each case the mode switch finishes before true is returned.
        switch (menuItem.getItemId()) {
            case R.id.bottombaritem_camera:
                CameraMainServiceFragment.SetSnapshotMode(this.fragment);
                return true;
            case R.id.bottombaritem_detection:
                this.fragment.SetMotionDetectionMode();
                return true;
            case R.id.bottombaritem_record:
                this.fragment.SetRecordingMode();
                return true;
            case R.id.bottombaritem_audio:
                CameraMainServiceFragment.SetAudioSensorMode(this.fragment);
                return true;
            default:
                return false;
        }
    }
}
