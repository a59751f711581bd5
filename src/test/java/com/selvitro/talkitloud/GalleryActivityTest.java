package com.selvitro.talkitloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void theAppIsVisibleWhileAnActivityIsResumed() {
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        // The flag follows the activity's resume and pause, so it is set only while the activity
        // is in the foreground.
        assertTrue(BVRApplication.activityVisible);
        controller.pause();
        assertFalse(BVRApplication.activityVisible);
    }
}
