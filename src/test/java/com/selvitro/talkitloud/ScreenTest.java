package com.selvitro.talkitloud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The launcher with a device behind it: a back camera, the permissions allowed, a clock that has
 * run for a while, the first-run wizard done, and MainService running when the screens start it.
 */
public abstract class ScreenTest {
    /**
     * The application and its default preferences are the ones the screens and MainService read,
     * so writes to prefs in a test reach both.
     */
    Application app;
    SharedPreferences prefs;
    ServiceHost host;
    GalleryActivity activity;
    org.robolectric.android.controller.ActivityController<GalleryActivity> screens;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        MainServiceTest.addCamera(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built before the launcher starts, so a bind made during its setup already finds
        // MainService's binder registered.
        host = new ServiceHost(app);
        // a device that has been up for a while (the record button ignores taps in its first 2 s)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        // the user went through the permission wizard on the first run
        prefs.edit().putBoolean(androidx.fragment.app.DialogFragment$4.KEY_WIZARD_DONE, true).commit();
        // setup() takes the launcher through create, start and resume; any start of MainService it
        // makes is only recorded until pump().
        screens = Robolectric.buildActivity(GalleryActivity.class).setup();
        activity = screens.get();
    }

    /** Opens a screen from the launcher's menu. */
    <T extends Fragment> T open(int menuItem, Class<T> type) {
        activity.onOptionsItemSelected(new RoboMenuItem(menuItem));
        // Delivers the start or bind the menu item made, then polls once so the screen shows the
        // service's state.
        host.pump();
        tick();
        // Null when the item put no fragment in the container; a ClassCastException when it put
        // one of another type.
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.screen_container));
    }

    /** One second: one poll of the screen. */
    void tick() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        host.pump();
    }

    /**
     * The click's own start or stop is delivered before the poll, so the poll sees its result.
     */
    void click(View view) {
        view.performClick();
        host.pump();
        tick();
    }
}
