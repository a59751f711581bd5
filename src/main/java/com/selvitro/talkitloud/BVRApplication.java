package com.selvitro.talkitloud;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

/**
 * The application: keeps the application context for the services, fragments and helpers that
 * start, bind and read preferences without an activity at hand.
 */
public class BVRApplication extends Application {
    /**
     * An application context, not an activity, so holding it in a static field keeps no activity
     * alive.
     */
    public static Context context;
    /** True while one of the app's activities is resumed. */
    public static boolean activityVisible = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // the theme of the notification settings, as their screen applies it on a change
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("settings_darkMode", "");
        // Values "0" to "2" are all light; "1" and "2" also add a colour overlay below. An empty
        // or unknown value leaves the default night mode.
        if (theme.equals("0") || theme.equals("1") || theme.equals("2")) AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        if (theme.equals("3")) AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        if (theme.equals("4")) AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
        if (theme.equals("5")) AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                // This runs before each activity's onCreate, so the overlay is in place before
                // views inflate. Android calls this hook only from API 29.
                if (theme.equals("1")) activity.getTheme().applyStyle(R.style.OverlayPrimaryColorOldBlue, true);
                if (theme.equals("2")) activity.getTheme().applyStyle(R.style.OverlayPrimaryColorGrey, true);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activityVisible = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Moving between activities pauses one before the next resumes, so the flag ends
                // true.
                activityVisible = false;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
