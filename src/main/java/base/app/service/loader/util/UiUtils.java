package base.app.service.loader.util;

import android.content.Context;
import android.util.SparseArray;

import app.core.RefCountedService;

/**
 * Builds the service that ServiceRegistry hands out for an id. Ids with a zero low nibble are
 * per-context connectors and take the context; the others are process-wide services, built with
 * no arguments and attached by the registry. Classes are loaded by name, so the registry does
 * not pull every service into each process.
 */
public final class UiUtils {

    private static final SparseArray<String> SERVICES = new SparseArray<String>();

    static {
        SERVICES.put(16, "app.ime.install.ImeServiceClient");
        SERVICES.put(17, "app.cache.engine.ImeEngineFacade");
        SERVICES.put(19, "app.dict.BusinessHub");
        SERVICES.put(33, "app.skin.manager.SkinManager");
        SERVICES.put(48, "app.assist.bridge.AssistServiceProxy");
    }

    public static RefCountedService createService(Context context, int serviceName) {
        String className = SERVICES.get(serviceName);
        if (className == null) {
            throw new IllegalArgumentException("no service " + serviceName);
        }
        try {
            Class<?> cls = Class.forName(className);
            if ((serviceName & 0x0F) == 0) {
                return (RefCountedService) cls.getConstructor(Context.class).newInstance(context);
            }
            return (RefCountedService) cls.getConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("can not create service " + serviceName, e);
        }
    }
}
