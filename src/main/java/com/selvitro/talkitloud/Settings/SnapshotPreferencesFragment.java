/*
 * Snapshot and OCR settings screen. On each resume it loads the default shared preferences and
 * creates a camera manager, choosing Camera2 or Camera1 from two saved flags. It fills both
 * resolution lists from the profiles the manager reports, opening the camera briefly when none are
 * cached, and then refreshes all summaries. Resolution choices are stored under per-camera keys
 * that the manager derives, so the change listener copies a list's value to that key and
 * UpdateSummary reads it back. mSharedPreferences and mgr must be set in onResume before
 * UpdateSummary or the listener runs.
 */
package com.selvitro.talkitloud.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.selvitro.talkitloud.Camera.BVRCamera1APIManager;
import com.selvitro.talkitloud.Camera.BVRCamera2APIManager;
import com.selvitro.talkitloud.Camera.BVRCameraManager;
import com.selvitro.talkitloud.Camera.CameraPictureQualityItem;
import com.selvitro.talkitloud.R;

public final class SnapshotPreferencesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    public SharedPreferences mSharedPreferences;
    public Context mContext;
    /**
     * Created lazily and then kept for the fragment's lifetime, so the API chosen on the first
     * resume stays in use even if chkcamera2 or IsLegacy change later.
     */
    public BVRCameraManager mgr=null;

    /**
     * Needs mSharedPreferences to be loaded first. Once mgr exists, every later call does nothing.
     * For example, chkcamera2=true with IsLegacy=true still selects the Camera1 manager.
     */
    public void CheckAndInitBVRCamera() {

        if (mgr == null) {
            Boolean chkcamera2 = mSharedPreferences.getBoolean("chkcamera2", false);
            Boolean isLegacy = mSharedPreferences.getBoolean("IsLegacy", false);

            // Camera2 API only when enabled and the device is not legacy
            if ((chkcamera2) && (!isLegacy)) {
                mgr = new BVRCamera2APIManager(mContext);
            } else {
                mgr = new BVRCamera1APIManager(mContext);
            }
        }
    }


    /**
     * Each list's summary shows the label of its current value, and each switch's summary maps its
     * boolean to fixed text. Every key must exist in settings_snapshot, because the findPreference
     * results are used without null checks. mgr must be non-null for the resolution lists.
     */
    public void UpdateSummary() {

        ListPreference listBurst = (ListPreference) findPreference("listprefBurst");
        listBurst.setVisible(true);
        listBurst.setSummary(listBurst.getEntry());

        listBurst = (ListPreference) findPreference("listContinuSnapshot");
        listBurst.setVisible(true);
        listBurst.setSummary(listBurst.getEntry());


        listBurst = (ListPreference) findPreference("listprefPictureResolutions");

        // The resolution lists are not read from their own keys. The value saved under the
        // manager's per-camera key, or "5" if none was saved, is pushed in with setValue, so each
        // camera shows its own choice. setValue also persists the list's key, which can fire
        // onSharedPreferenceChanged. That handler writes the same value back, so the cycle ends
        // once nothing changes.
        String currentKey = mgr.GetCurrentKeyForCameraAndAPI("SelectedCameraProfilesPictureListKey");
        String SelectedProfileForCAmerica = mSharedPreferences.getString(currentKey, "5");
        listBurst.setValue(SelectedProfileForCAmerica);
        // If the value is not among the entry values set in onResume, getEntry returns null and
        // the summary is cleared.
        listBurst.setSummary(listBurst.getEntry());

        listBurst = (ListPreference) findPreference("listprefPictureMotionResolutions");
        String currentKey2 = mgr.GetCurrentKeyForCameraAndAPI("SelectedCameraProfilesPictureMotionListKey");
        String SelectedProfileForCAmerica2 = mSharedPreferences.getString(currentKey2, "5");
        listBurst.setValue(SelectedProfileForCAmerica2);
        listBurst.setSummary(listBurst.getEntry());


        SwitchPreferenceCompat _chkoScanTestOfMotion = (SwitchPreferenceCompat) findPreference("chktestmotionautoselectres");
        String strSummary;
        // The defaults given to getBoolean here and below only choose the text while a key is
        // still unset; nothing is written.
        boolean currentValue = mSharedPreferences.getBoolean("chktestmotionautoselectres", false);
        if (currentValue) {
            strSummary = "Auto select resolution(like before)";
        } else {
            strSummary = getResources().getString(R.string.general_disabled_text);
        }

        _chkoScanTestOfMotion.setSummary(strSummary);


        SwitchPreferenceCompat _chkocrTTS = (SwitchPreferenceCompat) findPreference("chkocrTTS");
        String strSummary2 = "read out loud";
        currentValue = mSharedPreferences.getBoolean("chkocrTTS", true);
        if (currentValue) {
            strSummary2 = "read out loud";
        } else {
            strSummary2 = "silent";
        }
        _chkocrTTS.setSummary(strSummary2);

        SwitchPreferenceCompat _chkoOcrAlsoDocs = (SwitchPreferenceCompat) findPreference("chkoOcrAlsoDocs");
        String strSummary3 = "save all docs";
        currentValue = mSharedPreferences.getBoolean("chkoOcrAlsoDocs", true);
        if (currentValue) {
            strSummary3 = "save all docs";
        } else {
            strSummary3 = "do not save";
        }
        _chkoOcrAlsoDocs.setSummary(strSummary3);


        listBurst = (ListPreference) findPreference("listprefOcrPlayOptions");
        listBurst.setVisible(true);
        listBurst.setSummary(listBurst.getEntry());


        listBurst = (ListPreference) findPreference("listprefOcrVoiceOptions");
        listBurst.setVisible(true);
        listBurst.setSummary(listBurst.getEntry());


        SwitchPreferenceCompat  _chkoOcrAlsoSave = (SwitchPreferenceCompat) findPreference("chkoOcrAlsoSave");
        String strSummary4 = "save all images";
        currentValue = mSharedPreferences.getBoolean("chkoOcrAlsoSave", false);
        if (currentValue) {
            strSummary4 = "save all images";
        } else {
            strSummary4 = "do not save";
        }
        _chkoOcrAlsoSave.setSummary(strSummary4);

        SwitchPreferenceCompat  linechkoMute = (SwitchPreferenceCompat) findPreference("chkoMute");
        currentValue = mSharedPreferences.getBoolean("chkoMute", false);
        // This switch reads inverted: true shows "Mute" and false shows "Read out loud".
        String strFinalValue = "Read out loud";
        if (currentValue) {
            strFinalValue = "Mute";
        } else {
            strFinalValue = "Read out loud";
        }
        linechkoMute.setSummary(strFinalValue);


        listBurst = (ListPreference) findPreference("listprefJpegQuality");
        listBurst.setVisible(true);
        listBurst.setSummary(listBurst.getEntry());

        listBurst = (ListPreference) findPreference("listImageType");
        listBurst.setVisible(true);
        listBurst.setSummary(listBurst.getEntry());

        listBurst = (ListPreference) findPreference("listHDRType");
        listBurst.setVisible(true);
        listBurst.setSummary(listBurst.getEntry());


        listBurst = (ListPreference) findPreference("listHDRImageCount");
        listBurst.setVisible(true);
        listBurst.setSummary(listBurst.getEntry());


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the camera manager and reading preferences; onDetach clears it.
        mContext = context;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_snapshot, rootKey);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }




    @Override
    public void onPause()
    {
        super.onPause();
        // While paused, changes made elsewhere do not refresh summaries, but onResume re-reads
        // everything anyway.
        getPreferenceScreen()
                .getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }



    @Override
    public void onResume() {
        super.onResume();

        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Covers a resume that happens without a stored context, so the preference lookup below
        // has one.
        if (mContext == null) {
            mContext = this.getContext();
        }
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        CheckAndInitBVRCamera();
        // Requires mgr, which is why the manager is created first.
        mgr.ReloadCameraFirstTime(false);

        ListPreference listpref = (ListPreference) findPreference("listprefPictureResolutions");

            CameraPictureQualityItem[] SupportedPreviewSizes=null;

            CheckAndInitBVRCamera();
            SupportedPreviewSizes = mgr.GetPictureProfilesForCurrent();
            // Profiles not loaded yet: open the camera once to read them
            if(SupportedPreviewSizes == null)
            {
                // The camera is opened only to read its profiles and is closed right away. If the
                // reload still yields null, the list keeps the entries defined in XML.
                mgr.InitCamera();
                mgr.ReloadPictureResolutionForCamera();
                SupportedPreviewSizes = mgr.GetPictureProfilesForCurrent();
                mgr.CloseCamera();


            }

            if(SupportedPreviewSizes != null) {
                // The keys become entryValues, which are what gets stored, and the values become
                // the visible labels. Both arrays come from the same list, so their order matches.
                CharSequence[] prev2 = mgr.GetPictureProfilesKeysFromQualityList(SupportedPreviewSizes);
                CharSequence[] prev3 = mgr.GetPictureProfilesValuesFromQualityList(SupportedPreviewSizes);

                listpref.setEntries(prev3);

                listpref.setEntryValues(prev2);

                listpref.setDefaultValue("5");

            }


              listpref = (ListPreference) findPreference("listprefPictureMotionResolutions");

            CheckAndInitBVRCamera();
        SupportedPreviewSizes = mgr.GetPictureMotionProfilesForCurrent();
            if(SupportedPreviewSizes == null)
            {
                mgr.InitCamera();
                // Same probe as above, but for the motion-detection profiles, which the manager
                // keeps separately.
                mgr.ReloadPictureResolutionForCameraMotionDetection();
                SupportedPreviewSizes = mgr.GetPictureMotionProfilesForCurrent();
                mgr.CloseCamera();


            }


            if(SupportedPreviewSizes != null) {

                CharSequence[] prev2= mgr.GetPictureProfilesKeysFromQualityList(SupportedPreviewSizes);
                CharSequence[] prev3 =mgr.GetPictureProfilesValuesFromQualityList(SupportedPreviewSizes);

                listpref.setEntries(prev3);
                listpref.setEntryValues(prev2);

                listpref.setDefaultValue("5");



            }

        // Runs last so setValue and getEntry see the entry lists just installed.
        UpdateSummary();

    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        String str = "";
        if (key.toString().equals("listprefPictureResolutions")) {
            ListPreference _listprefPictureResolutions = (ListPreference) findPreference("listprefPictureResolutions");
            str = _listprefPictureResolutions.getValue();

            String currentKey = mgr.GetCurrentKeyForCameraAndAPI("SelectedCameraProfilesPictureListKey");
            // commit writes synchronously, so the UpdateSummary call below reads the new
            // per-camera value. That write fires this listener again under a key that matches
            // neither branch, so it only refreshes the summaries.
            boolean strResultSave = mSharedPreferences.edit().putString(currentKey, str).commit();

        }
        else if (key.equals("listprefPictureMotionResolutions")) {
            ListPreference _listprefPictureResolutions = (ListPreference) findPreference("listprefPictureMotionResolutions");
            str = _listprefPictureResolutions.getValue();

            String currentKey = mgr.GetCurrentKeyForCameraAndAPI("SelectedCameraProfilesPictureMotionListKey");
            boolean strResultSave = mSharedPreferences.edit().putString(currentKey, str).commit();

        }

        UpdateSummary();
    }


}
