/*
 * Runs background work for three owners in one AsyncTask, with classId picking the branch every
 * override takes: 0 for the job work queue, 1 for MainService bitmap decoding, and anything else
 * for PlayDonateClient SKU queries. In the queue branch, doInBackground keeps dequeuing
 * JobWorkItems under the engine lock and runs each intent's Drive upload or folder-creation
 * action. It completes each item before taking the next, then returns when the queue is empty so
 * that onPostExecute or onCancelled can call processorFinished. The bitmap branch decodes a Base64
 * string off the main thread, and onPostExecute hands the result to the service. The billing
 * branch starts asynchronous SKU detail queries whose results arrive through listeners.
 */
package androidx.core.app;

import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.zzh;
import com.selvitro.talkitloud.JobService;
import com.selvitro.talkitloud.MainService;
import com.selvitro.talkitloud.PlayDonateClient;
import com.selvitro.talkitloud.R;
import com.selvitro.talkitloud.utils.DriveServiceStaticHelper;
import com.selvitro.videoeditor.FillMode;
import com.selvitro.videoeditor.Rotation;
import com.selvitro.videoeditor.composer.Mp4Composer;
import com.selvitro.videoeditor.filter.GlFilter;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import kotlin.LazyKt__LazyKt;

// One task class shared by three owners: 0 = JobIntentService work queue,
// 1 = MainService bitmap decoding, 2 = PlayDonateClient SKU query.
public final class JobIntentService$CommandProcessor extends AsyncTask {
    /**
     * Read by every override. doInBackground treats any value other than 0 or 1 as the billing
     * branch, while onPreExecute and onProgressUpdate test for 2 specifically.
     */
    public int classId;
    /**
     * Cast according to classId in each branch, so a target that does not match its classId fails
     * with ClassCastException when the task runs.
     */
    public final Object target;

    /** The work queue's processor, as JobIntentService creates it. */
    public JobIntentService$CommandProcessor(JobIntentService service) {
        this(service, 0);
    }

    public JobIntentService$CommandProcessor(MainService service) {
        this(service, 1);
    }

    public JobIntentService$CommandProcessor(PlayDonateClient client) {
        this(client, 2);
    }

