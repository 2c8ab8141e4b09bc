/*
 * Hands out reference-counted service objects by integer id, choosing the path from the id's low
 * four bits. Ids whose low nibble is zero map to a ServiceConnector kept per Context, created and
 * initialized on first acquire and torn down when its count reaches zero or on forced release.
 * Other ids map to a single ContextService per id for the whole process, attached to the
 * application context on first use; their bits 4 to 7 must equal the current process type, or both
 * acquire and release throw. Counts balance only when acquire and release use the same Context and
 * id.
 */
package app.core;

import android.content.Context;
import android.util.SparseArray;

import com.valsaro.inputmethod.MineBexApp;

import java.util.WeakHashMap;

import app.log.Logger;
import base.app.service.loader.util.UiUtils;

/**
 * 服务请求和调用的桥梁类
 * 所有服务接口的解耦控制中心
 * 使用弱引用的机制来管理不同的服务
 */

public final class ServiceRegistry {
    
    /**
     * Weakly keyed by Context, so an entry disappears once its Context is no longer referenced
     * elsewhere, even without release being called.
     */
    public static WeakHashMap<Context, SparseArray<ServiceConnector>> contextServices = new WeakHashMap<Context, SparseArray<ServiceConnector>>();
    public static SparseArray<ContextService> appServices = new SparseArray<ContextService>();

    /**
     * 获得服务对象
     * @param sourceContext 绑定的上下文对象
     * @param serviceName 服务名称
     * @return 服务对象，一般应该是实现了服务接口的对象类型
     */
    public static RefCountedService acquire(Context sourceContext, int serviceName) {
        // Example: id 0x30 has low nibble 0 and takes the per-context path; id 0x21 has low nibble
        // 1 and takes the process-wide path, with process type 2 read from bits 4 to 7.
        boolean bindTocontext =  ((serviceName & 0X0F) == 0);
        if (bindTocontext) {
            return getCommonService(sourceContext, serviceName);
        } else {
            return getAppContextService(sourceContext, serviceName);
        }
    }

    /**
     * 释放服务
     * @param sourceContext 绑定的上下文对象
     * @param serviceName 服务名称
     * @param forceRelease 引用计数未归零时也释放
     */
    public static void release(Context sourceContext, int serviceName, boolean forceRelease) {
        boolean bindTocontext =  ((serviceName & 0X0F) == 0);
        if (bindTocontext) {
            unregisterCommonService(sourceContext, serviceName, forceRelease);
        } else {
            unregisterAppContextService(sourceContext, serviceName);
        }
    }

    private static void unregisterAppContextService(Context context, int serviceName) {
        MineBexApp application = (MineBexApp)context.getApplicationContext();
        int pt = (serviceName & 0XF0) >> 4;
        if (MineBexApp.getProcessType() != pt) {
            throw new RuntimeException("can use the service " +  serviceName + " in progress" + MineBexApp.getProcessType());
        }

        if (Logger.debugEnabled) {
            Logger.logDebug("AppComm", "unregister appContext: " + application +"  serviceName:: " + serviceName);
        }

        ContextService service = appServices.get(serviceName);
        if (service != null) {
            // Only decrements: the service stays cached and attached even at zero, and an id never
            // acquired is ignored.
            service.refCount.decrementAndGet();
        }
    }

    private static ContextService getAppContextService(Context context, int serviceName) {
        MineBexApp application = (MineBexApp) context.getApplicationContext();
        int pt = (serviceName & (0XF0)) >> 4;
        if (pt != MineBexApp.getProcessType()) {
            throw new RuntimeException("can use the service " + serviceName + " in progress" + MineBexApp.getProcessType());
        }

        ContextService service = appServices.get(serviceName);
        if (service == null) {
            if (Logger.debugEnabled) {
                Logger.logDebug("AppComm", "register appContext: " + application +"  serviceName:: " + serviceName);
            }
            service = (ContextService) UiUtils.createService(application, serviceName);
            appServices.put(serviceName, service);
        }

        service.refCount.addAndGet(1);
        // attach runs once per cached instance; the flag is set before the call, so an exception
        // from attach does not lead to a retry.
        if (!service.attached) {
            service.attached = true;
            service.attach(application);
        }
        return service;
    }

    private static void unregisterCommonService(Context context, int serviceName, boolean forceRelease) {
        SparseArray<ServiceConnector> services = contextServices.get(context);
        if (services == null) {
            return;
        }

        if (Logger.debugEnabled) {
            Logger.logDebug("AppComm", "unregister context: " + context +"  serviceName:: " + serviceName);
        }

        ServiceConnector service = services.get(serviceName);
        if (service != null) {
            // Example: two acquires then one release leave the count at 1 and keep the connector;
            // a second release reaches 0 and tears it down. forceRelease tears it down regardless,
            // and the count is still decremented first.
            boolean destroyed = (service.refCount.decrementAndGet() == 0) || forceRelease;
            if (destroyed) {
                // Teardown writes the fields directly rather than through setConnected, so
                // listeners get no onDisconnected; if initialize never ran, release is skipped but
                // the entry is still removed.
                if (service.initialized) {
                    service.initialized = false;
                    service.connected = false;
                    service.release();
                    service.binder = null;
                    service.listeners = null;
                }
                services.remove(serviceName);
            }
        }

        if (services.size() == 0) {
            contextServices.remove(context);
        }

    }

    private static ServiceConnector getCommonService(Context context, int serviceName) {
        SparseArray<ServiceConnector> services = contextServices.get(context);
        if (services == null) {
            services = new SparseArray<ServiceConnector>();
            contextServices.put(context, services);
        }

        ServiceConnector service = services.get(serviceName);
        if (service  == null) {
            if (Logger.debugEnabled) {
                Logger.logDebug("AppComm", "register context: " + context +"  serviceName:: " + serviceName);
            }
            service = (ServiceConnector) UiUtils.createService(context, serviceName);
            services.put(serviceName, service);
            // A new connector starts its connection work before the first caller receives it.
            service.ensureInit();
        }
        // Every acquire raises the count, including the one that created the connector, so the
        // first caller leaves it at 1.
        service.refCount.addAndGet(1);
        return service;
    }

}
