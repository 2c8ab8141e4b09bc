package com.valsaro.inputmethod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import app.core.ServiceRegistry;

import com.valsaro.android.update.HBDownloadingService;
import com.valsaro.inputmethod.service.assist.external.impl.AssistService;
import com.valsaro.inputmethod.service.main.MainAbilityServiceImpl;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric answers bindService with no component and no binder. As Android does, each service
 * that the program binds is created here and its own binder handed to the connection; the
 * binding that MineBexApp's start made before a test runs (the assist service) gets it too.
 */
public final class BoundServices {

    /** As Android's process does, the created services are held while the test runs. */
    static final List<Service> RUNNING = new ArrayList<Service>();

    public static void register(Application app) {
        // The process-wide services (engine, business hub, skins) live in statics; each test
        // starts them afresh on its own application, as a new process would.
        ServiceRegistry.appServices.clear();
        RUNNING.clear();
        Class<?>[] services = {AssistService.class, MainAbilityServiceImpl.class, HBDownloadingService.class};
        for (Class<?> type : services) {
            if (type == MainAbilityServiceImpl.class && MineBexApp.getProcessType() != 1) {
                continue; // it runs in the main process only
            }
            @SuppressWarnings("unchecked")
            Class<? extends Service> serviceType = (Class<? extends Service>) type;
            Intent intent = new Intent(app, serviceType);
            // Created without running the main looper, so that no connection is answered before
            // its binder is in place.
            ServiceController<? extends Service> controller = Robolectric.buildService(serviceType, intent);
            ReflectionHelpers.callInstanceMethod(controller, "attach");
            Service service = controller.get();
            service.onCreate();
            RUNNING.add(service);
            ComponentName name = new ComponentName(app, serviceType);
            IBinder binder = service.onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
            if (type == AssistService.class) {
                Object started = ReflectionHelpers.getField(
                        Shadow.extract(ShadowInstrumentation.getInstrumentation()), "defaultServiceConnectionData");
                ReflectionHelpers.setField(started, "componentNameForBindService", name);
                ReflectionHelpers.setField(started, "binderForBindService", binder);
            }
        }
    }
}
