/*
 * Settings screen for the wearable companion. It shows summaries for watch-related switches and
 * lists and offers two actions that act on every connected watch: opening this app's Play Store
 * page there, or sending an empty message on a fixed path. Both actions run
 * StartInstallOnWearOSTask on a background thread. The task first blocks in getConnectedNodeIds
 * for the node ids and then loops over them. mContext and mSharedPreferences are set in
 * onCreatePreferences before the first UpdateSummary; the listener registered in onResume and
 * removed in onPause only refreshes the summaries.
 */
package com.selvitro.talkitloud.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.wear.remote.interactions.RemoteActivityHelper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.common.util.concurrent.ListenableFuture;
import com.selvitro.talkitloud.BVRApplication;
import com.selvitro.talkitloud.R;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WearOSPreferencesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener   {
    static final String TAG = "talkitloudTAG";
    /**
     * Path of the mode-1 message. The payload is empty, so the path alone carries the request.
     */
    static final String WEARABLE_NODE_PATH = "/start-activity-wear";
    /**
     * Replaced by the task for each node, so after a run it holds the helper created for the last
     * node.
     */
    public RemoteActivityHelper remoteActivityHelper = null;
    public String PLAY_STORE_APP_URI = "market://search?q=bvr&c=apps";
    public SharedPreferences mSharedPreferences;
    public Context mContext;


    /**
     * Each switch maps its boolean to fixed text or to the enabled/off strings, and each list
     * shows its entry label. Every key must exist in settings_wearos, since the findPreference
     * results are used unchecked.
     */
    public void UpdateSummary()
    {
        SwitchPreferenceCompat _chkpreviewenabledenabled = (SwitchPreferenceCompat) findPreference("chkpreviewenabledenabled");
        String strSummary = getResources().getString(R.string.general_enabled_text);

        Boolean currentValue = mSharedPreferences.getBoolean("chkpreviewenabledenabled", true);
        if(currentValue)
        {
            strSummary = getResources().getString(R.string.general_enabled_text);
        }
        else
        {
            strSummary = getResources().getString(R.string.general_off);
        }
        _chkpreviewenabledenabled.setSummary(strSummary);



        SwitchPreferenceCompat _chkIsAsset = (SwitchPreferenceCompat) findPreference("chkIsAsset");
        String strSummaryTest = "Cloud";
        // Defaults to false, so an unset key shows "Direct bluetooth".
        currentValue = mSharedPreferences.getBoolean("chkIsAsset", false);
        if(currentValue)
        {
            strSummaryTest = "Cloud";
        }
        else
        {
            strSummaryTest = "Direct bluetooth";
        }
        _chkIsAsset.setSummary(strSummaryTest);


        SwitchPreferenceCompat chkvibrateonmotion = (SwitchPreferenceCompat) findPreference("chkvibrateonmotion");
        String strSummaryvibrateonmotion = getResources().getString(R.string.general_enabled_text);

            currentValue = mSharedPreferences.getBoolean("chkvibrateonmotion", true);
        if(currentValue)
        {
            strSummaryvibrateonmotion = getResources().getString(R.string.general_enabled_text);
        }
        else
        {
            strSummaryvibrateonmotion = getResources().getString(R.string.general_off);
        }
        chkvibrateonmotion.setSummary(strSummaryvibrateonmotion);



        SwitchPreferenceCompat chkalertonmotion = (SwitchPreferenceCompat) findPreference("chkalertonmotion");
        String strSummaryalertonmotion = getResources().getString(R.string.general_enabled_text);
        Boolean chkalertonmotioncurrentValue = mSharedPreferences.getBoolean("chkalertonmotion", false);
        if(chkalertonmotioncurrentValue)
        {
            strSummaryalertonmotion = getResources().getString(R.string.general_enabled_text);
        }
        else
        {
            strSummaryalertonmotion = getResources().getString(R.string.general_off);
        }
        chkalertonmotion.setSummary(strSummaryalertonmotion);



        // Reuses the alert variables for chkpreviewlarge: true shows "High", false shows "Low".
        chkalertonmotion = (SwitchPreferenceCompat) findPreference("chkpreviewlarge");
         strSummaryalertonmotion = "Low";
        chkalertonmotioncurrentValue = mSharedPreferences.getBoolean("chkpreviewlarge", false);
        if(chkalertonmotioncurrentValue)
        {
            strSummaryalertonmotion = "High";
        }
        else
        {
            strSummaryalertonmotion = "Low";
        }
        chkalertonmotion.setSummary(strSummaryalertonmotion);




        SwitchPreferenceCompat chkallowAmbient = (SwitchPreferenceCompat) findPreference("chkallowAmbient");
         strSummaryalertonmotion = "do not allow";
        chkalertonmotioncurrentValue = mSharedPreferences.getBoolean("chkallowAmbient", false);
        if(chkalertonmotioncurrentValue)
        {
            strSummaryalertonmotion = "allow - gray scale";
        }
        else
        {
            strSummaryalertonmotion = "do not allow";
        }
        chkallowAmbient.setSummary(strSummaryalertonmotion);


        ListPreference listpref = (ListPreference)findPreference("listprefWearOSPlayFunction");

        // getEntry is null when the value is unset or not among the entry values; the summary then
        // becomes an empty string.
        CharSequence getEntry = listpref.getEntry();
        if (getEntry != null) {
            listpref.setSummary(getEntry);
        } else {
            listpref.setSummary("");
        }


        ListPreference listColorFunction= (ListPreference)findPreference("listprefWearOSColorEffectFunction");

        CharSequence getEntryColor = listColorFunction.getEntry();
        if (getEntryColor != null) {
            listColorFunction.setSummary(getEntryColor);
        } else {
            listColorFunction.setSummary("");
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreatePreferences, so the package lookup below normally has a
        // context.
        mContext = context;
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_wearos, rootKey);


        // Any exception here, including a missing context, is logged and leaves the search URI in
        // place.
        try {
            PLAY_STORE_APP_URI = "market://details?id=" + mContext.getPackageName();

        }
        catch(Exception exp)
        {
            Log.e(TAG, exp.toString() );
        }

        if (mContext == null) {
            mContext = this.getContext();
        }
        // Must be set before UpdateSummary at the end of this method, which reads it.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);





        // Returning true marks the click as handled. Each click creates a new task, and
        // AsyncTask.execute runs tasks one after another on its default serial executor, so
        // repeated clicks queue up.
        findPreference("pref_install_on_wearos").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        new StartInstallOnWearOSTask(WearOSPreferencesFragment.this, 0).execute();
                        return true;
                    }
                });



        findPreference("pref_run_on_wearos").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Any mode other than 0 sends the start message instead of opening the
                        // store page.
                        new StartInstallOnWearOSTask(WearOSPreferencesFragment.this, 1).execute();
                        return true;
                    }
                });


        UpdateSummary();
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
        // Paired with the registration in onResume so the listener is only active while the screen
        // is in the foreground.
        getPreferenceScreen()
                .getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }



    @Override
    public void onResume() {
        super.onResume();


        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change, even one not shown on this screen, recomputes every summary.
        UpdateSummary();
    }


    // Blocks until the connected wearables are known; call off the main thread.
    public static HashSet getConnectedNodeIds(WearOSPreferencesFragment mainActivity){

        // Set semantics collapse duplicate ids. On any failure the error is logged and an empty
        // set is returned, so the callers' loops simply do nothing; no connected watch gives the
        // same result.
        HashSet<String> results = new HashSet<>();

        try {
            List<Node> nodes = Tasks.await(com.google.android.gms.wearable.Wearable.getNodeClient(mainActivity.mContext).getConnectedNodes());
            for (Node node : nodes) {
                results.add(node.getId());
            }
        } catch (ExecutionException exception) {
            Log.e(TAG, "Task failed: " + exception);

        } catch (Exception exception) {
            Log.e(TAG, "Error occurred: " + exception);
        }

        return results;
    }






    /**
     * Background task that sends work to each connected watch. It keeps a hard reference to the
     * fragment, so it can outlive the screen; its messages go through the application's context.
     */
    public static final class StartInstallOnWearOSTask extends AsyncTask<Void, Void, Void> {
        // 0 opens the Play Store page on each connected watch, otherwise starts the app there
        public int mode;
        /**
         * Supplies the node lookup, the store URI, the helper field and the activity that the
         * message listeners are bound to.
         */
        public final WearOSPreferencesFragment owner;

        /**
         * Both branches call the no-argument overload, which does its own switch on mode.
         */
        @Override
        public final Void doInBackground(Void... voids) {
            switch (mode) {
                case 0:
                    doInBackground();
                    return null;
                default:
                    doInBackground();
                    return null;
            }
        }

        public StartInstallOnWearOSTask(WearOSPreferencesFragment owner, int mode) {
            this.mode = mode;
            this.owner = owner;
        }

        public final void doInBackground() {
            switch (this.mode) {
                case 0:
                    // Each node gets its own single-thread executor and a helper built on the
                    // application context. The ACTION_VIEW intent with CATEGORY_BROWSABLE opens
                    // the store URI on that watch.
                    for (String nodeId : (HashSet<String>) WearOSPreferencesFragment.getConnectedNodeIds(owner)) {
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        owner.remoteActivityHelper = new RemoteActivityHelper(BVRApplication.context, executor);
                        Intent intent = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.parse(owner.PLAY_STORE_APP_URI));
                        try {
                            // The returned future is not awaited. Its empty listener runs on the
                            // per-node executor; errors thrown while starting are caught and
                            // logged for that node only, and the loop continues.
                            ListenableFuture<Void> future = owner.remoteActivityHelper.startRemoteActivity(intent, nodeId);
                            future.addListener(() -> {
                            }, executor);
                        } catch (Exception e) {
                            Log.e(WearOSPreferencesFragment.TAG, e.toString());
                        }
                    }
                    return;
                default:
                    for (String nodeId : (HashSet<String>) WearOSPreferencesFragment.getConnectedNodeIds(owner)) {
                        // An empty byte array is sent on WEARABLE_NODE_PATH to each node in turn.
                        Task<Integer> sendMessage = Wearable.getMessageClient(BVRApplication.context).sendMessage(nodeId, WearOSPreferencesFragment.WEARABLE_NODE_PATH, new byte[0]);
                        try {
                            // These listeners are bound to the owner's activity, so the Tasks API
                            // removes them when that activity stops.
                            sendMessage.addOnFailureListener(owner.getActivity(), e -> {
                            });
                            sendMessage.addOnSuccessListener(owner.getActivity(), result -> {
                            });
                            // Blocks this background thread until the send completes, so nodes are
                            // messaged one at a time. A failed send arrives as an
                            // ExecutionException; other errors, such as interruption, reach the
                            // second catch.
                            Tasks.await(sendMessage);
                        } catch (ExecutionException e1) {
                            Log.e(WearOSPreferencesFragment.TAG, "Task failed: " + e1);
                        } catch (Exception e2) {
                            Log.e(WearOSPreferencesFragment.TAG, "Interrupt occurred: " + e2);
                        }
                    }
                    return;
            }
        }
    }
}
