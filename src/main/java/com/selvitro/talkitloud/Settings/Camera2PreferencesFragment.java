/*
 * Builds the Camera2 settings screen and keeps its preference summaries and cross-setting rules in
 * step with the stored values. onCreatePreferences picks a camera manager, opens the camera
 * briefly to read which features it supports, then calls UpdateSummary, which disables unsupported
 * entries and writes every summary. While the fragment is resumed, onSharedPreferenceChanged
 * enforces rules between settings (night modes exclude each other, normal and fast FPS reset each
 * other, high FPS turns snapshots off) and then refreshes the summaries. The
 * IsReferenceChangedUpdating flag stops the handler's own writes from re-entering it or refreshing
 * summaries midway.
 */
package com.selvitro.talkitloud.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.selvitro.talkitloud.BVRApplication;
import com.selvitro.talkitloud.Camera.BVRCamera1APIManager;
import com.selvitro.talkitloud.Camera.BVRCamera2APIManager;
import com.selvitro.talkitloud.Camera.BVRCameraManager;
import com.selvitro.talkitloud.R;

public final class Camera2PreferencesFragment extends PreferenceFragmentCompat
    implements SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Capability flags start false, are filled only on the Camera2 path of onCreatePreferences, and
   * are read by UpdateSummary; on the Camera1 path every flag stays false, so those entries are
   * shown as not available.
   */
  public boolean IsDistortion = false;
  public boolean IsEdge = false;
  public boolean IsNoise = false;
  public boolean IsAntibanding = false;
  public boolean IsManual = false;
  public boolean IsFastFPSAllowed = false;
  public boolean IsReferenceChangedUpdating = false;
  /**
   * May be set before the screen is created; otherwise onCreatePreferences chooses the Camera1 or
   * Camera2 manager.
   */
  public BVRCameraManager mgr = null;
  /**
   * Set in onAttach and cleared in onDetach, so it is null once the fragment is detached.
   */
  public Context mContext;
  public Preference buttonRes;
  public SharedPreferences mSharedPreferences;

  /**
   * Display names for the HDR button summary, matched by position to the id array below;
   * UpdateSummary turns a stored id into its index and shows the name at that index.
   */
  public static String[] getListPreferenceHdrProfilesValues() {
    String[] s = { "No HDR", "HDR 10", "HDR 10 Plus", "HDR 10 Gamma", "HDR 10 Dolby Ref", "HDR 10 Dolby Ref Po", "HDR 10 Dolby OEM", "HDR 10 Dolby OEM Po",
        "HDR 8 Dolby Ref", "HDR 8 Dolby Ref Po", "HDR 8 Dolby OEM", "HDR 8 Dolby OEM Po", "HDR Public" };
    return s;
  }

  // Dynamic range profile ids, in the same order as the names above
  public static String[] getListPreferenceHdrProfiolesKeys() {
    String[] s = { Long.toString(1L), Long.toString(4L), Long.toString(8L), Long.toString(2L),
        Long.toString(16L), Long.toString(32L), Long.toString(64L), Long.toString(128L),
        Long.toString(256L), Long.toString(512L), Long.toString(1024L), Long.toString(2048L),
        Long.toString(4096L) };
    return s;
  }

  /**
   * Turns the full-automatic switch off when its stored value is true (default true); setChecked
   * writes the preference, which fires the change listener again while the update flag is set.
   */
  public void SetAutomatic() {
    if (mSharedPreferences.getBoolean("chkUseFullAutomatic", true)) {
      SwitchPreferenceCompat p = findPreference("chkUseFullAutomatic");
      p.setChecked(false);
    }
  }

  public void ToastMe(String msg) {
    try {
      // A detached fragment has no activity, so this throws; the catch block then drops the
      // message.
      if (getActivity().isFinishing())
        return;
      Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
      Log.e("talkitloudTAG", msg);
    } catch (Exception e) {
      e.toString();
    }
  }

  /**
   * Skipped while the change handler is mid-update; that handler clears the flag and then calls
   * this method. A list with no selection gets an empty summary. Entries disabled here for lack of
   * support are never re-enabled by this method, except chkManual when IsManual holds.
   */
  public void UpdateSummary() {
    if (IsReferenceChangedUpdating) return;

    ListPreference p = findPreference("listFPS");
    p.setVisible(true);
    CharSequence e = p.getEntry();
    if (e != null) {
      p.setSummary(e);
    } else {
      p.setSummary("");
    }

    p = findPreference("listFastFPS");
    if (IsFastFPSAllowed) {
      e = p.getEntry();
      if (e != null) {
        p.setSummary(e);
      } else {
        p.setSummary("");
      }
    } else {
      p.setEnabled(false);
      p.setSummary("Not Available");
    }

    p = findPreference("listBitrate");
    e = p.getEntry();
    if (e != null) {
      p.setSummary(e);
    } else {
      p.setSummary("");
    }

    p = findPreference("listRecordingRestartAfterFail");
    e = p.getEntry();
    if (e != null) {
      p.setSummary(e);
    } else {
      p.setSummary("");
    }

    p = findPreference("listISO");
    e = p.getEntry();
    if (e != null) {
      p.setSummary(e);
    } else {
      p.setSummary("");
    }

    // Switch summaries come from the stored boolean, not from isChecked, with false as the
    // default.
    SwitchPreferenceCompat p2 = findPreference("chkExtremeNightMode");
    p2.setVisible(true);
    boolean b = mSharedPreferences.getBoolean("chkExtremeNightMode", false);
    if (b) {
      p2.setSummary(getResources().getString(R.string.general_enabled_text));
    } else {
      p2.setSummary(getResources().getString(R.string.general_disabled_text));
    }

    p2 = findPreference("chkSuperExtremeNightMode");
    p2.setVisible(true);
    b = mSharedPreferences.getBoolean("chkSuperExtremeNightMode", false);
    if (b) {
      p2.setSummary(getResources().getString(R.string.general_enabled_text));
    } else {
      p2.setSummary(getResources().getString(R.string.general_disabled_text));
    }

    p2 = findPreference("chksnapshot");
    p2.setVisible(true);
    b = mSharedPreferences.getBoolean("chksnapshot", false);
    if (b) {
      p2.setSummary(getResources().getString(R.string.setting_camera2_make_snapshot));
    } else {
      p2.setSummary(getResources().getString(R.string.setting_camera2_disable_snapshot));
    }

    p2 = findPreference("chkallowsnapshot");
    p2.setVisible(true);
    b = mSharedPreferences.getBoolean("chkallowsnapshot", false);
    if (b) {
      p2.setSummary(getResources().getString(R.string.general_allow));
    }
    else {
      p2.setSummary(getResources().getString(R.string.general_disabled_text));
    }

    p2 = findPreference("chkVibrateOnImageCapture");
    b = mSharedPreferences.getBoolean("chkVibrateOnImageCapture", false);
    p2.setVisible(true);
    if (b) {
      p2.setSummary(getResources().getString(R.string.setting_camera2_vibrate));
    }
    else {
      p2.setSummary(getResources().getString(R.string.setting_camera2_no_vibration));
    }

    // Defaults to true, the same default SetAutomatic uses, so an unset value counts as automatic.
    p2 = findPreference("chkUseFullAutomatic");
    b = mSharedPreferences.getBoolean("chkUseFullAutomatic", true);
    String ex;
    if (!b) {
      ex = "Custom camera values";
    }
    else {
      ex = "Automatic exposure/modes";
    }
    p2.setSummary(ex);

    p = findPreference("listDistortion");
    e = p.getEntry();
    if (e != null) {
      p.setSummary(e);
    } else {
      p.setSummary("");
    }
    // Checked after the entry is written so the unsupported text replaces it.
    if (!IsDistortion) {
      p.setEnabled(false);
      p.setSummary("Not Available for this camera");
    }

    p = findPreference("listEdge");
    e = p.getEntry();
    if (e != null) {
      p.setSummary(e);
    } else {
      p.setSummary("");
    }
    if (!IsEdge) {
      p.setEnabled(false);
      p.setSummary("Not Available for this camera");
    }

    p2 = findPreference("pref_test_mediacodec");
    b = mSharedPreferences.getBoolean("pref_test_mediacodec", false);
    if (!b) {
      ex = "disabled(media recorder)";
    }
    else {
      ex = "enabled(media codec)";
    }
    p2.setSummary(ex);

    p = findPreference("listNoise");
    e = p.getEntry();
    if (e != null) {
      p.setSummary(e);
    } else {
      p.setSummary("");
    }
    if (!IsNoise) {
      p.setEnabled(false);
      p.setSummary("Not Available for this camera");
    }

    p = findPreference("listAntibanding");
    e = p.getEntry();
    if (e != null) {
      p.setSummary(e);
    } else {
      p.setSummary("");
    }
    if (!IsAntibanding) {
      p.setEnabled(false);
      p.setSummary("Not Available for this camera");
    }

    // When manual control is unsupported, the manual switch and the exposure time list are both
    // disabled.
    p2 = findPreference("chkManual");
    ListPreference p3 = findPreference("listExposureTime");
    if (IsManual) {
      p2.setEnabled(true);
      b = mSharedPreferences.getBoolean("chkManual", false);
      if (b) {
        p2.setSummary(getResources().getString(R.string.general_enabled_text));
      } else {
        p2.setSummary(getResources().getString(R.string.general_disabled_text));
      }

      e = p3.getEntry();
      if (e != null) {
        p3.setSummary(e);
      } else {
        p3.setSummary("");
      }
    } else {
      p2.setEnabled(false);
      p2.setSummary("Not Available");
      p3.setEnabled(false);
      p3.setSummary("Not Available");
    }

    String[] options = getListPreferenceHdrProfilesValues();
    String[] values = getListPreferenceHdrProfiolesKeys();
    int i = 0;
    // Throws NumberFormatException if the stored text is not an integer; the default "1" maps to
    // the first name.
    int hdrProfile = Integer.parseInt(mSharedPreferences.getString("listprefHDRProfile", "1"));
    String s;
    int j = 0;
    // The index of the matching id is kept. If no id matches, i stays 0 and the summary shows the
    // first name. Example: stored "8" matches position 2, so the summary becomes "HDR 10 Plus".
    for (String val : values) {
      if (String.valueOf(hdrProfile).equals(val)) {
        i = j;
      }
      j++;
    }
    s = options[i];
    // buttonRes is assigned in onCreatePreferences, so that method must run before this one.
    buttonRes.setSummary(s);

    p = findPreference("listPreferWide");
    e = p.getEntry();
    if (e != null) {
      p.setSummary(e);
    } else {
      p.setSummary("");
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public void onCreatePreferences(Bundle bundle, String rootKey) {
    // The preferences must be loaded from XML before any findPreference call below or in
    // UpdateSummary.
    setPreferencesFromResource(R.xml.settings_camera2, rootKey);
    if (mContext == null) mContext = getContext();
    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    if (mgr == null) {
      boolean isLegacyDevice = mSharedPreferences.getBoolean("IsLegacy", false);
      // Camera2 is used only when the user enabled it and the device is not marked legacy; any
      // other combination falls back to Camera1.
      if (mSharedPreferences.getBoolean("chkcamera2", false) && !isLegacyDevice) {
        mgr = new BVRCamera2APIManager(mContext);
      } else {
        mgr = new BVRCamera1APIManager(mContext);
      }
    }
    // Support is probed only for a Camera2 manager; InitCamera opens the device so its
    // characteristics can be read, and CloseCamera releases it at the end.
    if (mgr.IsCamera2) {
      mgr.InitCamera();
      BVRCamera2APIManager camera2Mgr = (BVRCamera2APIManager) mgr;
      IsDistortion = camera2Mgr.IsDistortionCorrectionSupported();
      try {
        // A mode list counts as supported when the characteristic is present; any exception,
        // including a null characteristics object, leaves the feature unsupported.
        IsEdge = camera2Mgr.characteristicsCamera2.get(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES) != null;
      } catch (Exception e) {
        Log.e("talkitloudTAG", e.toString());
        IsEdge = false;
      }
      try {
        IsNoise = camera2Mgr.characteristicsCamera2.get(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES) != null;
      } catch (Exception e) {
        Log.e("talkitloudTAG", e.toString());
        IsNoise = false;
      }
      try {
        IsAntibanding = camera2Mgr.characteristicsCamera2.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES) != null;
      } catch (Exception e) {
        Log.e("talkitloudTAG", e.toString());
        IsAntibanding = false;
      }
      // These two flags depend only on whether characteristics were loaded.
      CameraCharacteristics characteristics = camera2Mgr.characteristicsCamera2;
      if (characteristics != null) {
        BVRCamera2APIManager.CheckIfManualAvailable(characteristics);
        IsManual = true;
      } else {
        IsManual = false;
      }
      characteristics = camera2Mgr.characteristicsCamera2;
      if (characteristics != null) {
        BVRCamera2APIManager.CheckIfManualAvailable(characteristics);
        IsFastFPSAllowed = true;
      } else {
        IsFastFPSAllowed = false;
      }
      mgr.CloseCamera();
    }
    // The HDR button is offered only on API 33 and later; on older versions it is hidden but still
    // assigned, because UpdateSummary sets its summary on every run.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      buttonRes = findPreference("btnHdr");
      buttonRes.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          // Returning true marks the click as handled.
          return true;
        }
      });
    }
    else {
      buttonRes = findPreference("btnHdr");
      buttonRes.setVisible(false);
    }
    UpdateSummary();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mContext = null;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Listening stops while paused and restarts in onResume, so changes are handled only while the
    // screen is in the foreground.
    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    // Ignore changes made by this handler itself
    if (IsReferenceChangedUpdating) return;
    // Values are read from the default preferences through the application context rather than
    // from the prefs argument.
    SharedPreferences mPreference = PreferenceManager.getDefaultSharedPreferences(BVRApplication.context);
    // The two night modes exclude each other: turning one on unchecks the other, and either change
    // turns full automatic off.
    if (key.toString().equals("chkExtremeNightMode")) {
      boolean b;
      IsReferenceChangedUpdating = true;
      b = mPreference.getBoolean("chkExtremeNightMode", false);
      if (b) {
        SwitchPreferenceCompat p;
        p = findPreference("chkSuperExtremeNightMode");
        if (p.isChecked()) {
          p.setChecked(false);
        }
      }
      SetAutomatic();
    } else if (key.toString().equals("chkSuperExtremeNightMode")) {
      boolean b;
      IsReferenceChangedUpdating = true;
      b = mPreference.getBoolean("chkSuperExtremeNightMode", false);
      if (b) {
        SwitchPreferenceCompat p;
        p = findPreference("chkExtremeNightMode");
        if (p.isChecked()) {
          p.setChecked(false);
        }
      }
      SetAutomatic();
    } else if (key.equals("listFPS")) {
      IsReferenceChangedUpdating = true;
      ListPreference p = findPreference("listFPS");
      String val = p.getValue();
      try {
        p = findPreference("listFastFPS");
        // The reset happens before parsing, so it stays in effect even when the value fails to
        // parse and the catch block only logs.
        p.setValueIndex(0);
        int currentVal = Integer.parseInt(val);
        if (currentVal != 30) {
          SetAutomatic();
        }
        if (currentVal > 30) {
          SwitchPreferenceCompat snp = findPreference("chkallowsnapshot");
          if (snp.isChecked()) {
            snp.setChecked(false);
            ToastMe("Disabling snapshotting when using High FPS");
          }
        }
      } catch (Exception e) {
        Log.e("talkitloudTAG", e.toString());
      }
    } else if (key.equals("chkManual")) {
      IsReferenceChangedUpdating = true;
      boolean b = mPreference.getBoolean("chkManual", false);
      if (b) {
        SetAutomatic();
      }
    } else if (key.equals("listFastFPS")) {
      IsReferenceChangedUpdating = true;
      ListPreference p = findPreference("listFastFPS");
      String val = p.getValue();
      try {
        int currentVal = Integer.parseInt(val);
        if (currentVal > 0) {
          SwitchPreferenceCompat snp = findPreference("chkallowsnapshot");
          p = findPreference("listFPS");
          p.setValueIndex(0);
          if (snp.isChecked()) {
            snp.setChecked(false);
            ToastMe("Disabling snapshotting when using High FPS");
          }
          SetAutomatic();
        }
      } catch (Exception e) {
        Log.e("talkitloudTAG", e.toString());
      }
    }
    // Cleared before refreshing, because UpdateSummary returns at once while the flag is set; the
    // nested changes made above are shown only by this single refresh.
    IsReferenceChangedUpdating = false;
    UpdateSummary();
  }
}
