/*
 * Shows and maintains the Google Drive backup settings screen: it loads the settings_drive
 * preference layout, handles sign-in and sign-out, and starts deletion of old uploaded files by
 * type. On creation it reads the premium flags, wires the click listeners, fills every summary,
 * then restores any earlier sign-in through InitGoogleDrive. Sign-in goes through an activity
 * result with request code 454. Its success handler builds the same Drive client as
 * InitGoogleDrive and stores it in mDriveServiceHelper. The fields account, accountName and
 * mDriveServiceHelper are the shared state: UpdateSummary reads accountName to toggle the login
 * and logout entries, and the delete entries need both account and helper.
 */
package com.selvitro.talkitloud.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.work.impl.utils.IdGenerator$$ExternalSyntheticLambda0;

import com.selvitro.talkitloud.Constants;
import com.selvitro.talkitloud.JobService;
import com.selvitro.talkitloud.MainService;
import com.selvitro.talkitloud.R;
import com.selvitro.talkitloud.utils.DriveServiceHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.util.Collections;

public final class DrivePreferencesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Drive wrapper built after a successful sign-in or restore; it stays null until then, and the
	 * delete entries do nothing while it is null.
	 */
	public DriveServiceHelper mDriveServiceHelper;
	/**
	 * Email of the signed-in account; the empty string means signed out, and UpdateSummary tests
	 * it to choose whether login or logout is enabled.
	 */
	public String accountName = "";
	/**
	 * Set in onAttach, or from getContext in onCreatePreferences, and cleared in onDetach, so it
	 * is null whenever the fragment is detached.
	 */
	public Context mContext;
	public SharedPreferences mSharedPreferences;
	/**
	 * Built in InitGoogleDrive and used only for sign-out; the login entry builds its own client
	 * for the sign-in intent.
	 */
	public GoogleSignInClient mGoogleSignInClient = null;
	/**
	 * Current account, from the last-account lookup or from the sign-in result; null means no
	 * account, and the logout and delete entries then do nothing.
	 */
	public GoogleSignInAccount account = null;
	/**
	 * Decided once in onCreatePreferences; AdsFree or Test unlocks the camera, grid-size and
	 * video-backup entries in UpdateSummary.
	 */
	public Constants.AdsStatus mAdsStatus;

	/**
	 * Restores an earlier sign-in without showing any UI. When getLastSignedInAccount returns
	 * null, no Drive client is built and only the summaries are refreshed.
	 */
	public void InitGoogleDrive() {
		// Requests the DRIVE_FILE scope and the email address, the same options the login entry
		// uses for a fresh sign-in.
		final GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(new Scope(DriveScopes.DRIVE_FILE)).requestEmail().build();
		mGoogleSignInClient = GoogleSignIn.getClient(mContext, signInOptions);
		// Check for existing Google Sign In account, if the user is already signed in
		// the GoogleSignInAccount will be non-null.
		account = GoogleSignIn.getLastSignedInAccount(mContext);

		if (account != null)
			for (Scope s : account.getGrantedScopes())
				s.toString();

		GoogleSignInAccount currentAccount = account;
		if (currentAccount != null) {
			currentAccount.getEmail();

			// Use the authenticated account to sign in to the Drive service.
			GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(mContext, Collections.singleton(DriveScopes.DRIVE_FILE));
			// The credential is limited to DRIVE_FILE and bound to the signed-in account. The
			// Drive client uses it with a plain HTTP transport, Gson parsing and the root URL from
			// DriveServiceHelper.RootUrl.
			credential.setSelectedAccount(account.getAccount());
			Drive googleDriveService = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential).setApplicationName(mContext.getString(R.string.app_name_google_drive)).setRootUrl(DriveServiceHelper.RootUrl(mContext)).build();

			accountName = account.getEmail();

			mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
			// Runs a call built from the helper and the value 1 on the helper's own executor, off
			// the main thread; both its result and any failure are ignored here.
			Tasks.call(mDriveServiceHelper.mExecutor, new IdGenerator$$ExternalSyntheticLambda0(mDriveServiceHelper, 1)).addOnSuccessListener(s -> {
			}).addOnFailureListener(s -> {
			});
		}
		// Update the sign-in button text to handle logout and update current account name
		UpdateSummary();
	}

	/**
	 * Shows a short toast and logs the same text at error level, but only while the host activity
	 * is not finishing. Any exception, such as a missing activity after detach, is swallowed.
	 */
	public void ToastMe(String message) {
		try {
			if (!getActivity().isFinishing()) {
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				Log.e("talkitloudTAG", message);
			}
		} catch (Exception ex) {
			ex.toString();
		}

	}


	/**
	 * Rewrites every summary and enabled state from current values. Each ListPreference shows its
	 * selected entry label, or an empty summary when getEntry returns null because the stored
	 * value matches no entry.
	 */
	public void UpdateSummary() {
		CharSequence test = "";
		ListPreference listImageTimeOut = findPreference("settings_drive_image_timeout");
		listImageTimeOut.setVisible(true);
		test = listImageTimeOut.getEntry();
		if (test != null)
			listImageTimeOut.setSummary(listImageTimeOut.getEntry());
		else
			listImageTimeOut.setSummary("");

		ListPreference listDriveCamera = findPreference("settings_drive_camera");
		// Camera choice is premium-only: for any other status the entry is disabled and its
		// summary is replaced by the premium notice.
		if (mAdsStatus == Constants.AdsStatus.AdsFree || mAdsStatus == Constants.AdsStatus.Test) {
			listDriveCamera.setEnabled(true);
			test = listDriveCamera.getEntry();
			if (test != null)
				listDriveCamera.setSummary(listDriveCamera.getEntry());
			else
				listDriveCamera.setSummary("");
		} else {
			listDriveCamera.setEnabled(false);
			test = getString(R.string.available_on_premium_title);
			listDriveCamera.setSummary(test);
		}

		ListPreference listImageGridSize = findPreference("settings_drive_grid_number");
		if (mAdsStatus == Constants.AdsStatus.AdsFree || mAdsStatus == Constants.AdsStatus.Test) {
			listImageGridSize.setEnabled(true);
			test = listImageGridSize.getEntry();
			if (test != null)
				listImageGridSize.setSummary(listImageGridSize.getEntry());
			else
				listImageGridSize.setSummary("");
		} else {
			listImageGridSize.setEnabled(false);
			test = getString(R.string.available_on_premium_title);
			listImageGridSize.setSummary(test);
		}

		ListPreference listDriveTimeInterval = findPreference("listDriveUploadInterval");
		listDriveTimeInterval.setSummary(listDriveTimeInterval.getEntry());

		ListPreference listDeleteOldPhotosInterval = findPreference("settings_delete_interval");
		test = listDeleteOldPhotosInterval.getEntry();
		if (test != null)
			listDeleteOldPhotosInterval.setSummary(listDeleteOldPhotosInterval.getEntry());
		else
			listDeleteOldPhotosInterval.setSummary("");

		ListPreference listDeleteOldPhotos = findPreference("settings_delete_action");
		test = listDeleteOldPhotos.getEntry();
		if (test != null)
			listDeleteOldPhotos.setSummary(listDeleteOldPhotos.getEntry());
		else
			listDeleteOldPhotos.setSummary("");

		ListPreference listDeleteOldPhotosType = findPreference("settings_delete_action_whatToDelete");
		test = listDeleteOldPhotosType.getEntry();
		if (test != null)
			listDeleteOldPhotosType.setSummary(listDeleteOldPhotosType.getEntry());
		else
			listDeleteOldPhotosType.setSummary("");

		ListPreference listImageResize = findPreference("settings_drive_resize");
		listImageResize.setVisible(true);
		test = listImageResize.getEntry();
		if (test != null)
			listImageResize.setSummary(listImageResize.getEntry());
		else
			listImageResize.setSummary("");


		// Switch summaries read the stored booleans directly, so the default passed to getBoolean
		// decides the text shown before the user has touched a switch.
		SwitchPreferenceCompat switchPreference = findPreference("checkBoxBackupGoogleDriveImages");
		if (mSharedPreferences.getBoolean("checkBoxBackupGoogleDriveImages", false))
			switchPreference.setSummary(getResources().getString(R.string.general_enabled_text));
		else
			switchPreference.setSummary(getResources().getString(R.string.general_disabled_text));


		switchPreference = findPreference("checkBoxDriveRealTimeOptimization");
		if (mSharedPreferences.getBoolean("checkBoxDriveRealTimeOptimization", false))
			switchPreference.setSummary(getString(R.string.dirve_optimization_sum_enabled));
		else
			switchPreference.setSummary(getString(R.string.dirve_optimization_sum_uploadall));

		switchPreference = findPreference("checkBoxBackupGoogleOnlyWifi");
		if (mSharedPreferences.getBoolean("checkBoxBackupGoogleOnlyWifi", false))
			switchPreference.setSummary("Upload only on Wifi");
		else
			switchPreference.setSummary("Upload on all networks");


		switchPreference = findPreference("chkNotificationAfterImageUpload");
		if (mSharedPreferences.getBoolean("chkNotificationAfterImageUpload", false))
			switchPreference.setSummary(getResources().getString(R.string.general_enabled_text));
		else
			switchPreference.setSummary(getResources().getString(R.string.general_disabled_text));

		// This one defaults to true, so video upload notifications read as enabled until changed,
		// while the other switches read as disabled.
		switchPreference = findPreference("chkNotificationAfterVideoUpload");
		if (mSharedPreferences.getBoolean("chkNotificationAfterVideoUpload", true))
			switchPreference.setSummary(getResources().getString(R.string.general_enabled_text));
		else
			switchPreference.setSummary(getResources().getString(R.string.general_disabled_text));

		switchPreference = findPreference("checkBoxBackupGoogleDriveVideos");
		switchPreference.setVisible(true);
		if (mSharedPreferences.getBoolean("checkBoxBackupGoogleDriveVideos", false))
			switchPreference.setSummary(getResources().getString(R.string.general_enabled_text));
		else
			switchPreference.setSummary(getResources().getString(R.string.general_disabled_text));

		// For non-premium status the video backup switch is disabled and its enabled/disabled
		// summary is overwritten by the premium notice.
		if (mAdsStatus == Constants.AdsStatus.AdsFree || mAdsStatus == Constants.AdsStatus.Test) {
			switchPreference.setEnabled(true);
		} else {
			test = getString(R.string.available_on_premium_title);
			switchPreference.setEnabled(false);
			switchPreference.setSummary(test);
		}

		if (mAdsStatus == Constants.AdsStatus.AdsFree || mAdsStatus == Constants.AdsStatus.Test) {
			switchPreference.setEnabled(true);
		} else {
			switchPreference.setEnabled(false);
			switchPreference.setSummary(getString(R.string.available_on_premium_title));
		}

		// A non-empty accountName means signed in: login is disabled and logout enabled, both
		// showing the email. Otherwise the reverse holds, and both show the not-logged-in text.
		if (accountName != null && !accountName.equals("")) {
			Preference preference_pref_login = findPreference("pref_drive_login");
			preference_pref_login.setSummary(accountName);
			preference_pref_login.setEnabled(false);

			Preference preference_pref_logout = findPreference("pref_drive_logout");
			preference_pref_logout.setSummary(accountName);
			preference_pref_logout.setEnabled(true);
		} else {
			Preference preference_pref_login = findPreference("pref_drive_login");
			preference_pref_login.setSummary("Not logged in");
			preference_pref_login.setEnabled(true);

			Preference preference_pref_logout = findPreference("pref_drive_logout");
			preference_pref_logout.setSummary("Not logged in");
			preference_pref_logout.setEnabled(false);
		}

		ListPreference listDriveAlertSounds = findPreference("settings_drive_alertsounds");
		test = listDriveAlertSounds.getEntry();
		if (test != null)
			listDriveAlertSounds.setSummary(listDriveAlertSounds.getEntry());
		else
			listDriveAlertSounds.setSummary("");
	}


	/**
	 * Dispatches on the request code. 777 re-runs InitGoogleDrive; 454, the code used by the login
	 * entry, reads the sign-in result from the returned intent; other codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 777:
				InitGoogleDrive();
				break;
			case 454:
				// getSignedInAccountFromIntent yields a failed task when the user cancels or
				// sign-in fails, and that case lands in the failure listener below.
				Task<GoogleSignInAccount> getAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
				getAccountTask.addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
					@Override
					public void onSuccess(GoogleSignInAccount signedInAccount) {
						try {
							signedInAccount.getEmail();
							// Builds the same DRIVE_FILE client as InitGoogleDrive for the new
							// account. Any exception in this block is only logged and skips the
							// summary refresh.
							account = signedInAccount;
							GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(mContext, Collections.singleton(DriveScopes.DRIVE_FILE));
							credential.setSelectedAccount(account.getAccount());
							Drive googleDriveService = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential).setApplicationName(mContext.getString(R.string.app_name_google_drive)).setRootUrl(DriveServiceHelper.RootUrl(mContext)).build();
							mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
							Tasks.call(mDriveServiceHelper.mExecutor, new IdGenerator$$ExternalSyntheticLambda0(mDriveServiceHelper, 1)).addOnSuccessListener(s -> {
							}).addOnFailureListener(s -> {
							});
							ToastMe(getString(R.string.pref_drive_message_signin));

							// Signing in turns image backup on. setChecked also stores the value,
							// and while the change listener is registered that store triggers
							// onSharedPreferenceChanged.
							SwitchPreferenceCompat preference = findPreference("checkBoxBackupGoogleDriveImages");
							preference.setChecked(true); // Mark it as checked

							// accountName must be set before UpdateSummary so that the login and
							// logout entries flip to the signed-in state.
							accountName = account.getEmail();
							// Update the sign-in button text to handle logout and update current account name
							UpdateSummary();
						} catch (Exception e) {
							Log.e("talkitloudTAG", e.toString());
						}
					}
				}).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						// Sign-in failure or cancellation is shown to the user as the exception
						// text.
						ToastMe(e.toString());
					}
				});
				break;
		}
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// The layout must be inflated before any findPreference call below; every key looked up
		// here must exist in settings_drive, since the results are used without null checks.
		setPreferencesFromResource(R.xml.settings_drive, rootKey);
		// onAttach normally sets mContext first; getContext covers the case where it is still
		// null.
		if (mContext == null) {
			mContext = getContext();
		}

		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		mSharedPreferences = pref;
		// Either stored purchase flag makes the status AdsFree, otherwise it is Real. It is not
		// re-read later, so a change only shows once the screen is recreated.
		if (   mSharedPreferences.getBoolean("Is_ExPrime",false)
		   ||  mSharedPreferences.getBoolean("Is_ExSUB",false) )
			mAdsStatus = Constants.AdsStatus.AdsFree;
		else
			mAdsStatus = Constants.AdsStatus.Real;

		Preference preference = this.findPreference("pref_drive_login");
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(@NonNull Preference preference) {
				final GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(new Scope(DriveScopes.DRIVE_FILE)).build();
				GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(mContext, signInOptions);
				try {
					// Request code 454 routes the result to the sign-in branch of
					// onActivityResult. Returning true marks the click handled even if starting
					// the intent failed.
					startActivityForResult(googleSignInClient.getSignInIntent(), 454);
				} catch (Exception e) {
					Log.e("talkitloudTAG", e.toString());
				}
				return true;
			}
		});
		Preference pref_drive_logout = this.findPreference("pref_drive_logout");
		pref_drive_logout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(@NonNull Preference preference) {
				// Sign-out happens only while an account is held. mGoogleSignInClient is always
				// built by InitGoogleDrive at the end of onCreatePreferences, before any click can
				// be delivered.
				if (account != null) {
					// Log out the currently signed in user
					mGoogleSignInClient.signOut();
					account = null;
					// the upload queue no longer reaches the account
					JobService.mDriveService = null;
					JobService.folderID = null;
					ToastMe(getString(R.string.pref_drive_message_logout));


					// Clearing accountName is what makes UpdateSummary show the signed-out state.
					accountName = "";
					// Update the sign-in button text to handle logout and update current account name
					UpdateSummary();
				}
				return true;
			}
		});
		Preference pref_drive_deleteoldImageFiles = this.findPreference("pref_drive_deleteoldImageFiles");
		pref_drive_deleteoldImageFiles.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(@NonNull Preference preference) {
				// Deleting old image files runs only with both an account and a Drive helper;
				// otherwise the click is consumed with no effect. The task gets this fragment and
				// the file type.
				if (account != null && mDriveServiceHelper != null) {
					new MainService.MyServiceDriveAsyncTask(DrivePreferencesFragment.this).execute(Constants.DriveDeleteFileTypeEnum.Image);
				}

				return true;
			}
		});
		Preference preference_pref_drive_deleteoldVideoFiles = this.findPreference("pref_drive_deleteoldVideoFiles");
		preference_pref_drive_deleteoldVideoFiles.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(@NonNull Preference preference) {
				if (account != null && mDriveServiceHelper != null) {
					// Same guard, deleting video files.
					new MainService.MyServiceDriveAsyncTask(DrivePreferencesFragment.this).execute(Constants.DriveDeleteFileTypeEnum.Video);
				}

				return true;
			}
		});
		Preference preference_pref_drive_deleteoldAllFiles = this.findPreference("pref_drive_deleteoldAllFiles");
		preference_pref_drive_deleteoldAllFiles.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(@NonNull Preference preference) {
				if (account != null && mDriveServiceHelper != null) {
					// Same guard, deleting files of every type.
					new MainService.MyServiceDriveAsyncTask(DrivePreferencesFragment.this).execute(Constants.DriveDeleteFileTypeEnum.All);
				}
				return true;
			}
		});

		// Summaries are drawn before the account lookup so the screen is filled even with no
		// account; InitGoogleDrive then refreshes them again.
		UpdateSummary();
		// Load the last signed-in account
		InitGoogleDrive();

	}

	@Override
	public void onDetach() {
		super.onDetach();
		mContext = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The listener is active only between onResume and onPause, so changes made while paused
		// neither refresh summaries nor play sounds.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// Selecting an alert sound previews it. The stored value names a raw resource, looked up
		// by name, and "none" plays nothing.
		if (key.toString().equals("settings_drive_alertsounds")) // Coming when a sound is selected to play
		{
			ListPreference listDriveAlertSounds = findPreference("settings_drive_alertsounds");

			listDriveAlertSounds.getEntry();
			String stValue = listDriveAlertSounds.getValue();
			try {
				if (!stValue.equals("none")) {
					// getIdentifier returns 0 for an unknown name, MediaPlayer.create then returns
					// null, and the resulting exception is caught and logged.
					int id = getResources().getIdentifier(stValue, "raw", mContext.getPackageName());
					MediaPlayer mMediaPlayer = MediaPlayer.create(getContext(), id);
					// No reference to the player is kept, so it releases itself when playback
					// ends.
					mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
					mMediaPlayer.start();
				}
			} catch (Exception e) {
				Log.e("talkitloudTAG", e.toString());
			}
		}

		// Any key change, the sound selection included, refreshes all summaries.
		UpdateSummary();
	}
}
