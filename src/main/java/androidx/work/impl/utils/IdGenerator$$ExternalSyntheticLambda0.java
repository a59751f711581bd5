package androidx.work.impl.utils;

import android.content.Intent;

import com.google.api.services.drive.model.FileList;
import com.selvitro.talkitloud.JobService;
import com.selvitro.talkitloud.utils.DriveServiceHelper;

import java.util.concurrent.Callable;

import okhttp3.Cache$1;

/**
 * The app's Drive jobs on the helper's executor. classId 1, the first job after a sign-in: the
 * upload queue gets the Drive client, and the KREAD folder is found and its id kept, or made by the
 * queue's action.CREATE_FOLDER.
 */
public final class IdGenerator$$ExternalSyntheticLambda0 implements Callable<String> {
    /**
     * The MIME type that Drive gives to folders.
     */
    public static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    public final DriveServiceHelper helper;
    public final int classId;

    public IdGenerator$$ExternalSyntheticLambda0(DriveServiceHelper helper, int classId) {
        this.helper = helper;
        this.classId = classId;
    }

    @Override
    public String call() throws Exception {
        // The client is handed to the queue before the query, so it is there even if the query
        // fails.
        JobService.mDriveService = helper.mDriveService;
        // Matches only folders that are not trashed and carry exactly that name. Only their id and
        // name are fetched.
        FileList folders = helper.mDriveService.files().list()
                .setQ("mimeType='" + FOLDER_MIME + "' and name='" + Cache$1.FOLDER + "' and trashed = false")
                .setSpaces("drive").setFields("files(id, name)").execute();
        if (folders.getFiles() == null || folders.getFiles().isEmpty()) {
            // the queue makes it; its result (124) keeps the id for the helper and the queue
            JobService.enqueueWork(helper.mContext, new Intent("action.CREATE_FOLDER").putExtra("receiver", helper.mServiceResultReceiver));
            // "" means no folder yet. The id arrives later through the queue's result.
            return "";
        }
        // When several folders match, the first one returned is used.
        String id = folders.getFiles().get(0).getId();
        helper.folderID = id;
        JobService.folderID = id;
        return id;
    }
}
