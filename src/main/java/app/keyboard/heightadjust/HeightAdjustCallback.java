package app.keyboard.heightadjust;

/**
 * 高度调整界面回调
 */
public interface HeightAdjustCallback {
}
