/*
 * Shows a swipeable pager of the video files stored in a save location chosen from preferences,
 * with an optional banner ad above it. onCreate reads the preferences and the launching intent to
 * set the save location, start index and ads mode, then either schedules loadBanner or removes the
 * ad container. onResume and onActivityResult both call ReloadSpaceVideoGallery, which rebuilds
 * the file list and a new adapter each time. The shared position field carries the current index
 * across these reloads and results, and onBackPressed hands it back to the caller as the POSITION
 * extra.
 */
package com.selvitro.talkitloud.SpaceProj;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.selvitro.talkitloud.Constants;
import com.selvitro.talkitloud.R;
import com.selvitro.talkitloud.SquareViewItem;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;

import kotlin.LazyKt__LazyKt;

public class SpaceVideoActivity extends AppCompatActivity {
    public final String TAG = "talkitloudTAG";
    public SpaceVideoActivity mContext;
    public SharedPreferences mSharedPreferences;

    public Constants.AdsStatus mAdsTestStatus;
    public AdView adView;
    public FrameLayout adContainerView;
    public Constants.FileSaveLocation mFileSaveLocation = Constants.FileSaveLocation.Regular;

    public boolean
            IsSaveOnExternal = false,
            IsSaveOnInternalHidden = false,
            IsSaveOnExternalMediaStore = false,
            supportsEs2 = true,
            IsHiddden = false;

    public int position = 0;

    public ArrayList<SquareViewItem> mFiles;

