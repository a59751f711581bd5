/*
 * Wraps the legacy android.hardware.Camera API for the shared camera manager base. It opens one
 * camera into the static mCamera, caches its Parameters in params, and turns the supported sizes,
 * focus modes and CamcorderProfile entries into lists of video quality, picture size and autofocus
 * items. The Reload methods build those lists, store them serialized in shared preferences, and
 * write a per-camera selected value only when none is stored yet. InitCamera has to run first so
 * that params can be read from mCamera, and CloseCamera clears params and releases the camera.
 * Static helpers do exact size lookups, largest-area searches and focus-mode fallbacks, and
 * several builders reuse them.
 */
package com.selvitro.talkitloud.Camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CaptureRequest;
import android.media.CamcorderProfile;
import android.util.Log;
import android.util.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.TuplesKt;

/**
 * Camera1 variant of BVRCameraManager. Because mCamera is static, every instance sees the camera
 * most recently opened by any instance, and CloseCamera on any instance releases that one camera.
 */
public final class BVRCamera1APIManager extends BVRCameraManager {
    /**
     * Shared open camera handle. It is null until InitCamera's Camera.open succeeds, and null
     * again after CloseCamera.
     */
    public static Camera mCamera = null;
    /**
     * Parameters snapshot read from mCamera. The builders fill it lazily when it is null, and
     * CheckIfExists treats a null value as meaning every size is supported.
     */
    public Camera.Parameters params = null;

    /**
     * Sets the inherited IsCamera2 flag to false. No camera is opened here; InitCamera does that
     * later using the inherited camID.
     */
    public BVRCamera1APIManager(Context context) {
        super(context);
        IsCamera2 = false;
    }

