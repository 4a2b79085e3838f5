package com.FENLETEC.habibullahapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The host's part that Robolectric leaves out: it runs each service that the app started, as the
 * system would: a service takes every start until it stops, and an IntentService stops once its
 * last start is handled.
 */
final class Host {
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private final List<Intent> bindIntents = new ArrayList<>();
    private final Map<String, Integer> lastStartIds = new HashMap<>();
    private int startId;

    Host() {
        // Background work of AsyncTasks runs at once, so idle() sees its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each test is a fresh process: no receiver of an earlier test's app stays registered.
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the player as a device would: the cache it binds is ready to connect, and the services
     * it starts run.
     */
    Audioplayer_1591587418_a008483ba4 openPlayer() {
        bindable(AudioCacheService.class);
        Audioplayer_1591587418_a008483ba4 activity = Robolectric.buildActivity(Audioplayer_1591587418_a008483ba4.class).setup().get();
        runStartedServices();
        return activity;
    }

    /**
     * Creates the service (or takes the running one) and hands its binder to whoever binds it.
     */
    <T extends Service> T bindable(Class<T> serviceClass) {
        ServiceController<? extends Service> controller = running.get(serviceClass.getName());
        if (controller == null) {
            controller = Robolectric.buildService(serviceClass).create();
            running.put(serviceClass.getName(), controller);
        }
        T service = serviceClass.cast(controller.get());
        bindIntents.add(new Intent(RuntimeEnvironment.getApplication(), serviceClass));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), serviceClass), service.onBind(new Intent()));
        return service;
    }

    /**
     * Runs started services until none is waiting. As on a device, every waiting start reaches
     * its service before the services' workers get on with the work.
     */
    void runStartedServices() {
        idle();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            deliver(intent);
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                deliver(next);
            }
            settle();
        }
    }

    /**
     * Starts the service that the intent names and lets it work.
     */
    Service start(Intent intent) {
        Service service = deliver(intent);
        settle();
        return service;
    }

    private Service deliver(Intent intent) {
        if (bindIntents.stream().anyMatch(intent::filterEquals)) {
            return null; // Robolectric lists a bind among the started services; it is no start
        }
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
        lastStartIds.put(name, ++startId);
        controller.get().onStartCommand(intent, 0, startId);
        return controller.get();
    }

    /**
     * Lets the loopers run, then destroys each IntentService that stopped itself with its last
     * start id, as the system does.
     */
    private void settle() {
        idle();
        for (Iterator<Map.Entry<String, ServiceController<? extends Service>>> it = running.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, ServiceController<? extends Service>> entry = it.next();
            Service service = entry.getValue().get();
            if (service instanceof IntentService && shadowOf(service).getStopSelfId() == lastStartIds.get(entry.getKey())) {
                it.remove();
                entry.getValue().destroy();
            }
        }
        idle();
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
