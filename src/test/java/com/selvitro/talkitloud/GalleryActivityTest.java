package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void launcherOpensAndTracksVisibility() {
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        GalleryActivity activity = controller.get();

        assertNotNull(BVRApplication.context);
        assertNotNull(activity.findViewById(R.id.screen_container));
        TextView hint = activity.findViewById(R.id.txtChooseScreen);
        assertEquals(activity.getString(R.string.gallery_choose_screen), hint.getText().toString());
        assertTrue(BVRApplication.activityVisible);

        controller.pause();
        assertFalse(BVRApplication.activityVisible);
    }
}
