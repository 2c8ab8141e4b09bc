package app.candidate.view;

/**
 * 事件回调。
 */
public interface ActionListener {
    /**
     * @param code 事件码
     * @param data 事件数据
     */
    void onEvent(int code, Object data);
}
