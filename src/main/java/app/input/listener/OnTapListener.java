package app.input.listener;

// 点击事件回调
public interface OnTapListener {

}
