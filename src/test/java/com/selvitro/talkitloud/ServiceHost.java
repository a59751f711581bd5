package com.selvitro.talkitloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs MainService the way Android would for the screens: the intents they start it with reach
 * onStartCommand, and their binds reach its binder. Robolectric only records both.
 */
public final class ServiceHost {
    private final Application app;
    private ServiceController<MainService> controller;
    private boolean created;
    private int startId;

    public ServiceHost(Application app) {
        this.app = app;
        // a fresh process: Robolectric keeps static fields from test to test
        MainService.IS_ACTIVITY_RUNNING = false;
        prepare();
    }

    // A service object not yet created, whose binder answers binds once it runs.
    private void prepare() {
        // Each prepare() builds a new, uncreated service object, so a restart never reuses the
        // destroyed one.
        controller = Robolectric.buildService(MainService.class);
        created = false;
        // The binder is taken before create(), so binds made before the first start still reach
        // it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MainService.class), controller.get().onBind(new Intent()));
    }

    /** The running service, or null. */
    public MainService service() {
        return created ? controller.get() : null;
    }

    /** Delivers every start and bind made so far, and lets the callbacks run. */
    public MainService pump() {
        // Five rounds, because a start's callbacks can start or bind again; anything still queued
        // after the fifth waits for the next pump().
        for (int round = 0; round < 5; round++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                // Starts of other services are dropped, not delivered.
                if (!MainService.class.getName().equals(intent.getComponent().getClassName())) continue;
                if (!created) {
                    controller.create();
                    created = true;
                }
                // startId keeps counting across restarts of the service and never repeats within
                // one host.
                controller.withIntent(intent).startCommand(0, ++startId);
                // A service that stopped itself is destroyed and replaced, so service() returns
                // null until the next start creates it again.
                if (shadowOf(controller.get()).isStoppedBySelf()) {
                    controller.destroy();
                    prepare();
                }
            }
            idle();
        }
        return service();
    }

    public void idle() {
        // The background looper runs first, so whatever it posts to the main thread runs in this
        // same idle.
        if (created) shadowOf(controller.get().mBackgroundHandler.getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }
}
