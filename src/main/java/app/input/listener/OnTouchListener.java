package app.input.listener;

/**
 *  触屏事件回调
 */
public interface OnTouchListener {

}
