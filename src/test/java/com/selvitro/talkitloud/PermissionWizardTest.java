package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.DialogFragment$4;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.selvitro.talkitloud.PermissionsProj.WizardPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The first-run permission wizard, through its activity and pages. */
@RunWith(AppTestRunner.class)
public class PermissionWizardTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Finds the page on screen by the tag the pager adapter gives each page, built from the
     * pager's id and the current position. A page not yet attached comes back as null.
     */
    WizardPage page(PermissionActivity wizard) {
        Fragment shown = wizard.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + wizard.vpPager.getCurrentItem());
        return (WizardPage) shown;
    }

    void next(PermissionActivity wizard) {
        page(wizard).requireView().findViewById(R.id.wizard_next).performClick();
        // The click's page change is posted, so the main looper is idled before the current item
        // is read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theFirstRunWalksThroughTheSixPagesIntoTheApp() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals("INIT", started.getStringExtra("TYPE"));
        PermissionActivity wizard = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();

        // page 1 asks for the camera and the microphone, and goes on with the answer
        next(wizard);
        // With no permissions held yet, the first click only asks for them, and the wizard stays
        // on page 0.
        assertEquals(0, wizard.vpPager.getCurrentItem());
        assertTrue(java.util.Arrays.asList(shadowOf(wizard).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        // Robolectric answers no permission request by itself, so the page is handed the result by
        // hand. A grant moves the wizard to page 1.
        page(wizard).onRequestPermissionsResult(WizardPage.REQUEST_PERMISSIONS, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals(1, wizard.vpPager.getCurrentItem());

        wizard.onBackPressed();
        assertEquals("back goes one page back", 0, wizard.vpPager.getCurrentItem());

        // With every permission held, each click moves one page on without asking, from page 1 up
        // to page 5.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        for (int step = 1; step <= 5; step++) {
            next(wizard);
            assertEquals(step, wizard.vpPager.getCurrentItem());
        }
        // A click on the sixth and last page closes the wizard and stores the done flag.
        next(wizard);
        assertTrue(wizard.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(DialogFragment$4.KEY_WIZARD_DONE, false));
    }
}
