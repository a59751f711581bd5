/*
 * Enumerates the device's cameras through the camera2 CameraManager, labels them, and builds the
 * video, still-picture, motion-picture and autofocus option lists that are serialized into
 * SharedPreferences for the rest of the app to read. The inherited Reload methods read the shared
 * characteristicsCamera2 and manager fields, so InitCamera (or another method that fills those
 * fields) has to run first for the camera named by strCameraID and camID. Each Reload method
 * stores a list under a fixed key and, only when no choice is stored yet, writes a default
 * selection under a per-camera key. A set of static helpers turns CameraCharacteristics into
 * sizes, zoom crops, stabilization and focus settings on a CaptureRequest.Builder, plus display
 * labels.
 */
package com.selvitro.talkitloud.Camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;

import androidx.preference.PreferenceManager;
import androidx.tracing.Trace;

import com.selvitro.talkitloud.BVRApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import kotlin.TuplesKt;

/**
 * Camera2 variant of BVRCameraManager: it overrides the inherited camera-list, resolution and
 * autofocus hooks using CameraCharacteristics instead of the legacy camera parameters.
 */
public final class BVRCamera2APIManager extends BVRCameraManager {

    /**
     * Characteristics of the camera the instance is currently working with; read by the Reload
     * methods, ChooseFocusMode, GetCamera2APISupportedAutoFocus and
     * IsDistortionCorrectionSupported, and overwritten by InitCamera and GetSelfieCameraId.
     */
    public CameraCharacteristics characteristicsCamera2;
    /**
     * System camera service, created lazily by several methods when null and cleared by
     * CloseCamera.
     */
    public CameraManager manager;

    public BVRCamera2APIManager(Context context) {
        super(context);
        // Marks the base class state as using the camera2 path so shared code can tell the two
        // managers apart.
        IsCamera2 = true;
    }

    /**
     * Looks up the characteristics for strCameraID and returns true in every case; when the lookup
     * throws, characteristicsCamera2 keeps whatever value it held before.
     */
    @Override
    public boolean InitCamera() {
        try {
            manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            characteristicsCamera2 = manager.getCameraCharacteristics(strCameraID);
        } catch (Exception ex) {
            ex.toString();
        }
        return true;
    }

    /**
     * Drops both references so the next InitCamera, or any method that checks for null, fetches
     * them again from the system.
     */
    @Override
    public void CloseCamera() {
        manager = null;
        characteristicsCamera2 = null;
    }

    /**
     * Reports whether the camera with the given numeric id faces the front; an unknown id or an
     * access failure yields false. As a side effect characteristicsCamera2 is replaced with the
     * queried camera's characteristics, so a later Reload call works on that camera unless
     * InitCamera runs again.
     */
    @Override
    public boolean GetSelfieCameraId(int cameraId) {

        boolean bIsSelfie = false;
        try {
            if (manager == null) {
                manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            }
            characteristicsCamera2 = manager.getCameraCharacteristics(String.valueOf(cameraId));

            if (characteristicsCamera2.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT) {
                bIsSelfie = true;
            }
        } catch (CameraAccessException e) {
            Log.e("talkitloudTAG", e.toString());
            bIsSelfie = false;
        } catch (Exception e) {
            Log.e("talkitloudTAG", e.toString());
            bIsSelfie = false;
        }
        return bIsSelfie;
    }

