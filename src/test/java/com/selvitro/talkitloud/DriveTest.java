package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.selvitro.talkitloud.IntentService.FileUtilBackupIntentService;
import com.selvitro.talkitloud.Settings.DrivePreferencesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import localdrive.LocalDriveServer;

/** Drive backup against the local Drive server: sign-in, the first job, a backup, delete-old, sign-out. */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(shadows = DriveTest.QueueingJobScheduler.class)
public class DriveTest extends ScreenTest {
    LocalDriveServer drive;
    /** The queue's results and its completed work, in the order they came. */
    static final java.util.List<String> events = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    /** The device's job scheduler, keeping the work the app enqueues for runQueue(). */
    @org.robolectric.annotation.Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class QueueingJobScheduler extends org.robolectric.shadows.ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final java.util.List<Intent> queued = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

        @org.robolectric.annotation.Implementation
        @Override
        public int enqueue(android.app.job.JobInfo job, android.app.job.JobWorkItem work) {
            // Kept before it is passed on, so the tests can run or count what the app enqueued.
            queued.add(work.getIntent());
            return super.enqueue(job, work);
        }
    }

    /** The scheduler runs the queue: JobService gets the work, given or enqueued so far. */
    static void runQueue(Intent... work) throws Exception {
        // Idling first lets posted enqueues reach the list before it is copied.
        ShadowLooper.idleMainLooper();
        java.util.List<Intent> all = new java.util.ArrayList<>(java.util.Arrays.asList(work));
        // The given work comes first, then the enqueued work, in the order it came.
        all.addAll(QueueingJobScheduler.queued);
        // Cleared so the next run does not repeat this work.
        QueueingJobScheduler.queued.clear();
        JobService queue = Robolectric.buildService(JobService.class).create().get();
        // The engine is read by reflection, with setAccessible, so the work can be handed over
        // without a real scheduler.
        java.lang.reflect.Field engine = androidx.core.app.JobIntentService.class.getDeclaredField("mJobImpl");
        engine.setAccessible(true);
        ((android.app.job.JobServiceEngine) engine.get(queue)).onStartJob(new QueueParameters(all.toArray(new Intent[0])));
    }

    @Before
    public void startDrive() throws Exception {
        QueueingJobScheduler.queued.clear();
        events.clear();
        drive = new LocalDriveServer();
        // Points the app's Drive calls at the local server.
        prefs.edit().putString("drive_root_url", drive.rootUrl()).commit();
        // An account of type "com.google", so the sign-in picker has one row to offer.
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@example.com", "com.google"));
    }

    @After
    public void stopDrive() {
        drive.stop();
        // JobService keeps its Drive service and folder in static fields, so they are cleared for
        // the next test.
        JobService.mDriveService = null;
        JobService.folderID = null;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 500 × 10 ms, about 5 s, idling the main looper each round so posted results
        // are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Fails the test if the condition never came true.
        assertTrue(done.getAsBoolean());
    }

    LocalDriveServer.StoredFile named(String name) {
        synchronized (drive.files) {
            // The first file with that name, or null when there is none.
            for (LocalDriveServer.StoredFile file : drive.files.values()) if (file.name.equals(name)) return file;
        }
        return null;
    }

    void backUp(File file) {
        Intent backup = new Intent(app, FileUtilBackupIntentService.class)
                .putExtra("FileName", file.getAbsolutePath()).putExtra("ShortFileName", file.getName());
        // handleIntent runs the backup on the test thread.
        Robolectric.buildIntentService(FileUtilBackupIntentService.class, backup).create().handleIntent();
    }

    /** The user picks the device's account in the Drive settings; the queue has the folder to make. */
    DrivePreferencesFragment pickAccount() throws Exception {
        DrivePreferencesFragment screen = open(R.id.screen_settings_drive, DrivePreferencesFragment.class);
        screen.findPreference("pref_drive_login").performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        SignInActivity picker = Robolectric.buildActivity(SignInActivity.class, pick).setup().get();
        ListView accounts = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Row 0 is the only account added in @Before.
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);
        // The picker's result is passed back with the code 454, as the screen receives it.
        screen.onActivityResult(454, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // no KREAD folder yet: the queue makes it
        await(() -> screen.account != null && !QueueingJobScheduler.queued.isEmpty());
        return screen;
    }

    /** The user signs in from the Drive settings, picking the device's account. */
    DrivePreferencesFragment signIn() throws Exception {
        DrivePreferencesFragment screen = pickAccount();
        runQueue();
        // Waits for the folder on the server and for JobService to hold its id.
        await(() -> named("KREAD") != null && JobService.folderID != null);
        assertEquals("me@example.com", screen.findPreference("pref_drive_login").getSummary().toString());
        assertEquals(named("KREAD").id, screen.mDriveServiceHelper.folderID);
        return screen;
    }

    @Test
    public void signInBackUpDeleteOldFilesAndSignOut() throws Exception {
        DrivePreferencesFragment screen = signIn();
        String folder = named("KREAD").id;
        await(() -> folder.equals(JobService.folderID));

        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "KREAD/KREAD-new.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{9, 8, 7});
        backUp(picture);
        await(() -> named("KREAD-new.jpg") != null);
        assertEquals(Collections.singletonList(folder), named("KREAD-new.jpg").parents);
        assertEquals(3, named("KREAD-new.jpg").content.length);

        // 30 days back: 30L × 24 × 3600 × 1000 = 2,592,000,000 ms; the L keeps the product from
        // overflowing int.
        drive.add("me@example.com", "KREAD-old.jpg", "image/jpeg", System.currentTimeMillis() - 30L * 24 * 3600 * 1000,
                Collections.singletonList(folder), new byte[1]);
        // A 7-day interval, so the 30-day-old file is deleted while the new one stays.
        prefs.edit().putString("settings_delete_interval", "7").commit();
        screen.findPreference("pref_drive_deleteoldImageFiles").performClick();
        await(() -> named("KREAD-old.jpg") == null);
        assertTrue("a new file stays", named("KREAD-new.jpg") != null);

        screen.findPreference("pref_drive_logout").performClick();
        await(() -> GoogleSignIn.getLastSignedInAccount(app) == null);
        assertNull(screen.account);
    }

    /** The job scheduler's parameters, handing out the queued work. */
    static final class QueueParameters extends android.app.job.JobParameters {
        final java.util.ArrayDeque<android.app.job.JobWorkItem> work = new java.util.ArrayDeque<>();

        QueueParameters(Intent... intents) {
            super(null, null, JobService.JOB_ID, null, null, null, 0, false, false, false, null, null, null);
            for (Intent intent : intents) work.add(new android.app.job.JobWorkItem(intent));
        }

        @Override
        public android.app.job.JobWorkItem dequeueWork() {
            // poll returns null once the queue is empty, which tells the service there is no more
            // work.
            return work.poll();
        }

        @Override
        public void completeWork(android.app.job.JobWorkItem item) {
            // Records the completion, so a test can check when the work ended relative to other
            // events.
            events.add("done " + item.getIntent().getAction());
        }
    }

    @Test
    public void theQueueUploadsAPictureAndAVideoIntoTheFolder() throws Exception {
        signIn();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "KREAD");
        folder.mkdirs();
        File picture = new File(folder, "KREAD-p.jpg");
        File video = new File(folder, "KREAD-v.mp4");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Files.write(video.toPath(), new byte[]{4, 5, 6, 7});
        // A picture and a video, handled in this order.
        runQueue(new Intent("action.UPLOAD_DATA").putExtra("FileShortName", picture.getAbsolutePath()).putExtra("cameraLabel", "0")
                        .putExtra("GoogledriveImageResize", false),
                new Intent("action.UPLOAD_VIDEO").putExtra("FileShortName", video.getAbsolutePath()).putExtra("cameraLabel", "0"));
        await(() -> named("KREAD-p.jpg") != null && named("KREAD-v.mp4") != null);
        assertEquals(Collections.singletonList(JobService.folderID), named("KREAD-v.mp4").parents);
        assertEquals(4, named("KREAD-v.mp4").content.length);
    }

    @Test
    public void aVideoThatCannotBeMadeSmallerReportsIt() throws Exception {
        prefs.edit().putBoolean("chkNotificationAfterVideoUpload", true).commit();
        File video = new File(app.getFilesDir(), "KREAD-broken.mp4");
        // A one-byte file is no video, so making a smaller copy has to fail.
        Files.write(video.toPath(), new byte[]{1});
        java.util.List<String> notices = new java.util.ArrayList<>();
        com.selvitro.talkitloud.Receivers.ServiceResultReceiver results = new com.selvitro.talkitloud.Receivers.ServiceResultReceiver(null);
        results.mReceiver = new com.selvitro.talkitloud.Receivers.ServiceResultReceiver.Receiver() {
            @Override
            public void onReceiveResult(int resultCode, android.os.Bundle resultData) {
                notices.add(resultData.getString("data"));
                events.add("notice");
            }
        };
        runQueue(new Intent("action.UPLOAD_VIDEO").putExtra("FileShortName", video.getAbsolutePath()).putExtra("cameraLabel", "0")
                        .putExtra("GoogledriveResize", 2).putExtra("receiver", results));
        // Waits for both the notice and the completion, then checks their order.
        await(() -> events.size() == 2);
        assertEquals(app.getString(R.string.drive_upload_failed) + "KREAD-broken.mp4", notices.get(0));
        assertEquals("the work ends after the smaller copy", java.util.Arrays.asList("notice", "done action.UPLOAD_VIDEO"), events);
    }

    @Test
    public void aFolderThatCannotBeMadeIsNotReportedMade() throws Exception {
        DrivePreferencesFragment screen = pickAccount();
        // The server stops after sign-in and before the folder job runs, so making the folder
        // fails.
        drive.stop();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(10));
        runQueue();
        await(() -> events.contains("done action.CREATE_FOLDER"));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.pref_drive_message_signin), ShadowToast.getTextOfLatestToast());
        assertEquals("", screen.mDriveServiceHelper.folderID);
    }

    @Test
    public void deleteOldFilesTakesEveryPageOfTheFolderAndNothingElse() throws Exception {
        DrivePreferencesFragment screen = signIn();
        long old = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        for (int i = 0; i < 25; i++) {
            // 25 old files in the app's folder and one outside it; the toast must count exactly
            // 25.
            drive.add("me@example.com", "KREAD-old" + i + ".jpg", "image/jpeg", old, Collections.singletonList(JobService.folderID), new byte[1]);
        }
        drive.add("me@example.com", "holiday.jpg", "image/jpeg", old, Collections.emptyList(), new byte[1]);
        screen.findPreference("pref_drive_deleteoldImageFiles").performClick();
        String deleted = app.getString(R.string.pref_drive_deleted);
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(deleted));
        assertEquals(deleted + 25, ShadowToast.getTextOfLatestToast());
        assertTrue("a picture outside the app's folder stays", named("holiday.jpg") != null);
    }

    @Test
    public void aSavedPictureIsUploadedWithItsTypeAndSizeUntilSignOut() throws Exception {
        DrivePreferencesFragment screen = signIn();
        // Resize "1" uploads the picture as it is, so the sizes must match.
        prefs.edit().putBoolean("checkBoxBackupGoogleDriveImages", true).putString("settings_drive_resize", "1").commit();
        MainService service = Robolectric.buildService(MainService.class).create().get();
        android.graphics.Bitmap big = android.graphics.Bitmap.createBitmap(1024, 768, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        big.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        service.SaveSnapshot(jpeg.toByteArray());
        String name = new File(service.lastSnapshot).getName();
        runQueue();
        await(() -> named(name) != null);
        assertEquals("image/jpeg", named(name).mimeType);
        assertEquals("Original: the picture as it is", jpeg.size(), named(name).content.length);

        // Backdated, so delete-old takes the uploaded picture as well.
        named(name).createdTime = "2000-01-01T00:00:00.000Z";
        screen.findPreference("pref_drive_deleteoldImageFiles").performClick();
        await(() -> named(name) == null);

        screen.findPreference("pref_drive_logout").performClick();
        service.SaveSnapshot(jpeg.toByteArray());
        String after = new File(service.lastSnapshot).getName();
        runQueue();
        // There is nothing to wait for, so the queue gets 300 ms before the absence is checked.
        Thread.sleep(300);
        assertNull("signed out: nothing reaches the account", named(after));
        service.onDestroy();
    }

    void network(int transport) {
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @Test
    public void theQueueWaitsForWifiSpacesUploadsAndDeletesOldFiles() throws Exception {
        DrivePreferencesFragment screen = signIn();
        prefs.edit().putBoolean("Is_ExPrime", true).putBoolean("checkBoxBackupGoogleDriveImages", true).commit();
        screen = open(R.id.screen_settings_drive, DrivePreferencesFragment.class);
        screen.findPreference("checkBoxBackupGoogleOnlyWifi").performClick();
        RecordingSettingsTest.choose(screen, "listDriveUploadInterval", "30000");
        RecordingSettingsTest.choose(screen, "settings_drive_camera", "1");
        RecordingSettingsTest.choose(screen, "settings_delete_action", "1");
        RecordingSettingsTest.choose(screen, "settings_delete_action_whatToDelete", "1");
        drive.add("me@example.com", "KREAD-old.jpg", "image/jpeg", System.currentTimeMillis() - 30L * 24 * 3600 * 1000,
                Collections.singletonList(JobService.folderID), new byte[1]);
        // On mobile data with only-Wi-Fi set, nothing is queued.
        network(android.net.NetworkCapabilities.TRANSPORT_CELLULAR);
        MainService service = Robolectric.buildService(MainService.class).create().get();
        service.SaveSnapshot(new byte[]{1});
        service.SaveSnapshot(new byte[]{2});
        ShadowLooper.idleMainLooper();
        assertTrue("on mobile data the uploads wait", QueueingJobScheduler.queued.isEmpty());

        network(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        // On Wi-Fi, one interval of 30 s (the 30000 chosen above) queues one upload.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(30));
        ShadowLooper.idleMainLooper();
        assertEquals("one upload an interval", 1, QueueingJobScheduler.queued.size());
        // The label comes from settings_drive_camera.
        assertEquals("1", QueueingJobScheduler.queued.get(0).getStringExtra("cameraLabel"));
        await(() -> named("KREAD-old.jpg") == null);
        // Another interval queues the second snapshot: two in all.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(30));
        ShadowLooper.idleMainLooper();
        assertEquals(2, QueueingJobScheduler.queued.size());
        service.onDestroy();
    }

    @Test
    public void aBackupThatFailsSaysSo() throws Exception {
        // A file that does not exist makes the backup fail; the toast says so and nothing is
        // uploaded.
        backUp(new File(app.getFilesDir(), "missing.mp4"));
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Some errors while file backup", ShadowToast.getTextOfLatestToast());
        assertFalse(drive.files.values().stream().anyMatch(f -> f.name.equals("missing.mp4")));
    }
}
