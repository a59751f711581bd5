/*
 * Probes the device's cameras and caches what it finds in default shared preferences: camera
 * lists, video and picture profiles, autofocus modes and exposure ranges. Later calls read these
 * values back instead of querying the hardware. Subclasses supply the hardware probes (InitCamera,
 * the Reload methods, GetCameraListFirstTime, CloseCamera), and the final methods here drive them.
 * ReloadCameraFirstTime runs the probes in init, reload and close phases and marks each phase done
 * with its own preference flag. Readers such as GetCameraList, GetProfileByID and
 * GetPictureProfileByID deserialize the stored strings and fall back to reloading or to
 * CamcorderProfile values when nothing usable is stored. Static helpers decide legacy status and
 * camera2 defaults once, and turn item arrays into parallel key and description arrays.
 */
package com.selvitro.talkitloud.Camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.CamcorderProfile;
import android.util.Log;
import android.util.Range;

import androidx.preference.PreferenceManager;

import com.selvitro.talkitloud.BVRApplication;

import java.util.ArrayList;

import kotlin.TuplesKt;

/**
 * Keeps the selected camera id both as text (strCameraID) and as a number (camID), and refreshes
 * both from the "listprefCamera" preference in the constructor and in each phase of
 * ReloadCameraFirstTime.
 */
public abstract class BVRCameraManager {

    /**
     * Used for preferences and camera services; GetInitProfileForCamera replaces a null value with
     * the application context before probing.
     */
    public Context mContext;
    /**
     * Numeric form of strCameraID, passed to the CamcorderProfile lookups in
     * GetInitProfileForCamera.
     */
    public int camID = 0;
    /**
     * Starts false and selects the "_API2" or "_API1" suffix in GetCurrentKeyForCameraAndAPI.
     */
    public boolean IsCamera2 = false;
    /**
     * Holds every cache key read and written here; GetFirstSelfieCamera and both fling methods
     * re-fetch it on each call, while GetCameraList fetches it only when it is null.
     */
    public SharedPreferences mSharedPreferences;

    public BVRCameraManager(Context p_Context)
    {
        mContext=p_Context;
        mSharedPreferences= PreferenceManager.getDefaultSharedPreferences(mContext);
        // Java runs the initializer of strCameraID before this body, even though the field is
        // declared below, so the preference value read here replaces the "0" default.
        strCameraID=mSharedPreferences.getString("listprefCamera","0");
        // Integer.valueOf throws NumberFormatException when the stored preference is not numeric,
        // so construction fails for such a value.
        camID=Integer.valueOf(strCameraID);
    }
    public String strCameraID="0";