    public SpaceVideoActivity() {
        ConsentStatus status = ConsentStatus.UNKNOWN;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        adContainerView = findViewById(R.id.ad_view_container);
        // mContext is only set when still null, so a value assigned before onCreate is kept.
        if (mContext == null) mContext = this;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        boolean Is_ExSUB = mSharedPreferences.getBoolean("Is_ExSUB", false);
        boolean Is_ExPrime = mSharedPreferences.getBoolean("Is_ExPrime", false);

        IsSaveOnExternal = mSharedPreferences.getBoolean("checkBoxSaveOnExternal", false);
        IsSaveOnInternalHidden = mSharedPreferences.getBoolean("checkBoxSaveOnHiddenInternal", false);
        IsSaveOnExternalMediaStore = mSharedPreferences.getBoolean("checkBoxSaveOnExternalMediaStore", false);
        IsHiddden = mSharedPreferences.getBoolean("checkBoxHideFromGallery", false);
        // If the ActivityManager call throws, supportsEs2 keeps its default of true.
        // ConfigurationInfo stores the GL ES major version in the upper 16 bits, so 0x20000 means
        // version 2.0 or later.
        try {
            final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            //noinspection ConstantConditions
            supportsEs2 = activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // The checks run in a fixed order and the first true flag wins. For example, if both the
        // external and the hidden-internal boxes are ticked, the result is InternalHidden.
        // Download is chosen only on Android R or later, and only when no other save box is
        // ticked.
        mFileSaveLocation = IsSaveOnExternalMediaStore ? Constants.FileSaveLocation.ExternalMediaStore :
                IsSaveOnInternalHidden ? Constants.FileSaveLocation.InternalHidden :
                        IsSaveOnExternal ? Constants.FileSaveLocation.Removable :
                            ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && IsHiddden) ? Constants.FileSaveLocation.Download :
                                    Constants.FileSaveLocation.Regular;

        String FileNameSelected = getIntent().getStringExtra("FileName");
        Intent intent = getIntent();
        if (intent != null) {
            position = intent.getIntExtra("POSITION", 0);
            // A missing extra gives ordinal 0, which selects the first AdsStatus constant. An
            // ordinal outside the enum's range throws outside any try block and ends onCreate.
            int ordinal = intent.getIntExtra("AdsStatus", 0);
            mAdsTestStatus = Constants.AdsStatus.values()[ordinal];
        }

        Toolbar toolbar = findViewById(R.id.toolbarspacevideo);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            if (mAdsTestStatus == Constants.AdsStatus.Real) {
                adContainerView = findViewById(R.id.ad_view_container);
                RequestConfiguration configuration =
                        MobileAds.getRequestConfiguration().toBuilder()
                                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                                .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE)
                                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA)
                                .build();
                MobileAds.setRequestConfiguration(configuration);
                // The ad mobile SDK is initialised with an empty callback. The banner is not held
                // back until initialisation finishes.
                MobileAds.initialize(this, initializationStatus -> {
                });
                Context ctx = getApplicationContext();
                try {
                    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
                        String provider = LocationManager.NETWORK_PROVIDER;
                        @SuppressLint("MissingPermission") Location location = locationManager.getLastKnownLocation(provider);
                    }
                } catch (Exception ex) {
                }
                // Posting defers loadBanner until the container's view has been attached and laid
                // out.
                adContainerView.post(this::loadBanner);
            } else {
                RelativeLayout adsContainer = findViewById(R.id.adsContainer);
                View adsView = findViewById(R.id.ad_view_container);
                if (adsView != null && adsContainer != null) {
                    adsContainer.removeView(adsView);
                    adsView.setVisibility(View.GONE);
                    FrameLayout contentFrame = findViewById(R.id.content_frame);
                    // The cast requires content_frame's parent to be a ConstraintLayout. Any
                    // exception from this cast is caught and logged by the outer catch.
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentFrame.getLayoutParams();
                    // The top margin is set in pixels, not dp.
                    params.setMargins(0, 5, 0, 0);
                    contentFrame.setLayoutParams(params);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    private void loadBanner() {
        // loadBanner runs from a posted runnable, outside onCreate's try blocks. A missing
        // container therefore surfaces as an uncaught AssertionError.
        adContainerView = findViewById(R.id.ad_view_container);
        if (adContainerView == null) {
            throw new AssertionError();
        }
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_ad_unit_id));
        // Clearing the container first ensures it holds only this new AdView.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // The listener is attached after loadAd is called, and each callback only delegates to the
        // base class.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

    }

    /**
     * Does nothing once the activity is finishing. It uses the application context and also logs
     * the text at error level. Any exception is swallowed.
     */
    public void ToastMe(@NonNull String str) {
        try {
            if (!isFinishing()) {
                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
                Log.e(TAG, str);
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }

    public void ReloadSpaceVideoGallery(int position) {
        if (mSharedPreferences == null)
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // With the default "mp4", only that extension is searched. Any other setting, such as
        // "mkv", searches both "mp4" and that value.
        String ConvertExtension = mSharedPreferences.getString("txtextention", "mp4");

        mFiles = ConvertExtension.equals("mp4") ?
                (LazyKt__LazyKt.findVideoFilesInDirectory(new String[]{"mp4"}, mContext, mFileSaveLocation))
                : (LazyKt__LazyKt.findVideoFilesInDirectory(new String[]{"mp4", ConvertExtension}, mContext, mFileSaveLocation));
        // A null or empty result closes the activity before the pager is touched.
        if (mFiles == null || mFiles.size() < 1) {
            finish();
            return;
        }
        // This clamps only the parameter, which shadows the field, so the field keeps its value.
        // With 5 files and position 7, the index becomes 4. Negative values are not clamped.
        position = position >= mFiles.size() ? mFiles.size() - 1 : position;


        final MyViewPager pager = findViewById(R.id.view_pager);
        // A fresh adapter is built on every reload, so the pager always shows the current list.
        SpaceVideoGalleryAdapter mPhotoGalleryActivityAdapter = new SpaceVideoGalleryAdapter(this, mFiles, position);
        mPhotoGalleryActivityAdapter.supportsEs2 = supportsEs2;
        mPhotoGalleryActivityAdapter.onClickListener = new SpaceVideoPageListener(this);
        pager.setAdapter(mPhotoGalleryActivityAdapter);
        pager.setCurrentItem(position);
        Toolbar toolbar_ = findViewById(R.id.toolbarspacevideo);
        // The toolbar title becomes the name of the file at the clamped index.
        toolbar_.setTitle(mFiles.get(position).FileName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // For request codes 3001 to 3003 with non-null data, position is read from the
            // POSITION extra and defaults to 0 if the extra is missing. A result code other than
            // OK or CANCELED first shows an error toast. Null data leaves position unchanged.
            if (requestCode == 3001) {
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        position = data.getIntExtra("POSITION", 0);
                    } else if (resultCode == RESULT_CANCELED) {
                        position = data.getIntExtra("POSITION", 0);
                    } else {
                        ToastMe(getResources().getString(R.string.spacevideo_error_trimming));
                        position = data.getIntExtra("POSITION", 0);
                    }
                }
            } else if (requestCode == 3002) {
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        position = data.getIntExtra("POSITION", 0);
                    } else if (resultCode == RESULT_CANCELED) {
                        position = data.getIntExtra("POSITION", 0);
                    } else {
                        ToastMe(getResources().getString(R.string.spacevideo_error_trimming));
                        position = data.getIntExtra("POSITION", 0);
                    }
                }
            } else if (requestCode == 3003) {
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        position = data.getIntExtra("POSITION", 0);
                    } else if (resultCode == RESULT_CANCELED) {
                        position = data.getIntExtra("POSITION", 0);
                    } else {
                        ToastMe(getResources().getString(R.string.spacevideo_error_viewing));
                        position = data.getIntExtra("POSITION", 0);
                    }
                }
            } else if (requestCode != 9900) {
                // Only the known request codes reload the gallery
                return;
            }
        } catch (Exception ex) {
            // Even after a logged exception, the gallery is still reloaded. onResume, which
            // follows the delivery of a result, reloads it again.
            Log.e(TAG, ex.toString());
        }
        ReloadSpaceVideoGallery(position);
    }

    @Override
    public void onBackPressed() {
        // The current index is returned with RESULT_OK, so the caller can restore its own
        // selection.
        Intent intent = new Intent();
        intent.putExtra("POSITION", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.browse, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up button finishes without setting a result, unlike onBackPressed.
            ActivityCompat.finishAfterTransition(this);
        }
        // Returning true marks every menu item as handled, not only Up.
        return true;
    }

    /** Called when leaving the activity. */
    @Override
    public void onPause() {
        // The ad is paused before the base class handles the pause.
        if (adView != null) adView.pause();
        super.onPause();
    }

    /** Called when returning to the activity. */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
        // The gallery is rebuilt on each resume, including the first one after onCreate, using the
        // field value of position.
        ReloadSpaceVideoGallery(position);
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
