package androidx.work.impl.utils;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.selvitro.talkitloud.JobService;
import com.selvitro.talkitloud.utils.DriveServiceHelper;

import java.util.Collections;
import java.util.concurrent.Callable;

import okhttp3.Cache$1;

/**
 * The app's Drive jobs on the helper's executor. classId 1, the first job after a sign-in: the
 * upload queue gets the Drive client, and the KREAD folder is found (or made) and its id kept.
 */
public final class IdGenerator$$ExternalSyntheticLambda0 implements Callable<String> {
    public static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    public final DriveServiceHelper helper;
    public final int classId;

    public IdGenerator$$ExternalSyntheticLambda0(DriveServiceHelper helper, int classId) {
        this.helper = helper;
        this.classId = classId;
    }

    @Override
    public String call() throws Exception {
        JobService.mDriveService = helper.mDriveService;
        FileList folders = helper.mDriveService.files().list()
                .setQ("mimeType='" + FOLDER_MIME + "' and name='" + Cache$1.FOLDER + "' and trashed = false")
                .setSpaces("drive").setFields("files(id, name)").execute();
        String id;
        if (folders.getFiles() != null && !folders.getFiles().isEmpty()) {
            id = folders.getFiles().get(0).getId();
        } else {
            File folder = new File().setName(Cache$1.FOLDER).setMimeType(FOLDER_MIME).setParents(Collections.singletonList("root"));
            id = helper.mDriveService.files().create(folder).setFields("id").execute().getId();
        }
        helper.folderID = id;
        JobService.folderID = id;
        return id;
    }
}