    /**
     * The general constructor the typed constructors delegate to. A caller passing a classId other
     * than 0 or 1 must pass a PlayDonateClient as target, because doInBackground's default branch
     * casts to it.
     */
    public JobIntentService$CommandProcessor(Object target, int classId) {
        super();
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (classId) {
            case 0: {
                // Each pass handles one work item. The loop only exits through the return below,
                // when there is nothing left to dequeue.
                while (true) {
                    JobIntentService jobIntentService = (JobIntentService) target;
                    JobIntentService.JobServiceEngineImpl jobServiceEngine = (JobIntentService.JobServiceEngineImpl) jobIntentService.mJobImpl;
                    JobWorkItem dequeueWork = null;
                    // mParams is read under mLock. A null value ends the loop the same way as an
                    // empty queue, because dequeueWork stays null.
                    synchronized (jobServiceEngine.mLock) {
                        JobParameters jobParameters = jobServiceEngine.mParams;
                        if (jobParameters != null) {
                            dequeueWork = jobParameters.dequeueWork();
                        }
                    }
                    JobIntentService.JobServiceEngineImpl.WrapperWorkItem workItem = null;
                    if (dequeueWork != null) {
                        // Sets the service's class loader on the intent so that Parcelable extras
                        // such as the receiver can be unmarshalled with the app's own classes.
                        dequeueWork.getIntent().setExtrasClassLoader(jobServiceEngine.mService.getClassLoader());
                        workItem = jobServiceEngine.new WrapperWorkItem(dequeueWork);
                    }

                    if (workItem == null) {
                        return null;
                    }
                    // The target must be a JobService here. The cast sits outside the try below,
                    // so a mismatch would end the loop with an exception.
                    JobService jobService = (JobService) jobIntentService;
                    Intent intent2 = workItem.mJobWork.getIntent();
                    Objects.toString(intent2);
                    // Intents without an action do no work and go straight to completeWork.
                    if (intent2.getAction() != null) {
                        try {
                            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(JobService.mContext);
                            // A resize of 1 uploads the video as is. Any other value divides the
                            // width, height and bitrate, so resize 2 on a 1920x1080 video at
                            // 10000000 bps gives 960x540 at 5000000.
                            int resize = intent2.getIntExtra("GoogledriveResize", 1);
                            boolean imageResize = intent2.getBooleanExtra("GoogledriveImageResize", true);
                            String cameraLabel = intent2.getStringExtra("cameraLabel");
                            // These two preferences decide whether the image and video upload
                            // paths send a message to the receiver.
                            boolean chkNotificationAfterImageUpload = defaultSharedPreferences.getBoolean("chkNotificationAfterImageUpload", false);
                            boolean chkNotificationAfterVideoUpload = defaultSharedPreferences.getBoolean("chkNotificationAfterVideoUpload", false);
                            switch (intent2.getAction()) {
                                case "action.UPLOAD_DATA": {
                                    // Every upload action first overwrites the service-wide
                                    // mResultReceiver with this intent's receiver, so any later
                                    // send goes to the most recent caller.
                                    jobService.mResultReceiver = intent2.getParcelableExtra("receiver");
                                    String FileShortName = intent2.getStringExtra("FileShortName");
                                    // Returns the name that is appended to the success message.
                                    String fileNameFile = DriveServiceStaticHelper.DriveStaticUploadImageFile(JobService.mContext,
                                            JobService.mDriveService, JobService.folderID, FileShortName, cameraLabel, imageResize);
                                    if (chkNotificationAfterImageUpload) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("data", jobService.getString(R.string.driveUploadedGeneral) + fileNameFile);
                                        // Upload messages use result code 123. Folder creation
                                        // uses 124, which lets the receiver tell the two apart.
                                        jobService.mResultReceiver.send(123, bundle);
                                    }
                                    break;
                                }
                                case "action.UPLOAD_DATA_URI": {
                                    jobService.mResultReceiver = intent2.getParcelableExtra("receiver");
                                    String FileShortName = intent2.getStringExtra("FileShortName");
                                    DriveServiceStaticHelper.DriveStaticUploadImageFileUri(JobService.mContext,
                                            JobService.mDriveService, JobService.folderID, FileShortName);
                                    if (chkNotificationAfterImageUpload) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("data", jobService.getString(R.string.driveImageUploadedGeneral));
                                        jobService.mResultReceiver.send(123, bundle);
                                    }
                                    break;
                                }
                                case "action.UPLOAD_VIDEO": {
                                    jobService.mResultReceiver = intent2.getParcelableExtra("receiver");
                                    String FileShortName = intent2.getStringExtra("FileShortName");
                                    if (resize == 1) {
                                        File fileMetadata = new File();
                                        String fileNameTemp;
                                        try {
                                            // Keeps only the part after the last slash, so
                                            // "/a/b/v.mp4" becomes "v.mp4". A path with no slash
                                            // gives lastIndexOf -1, so substring(0) keeps the
                                            // whole string.
                                            fileNameTemp = FileShortName.substring(FileShortName.lastIndexOf("/") + 1);
                                        } catch (Exception e) {
                                            Log.e("talkitloudTAG", "JobService:ACTION_UPLOAD_VIDEO:" + e.toString());
                                            fileNameTemp = FileShortName;
                                        }
                                        fileMetadata.setName(fileNameTemp);
                                        fileMetadata.setParents(Collections.singletonList(JobService.folderID));
                                        java.io.File file = new java.io.File(FileShortName);
                                        // If the path does not exist, nothing is uploaded and no
                                        // message is sent.
                                        if (file.exists()) {
                                            FileContent mediaContent = new FileContent("video/mp4", file);
                                            try {
                                                Drive mDriveService = JobService.mDriveService;
                                                // A null Drive service or files() result skips the
                                                // upload without logging anything.
                                                if (mDriveService != null) {
                                                    Drive.Files files = mDriveService.files();
                                                    if (files != null) {
                                                        files.create(fileMetadata, mediaContent)
                                                                .setFields("id, parents")
                                                                .execute();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                Log.e("talkitloudTAG", "JobService:ACTION_UPLOAD_VIDEO:" + e.toString());
                                            } finally {
                                                // Runs in finally, so the message is sent whether or
                                                // not the upload threw, as long as the preference is
                                                // on.
                                                if (chkNotificationAfterVideoUpload) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("data", JobService.mContext.getResources().getString(R.string.driveUploadedGeneral) + fileNameTemp);
                                                    jobService.mResultReceiver.send(123, bundle);
                                                }
                                            }
                                        }
                                    } else {
                                        // Fallback values used when metadata cannot be read:
                                        // 360x640, no rotation and 10000000 bps.
                                        int width = 360;
                                        int height = 640;
                                        int rotation = 0;
                                        int bitrate = 10000000;
                                        try {
                                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                            retriever.setDataSource(JobService.mContext, Uri.parse(FileShortName));
                                            // The fields are parsed one at a time, so if one is
                                            // missing, parseInt throws and every later field keeps
                                            // its default. For example, with rotation missing, the
                                            // bitrate stays 10000000. release is skipped in that
                                            // case.
                                            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                            rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                                            bitrate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                                            retriever.release();
                                        } catch (Exception e) {
                                            Log.e("talkitloudTAG", e.toString());
                                        }

                                        Uri selectedVideo = Uri.parse(FileShortName);
                                        // The output file is created in the external cache
                                        // directory under the name resolved from the source URI.
                                        // The name is also stored on jobService.
                                        jobService.fileNameTemp = LazyKt__LazyKt.getFileName(JobService.mContext, selectedVideo);
                                        java.io.File toResizedMp4 = new java.io.File(JobService.mContext.getExternalCacheDir(), jobService.fileNameTemp);

                                        Mp4Composer mp4Composer = new Mp4Composer(FileShortName, toResizedMp4.getPath());
                                        mp4Composer.filter = new GlFilter();
                                        mp4Composer.mute = false;
                                        mp4Composer.flipHorizontal = false;
                                        mp4Composer.flipVertical = false;
                                        // Upload and notification happen in this listener, and
                                        // the loop waits for it before completeWork.
                                        mp4Composer.listener = new JobService.ResizedVideoUpload(jobService, toResizedMp4, FileShortName, chkNotificationAfterVideoUpload);
                                        mp4Composer.fillMode(FillMode.PRESERVE_ASPECT_FIT);
                                        // For rotations of 90 or 270, the width-limit branch swaps
                                        // the output size. With rotation 90, width 1920, height
                                        // 1080 and resize 2, this gives size(540, 960). The other
                                        // branch sets ROTATION_90 and keeps the order.
                                        if (rotation != 0 && rotation != 180) {
                                            if (width <= 1920 || width <= 1080) {
                                                mp4Composer.size(height / resize, width / resize);
                                            } else {
                                                mp4Composer.rotation(Rotation.ROTATION_90);
                                                mp4Composer.size(width / resize, height / resize);
                                            }
                                        } else {
                                            mp4Composer.size(width / resize, height / resize);
                                        }
                                        mp4Composer.videoBitrate(bitrate / resize);
                                        mp4Composer.start();
                                        // awaitEnd blocks this worker thread until composing ends,
                                        // so every later queued item waits behind the re-encode.
                                        mp4Composer.awaitEnd();
                                    }
                                    break;
                                }
                                case "action.UPLOAD_VIDEO_URI": {
                                    jobService.mResultReceiver = intent2.getParcelableExtra("receiver");
                                    String FileShortName = intent2.getStringExtra("FileShortName");
                                    // On this path, the Drive name is set further down from the
                                    // resolved cache file name.
                                    File fileMetadata = new File();
                                    try {
                                        FileShortName.substring(FileShortName.lastIndexOf("/") + 1);
                                    } catch (Exception e) {
                                        Log.e("talkitloudTAG", "JobService:" + e.toString());
                                    }
                                    fileMetadata.setParents(Collections.singletonList(JobService.folderID));
                                    try {
                                        Uri selectedVideo = Uri.parse(FileShortName);
                                        jobService.fileNameTemp = LazyKt__LazyKt.getFileName(JobService.mContext, selectedVideo);

                                        java.io.File outputFile = new java.io.File(JobService.mContext.getExternalCacheDir(), jobService.fileNameTemp);
                                        // createNewFile returns false if the file already exists.
                                        // The FileOutputStream below then truncates and rewrites
                                        // it.
                                        outputFile.createNewFile();

                                        fileMetadata.setName(jobService.fileNameTemp);

                                        // Copy the content URI into the cache so it can be uploaded or re-encoded
                                        OutputStream outStream = new FileOutputStream(outputFile);
                                        InputStream inputStream = JobService.mContext.getContentResolver().openInputStream(Uri.parse(FileShortName));
                                        // The content is copied in chunks of 2048 bytes. Each
                                        // write uses len so that a short last read is not padded.
                                        byte[] buf = new byte[2048];
                                        int len;
                                        try {
                                            // An IOException while reading stops the copy.
                                            // Whatever was written stays in the file, and the
                                            // steps below still run on it.
                                            while ((len = inputStream.read(buf)) != -1) {
                                                outStream.write(buf, 0, len);
                                            }
                                        } catch (IOException e) {
                                        } finally {
                                            // The input stream is closed in finally. The output is
                                            // flushed and closed only after the copy loop.
                                            inputStream.close();
                                        }

                                        outStream.flush();
                                        outStream.close();
                                        if (outputFile.exists()) {
                                            // With resize 1, the cached copy itself is uploaded
                                            // and then deleted.
                                            if (resize == 1) {
                                                FileContent mediaContent = new FileContent("video/mp4", outputFile);
                                                try {
                                                    Drive mDriveService = JobService.mDriveService;
                                                    if (mDriveService != null) {
                                                        Drive.Files files = mDriveService.files();
                                                        if (files != null) {
                                                            files.create(fileMetadata, mediaContent)
                                                                    .setFields("id, parents")
                                                                    .execute();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    Log.e("talkitloudTAG", "JobService:" + e.toString());
                                                }
                                                try {
                                                    // The cache copy is removed after the upload
                                                    // attempt, whether or not the upload succeeded.
                                                    outputFile.delete();
                                                } catch (Exception e) {
                                                    Log.e("talkitloudTAG", "JobService:" + e.toString());
                                                } finally {
                                                    // This message is sent in finally after the delete,
                                                    // without checking the video notification preference
                                                    // or whether the upload threw.
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("data", JobService.mContext.getResources().getString(R.string.driveUploadedGeneral) + jobService.fileNameTemp);
                                                    jobService.mResultReceiver.send(123, bundle);
                                                }
                                            } else {
                                                // Unlike the path-based branch, width and height
                                                // default to 0 here, and the metadata is read from
                                                // the cached copy rather than the URI.
                                                int rotation = 0;
                                                int width = 0;
                                                int height = 0;
                                                int bitrate = 10000000;
                                                try {
                                                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                                    retriever.setDataSource(JobService.mContext, Uri.parse(outputFile.getAbsolutePath()));
                                                    width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                                    height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                                    rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                                                    bitrate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                                                    retriever.release();
                                                } catch (Exception e) {
                                                    Log.e("talkitloudTAG", e.toString());
                                                }

                                                // The re-encoded output is named by getFileNameTemp2
                                                // from the cached name. CopiedVideoUpload receives
                                                // the copy, the output file and this name.
                                                String fileNameTemp2 = LazyKt__LazyKt.getFileNameTemp2(JobService.mContext, Uri.parse(jobService.fileNameTemp));
                                                java.io.File toResizedMp4 = new java.io.File(JobService.mContext.getExternalCacheDir(), fileNameTemp2);

                                                Mp4Composer mp4Composer = new Mp4Composer(outputFile.getAbsolutePath(), toResizedMp4.getPath());
                                                mp4Composer.filter(new GlFilter());
                                                mp4Composer.mute(false);
                                                mp4Composer.flipHorizontal(false);
                                                mp4Composer.flipVertical(false);
                                                mp4Composer.listener(new JobService.CopiedVideoUpload(jobService, outputFile, toResizedMp4,
                                                        FileShortName, chkNotificationAfterVideoUpload, fileNameTemp2));
                                                mp4Composer.fillMode(FillMode.PRESERVE_ASPECT_FIT);
                                                // Same size and rotation choice as the path-based
                                                // branch, applied to the metadata of the cached
                                                // copy.
                                                if (rotation != 0 && rotation != 180) {
                                                    if (width <= 1920 || width <= 1080) {
                                                        mp4Composer.size(height / resize, width / resize);
                                                    } else {
                                                        mp4Composer.rotation(Rotation.ROTATION_90);
                                                        mp4Composer.size(width / resize, height / resize);
                                                    }
                                                } else {
                                                    mp4Composer.size(width / resize, height / resize);
                                                }
                                                mp4Composer.videoBitrate(bitrate / resize);
                                                mp4Composer.start();
                                                mp4Composer.awaitEnd();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                                case "action.CREATE_FOLDER": {
                                    jobService.mResultReceiver = intent2.getParcelableExtra("receiver");
                                    File fileMetaData = new File();
                                    // Creates a Drive folder with this fixed name. No parent is
                                    // set, and only the id field is requested back.
                                    fileMetaData.setName("KREAD");
                                    fileMetaData.setMimeType("application/vnd.google-apps.folder");
                                    File file = null;
                                    String folderID = "";
                                    try {
                                        file = JobService.mDriveService.files().create(fileMetaData).setFields("id").execute();
                                        folderID = file.getId();
                                    } catch (Exception e) {
                                        Log.e("talkitloudTAG", "JobService:" + e.toString());
                                    }

                                    System.out.println("Folder ID: " + folderID);
                                    Bundle bundle = new Bundle();
                                    // A failed creation sends no message, only the empty id.
                                    if (file != null)
                                        bundle.putString("data", JobService.mContext.getResources().getString(R.string.jobservice_drive_folder_created));
                                    bundle.putString("folderID", folderID);
                                    // The receiver gets the new folder id, or the empty string
                                    // when creation threw, under result code 124.
                                    jobService.mResultReceiver.send(124, bundle);
                                    break;
                                }
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            // Failures inside an action are logged, and control falls through to
                            // completeWork, so this loop does not retry a failed item.
                            Log.e("talkitloudTAG", "JobService:" + e.toString());
                        }
                    }

                    // The item is completed under the same lock used for dequeuing. If mParams is
                    // null by then, the item is not completed.
                    synchronized (jobServiceEngine.mLock) {
                        JobParameters jobParameters = jobServiceEngine.mParams;
                        if (jobParameters != null) {
                            jobParameters.completeWork(workItem.mJobWork);
                        }
                    }
                }
            }
            case 1: {
                // The task must be executed with String arguments. Only the first one is decoded.
                String[] assets = (String[]) params;
                MainService service = (MainService) target;
                if (assets.length > 0) {
                    String asset = assets[0];
                    // Decoding is skipped when ServiceState is 50. onPostExecute checks the same
                    // state again before using the bitmap, because the state is read on two
                    // threads.
                    if (service.ServiceState != 50) {
                        try {
                            // Base64.decode throws IllegalArgumentException on malformed input,
                            // which is logged. decodeByteArray returns null for bytes that are not
                            // an image, and that null becomes the task result.
                            byte[] bytes = Base64.decode(asset, Base64.DEFAULT);
                            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        } catch (Exception e) {
                            service.AppendLogError(e.toString());
                        }
                    }
                } else {
                    // An empty argument array logs this message and returns null.
                    service.AppendLogError("Asset must be non-null");
                }
                return null;
            }
            default: {
                // Handles classId 2 and any other value not matched above. Nothing happens while
                // billingClient is null.
                PlayDonateClient client = (PlayDonateClient) target;
                if (client.billingClient != null) {
                    ArrayList<String> skuList = new ArrayList<>();
                    ArrayList<String> subscribeSkuList = new ArrayList<>();
                    skuList.add(client.SKU_ITEM);
                    String subscribeSku = client.SKU_ITEM_SUBSRIBE;
                    // An empty subscription SKU means only the in-app query is sent.
                    if (!subscribeSku.equals("")) {
                        subscribeSkuList.add(subscribeSku);
                    }
                    ArrayList<String> inappSkus = new ArrayList<>(skuList);
                    BillingClientImpl billingClient = client.billingClient;
                    if (billingClient != null) {
                        // zza takes the product type string and zzb_2 takes the SKU list for the
                        // query.
                        zzh inappParams = new zzh(7);
                        inappParams.zza = "inapp";
                        inappParams.zzb_2 = inappSkus;
                        billingClient.querySkuDetailsAsync(inappParams,
                                new PlayDonateClient.SkuDetailsListener(client, 0));
                        if (!subscribeSku.equals("")) {
                            ArrayList<String> subsSkus = new ArrayList<>(subscribeSkuList);
                            BillingClientImpl subsBillingClient = client.billingClient;
                            if (subsBillingClient != null) {
                                zzh subsParams = new zzh(7);
                                subsParams.zza = "subs";
                                subsParams.zzb_2 = subsSkus;
                                subsBillingClient.querySkuDetailsAsync(subsParams,
                                        new PlayDonateClient.SkuDetailsListener(client, 1));
                            }
                        }
                    }
                }
                // The empty-string result is not used, because onPostExecute returns without
                // action for this branch.
                return "";
            }
        }
    }

    @Override
    public final void onCancelled(Object result) {
        // After cancel, AsyncTask calls this instead of onPostExecute, so the queue branch tells
        // the service the processor has ended on both paths.
        switch (classId) {
            case 0:
                // JobIntentService starts the next processor, or stops, once this one is done.
                ((JobIntentService) target).processorFinished();
                return;
            default:
                // The other owners keep AsyncTask's default handling.
                super.onCancelled(result);
                return;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        // Runs on the main thread after doInBackground returns.
        switch (classId) {
            case 0:
                ((JobIntentService) target).processorFinished();
                return;
            case 1: {
                Bitmap bitmap = (Bitmap) result;
                // A null result, from a skipped or failed decode, or a bitmap already recycled, is
                // dropped without further action.
                if (bitmap != null && !bitmap.isRecycled()) {
                    MainService service = (MainService) target;
                    if (service.ServiceState != 50) {
                        service.LoadBitmapToGlide(bitmap);
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onPreExecute() {
        // classId 2 skips the super call. Since AsyncTask's own onPreExecute does nothing, every
        // branch behaves the same here.
        switch (classId) {
            case 2:
                break;
            default:
                super.onPreExecute();
                break;
        }
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        // No branch of doInBackground publishes progress, so this override has no effect for any
        // classId.
        switch (classId) {
            case 2:
                return;
            default:
                super.onProgressUpdate(values);
                return;
        }
    }
}
