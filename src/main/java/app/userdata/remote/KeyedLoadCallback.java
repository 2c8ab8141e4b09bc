/*
 * Callback that receives a string, a boolean flag and a typed result.
 */
package app.userdata.remote;

/**
 * @param <T> 返回结果的类型
 */
public interface KeyedLoadCallback<T> {

    void onTypedNotify(String message, boolean flag, T result);
}
