package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.selvitro.talkitloud.Editor.VideoEditorActivity;
import com.selvitro.talkitloud.SpaceProj.SpacePhotoActivity;
import com.selvitro.talkitloud.SpaceProj.SpaceVideoActivity;
import com.selvitro.talkitloud.zoomablerecycler.GridItemViewHolder;
import com.selvitro.videoeditor.filter.GlSepiaFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The gallery grids, the photo and video viewers, trimming and editing, on files in the save folder. */
@RunWith(AppTestRunner.class)
public class GalleryTest extends ScreenTest {

    /** As on a device, the public folders are inside the external storage. */
    @Before
    public void publicFoldersInExternalStorage() throws Exception {
        // The save folders must sit under the external storage that the app reads, or saved files
        // would not be found.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps its roots for the run, and each test has another storage folder
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    File save(String directory, String name, long modified) throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(directory), "KREAD");
        folder.mkdirs();
        File file = new File(folder, name);
        // The file is a real JPEG, so the grid decodes an actual thumbnail and not the
        // broken-image drawable.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg.toByteArray());
        }
        // The modified time decides the grid's order, newest first.
        file.setLastModified(modified);
        return file;
    }

    /** Another app that views and shares videos and shares pictures. */
    void installPlayer() {
        ComponentName player = new ComponentName("org.example.player", "org.example.player.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
        for (String[] filter : new String[][]{{Intent.ACTION_VIEW, "video/*"}, {Intent.ACTION_SEND, "video/mp4"}, {Intent.ACTION_SEND, "image/*"}}) {
            try {
                IntentFilter handles = new IntentFilter(filter[0], filter[1]);
                // Implicit starts resolve only activities whose filters carry the default
                // category.
                handles.addCategory(Intent.CATEGORY_DEFAULT);
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, handles);
            } catch (Exception e) {
                // Adding a filter can throw a checked exception, which is turned into a failure
                // here.
                throw new AssertionError(e);
            }
        }
    }

    <T extends Activity> ActivityController<T> launched(Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A start for result also appears in the plain list. It is dropped there so later checks
        // see only newer starts.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click posts its work, so the looper must run before the result is checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void photoGridOpensTheViewerWhichDeletesAndShares() throws Exception {
        save(Environment.DIRECTORY_PICTURES, "KREAD-old.jpg", 1_000_000L);
        File newest = save(Environment.DIRECTORY_PICTURES, "KREAD-new.jpg", 2_000_000L);
        save(Environment.DIRECTORY_PICTURES, ".hidden.jpg", 3_000_000L);
        save(Environment.DIRECTORY_PICTURES, "notes.txt", 3_000_000L);
        GalleryAdapter gallery = open(R.id.screen_photos, GalleryAdapter.class);
        // The dot file and the .txt file are both left out.
        assertEquals("pictures only, hidden ones left out", 2, gallery.gridAdapter.getItemCount());
        assertEquals("newest first", newest.getName(), gallery.mFiles.get(0).FileName);

        GridItemViewHolder cell = (GridItemViewHolder) gallery.grid.findViewHolderForAdapterPosition(1);
        assertEquals("the label is the part after the dash", "old", cell.txt_name.getText().toString());
        // Thumbnails load off the main thread. This polls up to 500 × 10 ms, that is 5 s.
        for (int i = 0; i < 500 && !(cell.Album.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("the picture shows, not the broken image", cell.Album.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        cell.Album.performLongClick();
        assertTrue(gallery.gridAdapter.selected_items.get(1));
        // The pinch's end is called directly, and the grid goes to 3 columns.
        gallery.grid.onScaleGestureListener.onScaleEnd(gallery.grid.scaleGestureDetector);
        assertEquals("pinching shows more columns", 3, gallery.spanCount);

        cell.Album.performClick();
        ActivityController<SpacePhotoActivity> controller = launched(SpacePhotoActivity.class);
        SpacePhotoActivity viewer = controller.get();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // The viewer opens at the tapped position, 1.
        assertEquals(1, pager.getCurrentItem());

        installPlayer();
        // The page on screen is the child whose left edge equals the pager's scroll. The last
        // child is used if none does.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (viewer.adapter.isViewFromObject(pager.getChildAt(i), pager.getChildAt(i))
                    && pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        page.findViewById(R.id.pagervideo_menu_share).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Files are shared as content URIs, never as plain file paths.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        page.findViewById(R.id.pagervideo_menu_delete).performClick();
        confirm();
        assertEquals("one picture is gone and the pager reloaded", 1, viewer.mFiles.size());
        assertEquals(1, pager.getAdapter().getCount());

        viewer.onBackPressed();
        // Back returns the current position, so the grid can scroll to it.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertTrue(shadowOf(viewer).getResultIntent().hasExtra("POSITION"));
    }

    @Test
    public void videoViewerPlaysSharesTrimsAndDeletes() throws Exception {
        File first = save(Environment.DIRECTORY_MOVIES, "KREAD-a.mp4", 2_000_000L);
        File second = save(Environment.DIRECTORY_MOVIES, "KREAD-b.mp4", 1_000_000L);
        android.content.pm.ConfigurationInfo gles2 = new android.content.pm.ConfigurationInfo();
        // The device reports OpenGL ES 2.0, major version in the upper 16 bits.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setDeviceConfigurationInfo(gles2);
        GalleryAdapter gallery = open(R.id.screen_videos, GalleryAdapter.class);
        assertEquals(2, gallery.mFiles.size());
        ((GridItemViewHolder) gallery.grid.findViewHolderForAdapterPosition(0)).Album.performClick();
        ActivityController<SpaceVideoActivity> controller = launched(SpaceVideoActivity.class);
        SpaceVideoActivity viewer = controller.get();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        View page = pager.getChildAt(0);

        installPlayer();
        page.findViewById(R.id.imageView).performClick();
        Intent play = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        page.findViewById(R.id.pagervideo_menu_share).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(viewer).getNextStartedActivity().getAction());

        page.findViewById(R.id.pagervideo_menu_trim).performClick();
        Intent trim = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(first.getAbsolutePath(), trim.getStringExtra("sqItem.AbsolutePath"));

        page.findViewById(R.id.pagervideo_menu_edit).performClick();
        Intent edit = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(VideoEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(first.getAbsolutePath(), edit.getStringExtra("sqItem.AbsolutePath"));

        page.findViewById(R.id.pagervideo_menu_delete).performClick();
        // The dialog names the file without its extension.
        assertTrue(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()
                .toString().contains("delete KREAD-a"));
        confirm();
        assertFalse(first.exists());
        assertEquals("the list is read again", 1, viewer.mFiles.size());
        assertEquals(second.getName(), viewer.mFiles.get(0).FileName);
    }

    @Test
    public void eachSaveLocationSettingReadsItsFolder() throws Exception {
        save(Environment.DIRECTORY_MOVIES, "KREAD-public.mp4", 1_000_000L);
        // The hidden internal folder is Movies/KREAD under the app's files folder.
        File hidden = new File(app.getFilesDir(), "Movies/KREAD");
        hidden.mkdirs();
        new File(hidden, "KREAD-private.mp4").createNewFile();
        new File(hidden, "KREAD-other.3gp").createNewFile();
        // The chosen extension is read as well as mp4, which is why both files are listed.
        prefs.edit().putBoolean("checkBoxSaveOnHiddenInternal", true).putString("txtextention", "3gp").commit();
        GalleryAdapter gallery = open(R.id.screen_videos, GalleryAdapter.class);
        assertEquals("the app's own folder, mp4 and the chosen extension", 2, gallery.mFiles.size());
        assertTrue(gallery.mFiles.get(0).IsInternalHidden);

        prefs.edit().putBoolean("checkBoxSaveOnHiddenInternal", false).commit();
        // Reload reads the folder again under the changed setting.
        gallery.Reload();
        assertEquals("KREAD-public.mp4", gallery.mFiles.get(0).FileName);
    }

    /** Waits for the composer's thread to hand its result to the screen. */
    static void awaitResult(Activity screen) throws InterruptedException {
        // The work finishes on another thread. This polls up to 200 × 10 ms, that is 2 s.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("the screen returned", screen.isFinishing());
    }

    Intent editIntent(Class<? extends Activity> type, File video) {
        // The 10000 ms duration sets both seek bars' maximum.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        // POSITION must come back unchanged in the result.
        return new Intent(app, type).putExtra("POSITION", 4)
                .putExtra("sqItem.AbsolutePath", video.getAbsolutePath())
                .putExtra("sqItem.FileName", video.getName())
                .putExtra("sqItem.Location", "Lat:+32.0853 Long:-034.7818");
    }

    @Test
    public void trimAndEditWriteBesideTheOriginalAndReturnThePosition() throws Exception {
        File video = save(Environment.DIRECTORY_MOVIES, "KREAD-a.mp4", 2_000_000L);
        // the video as the device's extractor reads it: one track of 6 bytes
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()),
                android.media.MediaFormat.createVideoFormat("video/avc", 64, 48), new byte[]{1, 2, 3, 4, 5, 6});
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, editIntent(TrimmerActivity.class, video)).setup().get();
        assertEquals(10000, trimmer.seekEnd.getMax());
        // A start past the end is pulled back to the end.
        trimmer.seekStart.setProgress(12000);
        assertEquals("the start cannot pass the end", trimmer.seekStart.getProgress(), trimmer.seekEnd.getProgress());
        trimmer.seekStart.setProgress(2000);
        trimmer.seekEnd.setProgress(5000);
        trimmer.findViewById(R.id.btnTrim).performClick();
        // The composer gets the trim bounds in milliseconds, straight from the bars.
        assertEquals(2000, trimmer.composer.trimStartMs);
        assertEquals(5000, trimmer.composer.trimEndMs);
        assertEquals(video.getParentFile(), trimmer.output.getParentFile());
        awaitResult(trimmer);
        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());
        assertEquals("the video's samples are copied", 6, trimmer.output.length());
        assertEquals(4, shadowOf(trimmer).getResultIntent().getIntExtra("POSITION", -1));

        // the filter is drawn with GL, which does not run here: the editor reports a failure
        File other = save(Environment.DIRECTORY_MOVIES, "KREAD-a2.mp4", 2_000_000L);
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, editIntent(VideoEditorActivity.class, other)).setup().get();
        androidx.recyclerview.widget.RecyclerView filters = editor.findViewById(R.id.recycle_editor_filters);
        // The strip's order follows the enum, so the enum's ordinal picks the Sepia entry.
        filters.findViewHolderForAdapterPosition(Constants.VideoEditor_FilterType.Sepia.ordinal()).itemView.performClick();
        editor.findViewById(R.id.btnEditorSave).performClick();
        assertEquals(new GlSepiaFilter(9).fragmentShaderSource, editor.composer.filter.fragmentShaderSource);
        // The edit is written as the original's name plus "_edit_".
        assertTrue(editor.output.getName().startsWith("KREAD-a2_edit_"));
        awaitResult(editor);
        // The failure still returns POSITION, under RESULT_FIRST_USER rather than RESULT_OK.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(editor).getResultCode());
        assertEquals(4, shadowOf(editor).getResultIntent().getIntExtra("POSITION", -1));
    }
}
