package com.selvitro.talkitloud.Settings;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.wear.remote.interactions.RemoteActivityHelper;

import com.selvitro.talkitloud.BVRApplication;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Wearable;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background task that sends work to each connected watch. It keeps a hard reference to the
 * fragment, so it can outlive the screen; its messages go through the application's context.
 */
public final class WearOSPreferencesFragment$StartInstallOnWearOSTask extends AsyncTask<Void, Void, Void> {
    // 0 opens the Play Store page on each connected watch, otherwise starts the app there
    public int mode;
    public final WearOSPreferencesFragment owner;

    @Override
    public final Void doInBackground(Void... voids) {
        // Both branches do the same thing; the mode is read again in the no-argument
        // doInBackground.
        switch (mode) {
            case 0:
                doInBackground();
                return null;
            default:
                doInBackground();
                return null;
        }
    }

    public WearOSPreferencesFragment$StartInstallOnWearOSTask(WearOSPreferencesFragment wearOSPreferencesFragment, int i) {
        this.mode = i;
        this.owner = wearOSPreferencesFragment;
    }

    public final void doInBackground() {
        WearOSPreferencesFragment wearOSPreferencesFragment = this.owner;
        switch (this.mode) {
            case 0:
                for (String nodeId : (HashSet<String>) WearOSPreferencesFragment.getConnectedNodeIds(wearOSPreferencesFragment)) {
                    // A new executor and RemoteActivityHelper are created for each node, and the
                    // helper field is overwritten every time. These executors are never shut down.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    wearOSPreferencesFragment.remoteActivityHelper = new RemoteActivityHelper(BVRApplication.context, executor);
                    // A BROWSABLE VIEW intent with the market URI opens the store page on the
                    // watch.
                    Intent intent = new Intent("android.intent.action.VIEW").addCategory("android.intent.category.BROWSABLE").setData(Uri.parse(wearOSPreferencesFragment.PLAY_STORE_APP_URI));
                    try {
                        ListenableFuture<Void> future = wearOSPreferencesFragment.remoteActivityHelper.startRemoteActivity(intent, nodeId);
                        future.addListener(() -> {
                        }, executor);
                    } catch (Exception e) {
                        Log.e(WearOSPreferencesFragment.TAG, e.toString());
                    }
                }
                return;
            default:
                for (String nodeId : (HashSet<String>) WearOSPreferencesFragment.getConnectedNodeIds(wearOSPreferencesFragment)) {
                    // The empty payload is enough: the path alone tells the watch to start its
                    // activity.
                    Task<Integer> sendMessage = Wearable.getMessageClient(BVRApplication.context).sendMessage(nodeId, WearOSPreferencesFragment.WEARABLE_NODE_PATH, new byte[0]);
                    try {
                        // Listeners bound to the activity are dropped once it stops. Completion is
                        // actually detected by Tasks.await, which blocks this background thread
                        // per node.
                        sendMessage.addOnFailureListener(wearOSPreferencesFragment.getActivity(), e -> {
                        });
                        sendMessage.addOnSuccessListener(wearOSPreferencesFragment.getActivity(), result -> {
                        });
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