    /**
     * Returns true when any camera in the id list reports hardware level FULL or LEVEL_3, whatever
     * its position in the list. An empty list gives false, and any exception during the lookups is
     * logged and also gives false.
     */
    public static boolean IsFrontCameraLevelAtLeastFull(Context context)
    {
        try
        {
            boolean result = false;
            CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String cameraList[] = cm.getCameraIdList();
            if (cameraList == null || cameraList.length < 1)
            {
                return false;
            }


           for(int i=0;i < cameraList.length;i++)
           {
               CameraCharacteristics chars = cm.getCameraCharacteristics(cameraList[i]);
               // Starts from LEGACY, so a camera whose characteristics are null counts as below
               // FULL.
               int supportLevel = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
               if(chars != null)
                   supportLevel = chars.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);

               if (supportLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL || supportLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3) {
                   // camera full or higher
                   result = true;
                   break;
               }
           }
            return result;
        }catch (Exception ex)
        {
            Log.e("talkitloudTAG","BVRCameraManager::" +ex.toString());
        }
        return false;

    }
    /**
     * Runs the probes only once. When "IsLegacy" already exists in the preferences, nothing is
     * written, so the defaults below are set on the first run only. A null context falls back to
     * the application context.
     */
    public static void CheckIfLegacy(Context context)
    {
        if (context == null)
            context=BVRApplication.context;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = "IsLegacy";
        if(!sharedPreferences.contains(key))
        {

            SharedPreferences.Editor editor=sharedPreferences.edit();
            boolean p_isLegacy=BVRCameraManager.IsLegacy(context);
            editor.putBoolean(key,p_isLegacy);
            // Legacy devices get "chkcamera2" false. Other devices get it true only when
            // IsFrontCameraLevelAtLeastFull finds a FULL or LEVEL_3 camera, and they also get
            // "chkallowsnapshot" false, which the legacy branch leaves unset.
            if(p_isLegacy)
            {
                editor.putBoolean("chkcamera2",false);
            }else {
                boolean IsFrontCamera = BVRCameraManager.IsFrontCameraLevelAtLeastFull(context);
                if(IsFrontCamera)
                {
                    editor.putBoolean("chkcamera2",true);
                }else {
                    editor.putBoolean("chkcamera2",false);
                }
                editor.putBoolean("chkallowsnapshot",false);
            }

            // commit writes synchronously, so "IsLegacy" is stored before this method returns and
            // later readers such as GetProfileByID can see it.
            editor.commit();
        }
    }
    /**
     * Decides legacy status from at most the first two camera ids. No cameras, any exception or an
     * AssertionError gives true. With one camera, LIMITED or LEGACY means legacy. With two or
     * more, the result is false only when neither of the first two reports LEGACY, so FULL plus
     * LIMITED gives false while FULL plus LEGACY gives true.
     */
    public static boolean IsLegacy(Context context)
    {
        boolean bIsLegacy=true;
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String id[] = manager.getCameraIdList();


            if (id == null || id.length < 1)
                return true;

            CameraCharacteristics chars = manager.getCameraCharacteristics(id[0]);
            // Null characteristics are treated as LEGACY here, as they are for the second camera
            // below.
            int supportLevel = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
            if (chars != null)
                supportLevel = chars.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);

            if (id.length < 2) {
                if (supportLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED || supportLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    // only one camera
                    return true;
                }
                else
                    return false;
            }


            //FROUNT Camera


            CameraCharacteristics charsFront = manager.getCameraCharacteristics(id[1]);
            int supportLevelFront = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
            if (charsFront != null)
                supportLevelFront = charsFront.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);

            // Unlike the single-camera branch, LIMITED counts as non-legacy here.
            if(supportLevel!=CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY && supportLevelFront!=CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
                return  false;

            return true;

        } catch (CameraAccessException e) {
            Log.e("talkitloudTAG","BVRMAnager:IsLegacy" + e.toString());
            bIsLegacy=true;
        }
        catch (Exception ex)
        {
            Log.e("talkitloudTAG","BVRManager::IsLegacy" + ex.toString());
            bIsLegacy=true;
        }
        catch (AssertionError ex )
        {
            Log.e("talkitloudTAG","AssertionError::BVRManager::IsLegacy" + ex.toString());
            bIsLegacy=true;
        }

        return bIsLegacy;

    }
    /**
     * The number is stored as "InitProfile" after a successful first phase of
     * ReloadCameraFirstTime, and is the legacy fallback key in GetProfileByID and
     * GetPictureProfileByID.
     */
    public abstract int GetInitProfileNumber();
    /**
     * Walks the quality numbers from the largest frame size down and returns the first one the
     * camera has, trying QVGA before QCIF and CIF. If none is found it returns 5 without checking
     * it. For example, a camera with only 720P and 480P profiles returns 5 at the third test.
     */
    public static int GetHighedAvailableProfile(int cameraID)
    {
        if(CamcorderProfile.hasProfile(cameraID,8))
        {
            return 8; //CamcorderProfile.QUALITY_2160P=8;
        }else if(CamcorderProfile.hasProfile(cameraID,6))
        {
            return 6; //CamcorderProfile.QUALITY_1080P=6;
        }else if(CamcorderProfile.hasProfile(cameraID,5))
        {
            return 5; //CamcorderProfile.QUALITY_720P=5;
        }else if(CamcorderProfile.hasProfile(cameraID,4))
        {
            return 4; //CamcorderProfile.QUALITY_480P=4;
        }else if(CamcorderProfile.hasProfile(cameraID,7))
        {
            return 7; //CamcorderProfile.QUALITY_QVGA=7;
        }else if(CamcorderProfile.hasProfile(cameraID,2))
        {
            return 2; //CamcorderProfile.QUALITY_QCIF=2;
        }else if(CamcorderProfile.hasProfile(cameraID,3))
        {
            return 3; //CamcorderProfile.QUALITY_CIF=3;
        }
        else {
            return 5;//CamcorderProfile.QUALITY_720P;
        }

    }
    /**
     * Builds a video quality item for camID from the first quality, in a preference order, that
     * the camera has. The order depends on IsLegacy, which is probed live here rather than read
     * from the "IsLegacy" preference. Non-legacy devices try 1080P before 2160P, while legacy
     * devices start at 720P and try 1080P and 2160P last. For example, a legacy camera with 1080P
     * and 480P but no 720P yields the 480P item. Returns null when the camera has none of the
     * seven.
     */
    public final CameraQualityItem GetInitProfileForCamera()
    {
        if(mContext==null)
            mContext=BVRApplication.context;
        // preferred quality order depends on whether the camera is legacy
        int[] profileOrder;
        if(!IsLegacy(mContext))
            profileOrder=new int[]{6,8,5,4,2,7,3};
        else
            profileOrder=new int[]{5,4,2,7,3,6,8};
        for(int quality: profileOrder)
        {
            if(CamcorderProfile.hasProfile(camID,quality))
            {
                CamcorderProfile profile=CamcorderProfile.get(camID,quality);
                // The item key is the quality number, its description is that same number as text,
                // and the remaining values are copied from the CamcorderProfile.
                return new CameraQualityItem(quality,String.valueOf(quality),profile.videoFrameHeight,profile.videoFrameWidth,profile.videoFrameRate,profile.videoBitRate,profile.audioSampleRate,profile.audioBitRate);
            }
        }
        return null;
    }
    /**
     * Queries the hardware camera list. ReloadCameraList stores the result, and GetCameraList
     * returns it directly when the stored list cannot be read.
     */
    public abstract CameraItem[] GetCameraListFirstTime();
    /**
     * Returns the cached camera list from "CameraIdsListKey". An empty entry first triggers a full
     * ReloadCameraFirstTime(true). If reading or deserializing throws, it reloads and returns a
     * fresh GetCameraListFirstTime result; if that fails too, it tries GetCameraListFirstTime once
     * more and returns null when that also fails.
     */
    public final CameraItem[] GetCameraList()
    {
        try
        {
            if(mSharedPreferences==null) {
                mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            }
            String strCameraList =mSharedPreferences.getString("CameraIdsListKey","");
            if(strCameraList == null || strCameraList.equals("")) {
                // override true reruns all three probe phases, picture resolutions included, not
                // only the camera list.
                ReloadCameraFirstTime(true);
                strCameraList =mSharedPreferences.getString("CameraIdsListKey","");
            }
            CameraItem[] listItems=(CameraItem[])TuplesKt.deserialize(strCameraList);
            return listItems;
        }catch (Exception ex)
        {
            Log.e("talkitloudTAG",ex.toString());
            try
            {
                ReloadCameraFirstTime(true);
                return GetCameraListFirstTime();
            }catch (Exception ee)
            {
                try
                {
                    return GetCameraListFirstTime();
                }catch (Exception exxx)
                {
                    Log.e("talkitloudTAG",exxx.toString());
                }
                Log.e("talkitloudTAG",ee.toString());

            }
            return null;
        }
    }
    /**
     * Called after every probe phase in ReloadCameraFirstTime and after the full reload in
     * GetProfileByID, pairing each InitCamera call there.
     */
    public abstract void CloseCamera();
    //SelfieCamera
    public abstract boolean GetSelfieCameraId(int camID);
    /**
     * Returns the key of the first stored camera whose selfie test equals isSelfie, otherwise the
     * key of the last camera in the list. For example, keys [0, 1, 2] with no match return 2. A
     * list that is still null after a reload, or an empty list, throws inside the try, so 0 is
     * returned.
     */
    public final int GetFirstSelfieCamera(boolean isSelfie)
    {
        try
        {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            String strCameraList =mSharedPreferences.getString("CameraIdsListKey","");
            CameraItem[] listItems=(CameraItem[])TuplesKt.deserialize(strCameraList);
            // Only a null result triggers the reload; an empty array is used as it is.
            if(listItems == null)
            {
                ReloadCameraFirstTime(true);
                strCameraList =mSharedPreferences.getString("CameraIdsListKey","");
                listItems=(CameraItem[])TuplesKt.deserialize(strCameraList);
            }

            // falls back to the last camera when none matches
            int iLastChecked=0;
            for(int i=0;i<listItems.length;i++)
            {
                if(GetSelfieCameraId(listItems[i].Key)==isSelfie)
                {
                    return listItems[i].Key;
                }
                iLastChecked=i;
            }
            return listItems[iLastChecked].Key;
        }catch (Exception ex)
        {
            Log.e("talkitloudTAG",ex.toString());
        }
        return 0;
    }
    /**
     * Moves to the next camera in the stored list, wrapping to the first. For example, with keys
     * [0, 1, 3], current "3" gives 0 and current "1" gives 3. Integer.parseInt runs outside the
     * try, so a non-numeric argument throws to the caller, while other failures return the current
     * id unchanged.
     */
    public final int FlingUpCamera(String strCurrentCam)
    {
        int iCurrentCam=Integer.parseInt(strCurrentCam);
        try
        {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            String strCameraList =mSharedPreferences.getString("CameraIdsListKey","");
            CameraItem[] listItems=(CameraItem[])TuplesKt.deserialize(strCameraList);
            if(listItems == null)
            {
                ReloadCameraFirstTime(true);
                strCameraList =mSharedPreferences.getString("CameraIdsListKey","");
                listItems=(CameraItem[])TuplesKt.deserialize(strCameraList);
            }

            // Holds a list index, not a camera key. It stays 0 when the current id is not in the
            // list, so that case returns the first key.
            int iNewCameraID=0;

            for(int i=0;i<listItems.length;i++)
            {
                if(listItems[i].Key==iCurrentCam)
                {
                    if(i<listItems.length-1)
                    {
                        iNewCameraID=i+1;
                    }
                    else
                    {
                        iNewCameraID=0;
                    }
                    break;
                }
            }
            return listItems[iNewCameraID].Key;
        }catch (Exception ex)
        {
            Log.e("talkitloudTAG",ex.toString());
        }
        return iCurrentCam;
    }
    /**
     * Mirror of FlingUpCamera that moves to the previous camera. With keys [0, 1, 3], current "0"
     * wraps to 3 and current "3" gives 1. An id missing from the list also lands on index 0, so it
     * returns the first key rather than the last.
     */
    public final int FlingDownCamera(String strCurrentCam)
    {
        int iCurrentCam=Integer.parseInt(strCurrentCam);
        try
        {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            String strCameraList = mSharedPreferences.getString("CameraIdsListKey","");
            CameraItem[] listItems=(CameraItem[])TuplesKt.deserialize(strCameraList);
            if(listItems == null)
            {
                ReloadCameraFirstTime(true);
                strCameraList = mSharedPreferences.getString("CameraIdsListKey","");
                listItems=(CameraItem[])TuplesKt.deserialize(strCameraList);
            }

            int iNewCameraID=0;

            for(int i=0;i<listItems.length;i++)
            {
                if(listItems[i].Key==iCurrentCam)
                {
                    if(i<=0)
                    {
                        iNewCameraID=listItems.length-1;
                    }
                    else
                    {
                        iNewCameraID=i-1;
                    }

                    break;
                }
            }
            return listItems[iNewCameraID].Key;
        }catch (Exception ex)
        {
            Log.e("talkitloudTAG",ex.toString());
        }
        return iCurrentCam;
    }
    /**
     * ReloadCameraFirstTime and GetProfileByID call this before the Reload methods and pair it
     * with CloseCamera afterwards.
     */
    public abstract boolean InitCamera();

    /**
     * Overwrites "CameraIdsListKey" with the serialized result of GetCameraListFirstTime and
     * returns true only for a non-empty list. Any exception is logged and gives false, including a
     * null list failing on its length. mSharedPreferences must already be set.
     */
    public final boolean ReloadCameraList()
    {
        int length;
        try
        {
            CameraItem[] listItems=GetCameraListFirstTime();
            mSharedPreferences.edit().putString("CameraIdsListKey",TuplesKt.serialize(listItems)).commit();
            length=listItems.length;
        }catch (Exception ex)
        {
            Log.e("talkitloudTAG",ex.toString());
            return false;
        }
        return length!=0;
    }

    /**
     * Runs three probe phases: the camera list with video resolutions and autofocus, then picture
     * resolutions, then motion-detection picture resolutions. Each phase is skipped when its own
     * done flag is already true, unless override is set. A flag is set only on success, so a
     * failed phase is retried on a later call. Returns true only when every phase that ran
     * succeeded; skipped phases count as success because their results start true.
     */
    public final boolean ReloadCameraFirstTime(boolean override)
    {
        boolean result=false;

        boolean b_Res1=true;
        boolean b_Auto1=true;

        try
        {
            // Only this first phase sits inside the try; an exception in the later two phases
            // propagates to the caller.
            if(!mSharedPreferences.getBoolean("ReloadedCameraListMultiCamera3",false) || override)
            {

                // A failed list reload is only logged; the resolution and autofocus probes still
                // run.
                boolean b_Camera=ReloadCameraList();
                if(!b_Camera)
                    Log.e("talkitloudTAG","Cannot reolad cameras");
                strCameraID=mSharedPreferences.getString("listprefCamera","0");
                camID=Integer.valueOf(strCameraID);
                this.InitCamera();
                b_Res1=this.ReloadResolutionForCamera();
                b_Auto1=ReloadAutofocusForCamera();

                // "InitProfile" is written together with the flag, so it is refreshed only when
                // both probes succeed.
                if(b_Res1 && b_Auto1)
                {
                    mSharedPreferences.edit().putBoolean("ReloadedCameraListMultiCamera3",true).commit();
                    mSharedPreferences.edit().putString("InitProfile",String.valueOf(this.GetInitProfileNumber())).commit();
                }

                this.CloseCamera();

            }
        }catch (Exception ex)
        {
            Log.e("talkitloudTAG",ex.toString());
        }
        boolean b_Res2 = true;
        if(!mSharedPreferences.getBoolean("ReloadedCameraListMultiCamera3Picture",false) || override)
        {
            this.InitCamera();
            strCameraID=mSharedPreferences.getString("listprefCamera","0");
            camID=Integer.valueOf(strCameraID);
            b_Res2=this.ReloadPictureResolutionForCamera();

            if(b_Res2)
                mSharedPreferences.edit().putBoolean("ReloadedCameraListMultiCamera3Picture",true).commit();

            this.CloseCamera();
        }
        boolean b_Res3 = true;
        if(!mSharedPreferences.getBoolean("ReloadedCameraListMultiCamera3PictureMotion",false) || override)
        {
            this.InitCamera();
            strCameraID=mSharedPreferences.getString("listprefCamera","0");
            camID=Integer.valueOf(strCameraID);
            b_Res3=this.ReloadPictureResolutionForCameraMotionDetection();

            if(b_Res3)
                mSharedPreferences.edit().putBoolean("ReloadedCameraListMultiCamera3PictureMotion",true).commit();

            this.CloseCamera();
        }
        if(b_Res1 && b_Auto1 && b_Res2 && b_Res3)
        {
            result=true;
        }
        return result;
    }

    /**
     * Each of these returns true on success, and ReloadCameraFirstTime sets the matching done flag
     * only on true.
     */
    public abstract boolean ReloadResolutionForCamera();
    public abstract boolean ReloadAutofocusForCamera();

    public abstract boolean ReloadPictureResolutionForCamera();
    public abstract boolean ReloadPictureResolutionForCameraMotionDetection();


    public abstract void ChooseFocusMode(final CaptureRequest.Builder builder, int iFocusMode);


    /**
     * These helpers build parallel arrays in input order: index i of a keys array and index i of
     * the matching values array describe the same item. Keys are the numeric Key as text. A null
     * input array throws NullPointerException, except in the two Strings variants, which catch it
     * and return null.
     */
    public static CharSequence[] GetPictureProfilesKeysFromQualityList(CameraPictureQualityItem[] listInt)
    {
        ArrayList<String> strList=new ArrayList<>();
        for(int i=0;i<listInt.length;i++)
        {
            strList.add(String.valueOf(listInt[i].Key));
        }
        CharSequence[] strArr= strList.toArray(new CharSequence[strList.size()]);
        return strArr;
    }
    public static CharSequence[] GetProfilesKeysFromQualityList(CameraQualityItem[] listInt)
    {
        ArrayList<String> strList=new ArrayList<>();
        for(int i=0;i<listInt.length;i++)
        {
            strList.add(String.valueOf(listInt[i].Key));
        }
        CharSequence[] strArr= strList.toArray(new CharSequence[strList.size()]);
        return strArr;
    }
    public static String[] GetProfilesKeysFromQualityListStrings(CameraQualityItem[] listInt)
    {
        try
        {
            ArrayList<String> strList=new ArrayList<>();
            for(int i=0;i<listInt.length;i++)
            {
                strList.add(String.valueOf(listInt[i].Key));
            }
            // The stream collects into a String[] rather than the CharSequence[] the other helpers
            // return.
            String[] strArr= strList.stream().toArray(String[]::new);
            return strArr;

        }catch (Exception ex)
        {
            ex.toString();
        }
        return null;
    }
    public static CharSequence[] GetValuesFromAutoFocusList(CameraAutofocusItem[] listInt)
    {
        ArrayList<String> strList=new ArrayList<>();
        for(int i=0;i<listInt.length;i++)
        {
            strList.add(listInt[i].Description);
        }
        CharSequence[] strArr= strList.toArray(new CharSequence[strList.size()]);
        return strArr;
    }


    public static CharSequence[] GetKeysFromAutoFocusList(CameraAutofocusItem[] listInt)
    {
        ArrayList<String> strList=new ArrayList<>();
        for(int i=0;i<listInt.length;i++)
        {
            strList.add(String.valueOf(listInt[i].Key));
        }
        CharSequence[] strArr= strList.toArray(new CharSequence[strList.size()]);
        return strArr;
    }
    public static CharSequence[] GetPictureProfilesValuesFromQualityList(CameraPictureQualityItem[] listInt)
    {
        ArrayList<String> strList=new ArrayList<>();
        for(int i=0;i<listInt.length;i++)
        {
            strList.add(listInt[i].Description);
        }
        CharSequence[] strArr= strList.toArray(new CharSequence[strList.size()]);
        return strArr;
    }
    public static CharSequence[] GetProfilesValuesFromQualityList(CameraQualityItem[] listInt)
    {
        ArrayList<String> strList=new ArrayList<>();
        for(int i=0;i<listInt.length;i++)
        {
            strList.add(listInt[i].Description);
        }
        CharSequence[] strArr= strList.toArray(new CharSequence[strList.size()]);
        return strArr;
    }
    public static String[] GetProfilesValuesFromQualityListStrings(CameraQualityItem[] listInt)
    {
        try
        {
            ArrayList<String> strList = new ArrayList<>();
            for (int i = 0; i < listInt.length; i++) {
                // String.valueOf turns a null Description into the text "null" here, whereas
                // GetProfilesValuesFromQualityList adds the null itself.
                strList.add(String.valueOf(listInt[i].Description));
            }
            String[] strArr = strList.stream().toArray(String[]::new);
            return strArr;

        } catch (Exception ex) {
            ex.toString();
        }
        return null;
    }
    public static CharSequence[] GetCameraValuesFromList(CameraItem[] listCameras)
    {
        ArrayList<String> strList = new ArrayList<>();
        for (int i = 0; i < listCameras.length; i++) {
            strList.add(listCameras[i].Description);
        }
        CharSequence[] strArr = strList.toArray(new CharSequence[strList.size()]);
        return strArr;
    }
    public static CharSequence[] GetCameraIdsKeysFromList(CameraItem[] listCameras)
    {
        ArrayList<String> strList = new ArrayList<>();
        for (int i = 0; i < listCameras.length; i++) {
            strList.add(String.valueOf(listCameras[i].Key));
        }
        CharSequence[] strArr = strList.toArray(new CharSequence[strList.size()]);
        return strArr;
    }
    /**
     * Returns the lower bound of the camera's auto-exposure compensation range, cached per camera
     * id under "ExposureCompensationMin" plus the id. For example, a range of [-12, 12] for camera
     * "1" stores -12 under "ExposureCompensationMin1" on the first call, and later calls read that
     * value without the camera service. On failure it returns 0 and stores nothing, so the next
     * call queries again.
     */
    public static int GetExposureMin(android.content.Context c, String strCameraId,SharedPreferences sharedPreferences)
    {
        String keyMax="ExposureCompensationMin" + strCameraId;
        if(sharedPreferences.contains(keyMax))
        {
            return sharedPreferences.getInt(keyMax,0);
        }
        else
        {
            try
            {
                CameraManager manager=(CameraManager)c.getSystemService(android.content.Context.CAMERA_SERVICE);
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(strCameraId);
                Range<Integer> exp=characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                int uppperbound= exp.getUpper();
                int lowerbound=exp.getLower();

                sharedPreferences.edit().putInt(keyMax,lowerbound).commit();
                return lowerbound;
            }catch (Exception ex)
            {
                Log.e("talkitloudTAG","Camera2Helper::" + ex.toString());
            }
        }
        return 0;

    }
    /**
     * Caches the upper bound the same way under "ExposureCompensationMax" plus the id; a range of
     * [-12, 12] stores and returns 12.
     */
    public static int GetExposureMax(android.content.Context c, String strCameraId,SharedPreferences sharedPreferences)
    {
        String keyMax="ExposureCompensationMax" + strCameraId;
        if(sharedPreferences.contains(keyMax))
        {
            return sharedPreferences.getInt(keyMax,0);
        }
        else
        {
            try
            {
                CameraManager manager=(CameraManager)c.getSystemService(android.content.Context.CAMERA_SERVICE);
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(strCameraId);
                Range<Integer> exp=characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                int uppperbound= exp.getUpper();
                int lowerbound=exp.getLower();

                sharedPreferences.edit().putInt(keyMax,uppperbound).commit();
                return uppperbound;
            }catch (Exception ex)
            {
                Log.e("talkitloudTAG","Camera2Helper::" + ex.toString());
            }
        }
        return 0;

    }

    /**
     * Reads the autofocus list stored under "CameraAutofocusListKey". A failure is logged and
     * gives null, with no reload attempted.
     */
    public final CameraAutofocusItem[] GetAutofocusForCurrent()
    {
        try
        {
            return (CameraAutofocusItem[]) TuplesKt.deserialize(mSharedPreferences.getString("CameraAutofocusListKey", ""));

        }catch (Exception ex)
        {
         Log.e("talkitloudTAG",  "BVRCamaeraManager::GetAutofocus::" + ex.toString());
        }
        return null;
    }
    /**
     * Builds a preference key per camera and per API. For example, "Zoom" with strCameraID "1"
     * gives "Zoom_ID1_API2" when IsCamera2 is true and "Zoom_ID1_API1" otherwise. It uses
     * strCameraID as last set by the constructor or ReloadCameraFirstTime.
     */
    public final String GetCurrentKeyForCameraAndAPI(String val)
    {
        if(this.IsCamera2==true)
        {
            return  val + "_ID" + this.strCameraID + "_API2";
        }
        return val + "_ID" + this.strCameraID + "_API1";
    }
    /**
     * Finds the stored picture profile whose Key equals ID, reloading picture resolutions once if
     * nothing is stored. When "IsLegacy" is true it falls back to the profile keyed by
     * GetInitProfileNumber; otherwise, or failing that, it builds a "Highest" item from the first
     * CamcorderProfile found among qualities 1, 5 and 0. Those lookups use the camID parameter,
     * which shadows the field. Returns null when all of these fail.
     */
    public final CameraPictureQualityItem GetPictureProfileByID(int ID,int camID)
    {
        CameraPictureQualityItem itemSave=null;
        CameraPictureQualityItem[] sizes=null;
        try
        {
            sizes=GetPictureProfilesForCurrent();

            if(sizes == null)
            {
                // The reload result is ignored; if the second read is still null, sizes stays null
                // and the lookup goes straight to the CamcorderProfile fallbacks.
                this.ReloadPictureResolutionForCamera();
                sizes=GetPictureProfilesForCurrent();
            }

            if(sizes!=null)
            {
                for(CameraPictureQualityItem xx: sizes)
                {
                    if(xx.Key == ID)
                    {
                        itemSave=xx;
                        break;
                    }
                }
            }

        }catch (Exception ex)
        {
            Log.e("talkitloudTAG",ex.toString());
        }
        if(itemSave!=null)
            return itemSave;


        try
        {
            // A missing "IsLegacy" preference, as before CheckIfLegacy has run, counts as
            // non-legacy.
            Boolean legacy=mSharedPreferences.getBoolean("IsLegacy",false);
            if(legacy && sizes!=null)
            {
                int initProfile=this.GetInitProfileNumber();
                for(CameraPictureQualityItem xx: sizes)
                {
                    if(xx.Key==initProfile) {
                        itemSave=xx;
                        break;
                    }
                }
                if(itemSave!=null)
                    return itemSave;
            }

            if(CamcorderProfile.hasProfile(camID,1)) //Check if HigH
            {
                CamcorderProfile profile=CamcorderProfile.get(camID,1);
                itemSave=new CameraPictureQualityItem("Highest",1,profile.videoFrameHeight,profile.videoFrameWidth);
                return itemSave;
            }else if(CamcorderProfile.hasProfile(camID,5))
            {
                CamcorderProfile profile=CamcorderProfile.get(camID,5);
                itemSave=new CameraPictureQualityItem("Highest",5,profile.videoFrameHeight,profile.videoFrameWidth);
                return itemSave;
            }else if(CamcorderProfile.hasProfile(camID,0))
            {
                CamcorderProfile profile=CamcorderProfile.get(camID,0);
                itemSave=new CameraPictureQualityItem("Highest",1,profile.videoFrameHeight,profile.videoFrameWidth);
                return itemSave;
            }

        }catch (Exception ex)
        {
            Log.e("talkitloudTAG",ex.toString());
        }
        return null;


    }
    /**
     * This and the two readers below deserialize the cached picture, motion-detection picture and
     * video profile arrays; each logs a failure and returns null without reloading, leaving any
     * reload to callers such as GetProfileByID.
     */
    public final CameraPictureQualityItem[] GetPictureProfilesForCurrent()
    {
        try
        {
            return (CameraPictureQualityItem[]) TuplesKt.deserialize(mSharedPreferences.getString("CameraProfilesPictureListKey", ""));

        }catch (Exception ex)
        {
            Log.e("talkitloudTAG", "BVRCamaeraManager::GetPicturesForCurrent::" + ex.toString());
        }
        return null;
    }
    public final CameraPictureQualityItem[] GetPictureMotionProfilesForCurrent()
    {
        try
        {
            return (CameraPictureQualityItem[]) TuplesKt.deserialize(mSharedPreferences.getString("CameraProfilesPictureMotionListKey", ""));

        }catch (Exception ex)
        {
            Log.e("talkitloudTAG", "BVRCamaeraManager::GetPicturesMotionForCurrent::" + ex.toString());
        }
        return null;
    }
    public final CameraQualityItem[] GetProfilesForCurrent()
    {
        try
        {
            return (CameraQualityItem[]) TuplesKt.deserialize(mSharedPreferences.getString("CameraProfilesListKey", ""));

        }catch (Exception ex)
        {
            Log.e("talkitloudTAG", "BVRCamaeraManager::GetProfiles::" + ex.toString());
        }
        return null;
    }
    /**
     * Video counterpart of GetPictureProfileByID with a heavier reload. When no video profiles are
     * stored, it reruns every Reload probe between InitCamera and CloseCamera without touching the
     * done flags of ReloadCameraFirstTime. The fallbacks follow the same order: the legacy
     * GetInitProfileNumber match, then a "Highest" item from CamcorderProfile qualities 1, 5 or 0
     * for the camID parameter.
     */
    public final CameraQualityItem GetProfileByID(int ID,int camID)
    {
        CameraQualityItem itemSave=null;
        CameraQualityItem[] sizes=null;
        try
        {
            sizes=GetProfilesForCurrent();
            if(sizes==null)
            {
                this.InitCamera();
                boolean b_Res1=this.ReloadResolutionForCamera();
                boolean b_Auto1=ReloadAutofocusForCamera();
                boolean b_Res2=this.ReloadPictureResolutionForCamera();
                this.ReloadPictureResolutionForCameraMotionDetection();
                this.CloseCamera();
                Log.e("talkitloudTAG", "GetProfileID all reloaded " + b_Res1 + " : " + b_Auto1 + " :  " + b_Res2);
                sizes=GetProfilesForCurrent();
            }
            if(sizes!=null)
            {
                for(CameraQualityItem xx: sizes)
                {
                    if(xx.Key == ID)
                    {
                        itemSave=xx;
                        break;
                    }
                }
            }

        }catch (Exception ex)
        {
            Log.e("talkitloudTAG",ex.toString());
        }
        if(itemSave!=null)
            return itemSave;
        try
        {
            Boolean legacy=mSharedPreferences.getBoolean("IsLegacy",false);
            // Applies only when the "IsLegacy" preference is true; a device on which CheckIfLegacy
            // never ran counts as non-legacy.
            if(legacy && sizes!=null)
            {
                int initProfile=this.GetInitProfileNumber();
                for(CameraQualityItem xx: sizes)
                {
                    if(xx.Key==initProfile) {
                        itemSave=xx;
                        break;
                    }
                }
                if(itemSave!=null)
                    return itemSave;
            }


            CamcorderProfile profile=null;
            if(CamcorderProfile.hasProfile(camID,1)) //Check if HigH
            {
                profile=CamcorderProfile.get(camID,1);
            }else if(CamcorderProfile.hasProfile(camID,5))
            {
                profile=CamcorderProfile.get(camID,5);
            }else if(CamcorderProfile.hasProfile(camID,0))
            {
                profile=CamcorderProfile.get(camID,0);
            }
            if(profile!=null)
                itemSave=new CameraQualityItem(1,"Highest",profile.videoFrameHeight,profile.videoFrameWidth,profile.videoFrameRate,profile.videoBitRate,profile.audioSampleRate,profile.audioBitRate);
            else
            {
                // Last resort: CamcorderProfile.get without an id uses the first back-facing
                // camera. If that throws or returns null, the exception is logged and null is
                // returned.
                profile=CamcorderProfile.get(1);
                itemSave=new CameraQualityItem(1,"Highest",profile.videoFrameHeight,profile.videoFrameWidth,profile.videoFrameRate,profile.videoBitRate,profile.audioSampleRate,profile.audioBitRate);
            }
            return itemSave;

        }catch (Exception ex)
        {
            Log.e("talkitloudTAG",ex.toString());
        }
        return null;


    }
}
