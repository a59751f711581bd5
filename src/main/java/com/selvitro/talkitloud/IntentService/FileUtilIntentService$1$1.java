/*
 * Shows the outcome of a background job or passes on a connectivity change, with the branch chosen
 * by the classId given to the constructor. Cases 0 to 3 show a toast saying whether an import or a
 * backup succeeded, and case 4 stores a new connectivity flag and notifies a listener. Each case
 * casts outer to its own type, so the object passed in must match the tag.
 */
package com.selvitro.talkitloud.IntentService;

import android.content.Context;
import android.widget.Toast;

import androidx.core.view.PointerIconCompat$$ExternalSynthetic$IA0;
import androidx.work.Worker$2;
import androidx.work.impl.constraints.trackers.NetworkStateTracker24$networkCallback$1;

import com.android.billingclient.api.zzn;
import com.bumptech.glide.RegistryFactory$1;
import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.util.Util;
import com.squareup.picasso.BitmapHunter$3;

public final class FileUtilIntentService$1$1 implements Runnable {

    public final Object outer;
    public final boolean ans;
    /**
     * Picks the case in run(): 0 and 3 expect outer to be a BitmapHunter$3, 1 a Worker$2, 2 a zzn,
     * and 4 a NetworkStateTracker24$networkCallback$1.
     */
    public final int classId;

    public FileUtilIntentService$1$1(int tag, Object of, boolean ans) {
        this.classId = tag;
        this.outer = of;
        this.ans = ans;
    }

    @Override
    public final void run() {

        switch (classId) {
            case 0:
                String finalAns = "Files imported, REFRESH the gallery";

                if (!ans) { finalAns = "Some error while importing, REFRESH the gallery"; }

                Toast.makeText((Context) ((BitmapHunter$3) outer).val$transformation, finalAns, Toast.LENGTH_LONG).show();

                break;

            case 1:
                finalAns = "Files imported, REFRESH the gallery";

                if (!ans) { finalAns = "Some error while importing, REFRESH the gallery"; }

                Toast.makeText((Context) ((Worker$2) outer).arg, finalAns, Toast.LENGTH_LONG).show();

                break;

            // Backup results use a short toast, while import results use a long one.
            case 2:
                finalAns = "File was backuped";

                if (!ans) { finalAns = "Some errors while file backup"; }

                Toast.makeText((Context) ((zzn) outer).zza, finalAns, Toast.LENGTH_SHORT).show();

                break;

            case 3:
                finalAns = "Files imported, REFRESH the gallery";

                if (!ans) { finalAns = "Some error while importing, REFRESH the gallery"; }

                Toast.makeText((Context) ((BitmapHunter$3) outer).val$transformation, finalAns, Toast.LENGTH_LONG).show();

                break;

            case 4:
                // Glide's check throws when called off the main thread, so this runnable must be
                // posted there for case 4.
                Util.assertMainThread();
                RegistryFactory$1 itL = (RegistryFactory$1) ((NetworkStateTracker24$networkCallback$1) outer).this$0;
                // The previous flag is read before it is overwritten so that a real change can be
                // detected.
                boolean wasConnected = itL.isInitializing;
                itL.isInitializing = ans;
                // Notify the listener only when the connectivity state actually changed.
                if (wasConnected != ans) ((ConnectivityMonitor.ConnectivityListener) itL.val$glide).onConnectivityChanged(ans);
                break;

            default:
                PointerIconCompat$$ExternalSynthetic$IA0.m(outer);
                throw null;
        }

    }
}