    /**
     * Reports whether width x height appears among the video sizes, falling back to preview sizes.
     * It answers true when params is null or neither list exists, so a caller's check then rests
     * on CamcorderProfile.hasProfile alone. For example, sizes [1920x1080, 1280x720] queried with
     * 720x480 give false.
     */
    public static boolean CheckIfExists(int width, int height, Camera.Parameters params) {
        if (params == null) {
            return true;
        }
        // getSupportedVideoSizes returns null when the camera has no separate video output, so the
        // preview sizes stand in for it.
        List<Camera.Size> sizes = params.getSupportedVideoSizes();
        if (sizes == null) {
            sizes = params.getSupportedPreviewSizes();
        }
        if (sizes == null) {
            return true;
        }
        for (int i = 0; i < sizes.size(); i++) {
            if ((sizes.get(i).width == width) && (sizes.get(i).height == height)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact match on both dimensions, stopping at the first hit. Orientation matters: 1280x720
     * does not match an entry of 720x1280. An empty list yields false.
     */
    public static boolean SearchSize(int width, int height, List<Camera.Size> list) {
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i).width == width) && (list.get(i).height == height)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Default focus mode for video. The preference order is continuous-video, then
     * continuous-picture, infinity, auto and fixed. Null params give "off", and a missing or
     * unmatched mode list gives "noautofocus". For example, modes [auto, continuous-picture] give
     * continuous-picture.
     */
    public static String GetDeafultAutofocusValue(Camera.Parameters params) {
        if (params == null) {
            return "off";
        }
        List<String> autofocusModes = params.getSupportedFocusModes();
        if (autofocusModes == null) {
            return "noautofocus";
        }
        if (autofocusModes.contains("continuous-video")) {
            return "continuous-video";
        }
        if (autofocusModes.contains("continuous-picture")) {
            return "continuous-picture";
        }
        if (autofocusModes.contains("infinity")) {
            return "infinity";
        }
        if (autofocusModes.contains("auto")) {
            return "auto";
        }
        if (autofocusModes.contains("fixed")) {
            return "fixed";
        } else {
            return "noautofocus";
        }
    }

    /**
     * Same fallback chain for still pictures, but continuous-picture and auto come ahead of
     * continuous-video. Modes [auto, continuous-video] therefore give auto here, while the video
     * variant gives continuous-video.
     */
    public static String GetDeafultAutofocusValueForSnapShot(Camera.Parameters params) {
        if (params == null) {
            return "off";
        }
        List<String> autofocusModes = params.getSupportedFocusModes();
        if (autofocusModes == null) {
            return "noautofocus";
        }
        if (autofocusModes.contains("continuous-picture")) {
            return "continuous-picture";
        }
        if (autofocusModes.contains("auto")) {
            return "auto";
        }
        if (autofocusModes.contains("continuous-video")) {
            return "continuous-video";
        }
        if (autofocusModes.contains("infinity")) {
            return "infinity";
        }
        if (autofocusModes.contains("fixed")) {
            return "fixed";
        } else {
            return "noautofocus";
        }
    }

    /**
     * Returns the largest video (or preview) size by width times height. Among sizes of equal area
     * the first wins, because only a strictly larger area replaces max. An empty list throws at
     * get(0), which is logged and returns null. getParameters runs before the try, so its
     * exceptions reach the caller.
     */
    public static Size GetBestResolutions(Camera camera) {
        Camera.Parameters params = camera.getParameters();
        try {
            List<Camera.Size> sizes = params.getSupportedVideoSizes();
            if (sizes == null) {
                sizes = params.getSupportedPreviewSizes();
            }
            if (sizes == null) {
                return null;
            }
            Camera.Size max = sizes.get(0);
            for (int i = 1; i < sizes.size(); i++) {
                // Area comparison: 1920x1080 = 2,073,600 beats 1600x1200 = 1,920,000, so a wider
                // size can win over a taller one.
                if (sizes.get(i).width * sizes.get(i).height > max.width * max.height) {
                    max = sizes.get(i);
                }
            }
            return new Size(max.width, max.height);
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
            return null;
        }
    }

    /**
     * Builds the picture-size choices. The sizes 3840x2160, 1920x1080, 1280x720, 720x480 and
     * 640x480 are checked in that order against the picture sizes (or preview sizes), and each
     * match becomes a labeled item. A largest-size item keyed 2001 is appended last. Returns null
     * when params cannot be read, neither size list exists, or any call throws.
     */
    public final CameraPictureQualityItem[] GetProfilesPictureCamera1API() {
        try {
            // Lazy read of params. If InitCamera never succeeded, mCamera is null and this call
            // throws, so the method returns null through the catch.
            if (params == null) {
                params = mCamera.getParameters();
            }
            // Labels keyed by quality constant; the item constructors below look up only some of
            // these entries.
            HashMap<Integer, String> camera_profiles_pictures_arr = new HashMap<Integer, String>();
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_HIGH, "Highest");
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_2160P, "4K UHD(3840 x 2160)");
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_QVGA, "QVGA(320 x 240)");
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_1080P, "Full HD(1920 x 1080)");
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_720P, "HD(1280 x 720)");
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_480P, "480p(720 x 480)");
            // Key 9 is paired with the 640 x 480 label here, and with the 640 x 480 size check
            // further down.
            camera_profiles_pictures_arr.put(9, "480p(640 x 480)");
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_CIF, "cif(352 x 288)");
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_QCIF, "qcif(176 x 144)");
            camera_profiles_pictures_arr.put(2001, "Beta");
            ArrayList<CameraPictureQualityItem> opts = new ArrayList<CameraPictureQualityItem>();

            List<Camera.Size> sizes = params.getSupportedPictureSizes();
            if (sizes == null) {
                sizes = params.getSupportedPreviewSizes();
            }
            if (sizes == null) {
                return null;
            }
            // Item arguments are label, key, then height before width, as the 2160, 3840 order on
            // the next line shows.
            if (SearchSize(3840, 2160, sizes) == true) { // 4K
                opts.add(new CameraPictureQualityItem(camera_profiles_pictures_arr.get(CamcorderProfile.QUALITY_2160P), CamcorderProfile.QUALITY_2160P, 2160, 3840));

            }
            if (SearchSize(1920, 1080, sizes) == true) { // Full HD 1080P
                opts.add(new CameraPictureQualityItem(camera_profiles_pictures_arr.get(CamcorderProfile.QUALITY_1080P), CamcorderProfile.QUALITY_1080P, 1080, 1920));
            }
            if (SearchSize(1280, 720, sizes) == true) { // HD 720P
                opts.add(new CameraPictureQualityItem(camera_profiles_pictures_arr.get(CamcorderProfile.QUALITY_720P), CamcorderProfile.QUALITY_720P, 720, 1280));
            }
            if (SearchSize(720, 480, sizes) == true) { // SD 480P
                opts.add(new CameraPictureQualityItem(camera_profiles_pictures_arr.get(CamcorderProfile.QUALITY_480P), CamcorderProfile.QUALITY_480P, 480, 720));
            }
            if (SearchSize(640, 480, sizes) == true) { // 640 x 480
                opts.add(new CameraPictureQualityItem(camera_profiles_pictures_arr.get(9), 9, 480, 640));
            }

            // The largest-area entry is added even when it equals a fixed size. A camera whose
            // largest picture size is 1920x1080 lists that size twice: once keyed by the 1080P
            // constant and once keyed 2001.
            CameraPictureQualityItem opt1 = GetBetaPictureSizeCamera1API(sizes);
            if (opt1 != null) {
                opts.add(opt1);
            }
            return opts.toArray(new CameraPictureQualityItem[0]);
        } catch (Exception ex) {
            ex.toString();
            return null;
        }
    }

    /**
     * Picks the first of 640x480, 720x480, 800x600 and 1280x720 that the camera supports as a
     * picture size, so smaller sizes win. With none of them it returns the first listed size, and
     * with no list at all it returns 640x480. There is no try here, so null params or an empty
     * list throw to the caller.
     */
    public static Size GetBestImageSizeCameraForMotion(Camera.Parameters params) {
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        if (sizes == null) {
            // With no picture size list this returns a fixed 640x480 and, unlike the list
            // builders, does not consult preview sizes.
            return new Size(640, 480);
        }
        if (SearchSize(640, 480, sizes) == true) { // 4:3
            return new Size(640, 480);
        }
        if (SearchSize(720, 480, sizes) == true) { // 3:2
            return new Size(720, 480);
        }
        if (SearchSize(800, 600, sizes) == true) { // 4:3
            return new Size(800, 600);
        }
        if (SearchSize(1280, 720, sizes) == true) { // 16:9
            return new Size(1280, 720);
        }
        // Falls back to whatever size the camera lists first, which need not be the largest or the
        // smallest.
        return new Size(sizes.get(0).width, sizes.get(0).height);
    }

    /**
     * Builds the narrower picture list for motion detection. Only 1280x720, 720x480 and 640x480
     * are offered, largest first, and no largest-size entry is added. An empty array means none
     * matched; null means params or sizes were unavailable or a call threw.
     */
    public final CameraPictureQualityItem[] GetProfilesPictureMotionCamera1API() {
        try {
            if (params == null) {
                params = mCamera.getParameters();
            }
            HashMap<Integer, String> camera_profiles_pictures_arr = new HashMap<Integer, String>();
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_720P, "HD(1280 x 720)");
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_480P, "480p(720 x 480)");
            camera_profiles_pictures_arr.put(9, "480p(640 x 480)");
            ArrayList<CameraPictureQualityItem> opts = new ArrayList<CameraPictureQualityItem>();

            List<Camera.Size> sizes = params.getSupportedPictureSizes();
            if (sizes == null) {
                sizes = params.getSupportedPreviewSizes();
            }
            if (sizes == null) {
                return null;
            }
            if (SearchSize(1280, 720, sizes) == true) { // HD 720P
                opts.add(new CameraPictureQualityItem(camera_profiles_pictures_arr.get(CamcorderProfile.QUALITY_720P), CamcorderProfile.QUALITY_720P, 720, 1280));
            }
            if (SearchSize(720, 480, sizes) == true) { // SD 480P
                opts.add(new CameraPictureQualityItem(camera_profiles_pictures_arr.get(CamcorderProfile.QUALITY_480P), CamcorderProfile.QUALITY_480P, 480, 720));
            }
            if (SearchSize(640, 480, sizes) == true) { // 640 x 480
                opts.add(new CameraPictureQualityItem(camera_profiles_pictures_arr.get(9), 9, 480, 640));
            }
            return opts.toArray(new CameraPictureQualityItem[0]);
        } catch (Exception ex) {
            ex.toString();
            return null;
        }
    }

    /**
     * Wraps the largest-area size as an item keyed 2001 whose label embeds width x height; for
     * example, 4032x3024 gives "Highest Beta(4032 x 3024)". A null or empty list throws inside the
     * try, which is logged and yields null.
     */
    public static CameraPictureQualityItem GetBetaPictureSizeCamera1API(List<Camera.Size> list) {

        try {
            Camera.Size max = list.get(0);
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i).width * list.get(i).height > max.width * max.height) {
                    max = list.get(i);
                }
            }
            // Height precedes width in the constructor arguments, matching the fixed-size items.
            return new CameraPictureQualityItem("Highest Beta(" + max.width + " x " + max.height + ")", 2001, max.height, max.width);
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
            return null;
        }
    }

    /**
     * Combines the largest-area video (or preview) size with the frame rate, bit rates and audio
     * sample rate of this camera's QUALITY_HIGH profile, into an item keyed 2001. Null params, an
     * empty list or a missing profile end in a logged exception and a null result.
     */
    public static CameraQualityItem GetBestVideoSizeCamera1API(int cameraId, Camera.Parameters params) {
        try {
            List<Camera.Size> sizes = params.getSupportedVideoSizes();
            if (sizes == null) {
                sizes = params.getSupportedPreviewSizes();
            }
            if (sizes == null) {
                return null;
            }
            Camera.Size max = sizes.get(0);
            for (int i = 1; i < sizes.size(); i++) {
                if (sizes.get(i).width * sizes.get(i).height > max.width * max.height) {
                    max = sizes.get(i);
                }
            }

            // Only the rates are taken from the profile; the dimensions in the item come from max
            // above, not from the profile's own frame size.
            CamcorderProfile camcorderProfile0 = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
            return new CameraQualityItem(2001, "Highest Beta(" + max.width + " x " + max.height + ")", max.height, max.width, camcorderProfile0.videoFrameRate, camcorderProfile0.videoBitRate, camcorderProfile0.audioSampleRate, camcorderProfile0.audioBitRate);
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
            return null;
        }
    }

    @Override
    public final void ChooseFocusMode(CaptureRequest.Builder builder, int mode) {

    }

    /**
     * Returns true only when cameraId is front-facing. An invalid id makes getCameraInfo throw,
     * which is logged and reported as false.
     */
    @Override
    public final boolean GetSelfieCameraId(int cameraId) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }
        return false;
    }

    /**
     * Opens the camera at the inherited camID into the static mCamera and snapshots its
     * parameters. It returns false when the camera cannot be opened or read. If open succeeds but
     * getParameters throws, mCamera stays assigned to the opened camera, which CloseCamera
     * releases.
     */
    @Override
    public final boolean InitCamera() {
        try {
            mCamera = Camera.open(camID);
            params = mCamera.getParameters();
            return true;
        } catch (RuntimeException ex) {
            Log.e("talkitloudTAG", ex.toString());
            return false;
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
            return false;
        }
    }

    /**
     * Labels every camera id in index order. The first back-facing camera is "Main", the first
     * front-facing one is "Selfie", and all others, including later back or front cameras, are
     * "Wide or Other". For example, facings [back, front, back] give Main, Selfie, Wide or Other.
     */
    @Override
    public final CameraItem[] GetCameraListFirstTime() {
        boolean IsMainAdded = false;
        boolean IsSelfieAdded = false;
        ArrayList<CameraItem> camera_info_arr = new ArrayList<CameraItem>();
        // One CameraInfo is reused; getCameraInfo overwrites its fields on each pass.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) && (IsMainAdded == false)) {
                camera_info_arr.add(new CameraItem(i, "Main"));
                // When preferences are available, the Main camera's index is written under
                // listprefCamera, replacing any earlier value.
                if (mSharedPreferences != null) {
                    String defaultCamera = mSharedPreferences.getString("listprefCamera", "0");
                    // commit writes synchronously and returns only after the write has finished.
                    mSharedPreferences.edit().putString("listprefCamera", String.valueOf(i)).commit();
                }
                IsMainAdded = true;
            } else {
                if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) && (IsSelfieAdded == false)) {
                    camera_info_arr.add(new CameraItem(i, "Selfie"));
                    IsSelfieAdded = true;
                } else {
                    camera_info_arr.add(new CameraItem(i, "Wide or Other"));
                }
            }
        }
        return camera_info_arr.toArray(new CameraItem[0]);
    }

    /**
     * Chooses the default picture size as the first of 3840x2160, 1920x1080, 1280x720 and 720x480
     * that the camera lists. If none is listed, it returns the largest-area item keyed 2001.
     * Unlike the list builder, this never picks 640x480 as a fixed size. Returns null on
     * unreadable params, no size lists, or an exception.
     */
    public final CameraPictureQualityItem GetInitProfilePictureForCamera() {
        try {
            if (params == null) {
                params = mCamera.getParameters();
            }
            HashMap<Integer, String> camera_profiles_pictures_arr = new HashMap<Integer, String>();
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_HIGH, "Highest");
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_2160P, "4K UHD(3840 x 2160)");
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_QVGA, "QVGA(320 x 240)");
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_1080P, "Full HD(1920 x 1080)");
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_720P, "HD(1280 x 720)");
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_480P, "480p(720 x 480)");
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_CIF, "Cif(352 x 288)");
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_QCIF, "QCif(176 x 144)");
            camera_profiles_pictures_arr.put(2001, "Beta");

            ArrayList<CameraPictureQualityItem> opts = new ArrayList<CameraPictureQualityItem>();

            List<Camera.Size> sizes = params.getSupportedPictureSizes();
            if (sizes == null) {
                sizes = params.getSupportedPreviewSizes();
            }
            if (sizes == null) {
                return null;
            }
            // Checks run largest first and return at the first hit. A camera listing 1920x1080 and
            // 1280x720 gets the 1080P item.
            if (SearchSize(3840, 2160, sizes) == true) { // 4K
                return new CameraPictureQualityItem(camera_profiles_pictures_arr.get(CamcorderProfile.QUALITY_2160P), CamcorderProfile.QUALITY_2160P, 2160, 3840);
            }
            if (SearchSize(1920, 1080, sizes) == true) { // Full HD 1080P
                return new CameraPictureQualityItem(camera_profiles_pictures_arr.get(CamcorderProfile.QUALITY_1080P), CamcorderProfile.QUALITY_1080P, 1080, 1920);
            }
            if (SearchSize(1280, 720, sizes) == true) { // HD 720P
                return new CameraPictureQualityItem(camera_profiles_pictures_arr.get(CamcorderProfile.QUALITY_720P), CamcorderProfile.QUALITY_720P, 720, 1280);
            }
            if (SearchSize(720, 480, sizes) == true) { // SD 480P
                return new CameraPictureQualityItem(camera_profiles_pictures_arr.get(CamcorderProfile.QUALITY_480P), CamcorderProfile.QUALITY_480P, 480, 720);
            }

            CameraPictureQualityItem opt1 = GetBetaPictureSizeCamera1API(sizes);
            if (opt1 != null) {
                return opt1;
            }
            return null;
        } catch (Exception ex) {
            ex.toString();
            return null;
        }
    }

    /**
     * Picks the default motion-detection picture size smallest first: 640x480, then 720x480, then
     * 1280x720, the same relative order as GetBestImageSizeCameraForMotion. Returns null if none
     * is listed, since there is no largest-size fallback here.
     */
    public final CameraPictureQualityItem GetInitProfilePictureMotionForCamera() {
        try {
            if (params == null) {
                params = mCamera.getParameters();
            }
            HashMap<Integer, String> camera_profiles_pictures_arr = new HashMap<Integer, String>();
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_720P, "HD(1280 x 720)");
            camera_profiles_pictures_arr.put(CamcorderProfile.QUALITY_480P, "480p(720 x 480)");
            camera_profiles_pictures_arr.put(9, "480p(640 x 480)");

            ArrayList<CameraPictureQualityItem> opts = new ArrayList<CameraPictureQualityItem>();

            List<Camera.Size> sizes = params.getSupportedPictureSizes();
            if (sizes == null) {
                sizes = params.getSupportedPreviewSizes();
            }
            if (sizes == null) {
                return null;
            }
            // A camera listing both 640x480 and 1280x720 gets the item keyed 9, even though the
            // motion list built elsewhere shows 1280x720 first.
            if (SearchSize(640, 480, sizes) == true) { // 640 x 480
                return new CameraPictureQualityItem(camera_profiles_pictures_arr.get(9), 9, 480, 640);
            }
            if (SearchSize(720, 480, sizes) == true) { // SD 480P
                return new CameraPictureQualityItem(camera_profiles_pictures_arr.get(CamcorderProfile.QUALITY_480P), CamcorderProfile.QUALITY_480P, 480, 720);
            }
            if (SearchSize(1280, 720, sizes) == true) { // HD 720P
                return new CameraPictureQualityItem(camera_profiles_pictures_arr.get(CamcorderProfile.QUALITY_720P), CamcorderProfile.QUALITY_720P, 720, 1280);
            }
            return null;
        } catch (Exception ex) {
            ex.toString();
            return null;
        }
    }

    /**
     * Picks the default video quality constant. When the IsLegacy preference is true or absent,
     * the order is 1080P, then 4K, then 480P, then 720P. Otherwise it runs 4K, 1080P, 720P, 480P.
     * Both orders then fall to CIF, QVGA and QCIF, and 720P is returned if no profile matches.
     */
    @Override
    public final int GetInitProfileNumber() {
        // mSharedPreferences is dereferenced here without a null check, so it has to be set before
        // this call.
        if (mSharedPreferences.getBoolean("IsLegacy", true) == true) {
            // A profile counts only if CamcorderProfile has it and, where checked, the size also
            // appears in the video or preview list. With a 1080P profile but no 1920x1080 size,
            // this branch moves on to 4K. 4K, CIF, QVGA and QCIF are accepted on the profile
            // alone.
            if (((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_1080P)) == true) && (CheckIfExists(1920, 1080, params) == true)) { // Full HD - 1080P
                return CamcorderProfile.QUALITY_1080P;
            } else if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_2160P)) == true) { // 4K
                return CamcorderProfile.QUALITY_2160P;
            } else if (((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_480P)) == true) && (CheckIfExists(720, 480, params) == true)) { // SD - 480P
                return CamcorderProfile.QUALITY_480P;
            } else if (((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_720P)) == true) && (CheckIfExists(1280, 720, params) == true)) { // HD - 720P
                return CamcorderProfile.QUALITY_720P;
            } else if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_CIF)) == true) { // CIF
                return CamcorderProfile.QUALITY_CIF;
            } else if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_QVGA)) == true) { // QVGA
                return CamcorderProfile.QUALITY_QVGA;
            } else if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_QCIF)) == true) { // QCIF
                return CamcorderProfile.QUALITY_QCIF;
            }
        } else {
            // This branch also skips the size check for 1080P, relying on hasProfile alone for
            // both 4K and 1080P.
            if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_2160P)) == true) { // 4K
                return CamcorderProfile.QUALITY_2160P;
            } else if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_1080P)) == true) { // Full HD - 1080P
                return CamcorderProfile.QUALITY_1080P;
            } else if (((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_720P)) == true) && (CheckIfExists(1280, 720, params) == true)) { // HD - 720P
                return CamcorderProfile.QUALITY_720P;
            } else if (((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_480P)) == true) && (CheckIfExists(720, 480, params) == true)) { // SD - 480P
                return CamcorderProfile.QUALITY_480P;
            } else if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_CIF)) == true) { // CIF
                return CamcorderProfile.QUALITY_CIF;
            } else if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_QVGA)) == true) { // QVGA
                return CamcorderProfile.QUALITY_QVGA;
            } else if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_QCIF)) == true) { // QCIF
                return CamcorderProfile.QUALITY_QCIF;
            }
        }
        return CamcorderProfile.QUALITY_720P;
    }

    /**
     * Drops params and releases the shared camera, so builders run after a fresh InitCamera read
     * new parameters. Calling it again does nothing, since both fields are null-checked.
     */
    @Override
    public final void CloseCamera() {
        if (params != null) {
            params = null;
        }
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Builds the video quality list in three stages. First comes one item for the QUALITY_HIGH
     * profile, classified by its frame size. Next, each standard profile from 4K down to QCIF that
     * stage one did not already cover. Last, a 640x480 item and the largest-size item from
     * GetBestVideoSizeCamera1API. Returns null if params cannot be read or an unguarded call
     * throws.
     */
    public final CameraQualityItem[] GetProfilesCamera1API() {
        try {
            if (params == null) {
                params = mCamera.getParameters();
            }
            HashMap<Integer, String> camera_profiles_arr = new HashMap<Integer, String>();
            camera_profiles_arr.put(CamcorderProfile.QUALITY_HIGH, "Highest");
            camera_profiles_arr.put(CamcorderProfile.QUALITY_2160P, "4K UHD(3840 x 2160)");
            camera_profiles_arr.put(CamcorderProfile.QUALITY_QVGA, "QVGA(320 x 240)");
            camera_profiles_arr.put(CamcorderProfile.QUALITY_1080P, "Full HD(1920 x 1080)");
            camera_profiles_arr.put(CamcorderProfile.QUALITY_720P, "HD(1280 x 720)");
            camera_profiles_arr.put(CamcorderProfile.QUALITY_480P, "480p(720 x 480)");
            camera_profiles_arr.put(9, "480p(640 x 480)");
            camera_profiles_arr.put(CamcorderProfile.QUALITY_CIF, "cif(352 x 288)");
            camera_profiles_arr.put(CamcorderProfile.QUALITY_QCIF, "qcif(176 x 144)");
            camera_profiles_arr.put(2001, "Beta");
            ArrayList<CameraQualityItem> opts = new ArrayList<CameraQualityItem>();
            // These flags record which standard size the QUALITY_HIGH profile matched, so stage
            // two does not add that size a second time.
            boolean IsFound4K = false;
            boolean IsFound1080P = false;
            boolean IsFound720P = false;
            boolean IsFound480P = false;
            boolean IsFoundCIF = false;
            boolean IsFoundQVGA = false;
            boolean IsFoundQCIF = false;
            CamcorderProfile element = null;
            // Without a QUALITY_HIGH profile, stage one adds nothing and every flag stays false.
            if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_HIGH)) == true) {
                element = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_HIGH);
                // When QUALITY_HIGH is 3840x2160, the item takes the 2160P profile's rates if that
                // profile exists, and QUALITY_HIGH's own rates otherwise. The same pattern repeats
                // for each smaller size in the chain below.
                if ((element.videoFrameHeight == 2160) && (element.videoFrameWidth == 3840)) { // 4K
                    IsFound4K = true;
                    if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_2160P)) == true) {
                        element = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_2160P);
                    }
                    opts.add(new CameraQualityItem(CamcorderProfile.QUALITY_2160P, camera_profiles_arr.get(CamcorderProfile.QUALITY_2160P), element.videoFrameHeight, element.videoFrameWidth, element.videoFrameRate, element.videoBitRate, element.audioSampleRate, element.audioBitRate));
                } else { // Full Hd - 1080P
                    if ((element.videoFrameHeight == 1080) && (element.videoFrameWidth == 1920)) { // FULL HD
                        IsFound1080P = true;
                        if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_1080P)) == true) {
                            element = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_1080P);
                        }
                        opts.add(new CameraQualityItem(CamcorderProfile.QUALITY_1080P, camera_profiles_arr.get(CamcorderProfile.QUALITY_1080P), element.videoFrameHeight, element.videoFrameWidth, element.videoFrameRate, element.videoBitRate, element.audioSampleRate, element.audioBitRate));
                    } else { // 720P
                        if ((element.videoFrameHeight == 720) && (element.videoFrameWidth == 1280)) { // HD 720P
                            IsFound720P = true;
                            if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_720P)) == true) {
                                element = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_720P);
                            }
                            opts.add(new CameraQualityItem(CamcorderProfile.QUALITY_720P, camera_profiles_arr.get(CamcorderProfile.QUALITY_720P), element.videoFrameHeight, element.videoFrameWidth, element.videoFrameRate, element.videoBitRate, element.audioSampleRate, element.audioBitRate));
                        } else { // 480p
                            if ((element.videoFrameHeight == 480) && (element.videoFrameWidth == 720)) { // SD 480P
                                IsFound480P = true;
                                if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_480P)) == true) {
                                    element = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_480P);
                                }
                                opts.add(new CameraQualityItem(CamcorderProfile.QUALITY_480P, camera_profiles_arr.get(CamcorderProfile.QUALITY_480P), element.videoFrameHeight, element.videoFrameWidth, element.videoFrameRate, element.videoBitRate, element.audioSampleRate, element.audioBitRate));
                            } else {
                                if ((element.videoFrameHeight == 288) && (element.videoFrameWidth == 352)) { // CIF
                                    IsFoundCIF = true;
                                    if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_CIF)) == true) {
                                        element = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_CIF);
                                    }
                                    opts.add(new CameraQualityItem(CamcorderProfile.QUALITY_CIF, camera_profiles_arr.get(CamcorderProfile.QUALITY_CIF), element.videoFrameHeight, element.videoFrameWidth, element.videoFrameRate, element.videoBitRate, element.audioSampleRate, element.audioBitRate));
                                } else {
                                    if ((element.videoFrameHeight == 240) && (element.videoFrameWidth == 320)) { // QVGA
                                        IsFoundQVGA = true;
                                        if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_QVGA)) == true) {
                                            element = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_QVGA);
                                        }
                                        opts.add(new CameraQualityItem(CamcorderProfile.QUALITY_QVGA, camera_profiles_arr.get(CamcorderProfile.QUALITY_QVGA), element.videoFrameHeight, element.videoFrameWidth, element.videoFrameRate, element.videoBitRate, element.audioSampleRate, element.audioBitRate));
                                    } else { //QCIF
                                        // If QUALITY_HIGH matches none of the standard sizes, the
                                        // final else adds it under key 1, labeled with its own
                                        // width x height. No flag is set in that case, so every
                                        // standard profile can still follow.
                                        if ((element.videoFrameHeight == 144) && (element.videoFrameWidth == 176)) { // QCIF
                                            IsFoundQCIF = true;
                                            if ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_QCIF)) == true) {
                                                element = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_QCIF);
                                            }
                                            opts.add(new CameraQualityItem(CamcorderProfile.QUALITY_QCIF, camera_profiles_arr.get(CamcorderProfile.QUALITY_QCIF), element.videoFrameHeight, element.videoFrameWidth, element.videoFrameRate, element.videoBitRate, element.audioSampleRate, element.audioBitRate));
                                        } else {
                                            // Other
                                            opts.add(new CameraQualityItem(1, "Highest (" + element.videoFrameWidth + " x " + element.videoFrameHeight + ")", element.videoFrameHeight, element.videoFrameWidth, element.videoFrameRate, element.videoBitRate, element.audioSampleRate, element.audioBitRate));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Stage two adds the standard profiles in descending size, each at most once. For
            // example, QUALITY_HIGH at 1920x1080 sets IsFound1080P, so this stage adds 4K if
            // present, skips 1080P, and continues with 720P.
            if ((IsFound4K == false) && ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_2160P)) == true)) {
                element = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_2160P);
                opts.add(new CameraQualityItem(CamcorderProfile.QUALITY_2160P, camera_profiles_arr.get(CamcorderProfile.QUALITY_2160P), element.videoFrameHeight, element.videoFrameWidth, element.videoFrameRate, element.videoBitRate, element.audioSampleRate, element.audioBitRate));
            }
            if ((IsFound1080P == false) && ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_1080P)) == true)) {
                element = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_1080P);
                opts.add(new CameraQualityItem(CamcorderProfile.QUALITY_1080P, camera_profiles_arr.get(CamcorderProfile.QUALITY_1080P), element.videoFrameHeight, element.videoFrameWidth, element.videoFrameRate, element.videoBitRate, element.audioSampleRate, element.audioBitRate));
            }
            if ((IsFound720P == false) && ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_720P)) == true)) {
                element = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_720P);
                opts.add(new CameraQualityItem(CamcorderProfile.QUALITY_720P, camera_profiles_arr.get(CamcorderProfile.QUALITY_720P), element.videoFrameHeight, element.videoFrameWidth, element.videoFrameRate, element.videoBitRate, element.audioSampleRate, element.audioBitRate));
            }
            if ((IsFound480P == false) && ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_480P)) == true)) {
                element = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_480P);
                opts.add(new CameraQualityItem(CamcorderProfile.QUALITY_480P, camera_profiles_arr.get(CamcorderProfile.QUALITY_480P), element.videoFrameHeight, element.videoFrameWidth, element.videoFrameRate, element.videoBitRate, element.audioSampleRate, element.audioBitRate));
            }
            if ((IsFoundCIF == false) && ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_CIF)) == true)) {
                element = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_CIF);
                opts.add(new CameraQualityItem(CamcorderProfile.QUALITY_CIF, camera_profiles_arr.get(CamcorderProfile.QUALITY_CIF), element.videoFrameHeight, element.videoFrameWidth, element.videoFrameRate, element.videoBitRate, element.audioSampleRate, element.audioBitRate));
            }
            if ((IsFoundQVGA == false) && ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_QVGA)) == true)) {
                element = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_QVGA);
                opts.add(new CameraQualityItem(CamcorderProfile.QUALITY_QVGA, camera_profiles_arr.get(CamcorderProfile.QUALITY_QVGA), element.videoFrameHeight, element.videoFrameWidth, element.videoFrameRate, element.videoBitRate, element.audioSampleRate, element.audioBitRate));
            }
            if ((IsFoundQCIF == false) && ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_QCIF)) == true)) {
                element = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_QCIF);
                opts.add(new CameraQualityItem(CamcorderProfile.QUALITY_QCIF, camera_profiles_arr.get(CamcorderProfile.QUALITY_QCIF), element.videoFrameHeight, element.videoFrameWidth, element.videoFrameRate, element.videoBitRate, element.audioSampleRate, element.audioBitRate));
            }
            // Own try for stage three: a failure while adding the 640x480 item is logged, and the
            // list is still returned.
            try {
                // params is non-null here, so CheckIfExists decides from the size lists. It still
                // answers true when the camera lists neither video nor preview sizes.
                if (params != null) {
                    // 4:3, using the 480P profile's rates
                    if ((CheckIfExists(640, 480, params) == true) && ((CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_480P)) == true)) {
                        element = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_480P);
                        if (element != null) {
                            opts.add(new CameraQualityItem(9, camera_profiles_arr.get(9), 480, 640, element.videoFrameRate, element.videoBitRate, element.audioSampleRate, element.audioBitRate));
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("talkitloudTAG", ex.toString());
            }
            // The largest-size item keyed 2001 goes last, and is left out when
            // GetBestVideoSizeCamera1API returns null.
            CameraQualityItem opt1 = GetBestVideoSizeCamera1API(camID, params);
            if (opt1 != null) {
                opts.add(opt1);
            }
            return opts.toArray(new CameraQualityItem[0]);
        } catch (Exception ex) {
            ex.toString();
            return null;
        }
    }

    /**
     * Lists the focus modes the camera supports, in a fixed order, and stores them serialized
     * under CameraAutofocusListKey. It then writes default video and picture focus modes under
     * per-camera keys, but only when those keys are absent. Returns true when the list was built,
     * even if it is empty. Returns false when reading the modes failed, though the defaults are
     * still written.
     */
    @Override
    public final boolean ReloadAutofocusForCamera() {
        CameraAutofocusItem[] camera_autofocus_arr = null;
        try {
            ArrayList<CameraAutofocusItem> opts = new ArrayList<CameraAutofocusItem>();
            if (params == null) {
                params = mCamera.getParameters();
            }
            HashMap<String, String> camera_autofocus_d_arr = new HashMap();
            camera_autofocus_d_arr.put(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, "Continuous video");
            camera_autofocus_d_arr.put(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, "Continuous picture");
            camera_autofocus_d_arr.put(Camera.Parameters.FOCUS_MODE_INFINITY, "Infinity");
            camera_autofocus_d_arr.put(Camera.Parameters.FOCUS_MODE_AUTO, "Auto");
            camera_autofocus_d_arr.put(Camera.Parameters.FOCUS_MODE_FIXED, "Fixed");
            // Labels are keyed by mode string; "noautofocus" matches the value the default-mode
            // helpers return when no mode fits.
            camera_autofocus_d_arr.put("noautofocus", "No Autofocus");

            // A null mode list throws at contains below; the catch logs it and leaves the array
            // null, so nothing is stored.
            List<String> autofocusModes = params.getSupportedFocusModes();
            boolean b = autofocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            if (b == true) {
                opts.add(new CameraAutofocusItem(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, camera_autofocus_d_arr.get(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)));
            }
            b = autofocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            if (b == true) {
                opts.add(new CameraAutofocusItem(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera_autofocus_d_arr.get(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)));
            }
            b = autofocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY);
            if (b == true) {
                opts.add(new CameraAutofocusItem(Camera.Parameters.FOCUS_MODE_INFINITY, camera_autofocus_d_arr.get(Camera.Parameters.FOCUS_MODE_INFINITY)));
            }
            b = autofocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
            if (b == true) {
                opts.add(new CameraAutofocusItem(Camera.Parameters.FOCUS_MODE_AUTO, camera_autofocus_d_arr.get(Camera.Parameters.FOCUS_MODE_AUTO)));
            }
            b = autofocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED);
            if (b == true) {
                opts.add(new CameraAutofocusItem(Camera.Parameters.FOCUS_MODE_FIXED, camera_autofocus_d_arr.get(Camera.Parameters.FOCUS_MODE_FIXED)));
            }
            camera_autofocus_arr = opts.toArray(new CameraAutofocusItem[0]);
        } catch (Exception ex) {
            Log.e("talkitloudTAG", "BVRCamera1APIManager::" + ex.toString());
            camera_autofocus_arr = null;
        }
        // Stored only on success, so a failed reload leaves the earlier stored list in place.
        if (camera_autofocus_arr != null) {
            String json_obj_str = TuplesKt.serialize(camera_autofocus_arr);
            mSharedPreferences.edit().putString("CameraAutofocusListKey", json_obj_str).commit();
        }


        // The selection keys come from GetCurrentKeyForCameraAndAPI. A stored value is never
        // overwritten here; only a missing one is filled.
        String current_autofocus = GetCurrentKeyForCameraAndAPI("SelectedCameraAutofocusListKey");
        if (mSharedPreferences.contains(current_autofocus) == false) {
            // If params is still null because reading it failed above, both default helpers return
            // "off".
            String default_camer_autofocus = GetDeafultAutofocusValue(params);
            mSharedPreferences.edit().putString(current_autofocus, default_camer_autofocus).commit();
        }
        current_autofocus = GetCurrentKeyForCameraAndAPI("SelectedCameraAutofocusImagesListKey");
        if (mSharedPreferences.contains(current_autofocus) == false) {
            String default_camer_autofocus = GetDeafultAutofocusValueForSnapShot(params);
            mSharedPreferences.edit().putString(current_autofocus, default_camer_autofocus).commit();
        }

        if (camera_autofocus_arr == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stores the picture-size list under CameraProfilesPictureListKey. If no selection exists yet,
     * it also stores the Key of GetInitProfilePictureForCamera's item as text. Returns true only
     * when the list was built. Any exception, including a null default item, is logged and yields
     * false.
     */
    @Override
    public final boolean ReloadPictureResolutionForCamera() {
        CameraPictureQualityItem[] camera_profiles_arr = null;
        boolean res = false;
        try {
            camera_profiles_arr = GetProfilesPictureCamera1API();
            if (camera_profiles_arr != null) {
                String json_obj_str = TuplesKt.serialize(camera_profiles_arr);
                // The list is written before the selection step, so a failure while choosing the
                // default still leaves the new list stored.
                mSharedPreferences.edit().putString("CameraProfilesPictureListKey", json_obj_str).commit();

            }
            String currentKey = GetCurrentKeyForCameraAndAPI("SelectedCameraProfilesPictureListKey");
            if (!mSharedPreferences.contains(currentKey)) {
                CameraPictureQualityItem initProfile = GetInitProfilePictureForCamera();
                // The selection is stored as the item's Key number in text form, for example
                // "2001" when the largest-size item is the default.
                mSharedPreferences.edit().putString(currentKey, String.valueOf(initProfile.Key)).commit();
            } else {
                String currentSetting = mSharedPreferences.getString(currentKey, "000");
            }
            if (camera_profiles_arr != null) {
                res = true;
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }
        return res;
    }

    /**
     * Same flow for motion detection, using the motion list builder, the motion default and the
     * Motion-suffixed preference keys. Returns false if the list is null or any step throws.
     */
    @Override
    public final boolean ReloadPictureResolutionForCameraMotionDetection() {
        CameraPictureQualityItem[] camera_profiles_arr = null;
        boolean res = false;
        try {
            camera_profiles_arr = GetProfilesPictureMotionCamera1API();
            if (camera_profiles_arr != null) {
                String json_obj_str = TuplesKt.serialize(camera_profiles_arr);
                mSharedPreferences.edit().putString("CameraProfilesPictureMotionListKey", json_obj_str).commit();

            }
            String currentKey = GetCurrentKeyForCameraAndAPI("SelectedCameraProfilesPictureMotionListKey");
            if (!mSharedPreferences.contains(currentKey)) {
                // GetInitProfilePictureMotionForCamera returns null when none of its three sizes
                // is listed; reading Key then throws, which the catch turns into a false result.
                CameraPictureQualityItem initProfile = GetInitProfilePictureMotionForCamera();
                mSharedPreferences.edit().putString(currentKey, String.valueOf(initProfile.Key)).commit();
            } else {
                String currentSetting = mSharedPreferences.getString(currentKey, "0");
            }
            if (camera_profiles_arr != null) {
                res = true;
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }
        return res;
    }


    /**
     * Same flow for video. It stores GetProfilesCamera1API's list under CameraProfilesListKey and
     * fills a missing selection with the Key of the inherited GetInitProfileForCamera's item.
     */
    @Override
    public final boolean ReloadResolutionForCamera() {
        CameraQualityItem[] camera_profiles_arr = null;
        boolean res = false;
        try {
            // GetProfilesCamera1API reads params lazily, so InitCamera must have opened mCamera
            // first; otherwise the list is null and nothing is stored under the list key.
            camera_profiles_arr = GetProfilesCamera1API();
            if (camera_profiles_arr != null) {
                String json_obj_str = TuplesKt.serialize(camera_profiles_arr);
                mSharedPreferences.edit().putString("CameraProfilesListKey", json_obj_str).commit();

            }
            String currentKey = GetCurrentKeyForCameraAndAPI("SelectedCameraProfilesListKey");
            if (!mSharedPreferences.contains(currentKey)) {
                CameraQualityItem initProfile = GetInitProfileForCamera();
                mSharedPreferences.edit().putString(currentKey, String.valueOf(initProfile.Key)).commit();
            } else {
                String currentSetting = mSharedPreferences.getString(currentKey, "000");
            }
            if (camera_profiles_arr != null) {
                res = true;
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }
        return res;
    }
}
