/*
 * Builds a motion-detection settings screen from an XML resource and keeps each preference's
 * summary line in step with the values stored in the app's default SharedPreferences.
 * onCreatePreferences inflates the screen, resolves the shared preferences and runs UpdateSummary
 * once. The change listener is attached only between onResume and onPause. Each change it sees may
 * play a preview of the chosen alert sound, or check a typed sensitivity number and copy it to the
 * seek-bar key, and then rebuilds every summary. A public flag set while a change is handled makes
 * both the listener and UpdateSummary return at once, so writes made during handling do not start
 * another pass.
 */
package com.selvitro.talkitloud.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.selvitro.talkitloud.R;

/**
 * Acts as its own SharedPreferences listener, so the same instance that draws the screen also
 * reacts to stored-value changes while it is resumed.
 */
public final class MotionPreferencesFragment extends PreferenceFragmentCompat implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Set in onAttach and cleared in onDetach; onCreatePreferences falls back to getContext() if
	 * it is still null.
	 */
	public Context mContext;
	/**
	 * The default shared preferences for the context, assigned in onCreatePreferences before the
	 * first UpdateSummary call, which reads every value from it.
	 */
	public SharedPreferences mSharedPreferences;
	/**
	 * True only while onSharedPreferenceChanged is running its branches; it is cleared before the
	 * final UpdateSummary call so that the refresh is not skipped.
	 */
	public boolean IsReferenceChangedUpdating = false;

	/**
	 * Shows a short toast and writes the same text to the log, but only while the host activity is
	 * not finishing. Any exception, such as getActivity() returning null after detach, is caught
	 * and dropped, so calling it never throws.
	 */
	public final void ToastMe(final String katzu) {
		try {
			if (!getActivity().isFinishing()) {
				Toast.makeText(mContext, "Value must be between 0 and 30,000",
						Toast.LENGTH_SHORT).show();
					Log.e("talkitloudTAG", "Value must be between 0 and 30,000");
			}

			} catch (final Exception ex) {
			ex.toString();
		}
	}


	/**
	 * Rebuilds the summary text for every switch and list on the screen. Each switch's stored
	 * boolean is read with the default given here, used when the key was never written, and picks
	 * one of two summary strings. Each list shows the entry label for its current value. It does
	 * nothing while a change is being handled, and it needs onCreatePreferences to have inflated
	 * the screen and set mSharedPreferences first.
	 */
	public final void UpdateSummary() {
		if (IsReferenceChangedUpdating) {
			return;
		}

		final SwitchPreferenceCompat chkmotionrecordvideo = (SwitchPreferenceCompat) findPreference("chkmotionrecordvideo");


		boolean isCamera2MotionDetection_recordvideo = this.mSharedPreferences.getBoolean(

				"chkmotionrecordvideo", false);


		if (isCamera2MotionDetection_recordvideo) {
			chkmotionrecordvideo.setSummary(getString(R.string.settings_motion_record_video_on_motion));
		} else {
			chkmotionrecordvideo.setSummary(getString(R.string.general_disabled_text));
		}
		// video recording on motion is a premium feature
		boolean SubExp = this.mSharedPreferences.getBoolean("Is_ExSUB", false);
		boolean PrimeExp = this.mSharedPreferences.getBoolean("Is_ExPrime", false);
		// Only when neither premium flag is stored as true is the video switch disabled and forced
		// off. setChecked(false) writes false back to the stored value, so a value left on earlier
		// is cleared and the premium notice replaces the summary set just above.
		if(!PrimeExp && !SubExp) {
			chkmotionrecordvideo.setEnabled(false);
			chkmotionrecordvideo.setChecked(false);
			chkmotionrecordvideo.setSummary(getString(R.string.available_on_premium_title));
		}

		final SwitchPreferenceCompat chkmotiondrawOnMotion = (SwitchPreferenceCompat) findPreference("chkmotiondrawOnMotion");
		boolean isCamera2MotionDetection_canvas = this.mSharedPreferences.getBoolean(

				"chkmotiondrawOnMotion", true);

		if (isCamera2MotionDetection_canvas) {
			chkmotiondrawOnMotion.setSummary(getString(R.string.setting_motion_draw_on_overlay));
		} else {
			chkmotiondrawOnMotion.setSummary(getString(R.string.general_disabled_text));
		}

		//ml stuff
		final SwitchPreferenceCompat chkmotiondrawonimage = (SwitchPreferenceCompat) findPreference("chkmotiondrawonimage");
		boolean drawonimage = this.mSharedPreferences.getBoolean(
				"chkmotiondrawonimage", false);
		// These two switches use fixed English summaries instead of string resources; the same
		// drawonimage variable is reused for the second key.
		if (drawonimage) {
			chkmotiondrawonimage.setSummary("Draw motion outlines on saved images");
		} else {
			chkmotiondrawonimage.setSummary("Save Original Images");
		}
		final SwitchPreferenceCompat chkmldrawlabelsonimage = (SwitchPreferenceCompat) findPreference("chkmldrawlabelsonimage");
		drawonimage = this.mSharedPreferences.getBoolean(
				"chkmldrawlabelsonimage", false);
		if (drawonimage) {
			chkmldrawlabelsonimage.setSummary("Draw lables on saved images");
		} else {
			chkmldrawlabelsonimage.setSummary("Save images without labels");
		}


		final SwitchPreferenceCompat chkmotionimagecapture = (SwitchPreferenceCompat) findPreference("chkmotionimagecapture");
		boolean isCamera2MotionDetectionimagecapture = this.mSharedPreferences.getBoolean(
				"chkmotionimagecapture", true);
		if (isCamera2MotionDetectionimagecapture) {
			chkmotionimagecapture.setSummary(getString(R.string.settings_motion_capture_images2));
		} else {
			chkmotionimagecapture.setSummary(getString(R.string.general_disabled_text));
		}

		final SwitchPreferenceCompat chkmotionwhilevideorecording = (SwitchPreferenceCompat) findPreference("chkmotionwhilevideorecording");
		boolean motionwhilevideorecording = this.mSharedPreferences.getBoolean(
				"chkmotionwhilevideorecording", false);
		if (motionwhilevideorecording) {
			chkmotionwhilevideorecording.setSummary("Detect motion while video being recorded");
		} else {
			chkmotionwhilevideorecording.setSummary("Stop recording only when maximum recording time reached");
		}

		final SwitchPreferenceCompat chkmotionimageBurst = (SwitchPreferenceCompat) findPreference("chkmotionimageburst");
		boolean imageBurst = this.mSharedPreferences.getBoolean(
				"chkmotionimageburst", false);
		if (imageBurst) {
			chkmotionimageBurst.setSummary("Burst from the setting:image");
		} else {
			chkmotionimageBurst.setSummary("Burst from the setting:image");
		}





		final SwitchPreferenceCompat chkmotionvibrate = (SwitchPreferenceCompat) findPreference("chkmotionvibrate");
		boolean vibration = this.mSharedPreferences.getBoolean(
				"chkmotionvibrate", false);
		if (vibration) {
			chkmotionvibrate.setSummary(getString(R.string.pref_motion_vibrate));
		} else {
			chkmotionvibrate.setSummary(getString(R.string.general_disabled_text));
		}

		final SwitchPreferenceCompat chkmotionsaveimagebeforerecording = (SwitchPreferenceCompat) findPreference("chkmotionsaveimagebeforerecording");
		boolean saveimagebeforerecording = this.mSharedPreferences.getBoolean(
				"chkmotionsaveimagebeforerecording", false);
		if (saveimagebeforerecording) {
			chkmotionsaveimagebeforerecording.setSummary(getString(R.string.pref_motion_saveimagebeforerecording));
		} else {
			chkmotionsaveimagebeforerecording.setSummary(getString(R.string.pref_motion_donotsaveimage));
		}

		final SwitchPreferenceCompat chkmotionbypassacc = (SwitchPreferenceCompat) findPreference("chkmotionbypassacc");
		boolean bypassacc = this.mSharedPreferences.getBoolean(
				"chkmotionbypassacc", false);
		if (bypassacc) {
			chkmotionbypassacc.setSummary("Bypass device movement");
		} else {
			chkmotionbypassacc.setSummary(getString(R.string.general_disabled_text));
		}

		final SwitchPreferenceCompat chkmotionProximity = (SwitchPreferenceCompat) findPreference("chkmotionProximity");
		boolean motionProximity = this.mSharedPreferences.getBoolean(
				"chkmotionProximity", false);
		if (motionProximity) {
			chkmotionProximity.setSummary("Active");
		} else {
			chkmotionProximity.setSummary(getString(R.string.general_disabled_text));
		}

		final SwitchPreferenceCompat chkmotionusetheoldsystem = (SwitchPreferenceCompat) findPreference("chkmotionusetheoldsystem");
		boolean useTheOldSystem = this.mSharedPreferences.getBoolean(
				"chkmotionusetheoldsystem", true);
		if (useTheOldSystem) {
			chkmotionusetheoldsystem.setSummary("Stable video recording. starts 0.5 seconds after detection");
		} else {
			chkmotionusetheoldsystem.setSummary("default: fast video recording");
		}

		final ListPreference listProximity = (ListPreference) findPreference("listProximity");
		// getEntry() returns the human-readable label that matches the stored value, and null when
		// nothing matches or no value is set. The null check turns that case into an empty
		// summary.
		CharSequence listSplit = listProximity.getEntry();
		if (listSplit != null)
			listProximity.setSummary(listSplit);
		else
			listProximity.setSummary("");


		final SwitchPreferenceCompat chkmotionmaxresolutionimage = (SwitchPreferenceCompat) findPreference("chkmotionmaxresolutionimage");

		boolean motionmaxresolutionimage = this.mSharedPreferences.getBoolean(
				"chkmotionmaxresolutionimage", false);
		if (motionmaxresolutionimage) {
			chkmotionmaxresolutionimage.setSummary(getString(R.string.settings_motion_slow_detection));
		} else {
			chkmotionmaxresolutionimage.setSummary(getString(R.string.settings_motion_low_resolution));
		}


		final ListPreference listMotionprefTimeBeforeStarting = (ListPreference) findPreference("settings_motion_time_before_starting");
		// Forced visible on every refresh, whatever the XML says.
		listMotionprefTimeBeforeStarting.setVisible(true);

		listSplit = listMotionprefTimeBeforeStarting.getEntry();
		if (listSplit != null)
			listMotionprefTimeBeforeStarting.setSummary(listSplit);
		else
			listMotionprefTimeBeforeStarting.setSummary("");

		final ListPreference listMotionprefMotionAlgoName = (ListPreference) findPreference("settings_motion_algorithm");
		listSplit = listMotionprefMotionAlgoName.getEntry();
		if (listSplit != null)
			listMotionprefMotionAlgoName.setSummary(listSplit);
		else
			listMotionprefMotionAlgoName.setSummary("");

		final ListPreference listMotionprefSensetivity = (ListPreference) findPreference("settings_motionsensetive");
		listSplit = listMotionprefSensetivity.getEntry();
		if (listSplit != null)
			listMotionprefSensetivity.setSummary(listSplit);
		else
			listMotionprefSensetivity.setSummary("");

		final ListPreference listMotionprefAlertSounds = (ListPreference) findPreference("settings_alertsounds");
		listSplit = listMotionprefAlertSounds.getEntry();
		if (listSplit != null)
			listMotionprefAlertSounds.setSummary(listSplit);
		else
			listMotionprefAlertSounds.setSummary("");

		final ListPreference listMotionprefConnectedObjects = (ListPreference) findPreference("settings_connectedobjects");// settings_connectedobjects
		listSplit = listMotionprefConnectedObjects.getEntry();
		if (listSplit != null)
			listMotionprefConnectedObjects.setSummary(listSplit);
		else
			listMotionprefConnectedObjects.setSummary("");

		final ListPreference listMotionprefFastRecovery = (ListPreference) findPreference("settings_motion_fastrecovery");//settings_motion_fastrecovery
		listSplit = listMotionprefFastRecovery.getEntry();
		if (listSplit != null)
			listMotionprefFastRecovery.setSummary(listSplit);
		else
			listMotionprefFastRecovery.setSummary("");

		final ListPreference listMotionprefSplittime = (ListPreference) findPreference("listMotionprefSplittime");
		listSplit = listMotionprefSplittime.getEntry();
		// Unlike the lists above, the entry goes in unchecked, so a value with no matching entry
		// leaves the summary unset.
		listMotionprefSplittime.setSummary(listSplit);

		final ListPreference listMotionPixelThreashold = (ListPreference) findPreference("listMotionPixelThreashold");
		listSplit = listMotionPixelThreashold.getEntry();
		if (listSplit != null)
			listMotionPixelThreashold.setSummary(listSplit);
		else
			listMotionPixelThreashold.setSummary("");


		final ListPreference listMotionTimeout = (ListPreference) findPreference("listMotionTimeout");
		listSplit = listMotionTimeout.getEntry();
		if (listSplit != null)
			listMotionTimeout.setSummary(listSplit);
		else
			listMotionTimeout.setSummary("");


		final ListPreference listMotionprefMaxtime = (ListPreference) findPreference("listMotionprefMaxtime");
		listSplit = listMotionprefMaxtime.getEntry();
		listMotionprefMaxtime.setSummary(listSplit);


		final ListPreference listMotioncamera2stopafterlastmotion = (ListPreference) findPreference("listMotioncamera2stopafterlastmotion");
		listSplit = listMotioncamera2stopafterlastmotion.getEntry();
		// The entry label gets a fixed suffix; an entry reading "30 seconds", for example, shows
		// as "30 seconds without motion".
		listMotioncamera2stopafterlastmotion.setSummary((listSplit + " without motion"));


		final SwitchPreferenceCompat chk360detectionenabled = (SwitchPreferenceCompat) findPreference("chk360detectionenabled");

		boolean t360detectionenabled = this.mSharedPreferences.getBoolean(
				"chk360detectionenabled", false);
		if (t360detectionenabled) {
			chk360detectionenabled.setSummary("Enabled");
		} else {
			chk360detectionenabled.setSummary("Disabled");
		}

		final ListPreference listprefSwitchCameratime = (ListPreference) findPreference("listprefSwitchCameratime");
		listSplit = listprefSwitchCameratime.getEntry();
		listprefSwitchCameratime.setSummary(listSplit);

		final ListPreference audiomonitor = (ListPreference) findPreference("settings_audio_sensor_threshold");
		// Forced visible on every refresh, like the start-delay list.
		audiomonitor.setVisible(true);
		listSplit = audiomonitor.getEntry();
		if (listSplit != null)
			audiomonitor.setSummary(listSplit);
		else
			audiomonitor.setSummary("");

		final SwitchPreferenceCompat chkaudiodetectionenabled = (SwitchPreferenceCompat) findPreference("chkaudiodetectionenabled");
		boolean chkaudiodetectionenabled2 = this.mSharedPreferences.getBoolean(
				"chkaudiodetectionenabled", false);
		if (chkaudiodetectionenabled2) {
			chkaudiodetectionenabled.setSummary("Enabled(only images)");
		} else {
			chkaudiodetectionenabled.setSummary("Disabled");
		}



		boolean isOpenCVDetection = this.mSharedPreferences.getBoolean(

				"chkopencvenabled", false);
		SwitchPreferenceCompat chkopencvenabled = (SwitchPreferenceCompat) findPreference("chkopencvenabled");
		if (isOpenCVDetection) {
			chkopencvenabled.setSummary("Enabled");
		} else {
			chkopencvenabled.setSummary("Disabled");
		}


		final SwitchPreferenceCompat chkpreferyuv = (SwitchPreferenceCompat) findPreference("chkpreferyuv");
		boolean preferyuv = this.mSharedPreferences.getBoolean(
				"chkpreferyuv", false);
		if (preferyuv) {
			chkpreferyuv.setSummary("YUV");
		} else {
			chkpreferyuv.setSummary("Jpeg");
		}

		ListPreference listOpenCVDetectionMode = (ListPreference) findPreference("listOpenCVDetectionMode");
		CharSequence listvalue = listOpenCVDetectionMode.getEntry();
		if (listvalue != null)
			listOpenCVDetectionMode.setSummary(listvalue);
		else
			listOpenCVDetectionMode.setSummary("");

		// detection mode is a premium feature
		if(!PrimeExp && !SubExp) {
			// Only the widget is disabled here; unlike the video switch, the stored detection mode
			// is left unchanged.
			listOpenCVDetectionMode.setEnabled(false);
			listOpenCVDetectionMode.setSummary(getString(R.string.available_on_premium_title));
		}

		final ListPreference listOpenCVSnapshotTimeout = (ListPreference) findPreference("listOpenCVSnapshotTimeout");

		listvalue = listOpenCVSnapshotTimeout.getEntry();
		// These OpenCV lists all pass the entry label straight through, with no fallback to an
		// empty string.
		listOpenCVSnapshotTimeout.setSummary(listvalue);

		final ListPreference listOpenCVfaceDetectionfaceSize = (ListPreference) findPreference("listOpenCVfaceDetectionfaceSize");
		listvalue = listOpenCVfaceDetectionfaceSize.getEntry();
		listOpenCVfaceDetectionfaceSize.setSummary(listvalue);

		final ListPreference listOpenCVLineWidth = (ListPreference) findPreference("listOpenCVLineWidth");
		listvalue = listOpenCVLineWidth.getEntry();
		listOpenCVLineWidth.setSummary(listvalue);

		final ListPreference listOpenCVdetectionTimeout = (ListPreference) findPreference("listOpenCVdetectionTimeout");

		listvalue = listOpenCVdetectionTimeout.getEntry();
		listOpenCVdetectionTimeout.setSummary(listvalue);

		//listOpenCVAlgorithm
		final ListPreference listOpenCVAlgorithm = (ListPreference) findPreference("listOpenCVAlgorithm");
		listvalue = listOpenCVAlgorithm.getEntry();
		listOpenCVAlgorithm.setSummary(listvalue);


		final ListPreference listOpenCVDialationRep = (ListPreference) findPreference("listOpenCVDialationRep");
		listvalue = listOpenCVDialationRep.getEntry();
		listOpenCVDialationRep.setSummary(listvalue);


		final ListPreference listOpenCVGaussianBlurSize = (ListPreference) findPreference("listOpenCVGaussianBlurSize");
		listvalue = listOpenCVGaussianBlurSize.getEntry();
		listOpenCVGaussianBlurSize.setSummary(listvalue);




		boolean isDrawCanvasLeft = this.mSharedPreferences.getBoolean(

				"chkopencvdonotflipoverlay", true);
		SwitchPreferenceCompat chkopencvdonotflipoverlay = (SwitchPreferenceCompat) findPreference("chkopencvdonotflipoverlay");
		// A stored true, or no stored value, shows "Normal"; false shows the flipped-overlay
		// label.
		if (isDrawCanvasLeft) {
			chkopencvdonotflipoverlay.setSummary("Normal");
		} else {
			chkopencvdonotflipoverlay.setSummary("Flip overlay(Fire HD)");
		}
		SeekBarPreference settings_motionSensetivity = (SeekBarPreference) findPreference("settings_motionSensetivity");

		// Loads the seek bar from the same int key that the sensitivity text box writes in the
		// listener. A value accepted there appears here on the next refresh, and 15000 is used if
		// the key was never stored.
		settings_motionSensetivity.setValue(this.mSharedPreferences.getInt(
				"settings_motionSensetivity", 15000));

		SwitchPreferenceCompat chkequalizeHist = (SwitchPreferenceCompat) findPreference("chkequalizeHist");
		boolean  isEqualizeHist = this.mSharedPreferences.getBoolean(
				"chkequalizeHist", false);
		if (!isEqualizeHist) {
			chkequalizeHist.setSummary("Disabled");
		} else {
			chkequalizeHist.setSummary("Enabled");
		}
	}

	@Override
	public final void onAttach(Context context) {
	// The context is cached at attach time so the toast and sound lookup code can use it without
	// calling getContext() again.
	super.onAttach(context);
		mContext = context;
	}

	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

		// Must run before UpdateSummary, because every findPreference call there looks up keys
		// defined in this XML.
		setPreferencesFromResource(R.xml.settings_motion, rootKey);

		if (mContext == null) {
			mContext = this.getContext();
		}

		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		// Fills in summaries once on creation; later refreshes come only from the listener, which
		// is registered in onResume.
		UpdateSummary();

	}

	@Override
	public final void onDetach() {
		super.onDetach();
		// Dropping the context after detach means later calls that use mContext depend on the
		// fragment being attached again.
		mContext = null;
	}

	@Override
	public final void onPause() {
		super.onPause();

		// Unregistered on pause so that changes made while the screen is not in the foreground do
		// not touch its preferences.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

	}

	@Override
	public final void onResume() {
		super.onResume();

		// Registered against the screen's shared preferences each time the fragment resumes,
		// pairing with the unregister in onPause.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// A notification that arrives while a change is already being handled, such as one caused
		// by the commit below, stops here.
		if (IsReferenceChangedUpdating) {
			return;
		}

		// Set before any branch writes to the preferences, so that nested notifications are
		// ignored.
		IsReferenceChangedUpdating = true;
		if (key.toString().equals("settings_alertsounds")) {

			final ListPreference listMotionprefAlertSounds = (ListPreference) findPreference("settings_alertsounds");
			listMotionprefAlertSounds.getEntry();

			// The selected list value is used as a raw resource name to find the sound file to
			// preview.
			final String mSoundName = listMotionprefAlertSounds.getValue();
			// play it
			try {
				// The value "none" means no sound, so nothing is played.
				if (!mSoundName.equals("none")) {
					// An unknown name gives resource id 0. MediaPlayer.create then returns null,
					// and the exception from the next call is caught and logged below.
					int resid = getResources().getIdentifier(mSoundName, "raw",mContext.getPackageName());
					MediaPlayer mp = MediaPlayer.create(getContext(), resid);
					// the preview's player is let go once it has played
					mp.setOnCompletionListener(MediaPlayer::release);
					// Playback is asynchronous; the completion listener set above frees the player
					// once the preview ends.
					mp.start();
				}

			} catch (final Exception ex) {
				Log.e("talkitloudTAG", ex.toString());
			}




		}

		else if (key.equals("sensetivity_number")) {

			// The typed sensitivity is handled only if the preference under this key is a text
			// box.
			Preference sensetivityPreference = findPreference(key);
			if(sensetivityPreference instanceof  EditTextPreference) {
				EditTextPreference editTextPrefference = (EditTextPreference) sensetivityPreference;
				// An empty or all-space entry is not parsed; its summary is cleared instead.
				if(editTextPrefference.getText().trim().length() > 0){
					try {
						// Non-numeric text throws NumberFormatException, which the catch below
						// turns into the range toast.
						int senseValue = Integer.parseInt(editTextPrefference.getText());
						// Accepts 1 through 30000: "0" and "30001" are rejected, while "15000" and
						// "30000" are stored.
						if(senseValue > 0 && senseValue < 30001) {
							// commit() writes synchronously, so the value is in place before
							// UpdateSummary reloads the seek bar from this key. The notification
							// this write causes is ignored because the flag is still set.
							mSharedPreferences.edit().putInt("settings_motionSensetivity", senseValue).commit();

						}
						else{
							ToastMe("Value must be between 0 and 30,000");
						}
					}catch (final Exception ex2) {
						Log.e("talkitloudTAG", ex2.toString());
						ToastMe("Value must be between 0 and 30,000");
					}
				}
				else{
					editTextPrefference.setSummary("");
				}
			}




		}





		// Cleared first, because UpdateSummary returns at once while the flag is true and the
		// summaries would not refresh.
		IsReferenceChangedUpdating = false;
		// Runs after every handled key, not just the two above, so any change on the screen
		// refreshes all summaries.
		UpdateSummary();

	}
}
