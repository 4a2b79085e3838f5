package com.FENLETEC.habibullahapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part that Robolectric leaves out: it runs each service that the app started, as the
 * system would. An IntentService gets a fresh instance per intent and is destroyed when its work
 * is done; any other service keeps running and takes every later start.
 */
final class Host {
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private int startId;

    /**
     * Runs started services until none is waiting, with every looper idle in between.
     */
    void runStartedServices() {
        idle();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            start(intent);
        }
    }

    /**
     * Starts the service that the intent names and lets it work.
     */
    Service start(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = running.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            running.put(name, controller);
        }
        Service service = controller.get();
        service.onStartCommand(intent, 0, ++startId);
        idle();
        if (service instanceof IntentService) {
            running.remove(name).destroy();
            idle();
        }
        return service;
    }

    /**
     * Runs what the worker loopers and the main looper have due, until all are idle.
     */
    static void idle() {
        for (int round = 0; round < 10; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
