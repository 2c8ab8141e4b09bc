package app.inputmode;

/** 键盘模式管理器 */
public interface InputModeManager {
}
