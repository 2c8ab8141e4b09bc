package app.input.listener;

/**
 *  编辑区状态反馈
 */
public interface OnCompositionListener {

}
