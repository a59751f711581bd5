package com.selvitro.talkitloud;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * The screens' connection to MainService, chosen by classId: for the fragments (2 filter camera,
 * 3 record, 4 main camera, 5 motion, 6 snapshot) it hands over the service, sends the fragment's
 * pending start intent and starts its once-a-second UiThreadTask poll; for the shortcut
 * activities it runs their UiThreadTask (the classId is its task id), which finishes them.
 */
public final class MainServiceConnection implements ServiceConnection {
    public final Object owner;
    public final int classId;

    public MainServiceConnection(Object owner, int classId) {
        this.owner = owner;
        this.classId = classId;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds only for MainService's own LocalBinder, so this connection works only for
        // a binding inside the same process.
        MainService service = ((MainService.LocalBinder) binder).getService();
        switch (classId) {
            case 2: {
                CameraFilterFragment f = (CameraFilterFragment) owner;
                f.mBoundService = service;
                // The filter surface is attached before the pending intent is sent, so the service
                // already has it when that intent arrives.
                service.AttachFilterSurface(f.mRecordableSurfaceView);
                // Marks the binding as live, so the fragment knows it must unbind later;
                // onServiceDisconnected sets it back to false.
                f.mShouldUnbind.set(true);
                // send always returns null, so each pending intent is delivered once and a
                // reconnect does not send it again.
                f.startIntent = send(f.startIntent);
                // The UiThreadTask id is not the classId: filter 2 to 2, record 3 to 0, main 4 to
                // 3, motion 5 to 4, snapshot 6 to 5.
                f.updateTask = new UiThreadTask(f, 2);
                f.handler.post(f.updateTask);
                break;
            }
            case 3: {
                CameraFragment f = (CameraFragment) owner;
                f.mBoundService = service;
                f.mShouldUnbind.set(true);
                f.startIntent = send(f.startIntent);
                f.updateTask = new UiThreadTask(f, 0);
                f.handler.post(f.updateTask);
                break;
            }
            case 4: {
                CameraMainServiceFragment f = (CameraMainServiceFragment) owner;
                f.mBoundService = service;
                service.mGraphicOverlay = f.mGraphicOverlay;
                f.mShouldUnbind.set(true);
                f.startIntent = send(f.startIntent);
                f.updateTask = new UiThreadTask(f, 3);
                f.handler.post(f.updateTask);
                break;
            }
            case 5: {
                CameraMotionDetectionFragment f = (CameraMotionDetectionFragment) owner;
                f.mBoundService = service;
                f.mShouldUnbind.set(true);
                f.startIntent = send(f.startIntent);
                f.updateTask = new UiThreadTask(f, 4);
                f.handler.post(f.updateTask);
                break;
            }
            case 6: {
                CameraSnapshotFragment f = (CameraSnapshotFragment) owner;
                f.mBoundService = service;
                f.mShouldUnbind.set(true);
                f.startIntent = send(f.startIntent);
                f.updateTask = new UiThreadTask(f, 5);
                f.handler.post(f.updateTask);
                break;
            }
            default:
                // For the shortcut activities the connection itself is the task owner, and its
                // classId (for example 8 for motion detection) picks the task.
                new Handler(Looper.getMainLooper()).post(new UiThreadTask(this, classId));
                break;
        }
    }

    // Sends the pending start intent to the running service; nothing is pending afterwards.
    private static Intent send(Intent startIntent) {
        // Uses the application context, so the call does not depend on the fragment still being
        // attached.
        if (startIntent != null) BVRApplication.context.startForegroundService(startIntent);
        return null;
    }

    /** Starts MainService with an action and binds to it (the shortcut activities). */
    public static void StartAndBind(Context context, String action, MainServiceConnection connection) {
        Intent intent = new Intent(context, MainService.class).setAction(MainService.ACTION + action);
        context.startForegroundService(intent);
        // Flags 0 means no BIND_AUTO_CREATE, so the bind connects only to a running service; the
        // start call just above creates it.
        context.bindService(new Intent(context, MainService.class), connection, 0);
    }

    /**
     * Safe to call whether or not the connection was ever bound; unbinding an unknown connection
     * throws IllegalArgumentException, which is swallowed.
     */
    public static void Unbind(Context context, MainServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException notBound) {
            // never bound
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        switch (classId) {
            case 2:
                ((CameraFilterFragment) owner).mBoundService = null;
                ((CameraFilterFragment) owner).mShouldUnbind.set(false);
                break;
            case 3:
                ((CameraFragment) owner).mBoundService = null;
                ((CameraFragment) owner).mShouldUnbind.set(false);
                break;
            case 4:
                // The service may already be null here, so the overlay link on the service is
                // cleared only if a service is still held.
                if (((CameraMainServiceFragment) owner).mBoundService != null) {
                    ((CameraMainServiceFragment) owner).mBoundService.mGraphicOverlay = null;
                }
                ((CameraMainServiceFragment) owner).mBoundService = null;
                ((CameraMainServiceFragment) owner).mShouldUnbind.set(false);
                break;
            case 5:
                ((CameraMotionDetectionFragment) owner).mBoundService = null;
                ((CameraMotionDetectionFragment) owner).mShouldUnbind.set(false);
                break;
            case 6:
                ((CameraSnapshotFragment) owner).mBoundService = null;
                ((CameraSnapshotFragment) owner).mShouldUnbind.set(false);
                break;
            default:
                break;
        }
    }
}
