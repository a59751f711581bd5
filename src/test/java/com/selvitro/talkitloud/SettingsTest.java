package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceActivity;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.selvitro.talkitloud.Settings.AudioSensorFragment;
import com.selvitro.talkitloud.Settings.CastPreference;
import com.selvitro.talkitloud.Settings.RepeatPreferencesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** The settings screens, opened from the launcher's menu. */
@RunWith(AppTestRunner.class)
public class SettingsTest extends ScreenTest {

    @Test
    public void audioSensorSummariesFollowTheSavedValues() {
        prefs.edit().putString("settings_audio_sensor_threshold", "5000")
                .putBoolean("chkaudiosensorvideoondetection", false).commit();
        AudioSensorFragment screen = open(R.id.screen_settings_audiosensor, AudioSensorFragment.class);
        ListPreference threshold = screen.findPreference("settings_audio_sensor_threshold");
        assertEquals("Sensitive", threshold.getSummary());
        assertEquals("Capture Images", screen.findPreference("chkaudiosensorvideoondetection").getSummary());
        assertEquals("Disabled", screen.findPreference("chkaudiodetectionenabled").getSummary());

        threshold.setValue("20000");
        ((SwitchPreferenceCompat) screen.findPreference("chkaudiodetectionenabled")).setChecked(true);
        assertEquals("Loud sounds only", threshold.getSummary());
        assertEquals("Enabled", screen.findPreference("chkaudiodetectionenabled").getSummary());
    }

    @Test
    public void endlessRecordingPresetShowsTheSplitLength() {
        RepeatPreferencesFragment screen = open(R.id.screen_settings_repeat, RepeatPreferencesFragment.class);
        assertFalse("hidden while files are not split", screen.findPreference("listprefSplittime").isVisible());
        assertEquals(app.getString(R.string.general_off), screen.findPreference("chkSplitTimeOptions").getSummary());

        screen.findPreference("btnSetEndlessRecording").performClick();
        assertTrue(prefs.getBoolean("chkSplitTimeOptions", false));
        assertTrue(prefs.getBoolean("chkDeleteOldestFile", false));
        assertFalse(prefs.getBoolean("chkMaxTimeOptions", true));
        ListPreference length = screen.findPreference("listprefSplittime");
        assertTrue(length.isVisible());
        assertEquals("10 minutes", length.getSummary());
        assertEquals("Delete Oldest", screen.findPreference("chkDeleteOldestFile").getSummary());
        assertFalse(screen.findPreference("listprefMaxtime").isVisible());
    }

    @Test
    public void lowSpaceSwitchIsPremiumOnly() {
        RepeatPreferencesFragment screen = open(R.id.screen_settings_repeat, RepeatPreferencesFragment.class);
        SwitchPreferenceCompat lowSpace = screen.findPreference("chkChangeStoreOnLowSpace");
        assertFalse(lowSpace.isEnabled());
        assertEquals(app.getString(R.string.available_on_premium_title), lowSpace.getSummary());

        prefs.edit().putBoolean("Is_ExSUB", true).commit();
        screen = open(R.id.screen_settings_repeat, RepeatPreferencesFragment.class);
        lowSpace = screen.findPreference("chkChangeStoreOnLowSpace");
        assertTrue(lowSpace.isEnabled());
        assertEquals("Do Nothing", lowSpace.getSummary());
    }

    @Test
    public void aboutShowsTheVersion() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.screen_about));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CastPreference.class.getName(), started.getComponent().getClassName());
        PreferenceActivity about = Robolectric.buildActivity(CastPreference.class, started).setup().get();
        assertEquals("Version 1.0", about.findPreference("app_version").getTitle().toString());
    }
}
