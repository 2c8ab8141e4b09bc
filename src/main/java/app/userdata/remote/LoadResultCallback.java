/*
 * Callback that receives a success flag, a typed result and an untyped extra.
 */
package app.userdata.remote;

/**
 * @param <T> 结果的类型
 */
public interface LoadResultCallback<T> {

    void onTypedResult(boolean isSuccess, T result, Object extra);
}