    /**
     * Picks, among cached cameras facing one way, the one with the widest or narrowest horizontal
     * field of view from GetHFOV. bWideSelfie true restricts the search to front cameras and false
     * to back cameras; nWidth 1 seeks the largest angle, 2 the smallest. Returns 0 when nothing
     * qualifies or on any error, which is the same value as camera id 0.
     */
    public int GetBestWideSelfieCamera(int nWidth, boolean bWideSelfie) {

        CameraItem[] aCameraItems = null;
        int nFoundCamID = 0;
        float nBestResolutionValue = 0;
        try {

            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

            // The camera list is cached as a string under CameraIdsListKey and turned back into
            // CameraItem objects here.
            String strCameraIdsList = mSharedPreferences.getString("CameraIdsListKey", "");
            aCameraItems = (CameraItem[]) TuplesKt.deserialize(strCameraIdsList);

            // No cache yet: ReloadCameraFirstTime is asked to rebuild it, then the stored string
            // is read again; if it is still missing the loop below throws and the catch returns 0.
            if (aCameraItems == null) {
                ReloadCameraFirstTime(true);
                String strCameraIdsList2 = mSharedPreferences.getString("CameraIdsListKey", "");
                aCameraItems = (CameraItem[]) TuplesKt.deserialize(strCameraIdsList2);
            }
            CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);

            // Angles from GetHFOV are in radians, so 99 exceeds any real value and the first
            // candidate always wins the narrowest search. For nWidth other than 1 or 2 the start
            // stays 0, no angle is below it, and the result is 0.
            if (nWidth == 2) {
                nBestResolutionValue = 99;
            }

            // Example with nWidth 1 and back cameras at 1.2 and 1.9 radians: the first replaces 0,
            // the second replaces 1.2, so the camera with 1.9 is returned. A tie keeps the earlier
            // camera because the comparison is strict.
            for (int i = 0; i < aCameraItems.length; ++i) {
                String strCurrCameraID = String.valueOf(aCameraItems[i].Key);
                CameraCharacteristics characteristics = (CameraCharacteristics) manager.getCameraCharacteristics(strCurrCameraID);
                boolean bIsFront = characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT;
                if (bWideSelfie == bIsFront) {
                    CameraCharacteristics currCharacteristics = characteristics;
                    float curVal = GetHFOV(currCharacteristics);
                    // nWidth 1 looks for the widest view, otherwise for the narrowest
                    if (nWidth == 1 ? curVal > nBestResolutionValue : curVal < nBestResolutionValue) {
                        nFoundCamID = aCameraItems[i].Key;
                        nBestResolutionValue = curVal;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("talkitloudTAG", e.toString());
            nFoundCamID = 0;
        }
        return nFoundCamID;
    }

    /**
     * For a logical multi-camera on API 28 or later, lists its physical sub-cameras, labelling the
     * first one returned by the set "Main" and every other one "Main Wide". Returns null when the
     * camera is not a logical multi-camera, has no physical ids, runs on an older API, or any
     * lookup or numeric parse fails.
     */
    public CameraItem[] GetPhysicalCameraListFirstTime(String CameraID) {
        CameraItem[] aPhysicalCameraItems = null;
        ArrayList arrayListCameraIds = new ArrayList();
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(BVRApplication.context);
        }
        if (manager == null) {
            manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        }
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(CameraID);
            boolean mainCameraAdded = false;
            // The capability check goes through Trace.IsArrayContains over the
            // REQUEST_AVAILABLE_CAPABILITIES array; getPhysicalCameraIds is only reached on API 28
            // or newer, where that method exists.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && Trace.IsArrayContains(characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES), CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA)) {
                Set<String> physicalCameraIds = characteristics.getPhysicalCameraIds();
                if (physicalCameraIds != null && physicalCameraIds.size() > 0) {
                    for (String strPhysicalCamera : physicalCameraIds) {
                        if (!mainCameraAdded) {
                            arrayListCameraIds.add(new CameraItem(Integer.parseInt(strPhysicalCamera), "Main"));
                            mainCameraAdded = true;
                        } else {
                            arrayListCameraIds.add(new CameraItem(Integer.parseInt(strPhysicalCamera), "Main Wide"));
                        }
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }

        } catch (CameraAccessException e) {
            Log.e("talkitloudTAG", e.toString());
            return null;
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
            return null;
        }
        aPhysicalCameraItems = (CameraItem[]) arrayListCameraIds.toArray(new CameraItem[0]);
        return aPhysicalCameraItems;
    }

    /**
     * Walks every camera id the system reports and builds the labelled list shown to the user,
     * writing the initially selected camera under listprefCamera as a side effect. Ids are parsed
     * as integers, so a non-numeric id throws and the list gathered up to that point is returned.
     */
    @Override
    public CameraItem[] GetCameraListFirstTime() {

        ArrayList arrayListCameraIds = new ArrayList();
        SharedPreferences.Editor sharedPreferencesEditor = null;

        // Falls back to the application context so the method also works on an instance that was
        // never given one.
        if (mContext == null) {
            mContext = BVRApplication.context;
        }

        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }

        try {
            if (manager == null) {
                manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }

        try {
            // These counters only flip from 0 to 2 on the first camera of each kind; after that,
            // further cameras of the same facing get the "Wide" label.
            int mainCameraAdded = 0;
            int selfieCameraAdded = 0;
            int externalCameraCount = 0;
            boolean rearPreferenceSet = false;
            boolean frontPreferenceSet = false;

            String[] cameraIds = manager.getCameraIdList();

            // Example with ids "0" back, "1" front, "2" back on API 28 or later: the list becomes
            // Main(0), Selfie(1), "Main Wide "(2), and listprefCamera ends as "0" because the
            // first back camera writes it once and later cameras do not overwrite it.
            for (String strCameraId : cameraIds) {

                CameraCharacteristics characteristics = (CameraCharacteristics) manager.getCameraCharacteristics(strCameraId);

                // Rear camera
                if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                        if (mainCameraAdded == 0) {
                            arrayListCameraIds.add(new CameraItem(Integer.parseInt(strCameraId), "Main"));
                            mainCameraAdded = 2;
                        } else {
                            // On API 28 and newer the second and later back cameras get "Main Wide
                            // " with a trailing space, while older versions get "Main Wide"
                            // without it.
                            arrayListCameraIds.add(new CameraItem(Integer.parseInt(strCameraId), "Main Wide "));
                        }
                    } else {
                        if (mainCameraAdded == 0) {
                            arrayListCameraIds.add(new CameraItem(Integer.parseInt(strCameraId), "Main"));
                            mainCameraAdded = 2;
                        } else {
                            arrayListCameraIds.add(new CameraItem(Integer.parseInt(strCameraId), "Main Wide"));
                        }
                    }
                    // Only the first back camera is written as the preferred camera; once set,
                    // later back, front or external cameras leave listprefCamera alone.
                    if (!rearPreferenceSet) {
                        sharedPreferencesEditor = mSharedPreferences.edit();
                        sharedPreferencesEditor.putString("listprefCamera", strCameraId).commit();
                        rearPreferenceSet = true;
                    }
                }

                // Front camera
                else if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                        // Front cameras write the preference only on API 28 or later and only
                        // while no back camera has been seen, so with several fronts listed before
                        // any back camera the last of them is kept until a back camera overwrites
                        // it.
                        if (!rearPreferenceSet) {
                            sharedPreferencesEditor = mSharedPreferences.edit();
                            sharedPreferencesEditor.putString("listprefCamera", strCameraId).commit();
                        }
                        if (selfieCameraAdded != 0) {
                            arrayListCameraIds.add(new CameraItem(Integer.parseInt(strCameraId), "Selfie Wide"));
                        } else {
                            arrayListCameraIds.add(new CameraItem(Integer.parseInt(strCameraId), "Selfie"));
                            selfieCameraAdded = 2;
                        }
                    } else {
                        if (selfieCameraAdded != 0) {
                            arrayListCameraIds.add(new CameraItem(Integer.parseInt(strCameraId), "Selfie Wide"));
                        } else {
                            arrayListCameraIds.add(new CameraItem(Integer.parseInt(strCameraId), "Selfie"));
                            selfieCameraAdded = 2;
                        }
                    }
                    // Set for every front camera regardless of API level, so on older versions it
                    // still blocks external cameras from taking the preference although the front
                    // camera wrote none.
                    frontPreferenceSet = true;
                } else if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_EXTERNAL) {
                    // An external camera becomes the preference only when no back or front camera
                    // has appeared earlier in the id list.
                    if (!rearPreferenceSet && !frontPreferenceSet) {
                        sharedPreferencesEditor = mSharedPreferences.edit();
                        sharedPreferencesEditor.putString("listprefCamera", strCameraId).commit();
                    }
                    // Externals are numbered from their running count: the first is "External",
                    // the next "External 1", then "External 2", and so on.
                    if (externalCameraCount == 0) {
                        arrayListCameraIds.add(new CameraItem(Integer.parseInt(strCameraId), "External"));
                        externalCameraCount++;
                    } else {
                        arrayListCameraIds.add(new CameraItem(Integer.parseInt(strCameraId), "External " + externalCameraCount));
                        externalCameraCount++;
                    }
                } else {
                    arrayListCameraIds.add(new CameraItem(Integer.parseInt(strCameraId), "Other"));
                }
            }

        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
        }
        return (CameraItem[]) arrayListCameraIds.toArray(new CameraItem[0]);
    }

    /**
     * Builds the video quality list for camID from characteristicsCamera2 and stores it under
     * CameraProfilesListKey, then makes sure a selected profile exists under the per-camera key.
     * Returns true only when the list was stored and no later step threw; an existing selection is
     * never replaced.
     */
    @Override
    public boolean ReloadResolutionForCamera() {
        boolean bInitCameraProfilesSuccess = false;
        try {
            CameraQualityItem[] aCameraQualities = null;
            aCameraQualities = GetProfilesKeysCamera2API(camID, characteristicsCamera2);
            if (aCameraQualities != null) {
                mSharedPreferences.edit().putString("CameraProfilesListKey", TuplesKt.serialize(aCameraQualities)).commit();
                bInitCameraProfilesSuccess = true;
            }

            String CameraSelectedProfileKey = GetCurrentKeyForCameraAndAPI("SelectedCameraProfilesListKey");

            if (!mSharedPreferences.contains(CameraSelectedProfileKey)) {
                // The default comes from the inherited GetInitProfileForCamera; if that yields
                // nothing, the first entry of a freshly computed list is used, which is the
                // QUALITY_HIGH-derived entry when the device has that profile.
                CameraQualityItem item = GetInitProfileForCamera();
                if (item != null) {
                    mSharedPreferences.edit().putString(CameraSelectedProfileKey, String.valueOf(item.Key)).commit();
                } else {
                    item = GetProfilesKeysCamera2API(camID, characteristicsCamera2)[0];
                    mSharedPreferences.edit().putString(CameraSelectedProfileKey, String.valueOf(item.Key)).commit();
                }
            }
        } catch (Exception ex) {
            ex.toString();
            bInitCameraProfilesSuccess = false;
        }
        return bInitCameraProfilesSuccess;
    }

    /**
     * Stores the still-picture size list through PopulatePictureCamera2APIParams and, when no
     * picture selection exists for this camera, stores the largest JPEG size (key 2001) as the
     * default. Any exception, including a missing default item, makes the result false.
     */
    @Override
    public boolean ReloadPictureResolutionForCamera() {
        boolean bInitCameraProfilesPost = false;
        try {
            bInitCameraProfilesPost = PopulatePictureCamera2APIParams(characteristicsCamera2);

            String CameraSelectedProfileKey = GetCurrentKeyForCameraAndAPI("SelectedCameraProfilesPictureListKey");

            if (!mSharedPreferences.contains(CameraSelectedProfileKey)) {
                CameraPictureQualityItem item = GetInitProfilePictureForCamera();
                if (item != null) {
                    mSharedPreferences.edit().putString(CameraSelectedProfileKey, String.valueOf(item.Key)).commit();
                }
                String CamInfo = item.Description;
            }
        } catch (Exception ex) {
            ex.toString();
            bInitCameraProfilesPost = false;
        }
        return bInitCameraProfilesPost;
    }

    /**
     * Same flow as the picture variant but for the motion-detection list:
     * PopulatePictureMotionCamera2APIParams stores the list, and the default is the smallest
     * preferred size from GetInitProfilePictureMotionForCamera.
     */
    @Override
    public boolean ReloadPictureResolutionForCameraMotionDetection() {

        boolean bInitCameraProfilesPost = false;
        try {
            bInitCameraProfilesPost = PopulatePictureMotionCamera2APIParams(characteristicsCamera2);

            String CameraSelectedProfileKey = GetCurrentKeyForCameraAndAPI("SelectedCameraProfilesPictureMotionListKey");

            if (!mSharedPreferences.contains(CameraSelectedProfileKey)) {
                CameraPictureQualityItem item = GetInitProfilePictureMotionForCamera();
                if (item != null) {
                    mSharedPreferences.edit().putString(CameraSelectedProfileKey, String.valueOf(item.Key)).commit();
                }
                String strCamInfo = item.Description;
            }
        } catch (Exception ex) {
            ex.toString();
            bInitCameraProfilesPost = false;
        }
        return bInitCameraProfilesPost;
    }

    /**
     * Chooses the starting video quality for camID, trying 1080P first, then 2160P, 720P, 480P,
     * QVGA and QCIF. If the device reports none of them it still returns QUALITY_720P, so the
     * result is not guaranteed to be an available profile.
     */
    @Override
    public int GetInitProfileNumber() {

        int initVideoQualityType;
        if (CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_1080P)) {
            initVideoQualityType = CamcorderProfile.QUALITY_1080P;
        } else if (CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_2160P)) {
            initVideoQualityType = CamcorderProfile.QUALITY_2160P;
        } else if (CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_720P)) {
            initVideoQualityType = CamcorderProfile.QUALITY_720P;
        } else if (CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_480P)) {
            initVideoQualityType = CamcorderProfile.QUALITY_480P;
        } else if (CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_QVGA)) {
            initVideoQualityType = CamcorderProfile.QUALITY_QVGA;
        } else if (CamcorderProfile.hasProfile(camID, CamcorderProfile.QUALITY_QCIF)) {
            initVideoQualityType = CamcorderProfile.QUALITY_QCIF;
        } else {
            initVideoQualityType = CamcorderProfile.QUALITY_720P;
        }
        return initVideoQualityType;
    }

    /**
     * Builds the video quality list for one camera. The device's QUALITY_HIGH profile is added
     * first, filed under the standard key whose size it matches; then every standard profile not
     * already covered is appended; then a largest-size entry (2001), ratio-based entries (2002 to
     * 2004) and fixed-size entries (2005 to 2007) come from the stream configuration map. The
     * result can contain both CamcorderProfile entries and map-derived sizes, each carrying frame,
     * bit and audio rates.
     */
    public static CameraQualityItem[] GetProfilesKeysCamera2API(int nCameraID, CameraCharacteristics currCameraCharacteristic) {
        boolean bWas4KProfile = false;
        boolean bWasFullHDProfile = false;
        boolean bWasHDProfile = false;
        boolean bWas480pProfile = false;
        // Set for both CIF and QCIF
        boolean bWasCifProfile = false;
        boolean bWasQVGAProfile = false;

        CameraQualityItem[] aCameraQualities = null;

        // Keys are CamcorderProfile quality constants plus the 2001 to 2007 values this class uses
        // for map-derived sizes; only the CamcorderProfile keys are read back from the map here,
        // the 2001 to 2007 labels being built inline.
        HashMap<Integer, String> keyDescriptorMap = new HashMap<>();
        keyDescriptorMap.put(CamcorderProfile.QUALITY_HIGH, "Highest");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_2160P, "4K UHD(3840 x 2160)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_QVGA, "QVGA(320 x 240)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_1080P, "Full HD(1920 x 1080)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_720P, "HD(1280 x 720)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_480P, "480p(720 x 480)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_CIF, "cif(352 x 288)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_QCIF, "qcif(176 x 144)");
        keyDescriptorMap.put(2001, "Beta");
        keyDescriptorMap.put(2002, "Beta4on3");
        keyDescriptorMap.put(2003, "Beta16on9");
        keyDescriptorMap.put(2004, "Beta1on1");
        keyDescriptorMap.put(2005, "Beta1600");
        keyDescriptorMap.put(2006, "Beta2560x1920");
        keyDescriptorMap.put(2007, "Beta2560x1440");

        ArrayList arrayListCameraQualities = new ArrayList();
        CamcorderProfile currProfile;

        if (CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_HIGH)) {
            // store supported video count by camera
            currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_HIGH);
            // Check profiles vs keyDescriptorMap to avoid duplications

            int currWidth = currProfile.videoFrameWidth;
            int currHeight = currProfile.videoFrameHeight;
            // When the highest profile is exactly a standard size, the entry is filed under that
            // standard key and the matching flag stops the same size being appended again below.
            // Example: a QUALITY_HIGH of 1920 x 1080 becomes the "Full HD(1920 x 1080)" entry and
            // bWasFullHDProfile skips the later 1080P block.
            if (currHeight == 2160 && currWidth == 3840) {
                if (CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_2160P)) {
                    currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_2160P);
                }
                arrayListCameraQualities.add(new CameraQualityItem(
                        CamcorderProfile.QUALITY_2160P, keyDescriptorMap.get(CamcorderProfile.QUALITY_2160P),
                        currProfile.videoFrameHeight, currProfile.videoFrameWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                        currProfile.audioSampleRate, currProfile.audioBitRate));
                bWas4KProfile = true;
            } else if (currHeight == 1080 && currWidth == 1920) {
                if (CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_1080P)) {
                    currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_1080P);
                }
                arrayListCameraQualities.add(new CameraQualityItem(
                        CamcorderProfile.QUALITY_1080P, keyDescriptorMap.get(CamcorderProfile.QUALITY_1080P),
                        currProfile.videoFrameHeight, currProfile.videoFrameWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                        currProfile.audioSampleRate, currProfile.audioBitRate));
                bWasFullHDProfile = true;
            } else if (currHeight == 720 && currWidth == 1280) {
                if (CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_720P)) {
                    currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_720P);
                }
                arrayListCameraQualities.add(new CameraQualityItem(
                        CamcorderProfile.QUALITY_720P, keyDescriptorMap.get(CamcorderProfile.QUALITY_720P),
                        currProfile.videoFrameHeight, currProfile.videoFrameWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                        currProfile.audioSampleRate, currProfile.audioBitRate));
                bWasHDProfile = true;
            } else if (currHeight == 480 && currWidth == 720) {
                if (CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_480P)) {
                    currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_480P);
                }
                arrayListCameraQualities.add(new CameraQualityItem(
                        CamcorderProfile.QUALITY_480P, keyDescriptorMap.get(CamcorderProfile.QUALITY_480P),
                        currProfile.videoFrameHeight, currProfile.videoFrameWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                        currProfile.audioSampleRate, currProfile.audioBitRate));
                bWas480pProfile = true;
            } else if (currHeight == 288 && currWidth == 352) {
                if (CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_CIF)) {
                    currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_CIF);
                }
                arrayListCameraQualities.add(new CameraQualityItem(
                        CamcorderProfile.QUALITY_CIF, keyDescriptorMap.get(CamcorderProfile.QUALITY_CIF),
                        currProfile.videoFrameHeight, currProfile.videoFrameWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                        currProfile.audioSampleRate, currProfile.audioBitRate));
                bWasCifProfile = true;
            } else if (currHeight == 240 && currWidth == 320) {
                if (CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_QVGA)) {
                    currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_QVGA);
                }
                arrayListCameraQualities.add(new CameraQualityItem(
                        CamcorderProfile.QUALITY_QVGA, keyDescriptorMap.get(CamcorderProfile.QUALITY_QVGA),
                        currProfile.videoFrameHeight, currProfile.videoFrameWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                        currProfile.audioSampleRate, currProfile.audioBitRate));
                bWasQVGAProfile = true;
            } else if (currHeight == 144 && currWidth == 176) {
                if (CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_QCIF)) {
                    currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_QCIF);
                }
                arrayListCameraQualities.add(new CameraQualityItem(
                        CamcorderProfile.QUALITY_QCIF, keyDescriptorMap.get(CamcorderProfile.QUALITY_QCIF),
                        currProfile.videoFrameHeight, currProfile.videoFrameWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                        currProfile.audioSampleRate, currProfile.audioBitRate));
                bWasCifProfile = true;
            } else {
                arrayListCameraQualities.add(new CameraQualityItem(
                        CamcorderProfile.QUALITY_HIGH, "Highest (" + currProfile.videoFrameWidth + " x " + currProfile.videoFrameHeight + ")",
                        currProfile.videoFrameHeight, currProfile.videoFrameWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                        currProfile.audioSampleRate, currProfile.audioBitRate));
            }
        }

        StreamConfigurationMap map = currCameraCharacteristic.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // find out if we can record video (internally using MediaRecorder) in the given size
        Size[] mediaRecorderSizes = map.getOutputSizes(MediaRecorder.class);

        if (mediaRecorderSizes == null) {
            mediaRecorderSizes = map.getOutputSizes(SurfaceTexture.class);
        }

        // Add the supported profiles not already added from the highest one
        if (!bWas4KProfile) {
            if (CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_2160P)) {
                currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_2160P);
                arrayListCameraQualities.add(new CameraQualityItem(
                        CamcorderProfile.QUALITY_2160P, keyDescriptorMap.get(CamcorderProfile.QUALITY_2160P),
                        currProfile.videoFrameHeight, currProfile.videoFrameWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                        currProfile.audioSampleRate, currProfile.audioBitRate));
            }
        }

        if (!bWasFullHDProfile) {
            if (CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_1080P)) {
                currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_1080P);
                arrayListCameraQualities.add(new CameraQualityItem(
                        CamcorderProfile.QUALITY_1080P, keyDescriptorMap.get(CamcorderProfile.QUALITY_1080P),
                        currProfile.videoFrameHeight, currProfile.videoFrameWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                        currProfile.audioSampleRate, currProfile.audioBitRate));
            }
        }

        if (!bWasHDProfile) {
            if (CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_720P)) {
                currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_720P);
                arrayListCameraQualities.add(new CameraQualityItem(
                        CamcorderProfile.QUALITY_720P, keyDescriptorMap.get(CamcorderProfile.QUALITY_720P),
                        currProfile.videoFrameHeight, currProfile.videoFrameWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                        currProfile.audioSampleRate, currProfile.audioBitRate));
            }
        }

        if (!bWas480pProfile) {
            if (CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_480P)) {
                currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_480P);
                arrayListCameraQualities.add(new CameraQualityItem(
                        CamcorderProfile.QUALITY_480P, keyDescriptorMap.get(CamcorderProfile.QUALITY_480P),
                        currProfile.videoFrameHeight, currProfile.videoFrameWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                        currProfile.audioSampleRate, currProfile.audioBitRate));
            }
        }

        if (!bWasCifProfile) {
            if (CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_CIF)) {
                currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_CIF);
                arrayListCameraQualities.add(new CameraQualityItem(
                        CamcorderProfile.QUALITY_CIF, keyDescriptorMap.get(CamcorderProfile.QUALITY_CIF),
                        currProfile.videoFrameHeight, currProfile.videoFrameWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                        currProfile.audioSampleRate, currProfile.audioBitRate));
            }
        }

        if (!bWasQVGAProfile) {
            if (CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_QVGA)) {
                currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_QVGA);
                arrayListCameraQualities.add(new CameraQualityItem(
                        CamcorderProfile.QUALITY_QVGA, keyDescriptorMap.get(CamcorderProfile.QUALITY_QVGA),
                        currProfile.videoFrameHeight, currProfile.videoFrameWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                        currProfile.audioSampleRate, currProfile.audioBitRate));
            }
        }

        // Unlike the blocks above, the QCIF entry reads no flag and is appended whenever the
        // device has a QCIF profile.
        if (CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_QCIF)) {
            currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_QCIF);
            arrayListCameraQualities.add(new CameraQualityItem(
                    CamcorderProfile.QUALITY_QCIF, keyDescriptorMap.get(CamcorderProfile.QUALITY_QCIF),
                    currProfile.videoFrameHeight, currProfile.videoFrameWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                    currProfile.audioSampleRate, currProfile.audioBitRate));
        }

        // Sizes MediaRecorder can take as an output target; if the map reports none for it,
        // preview texture sizes are used instead.
        map = currCameraCharacteristic.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // find out if we can record video (internally using MediaRecorder) in the given size
        mediaRecorderSizes = map.getOutputSizes(MediaRecorder.class);
        if (mediaRecorderSizes == null) {
            mediaRecorderSizes = map.getOutputSizes(SurfaceTexture.class);
        }

        CameraQualityItem baseProfile;
        // With no usable size list, the base entry is the plain QUALITY_HIGH profile labelled
        // "Highest". Otherwise the largest size by pixel count becomes entry 2001.
        if (mediaRecorderSizes == null && CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_HIGH)) {
            currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_HIGH);
            baseProfile = new CameraQualityItem(
                    CamcorderProfile.QUALITY_HIGH, "Highest", currProfile.videoFrameHeight, currProfile.videoFrameWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                    currProfile.audioSampleRate, currProfile.audioBitRate);
        } else {
            int currHeight;
            int currWidth;

            // first get 1st then check all to get the biggest resolution
            Size currBestSize = mediaRecorderSizes[0];
            int currBestHeight = mediaRecorderSizes[0].getHeight();
            int currBestWidth = mediaRecorderSizes[0].getWidth();

            currProfile = null;
            if (CamcorderProfile.hasProfile(nCameraID, CamcorderProfile.QUALITY_HIGH)) {
                currProfile = CamcorderProfile.get(nCameraID, CamcorderProfile.QUALITY_HIGH);
            }

            // Area comparison with a strict greater-than, so on a tie the earlier size stays.
            // Example: 1920 x 1080 gives 2,073,600 and 3840 x 2160 gives 8,294,400, so 3840 x 2160
            // is chosen.
            for (int i = 1; i < (mediaRecorderSizes.length); i++) {
                currHeight = mediaRecorderSizes[i].getHeight();
                currWidth = mediaRecorderSizes[i].getWidth();

                int newSize = mediaRecorderSizes[i].getWidth() * mediaRecorderSizes[i].getHeight();
                int oldSize = currBestSize.getWidth() * currBestSize.getHeight();
                if (newSize > oldSize) {
                    currBestSize = mediaRecorderSizes[i];
                    currBestWidth = currBestSize.getWidth();
                    currBestHeight = currBestSize.getHeight();
                }
            }

            if (currProfile != null) {
                baseProfile = new CameraQualityItem(
                        2001, "Highest Beta(" + currBestWidth + " x " + currBestHeight + ")", currBestHeight, currBestWidth, currProfile.videoFrameRate, currProfile.videoBitRate,
                        currProfile.audioSampleRate, currProfile.audioBitRate);
            } else {
                // Without a QUALITY_HIGH profile to copy rates from, fixed values are used: 30
                // frames per second, 36,000,000 bits per second video, 48000 Hz audio at 96000
                // bits per second.
                baseProfile = new CameraQualityItem(
                        2001, "Highest Beta(" + currBestWidth + " x " + currBestHeight + ")", currBestHeight, currBestWidth, 30, 36000000,
                        48000, 96000);
            }
        }
        arrayListCameraQualities.add(baseProfile);

        // The base entry is passed so each ratio search can skip the exact size already offered as
        // 2001.
        CameraQualityItem item = GetBestVideoSizeCamera2APIForRatio(nCameraID, currCameraCharacteristic, 4, 3, 2002, baseProfile);
        if (item != null) {
            arrayListCameraQualities.add(item);
        }

        item = GetBestVideoSizeCamera2APIForRatio(nCameraID, currCameraCharacteristic, 16, 9, 2003, baseProfile);
        if (item != null) {
            arrayListCameraQualities.add(item);
        }

        item = GetBestVideoSizeCamera2APIForRatio(nCameraID, currCameraCharacteristic, 1, 1, 2004, baseProfile);
        if (item != null) {
            arrayListCameraQualities.add(item);
        }

        // These entries appear only when the exact size is in the output list and a 1080P or
        // highest profile exists to supply rates.
        item = CheckSpecific(nCameraID, currCameraCharacteristic, 1600, 1200, 2005);
        if (item != null) {
            arrayListCameraQualities.add(item);
        }

        item = CheckSpecific(nCameraID, currCameraCharacteristic, 2560, 1920, 2006);
        if (item != null) {
            arrayListCameraQualities.add(item);
        }

        item = CheckSpecific(nCameraID, currCameraCharacteristic, 2560, 1440, 2007);
        if (item != null) {
            arrayListCameraQualities.add(item);
        }

        aCameraQualities = (CameraQualityItem[]) arrayListCameraQualities.toArray(new CameraQualityItem[0]);
        return (CameraQualityItem[]) aCameraQualities;
    }


    /**
     * Returns the largest output size whose height-to-width ratio lies within 0.1 of nHeightRatio
     * / nWidthRatio, excluding the base entry's size, filed under CameraProfile with a "Beta
     * w:h(WxH)" label. Returns null when no output sizes exist or no size other than the base is
     * close enough. Rates come from QUALITY_HIGH when present, else the same fixed defaults as the
     * base entry.
     */
    public static CameraQualityItem GetBestVideoSizeCamera2APIForRatio(int cameraId, CameraCharacteristics currCameraCharacteristic, int nWidthRatio, int nHeightRatio, int CameraProfile, CameraQualityItem baseSize) {
        // Height over width: 4:3 gives 0.75, 16:9 gives 0.5625, 1:1 gives 1.0.
        double currFormat = (double) nHeightRatio / (double) nWidthRatio;

        StreamConfigurationMap map = currCameraCharacteristic.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // find out if we can record video (internally using MediaRecorder) in the given size
        Size[] mediaRecorderSizes = map.getOutputSizes(MediaRecorder.class);
        if (mediaRecorderSizes == null) {
            android.util.Log.e("talkitloudTAG", "MediaRecorder.class is NULL");
            mediaRecorderSizes = map.getOutputSizes(SurfaceTexture.class);
        }

        if (mediaRecorderSizes == null) {
            return null;
        }

        //      for debug
        int currHeight;
        int currWidth;
        for (int i = 1; i < (mediaRecorderSizes.length); i++) {
            currHeight = mediaRecorderSizes[i].getHeight();
            currWidth = mediaRecorderSizes[i].getWidth();
        }

        CamcorderProfile currProfile = null;
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
            currProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
        }

        double diff;
        Size currSizeToChoose = null;

        for (int i = 0; i < (mediaRecorderSizes.length); i++) {
            if (baseSize.Height == mediaRecorderSizes[i].getHeight() && baseSize.Width == mediaRecorderSizes[i].getWidth()) {
                continue;
            }

            double ratio = (double) mediaRecorderSizes[i].getHeight() / (double) mediaRecorderSizes[i].getWidth();

            // Example for 4:3 (0.75): 1440 x 1080 gives 0.75 and is accepted; 1920 x 1080 gives
            // 0.5625, a difference of 0.1875, and is rejected; 720 x 480 gives 0.667, a difference
            // of 0.083, and is accepted, so 3:2 sizes can count as 4:3.
            diff = Math.abs(ratio - currFormat);
            if (diff < 0.1) {
                if (currSizeToChoose == null) {
                    currSizeToChoose = mediaRecorderSizes[i];
                    continue;
                } else {
                    int newSize = mediaRecorderSizes[i].getWidth() * mediaRecorderSizes[i].getHeight();
                    int oldSize = currSizeToChoose.getWidth() * currSizeToChoose.getHeight();
                    // Among accepted sizes the one with more pixels wins; equal areas keep the
                    // first found.
                    if (newSize > oldSize) {
                        currSizeToChoose = mediaRecorderSizes[i];
                    }
                }
            }
        }

        if (currSizeToChoose == null) {
            return null;
        }

        if (currProfile != null) {
            return new CameraQualityItem(
                    CameraProfile, "Beta " + nWidthRatio + ":" + nHeightRatio + "(" + currSizeToChoose.getWidth() + "x" + currSizeToChoose.getHeight() + ")",
                    currSizeToChoose.getHeight(), currSizeToChoose.getWidth(), currProfile.videoFrameRate, currProfile.videoBitRate,
                    currProfile.audioSampleRate, currProfile.audioBitRate);
        } else {
            return new CameraQualityItem(
                    CameraProfile, "Beta " + nWidthRatio + ":" + nHeightRatio + "(" + currSizeToChoose.getWidth() + "x" + currSizeToChoose.getHeight() + ")",
                    currSizeToChoose.getHeight(), currSizeToChoose.getWidth(), 30, 36000000, 48000, 96000);
        }
    }

    /**
     * Returns the sensor crop for a zoom factor: at or below 1 the full active array, otherwise a
     * centred rectangle whose sides are the array sides divided by the factor. Example: a 4000 x
     * 3000 array at zoom 2 trims 2000 x 1500, giving (1000, 750, 3000, 2250). The rectangle is
     * built from width and height only, so the array's left and top offsets are not added. Returns
     * null on any exception.
     */
    public static Rect getZoomRect(float zoomratio, CameraCharacteristics cameraCharacteristics) {
        try {
            Rect rect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (zoomratio <= 1F) {
                return rect;
            }
            float fInverseRatio = 1.0F / zoomratio;
            // Rounding is applied to the kept size and the trim is halved with integer division,
            // so an odd trim loses one pixel on the right and bottom side.
            int newWidth = rect.width() - Math.round(rect.width() * fInverseRatio);
            int newHeight = rect.height() - Math.round(rect.height() * fInverseRatio);

            Rect zoomRect = new Rect(newWidth / 2, newHeight / 2, rect.width() - newWidth / 2, rect.height() - newHeight / 2);
            return zoomRect;
        } catch (Exception e) {
            Log.e("talkitloudTAG", "Error during camera init");
        }
        return null;
    }

    /**
     * Maximum digital zoom factor reported by the camera, or -1 when it cannot be read, for
     * example when the key is absent and unboxing the null throws.
     */
    public static float GetMaxZoom(CameraCharacteristics cameraCharacteristics) {
        try {
            float fMaxZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            return fMaxZoom;
        } catch (Exception e) {
            android.util.Log.e("talkitloudTAG", "Error during camera init");
        }
        return -1;
    }

    /**
     * Writes the exposure compensation index into the request only when both objects exist and the
     * compensation range is not 0..0. GetExposureMin and GetExposureMax return 0 on failure, so a
     * camera without a readable range gets no setting.
     */
    public static void setExposureCamera2(int currExposureValue, CaptureRequest.Builder previewRequestBuilder, CameraCharacteristics cameraCharacteristics, int nMinExposure, int nMaxExposure) {
        if (cameraCharacteristics != null && previewRequestBuilder != null && (nMinExposure != 0 || nMaxExposure != 0)) {
            try {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, currExposureValue);
            } catch (Exception error) {
                error.toString();
            }
        }
    }

    /**
     * True when the size supports high-speed recording at some frame-rate range.
     * getHighSpeedVideoFpsRangesFor throws IllegalArgumentException for sizes without high-speed
     * support, and that lands in the catch, returning false.
     */
    public static boolean CheckHighResolution(StreamConfigurationMap map, Size previewSize) {
        boolean bHighResolution = false;
        try {
            Range<Integer>[] highSpeedFpsRanges = map.getHighSpeedVideoFpsRangesFor(previewSize);
            if (highSpeedFpsRanges != null && highSpeedFpsRanges.length != 0) {
                bHighResolution = true;
            }
        } catch (Exception e) {
            Log.e("talkitloudTAG", e.toString());
        }
        return bHighResolution;
    }

    /**
     * Linear scan for an exact value; a null array throws.
     */
    public static boolean ArrayContains(int[] arr, int targetValue) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == targetValue) {
                return true;
            }
        }

        return false;
    }

    public static void CheckIfManualAvailable(CameraCharacteristics characteristics) {

        try {
            for (int i = 0; i < (characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)).length; i++) {
                if (characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)[i] != CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE &&
                        characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)[i] != CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_POST_PROCESSING &&
                        characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)[i] != CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR) {
                    int temp = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)[i];
                }
            }
        } catch (Exception e) {
            android.util.Log.e("talkitloudTAG", e.toString());
        }
    }

    /**
     * Horizontal field of view in radians from sensor width and the first listed focal length,
     * using 2 * atan(width / (2 * focal)). Example: a 6.4 mm wide sensor with a 4.0 mm lens gives
     * 2 * atan(0.8) = 1.349 radians. When no focal lengths are listed, or the sensor size is
     * missing and reading it throws, the fixed 1.1 is returned.
     */
    public static float GetHFOV(CameraCharacteristics characteristics) {
        float HFOV = 1.1f;
        try {
            SizeF physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            float[] maxFocus = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            if (maxFocus != null && maxFocus.length > 0) {
                float width = physicalSize.getWidth();
                double angle = (2 * Math.atan(width / (maxFocus[0] * 2)));
                HFOV = (float) angle;
            }
        } catch (Exception e) {
            android.util.Log.e("talkitloudTAG", e.toString());
        }
        return HFOV;
    }

    /**
     * Default autofocus for video as a string of the camera2 AF mode number: continuous video
     * ("3") first, then auto ("1"), then continuous picture ("4"), else off ("0"). Returns "0"
     * when the camera lists no modes and null if reading the characteristics throws.
     */
    public static String GetDeafultAutofocusValue(CameraCharacteristics characteristics) {
        String strDefaultAutofocusValue = "0";

        try {
            int[] afAvailableModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            if (afAvailableModes == null) {
                strDefaultAutofocusValue = "0";
                return strDefaultAutofocusValue;
            }

            if (ArrayContains(afAvailableModes, CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
                strDefaultAutofocusValue = "3";
            } else if (ArrayContains(afAvailableModes, CameraCharacteristics.CONTROL_AF_MODE_AUTO)) {
                strDefaultAutofocusValue = "1";
            } else if (ArrayContains(afAvailableModes, CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                strDefaultAutofocusValue = "4";
            } else {
                strDefaultAutofocusValue = "0";
            }
        } catch (Exception ex) {
            strDefaultAutofocusValue = null;
            Log.e("talkitloudTAG", ex.toString());
        }
        return strDefaultAutofocusValue;
    }

    /**
     * Same selection for still pictures but in the opposite preference order: continuous picture
     * ("4"), then auto ("1"), then continuous video ("3"), else "0", with null on an exception.
     */
    public static String GetDeafultAutofocusValueForSnapShotting(CameraCharacteristics characteristics) {
        String strDefaultAutofocusValue = "0";
        try {
            int[] afAvailableModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            if (afAvailableModes == null) {
                strDefaultAutofocusValue = "0";
                return strDefaultAutofocusValue;
            }

            if (ArrayContains(afAvailableModes, CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                strDefaultAutofocusValue = "4";
            } else if (ArrayContains(afAvailableModes, CameraCharacteristics.CONTROL_AF_MODE_AUTO)) {
                strDefaultAutofocusValue = "1";
            } else if (ArrayContains(afAvailableModes, CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
                strDefaultAutofocusValue = "3";
            } else {
                strDefaultAutofocusValue = "0";
            }
        } catch (Exception ex) {
            strDefaultAutofocusValue = null;
            Log.e("talkitloudTAG", ex.toString());
        }
        return strDefaultAutofocusValue;
    }

    /**
     * Rounds an ISO value down to the nearest step of 100, 200, 400, 800, 1600, 3200 or 6400, and
     * returns 50 for anything under 100. Examples: 1000 gives 800, 99 gives 50, 7000 gives 6400.
     */
    public static int GetClosestMaxISOValue(int isoValue) {
        int retVal = 50;
        if (isoValue >= 6400) {
            retVal = 6400;
        } else if (isoValue >= 3200) {
            retVal = 3200;
        } else if (isoValue >= 1600) {
            retVal = 1600;
        } else if (isoValue >= 800) {
            retVal = 800;
        } else if (isoValue >= 400) {
            retVal = 400;
        } else if (isoValue >= 200) {
            retVal = 200;
        } else if (isoValue >= 100) {
            retVal = 100;
        }
        return retVal;
    }

    /**
     * Display label for a colour effect number; any value outside 1 to 8, including 0 and
     * negatives, is labelled "Off".
     */
    public static String GetColorLabel(int colorEffect) {
        String Label;
        switch (colorEffect) {
            case 1:
                Label = "Mono";
                break;
            case 2:
                Label = "Negative";
                break;
            case 3:
                Label = "Solarize";
                break;
            case 4:
                Label = "Sepia";
                break;
            case 5:
                Label = "Posterize";
                break;
            case 6:
                Label = "White board";
                break;
            case 7:
                Label = "Black board";
                break;
            case 8:
                Label = "Aqua";
                break;
            default:
                Label = "Off";
                break;
        }
        return Label;
    }

    /**
     * Display label for a scene mode number; values without a case, such as 0, 11, 14 or anything
     * above 18, are labelled "Disable".
     */
    public static String GetSceneLabel(int sceneMode) {
        String Label;
        switch (sceneMode) {
            case 1:
                Label = "Face Priority";
                break;
            case 2:
                Label = "Action";
                break;
            case 3:
                Label = "Portrait";
                break;
            case 4:
                Label = "Landscape";
                break;
            case 5:
                Label = "Night";
                break;
            case 6:
                Label = "Night Portrait";
                break;
            case 7:
                Label = "Theatre";
                break;
            case 8:
                Label = "Beach";
                break;
            case 9:
                Label = "Snow";
                break;
            case 10:
                Label = "Sunset";
                break;
            case 12:
                Label = "Fireworks";
                break;
            case 13:
                Label = "Sports";
                break;
            case 15:
                Label = "Candle Light";
                break;
            case 16:
                Label = "Barcode";
                break;
            case 17:
                Label = "High Speed Video";
                break;
            case 18:
                Label = "HDR";
                break;
            default:
                Label = "Disable";
                break;
        }
        return Label;
    }

    /**
     * Display label for a white balance number; values outside 1 to 8 are labelled "Off".
     */
    public static String GetWhiteBalanceLabel(int whiteBalanceMode) {
        String Label;
        switch (whiteBalanceMode) {
            case 1:
                Label = "Auto";
                break;
            case 2:
                Label = "Incandescent";
                break;
            case 3:
                Label = "Fluorescent";
                break;
            case 4:
                Label = "Warm fluorescent";
                break;
            case 5:
                Label = "Day light";
                break;
            case 6:
                Label = "Cloudy daylight";
                break;
            case 7:
                Label = "Twilight";
                break;
            case 8:
                Label = "Shade";
                break;
            default:
                Label = "Off";
                break;
        }
        return Label;
    }

    /**
     * Lower bound of exposure compensation for the camera, cached in the given preferences under
     * "ExposureCompensationMin" plus the camera index. Once cached, the hardware is not asked
     * again. On failure 0 is returned without caching, so the next call retries.
     */
    public static int GetExposureMin(Context ContextApp, String CamIndex, SharedPreferences appPrefs) {
        int nExposureCompensationMin = 0;
        String strExposureCompensationMin = "ExposureCompensationMin" + CamIndex;

        if (appPrefs.contains(strExposureCompensationMin)) {
            nExposureCompensationMin = appPrefs.getInt(strExposureCompensationMin, 0);
            return nExposureCompensationMin;
        }

        try {
            CameraManager manager = (CameraManager) ContextApp.getSystemService(Context.CAMERA_SERVICE);
            CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(CamIndex);
            Range<Integer> range = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
            nExposureCompensationMin = range.getLower();
            appPrefs.edit().putInt(strExposureCompensationMin, nExposureCompensationMin).commit();
        } catch (Exception ex) {
            Log.e("talkitloudTAG", "Camera2Helper::" + ex.toString());
            nExposureCompensationMin = 0;
        }
        return nExposureCompensationMin;
    }

    /**
     * Upper bound counterpart of GetExposureMin, cached under "ExposureCompensationMax" plus the
     * camera index with the same retry behaviour on failure.
     */
    public static int GetExposureMax(Context ContextApp, String CamIndex, SharedPreferences appPrefs) {
        int nExposureCompensationMax = 0;
        String strExposureCompensationMax = "ExposureCompensationMax" + CamIndex;

        if (appPrefs.contains(strExposureCompensationMax)) {
            nExposureCompensationMax = appPrefs.getInt(strExposureCompensationMax, 0);
            return nExposureCompensationMax;
        }

        try {
            CameraManager manager = (CameraManager) ContextApp.getSystemService(Context.CAMERA_SERVICE);
            CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(CamIndex);
            Range<Integer> range = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
            nExposureCompensationMax = range.getUpper();

            appPrefs.edit().putInt(strExposureCompensationMax, nExposureCompensationMax).commit();
        } catch (Exception ex) {
            Log.e("talkitloudTAG", "Camera2Helper::" + ex.toString());
            nExposureCompensationMax = 0;
        }
        return nExposureCompensationMax;
    }

    /**
     * Offers an exact width x height entry under the given key when that size is an output size
     * and a profile is available to supply frame, bit and audio rates; otherwise returns null.
     */
    public static CameraQualityItem CheckSpecific(int cameraId, CameraCharacteristics currCameraCharacteristic, int width, int height, int CameraProfile) {
        StreamConfigurationMap map = currCameraCharacteristic.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] mediaRecorderSizes = map.getOutputSizes(MediaRecorder.class);
        if (mediaRecorderSizes == null) {
            mediaRecorderSizes = map.getOutputSizes(SurfaceTexture.class);
        }

        if (mediaRecorderSizes == null) {
            return null;
        }

        CamcorderProfile currProfile = null;
        // When both profiles exist, QUALITY_HIGH overrides 1080P. The result below reads
        // currProfile, so a matching size is offered only with one of the two.
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)) {
            currProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_1080P);
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
            currProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
        }


        Size currSizeToChoose = null;
        for (int i = 0; i < mediaRecorderSizes.length; i++) {
            if (height == mediaRecorderSizes[i].getHeight() && width == mediaRecorderSizes[i].getWidth()) {
                currSizeToChoose = mediaRecorderSizes[i];
                break;
            }
        }

        if (currSizeToChoose != null && currProfile != null) {
            return new CameraQualityItem(CameraProfile, "Beta " + width + "x" + height,
                    currSizeToChoose.getHeight(), currSizeToChoose.getWidth(), currProfile.videoFrameRate, currProfile.videoBitRate,
                    currProfile.audioSampleRate, currProfile.audioBitRate);
        } else {
            return null;
        }
    }


    /**
     * Configures stabilization on the request in a fixed priority: optical stabilization if
     * supported, else preview stabilization when running on API 33 or later and value is true,
     * else electronic video stabilization. Whichever mode is chosen, the other is switched off so
     * they are not both on. Returns true once a mode is set; if the video stabilization list is
     * null, iterating it throws, the catch swallows it, and false is returned.
     */
    public static boolean ChooseStabilizationMode(CaptureRequest.Builder previewRequestBuilder, CameraCharacteristics cameraCharacteristics, boolean value) {
        boolean isEISSupported = false;

        try {
            // Find a stabilization mode that the camera actually supports
            int[] availableOIS = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
            if (availableOIS != null) {
                for (int oiOption : availableOIS) {
                    if (oiOption == CameraCharacteristics.LENS_OPTICAL_STABILIZATION_MODE_ON) {
                        previewRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CameraCharacteristics.LENS_OPTICAL_STABILIZATION_MODE_ON);
                        previewRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
                        isEISSupported = true;
                        return isEISSupported;
                    }
                }
            }

            int[] availableStabilizationModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
            // value only matters here: it never affects the optical branch above or the plain
            // video-stabilization fallback below.
            if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) && value) {
                for (int eisOption : availableStabilizationModes) {
                    if (eisOption == CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_PREVIEW_STABILIZATION) {
                        previewRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_PREVIEW_STABILIZATION);
                        previewRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
                        isEISSupported = true;
                        return isEISSupported;
                    }
                }
            }

            for (int eisOption : availableStabilizationModes) {
                if (eisOption == CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                    previewRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_ON);
                    previewRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
                    isEISSupported = true;
                    return isEISSupported;
                }
            }

        } catch (Exception e) {

        }
        return isEISSupported;
    }

    /**
     * Turns optical stabilization on without checking that the camera supports it; failures are
     * only logged.
     */
    public static void ForceStabilizationMode(CaptureRequest.Builder previewRequestBuilder) {
        try {
            previewRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CameraCharacteristics.LENS_OPTICAL_STABILIZATION_MODE_ON);
        } catch (Exception e) {
            Log.e("talkitloudTAG", "Stabilization ERROR" + e.toString());
        }
    }

    /**
     * True on API 28 and later when the current camera lists any distortion correction mode other
     * than off; false on older versions, when the key is absent, or when characteristicsCamera2 is
     * null and the read throws.
     */
    public boolean IsDistortionCorrectionSupported() {
        try {
            if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)) {
                int[] availableDistortionModes = characteristicsCamera2.get(CameraCharacteristics.DISTORTION_CORRECTION_AVAILABLE_MODES);
                if (availableDistortionModes == null) {
                    return false;
                } else {
                    for (int distortioModeOption : availableDistortionModes) {
                        if (distortioModeOption != CameraCharacteristics.DISTORTION_CORRECTION_MODE_OFF) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            Log.e("talkitloudTAG", e.toString());
            return false;
        }
        return false;
    }

    /**
     * Exact width and height match by linear scan; a null size array throws.
     */
    public static boolean SearchSize(int searchWidth, int searchHeight, Size[] pictureSizes) {
        int currentWidth = 0;
        int currHeight = 0;

        for (int i = 0; i < pictureSizes.length; i++) {
            currentWidth = pictureSizes[i].getWidth();
            currHeight = pictureSizes[i].getHeight();
            if (currentWidth == searchWidth && currHeight == searchHeight) {
                return true;
            }
        }

        return false;
    }

    public static boolean SearchStaticSize(int searchWidth, int searchHeight, Size[] pictureSizes) {
        int currentWidth = 0;
        int currHeight = 0;

        for (int i = 0; i < pictureSizes.length; i++) {
            currentWidth = pictureSizes[i].getWidth();
            currHeight = pictureSizes[i].getHeight();
            if (currentWidth == searchWidth && currHeight == searchHeight) {
                return true;
            }
        }

        return false;
    }

    /**
     * Picks a JPEG-or-other-format output size for motion pictures. With bPreferHighResolution the
     * order is 1280 x 720, 1920 x 1080, 640 x 480; otherwise, or if none of those match, 640 x
     * 480, 720 x 480, 800 x 600, 1280 x 720, 1920 x 1080. Example: sizes {1920 x 1080, 800 x 600}
     * give 1920 x 1080 when preferring high resolution and 800 x 600 otherwise.
     */
    public static Size GetBestImageSizeCameraForMotion(CameraCharacteristics characteristics, int imageFormat, boolean bPreferHighResolution) {
        Size[] pictureSizes = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(imageFormat);
        // A format with no listed sizes still gets 640 x 480 back, even though the camera did not
        // offer it.
        if (pictureSizes == null) {
            return new Size(640, 480);
        }

        if (bPreferHighResolution) {
            if (SearchSize(1280, 720, pictureSizes)) {
                return new Size(1280, 720);
            }
            if (SearchSize(1920, 1080, pictureSizes)) {
                return new Size(1920, 1080);
            }
            if (SearchSize(640, 480, pictureSizes)) {
                return new Size(640, 480);
            }
        }

        if (SearchSize(640, 480, pictureSizes)) {
            return new Size(640, 480);
        }
        if (SearchSize(720, 480, pictureSizes)) {
            return new Size(720, 480);
        }
        if (SearchSize(800, 600, pictureSizes)) {
            return new Size(800, 600);
        }
        if (SearchSize(1280, 720, pictureSizes)) {
            return new Size(1280, 720);
        }
        if (SearchSize(1920, 1080, pictureSizes)) {
            return new Size(1920, 1080);
        }

        // none of the preferred sizes is supported, take the first one
        return new Size(pictureSizes[0].getWidth(), pictureSizes[0].getHeight());
    }

    /**
     * Returns the largest size by pixel count as entry 2001 with a "Highest Beta(W x H)" label;
     * ties keep the earlier size. The array must be non-empty, since its first element is read
     * before the loop.
     */
    public static CameraPictureQualityItem GetBetaPictureSizeCamera2API(Size[] pictureSizes) {

        int currentWidth = 0;
        int currentHeight = 0;

        Size currBestSize = pictureSizes[0];

        int currBestHeight = pictureSizes[0].getHeight();
        int currBestWidth = pictureSizes[0].getWidth();


        for (int i = 1; i < (pictureSizes.length); i++) {
            currentHeight = pictureSizes[i].getHeight();
            currentWidth = pictureSizes[i].getWidth();
            int newSize = pictureSizes[i].getWidth() * pictureSizes[i].getHeight();
            int oldSize = currBestSize.getWidth() * currBestSize.getHeight();
            if (newSize > oldSize) {
                currBestSize = pictureSizes[i];
                currBestWidth = currBestSize.getWidth();
                currBestHeight = currBestSize.getHeight();
            }
        }

        return new CameraPictureQualityItem("Highest Beta(" + currBestWidth + " x " + currBestHeight + ")",
                2001, currBestHeight, currBestWidth);
    }

    /**
     * Builds the still-picture list from JPEG sizes: standard sizes from 3840 x 2160 down to 720 x
     * 480 when offered exactly, then 640 x 480 under key 9, then the largest size under 2001, and
     * stores it under CameraProfilesPictureListKey. toArray never returns null, so the result is
     * true whenever no exception is thrown.
     */
    public boolean PopulatePictureCamera2APIParams(CameraCharacteristics camera2characteristics) {
        boolean bInitCameraResolutionsSuccess = false;

        HashMap<Integer, String> keyDescriptorMap = new HashMap<>();
        keyDescriptorMap.put(CamcorderProfile.QUALITY_HIGH, "Highest");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_2160P, "4K UHD(3840 x 2160)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_QVGA, "QVGA(320 x 240)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_1080P, "Full HD(1920 x 1080)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_720P, "HD(1280 x 720)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_480P, "480p(720 x 480)");
        keyDescriptorMap.put(9, "480p(640 x 480)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_CIF, "cif(352 x 288)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_QCIF, "qcif(176 x 144)");
        keyDescriptorMap.put(2001, "Beta");

        ArrayList arrayListCameraProfiles = new ArrayList();

        Size[] pictureSizes = camera2characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG);
        // Each entry passes description, key, height and width in that order, matching the
        // CameraPictureQualityItem argument order used by GetBetaPictureSizeCamera2API.
        if (SearchSize(3840, 2160, pictureSizes)) {
            arrayListCameraProfiles.add(new CameraPictureQualityItem(keyDescriptorMap.get(CamcorderProfile.QUALITY_2160P), CamcorderProfile.QUALITY_2160P, 2160, 3840));
        }
        if (SearchSize(1920, 1080, pictureSizes)) {
            arrayListCameraProfiles.add(new CameraPictureQualityItem(keyDescriptorMap.get(CamcorderProfile.QUALITY_1080P), CamcorderProfile.QUALITY_1080P, 1080, 1920));
        }
        if (SearchSize(1280, 720, pictureSizes)) {
            arrayListCameraProfiles.add(new CameraPictureQualityItem(keyDescriptorMap.get(CamcorderProfile.QUALITY_720P), CamcorderProfile.QUALITY_720P, 720, 1280));
        }
        if (SearchSize(720, 480, pictureSizes)) {
            arrayListCameraProfiles.add(new CameraPictureQualityItem(keyDescriptorMap.get(CamcorderProfile.QUALITY_480P), CamcorderProfile.QUALITY_480P, 480, 720));
        }

        if (SearchSize(640, 480, pictureSizes)) {
            arrayListCameraProfiles.add(new CameraPictureQualityItem(keyDescriptorMap.get(9), 9, 480, 640));
        }

        CameraPictureQualityItem item = GetBetaPictureSizeCamera2API(pictureSizes);
        arrayListCameraProfiles.add(item);

        CameraPictureQualityItem[] cameraPictureQualities = null;
        cameraPictureQualities = (CameraPictureQualityItem[]) arrayListCameraProfiles.toArray(new CameraPictureQualityItem[0]);
        if (cameraPictureQualities != null) {
            mSharedPreferences.edit().putString("CameraProfilesPictureListKey", TuplesKt.serialize(cameraPictureQualities)).commit();
            bInitCameraResolutionsSuccess = true;

        }
        return bInitCameraResolutionsSuccess;
    }

    /**
     * Default still-picture size for strCameraID, read fresh from the camera service: the largest
     * JPEG size as entry 2001, or null if the characteristics cannot be read.
     */
    public CameraPictureQualityItem GetInitProfilePictureForCamera() {
        CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics;
        try {
            characteristics = manager.getCameraCharacteristics(strCameraID);

        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
            return null;
        }

        HashMap<Integer, String> keyDescriptorMap = new HashMap<>();
        keyDescriptorMap.put(CamcorderProfile.QUALITY_HIGH, "Highest");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_2160P, "4K UHD(3840 x 2160)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_QVGA, "QVGA(320 x 240)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_1080P, "Full HD(1920 x 1080)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_720P, "HD(1280 x 720)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_480P, "480p(720 x 480)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_CIF, "cif(352 x 288)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_QCIF, "qcif(176 x 144)");
        keyDescriptorMap.put(2001, "Beta");

        ArrayList arrayListCameraProfiles = new ArrayList();

        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] pictureSizes = map.getOutputSizes(ImageFormat.JPEG);

        return GetBetaPictureSizeCamera2API(pictureSizes);
    }

    /**
     * Builds the motion-detection picture list from exact JPEG size matches, checked in the order
     * written here, and stores it under CameraProfilesPictureMotionListKey. Keys are the
     * CamcorderProfile 480P, 720P and 1080P constants plus 9 for 640 x 480.
     */
    public boolean PopulatePictureMotionCamera2APIParams(CameraCharacteristics camera2characteristics) {
        boolean bInitCameraResolutionsSuccess = false;

        HashMap<Integer, String> keyDescriptorMap = new HashMap<>();
        keyDescriptorMap.put(CamcorderProfile.QUALITY_480P, "480p(720 x 480)");
        keyDescriptorMap.put(9, "480p(640 x 480)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_QVGA, "QVGA(320 x 240)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_1080P, "1080p(1920 x 1080)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_720P, "720p(1280 x 720)");

        ArrayList arrayListCameraProfiles = new ArrayList();

        Size[] pictureSizes = camera2characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG);

        if (SearchSize(640, 480, pictureSizes)) {
            arrayListCameraProfiles.add(new CameraPictureQualityItem(keyDescriptorMap.get(9), 9, 480, 640));
        }
        if (SearchSize(720, 480, pictureSizes)) {
            // The literal 4 is the value of CamcorderProfile.QUALITY_480P, so it fetches the
            // "480p(720 x 480)" label stored under that constant.
            arrayListCameraProfiles.add(new CameraPictureQualityItem(keyDescriptorMap.get(4), CamcorderProfile.QUALITY_480P, 480, 720));
        }

        if (SearchSize(640, 480, pictureSizes)) {
            arrayListCameraProfiles.add(new CameraPictureQualityItem(keyDescriptorMap.get(9), 9, 480, 640));
        }

        if (SearchSize(1280, 720, pictureSizes)) {
            arrayListCameraProfiles.add(new CameraPictureQualityItem(keyDescriptorMap.get(CamcorderProfile.QUALITY_720P), CamcorderProfile.QUALITY_720P, 720, 1280));
        }

        if (SearchSize(1920, 1080, pictureSizes)) {
            arrayListCameraProfiles.add(new CameraPictureQualityItem(keyDescriptorMap.get(CamcorderProfile.QUALITY_1080P), CamcorderProfile.QUALITY_1080P, 1080, 1920));
        }

        CameraPictureQualityItem[] cameraPictureQualities = null;
        cameraPictureQualities = (CameraPictureQualityItem[]) arrayListCameraProfiles.toArray(new CameraPictureQualityItem[0]);

        if (cameraPictureQualities != null) {
            mSharedPreferences.edit().putString("CameraProfilesPictureMotionListKey", TuplesKt.serialize(cameraPictureQualities)).commit();
            bInitCameraResolutionsSuccess = true;

        }
        return bInitCameraResolutionsSuccess;
    }

    /**
     * Default motion size for strCameraID, favouring the smallest: 640 x 480, then 720 x 480, 1280
     * x 720, 1920 x 1080. The literal keys 4, 5 and 6 equal CamcorderProfile's 480P, 720P and
     * 1080P constants, so they match the keys in the stored list. Returns null when none of the
     * sizes is offered or the characteristics cannot be read.
     */
    public CameraPictureQualityItem GetInitProfilePictureMotionForCamera() {
        CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics;
        try {
            characteristics = manager.getCameraCharacteristics(strCameraID);

        } catch (Exception ex) {
            Log.e("talkitloudTAG", ex.toString());
            return null;
        }

        HashMap<Integer, String> keyDescriptorMap = new HashMap<>();
        keyDescriptorMap.put(CamcorderProfile.QUALITY_480P, "480p(720 x 480)");
        keyDescriptorMap.put(9, "480p(640 x 480)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_1080P, "1080p(1920 x 1080)");
        keyDescriptorMap.put(CamcorderProfile.QUALITY_720P, "720p(1280 x 720)");

        ArrayList arrayListCameraProfiles = new ArrayList();

        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] pictureSizes = map.getOutputSizes(ImageFormat.JPEG);


        if (SearchSize(640, 480, pictureSizes)) {
            return new CameraPictureQualityItem(keyDescriptorMap.get(9), 9, 480, 640);
        }

        if (SearchSize(720, 480, pictureSizes)) {
            return new CameraPictureQualityItem(keyDescriptorMap.get(4), 4, 480, 720);
        }

        if (SearchSize(1280, 720, pictureSizes)) {
            return new CameraPictureQualityItem(keyDescriptorMap.get(CamcorderProfile.QUALITY_720P), 5, 720, 1280);
        }

        if (SearchSize(1920, 1080, pictureSizes)) {
            return new CameraPictureQualityItem(keyDescriptorMap.get(CamcorderProfile.QUALITY_1080P), 6, 1080, 1920);
        }

        return null;
    }

    /**
     * Stores the autofocus choices for the current camera and, only where absent, default
     * selections for video and for still images under their per-camera keys. Uses the manager
     * field, so InitCamera must have set it. Returns true only when the choice list was built and
     * stored; if that list is null the defaults may still be written.
     */
    @Override
    public boolean ReloadAutofocusForCamera() {
        boolean bSuccess = false;
        try {
            CameraAutofocusItem[] aCameraAutofocus = GetCamera2APISupportedAutoFocus();
            if (aCameraAutofocus != null) {
                mSharedPreferences.edit().putString("CameraAutofocusListKey", TuplesKt.serialize(aCameraAutofocus)).commit();
            }

            String CameraSelectedAutofocusKey = GetCurrentKeyForCameraAndAPI("SelectedCameraAutofocusListKey");

            if (!mSharedPreferences.contains(CameraSelectedAutofocusKey)) {
                String strDefaultAutofocusValue = GetDeafultAutofocusValue(manager.getCameraCharacteristics(String.valueOf(strCameraID)));
                mSharedPreferences.edit().putString(CameraSelectedAutofocusKey, strDefaultAutofocusValue).commit();
            }

            CameraSelectedAutofocusKey = GetCurrentKeyForCameraAndAPI("SelectedCameraAutofocusImagesListKey");

            if (!mSharedPreferences.contains(CameraSelectedAutofocusKey)) {
                String strDefaultAutofocusValue = GetDeafultAutofocusValueForSnapShotting(manager.getCameraCharacteristics(String.valueOf(strCameraID)));
                mSharedPreferences.edit().putString(CameraSelectedAutofocusKey, strDefaultAutofocusValue).commit();
            }

            if (aCameraAutofocus != null) {
                bSuccess = true;
            }
        } catch (Exception ex) {
            Log.e("talkitloudTAG", "BVRCameraAPI2::" + ex.toString());
            bSuccess = false;
        }
        return bSuccess;
    }

    /**
     * Applies nNewFocusValue as the AF mode only if the camera lists it and the request does not
     * already hold it; an unsupported value leaves the request unchanged. Characteristics are
     * fetched for strCameraID when the field is null.
     */
    @Override
    public void ChooseFocusMode(CaptureRequest.Builder previewRequestBuilder, int nNewFocusValue) {
        try {
            if (characteristicsCamera2 == null) {
                CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
                characteristicsCamera2 = manager.getCameraCharacteristics(strCameraID);
            }
            int[] afMode = characteristicsCamera2.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            for (int modeOption : afMode) {
                if (modeOption == nNewFocusValue) {
                    Integer currFocusMode = previewRequestBuilder.get(CaptureRequest.CONTROL_AF_MODE);
                    if (currFocusMode == null || currFocusMode != nNewFocusValue) {
                        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, nNewFocusValue);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("talkitloudTAG", e.toString());
        }
    }

    /**
     * Maps the camera's AF modes to string keys equal to their camera2 mode numbers ("0" off
     * through "5" EDOF) for storage and later use by ChooseFocusMode. Unknown mode numbers are
     * skipped. Returns null if reading characteristicsCamera2 throws.
     */
    public CameraAutofocusItem[] GetCamera2APISupportedAutoFocus() {
        CameraAutofocusItem[] aCameraAutofocus = null;
        int[] afAvailableModes;
        try {
            afAvailableModes = characteristicsCamera2.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            ArrayList arrayListCameraAutofocus = new ArrayList();

            HashMap<String, String> keyDescriptorMap = new HashMap<>();
            keyDescriptorMap.put("3", "Continuous video");
            keyDescriptorMap.put("4", "Continuous picture");
            keyDescriptorMap.put("5", "EOF");
            keyDescriptorMap.put("1", "Auto");
            keyDescriptorMap.put("0", "Off");
            keyDescriptorMap.put("2", "Macro");


            // Only with two or more modes is each one listed; a camera reporting exactly one mode,
            // or none, gets a single "Off" entry whatever that mode is.
            if (afAvailableModes != null && afAvailableModes.length > 1) {
                CameraAutofocusItem currCameraItem = null;
                for (int i = 0; i < afAvailableModes.length; i++) {
                    switch (afAvailableModes[i]) {
                        case CameraCharacteristics.CONTROL_AF_MODE_OFF:
                            currCameraItem = new CameraAutofocusItem("0", (keyDescriptorMap.get("0")));
                            arrayListCameraAutofocus.add(currCameraItem);
                            break;
                        case CameraCharacteristics.CONTROL_AF_MODE_AUTO:
                            currCameraItem = new CameraAutofocusItem("1", (keyDescriptorMap.get("1")));
                            arrayListCameraAutofocus.add(currCameraItem);
                            break;
                        case CameraCharacteristics.CONTROL_AF_MODE_MACRO:
                            currCameraItem = new CameraAutofocusItem("2", (keyDescriptorMap.get("2")));
                            arrayListCameraAutofocus.add(currCameraItem);
                            break;
                        case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                            currCameraItem = new CameraAutofocusItem("3", (keyDescriptorMap.get("3")));
                            arrayListCameraAutofocus.add(currCameraItem);
                            break;
                        case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                            currCameraItem = new CameraAutofocusItem("4", (keyDescriptorMap.get("4")));
                            arrayListCameraAutofocus.add(currCameraItem);
                            break;
                        case CameraCharacteristics.CONTROL_AF_MODE_EDOF:
                            currCameraItem = new CameraAutofocusItem("5", (keyDescriptorMap.get("5")));
                            arrayListCameraAutofocus.add(currCameraItem);
                            break;
                        default:
                            String strTemp = String.valueOf(afAvailableModes[i]);
                            break;
                    }
                }

            } else {
                CameraAutofocusItem currCameraItem = new CameraAutofocusItem("0", (keyDescriptorMap.get("0")));
                arrayListCameraAutofocus.add(currCameraItem);
            }
            aCameraAutofocus = (CameraAutofocusItem[]) arrayListCameraAutofocus.toArray(new CameraAutofocusItem[0]);
        } catch (Exception ex) {
            Log.e("talkitloudTAG", "BVRCamera2APIManager:GetCamera2APISupportedAutoFocus:" + ex.toString());
        }
        return aCameraAutofocus;
    }
}
