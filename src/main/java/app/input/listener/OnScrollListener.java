package app.input.listener;

/**
 *  滑动事件回调
 */
public interface OnScrollListener {

}
