package app.input.listener;

/**
 *  状态事件回调
 */
public interface OnStateListener {

}
