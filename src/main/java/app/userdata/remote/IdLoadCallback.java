package app.userdata.remote;

/**
 * @param <T> 回调时传递的数据类型
 */
public interface IdLoadCallback<T> {

    /**
     * Single method, so a lambda fits; only data carries type T.
     */
    void onTypedEvent(int id, boolean flag, T data);
}
