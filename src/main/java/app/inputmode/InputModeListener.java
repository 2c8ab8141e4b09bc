package app.inputmode;

/** 键盘模式监听器 */
public interface InputModeListener {
}
