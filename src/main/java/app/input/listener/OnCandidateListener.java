package app.input.listener;

import widget.grid.TouchDispatcher;

/**
 *  候选事件回调
 */
public interface OnCandidateListener extends TouchDispatcher.TouchListener {

}
