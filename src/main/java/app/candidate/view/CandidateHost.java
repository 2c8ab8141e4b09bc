package app.candidate.view;

import app.ime.callbacks.ImeKeyHandler;

/**
 * 候选词视图合约
 */
public interface CandidateHost extends ImeKeyHandler {

}
