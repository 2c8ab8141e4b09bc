package app.input.listener;

import app.candidate.view.ActionListener;

/**
 *  输入法状态反馈
 */
public interface ImeCallback extends OnCompositionListener, OnSelectionListener, ActionListener {

}
