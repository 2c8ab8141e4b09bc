/*
 * Single-method source whose get returns a T without arguments.
 */
package app.userdata.remote;

/**
 * 数据取回接口
 */
public interface ValueSupplier<T> {

    T get();

}
