package app.input.listener;

/**
 * 候选区状态反馈
 */
public interface OnSelectionListener {

}
