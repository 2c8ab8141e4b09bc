/*
 * Base class giving each service a counter that ServiceRegistry raises on acquire and lowers on
 * release.
 */
package app.core;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 有引用计数的抽象服务类
 */

public abstract class RefCountedService {

    public AtomicInteger refCount = new AtomicInteger(0);

}
