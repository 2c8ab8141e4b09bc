/*
 * Declares no methods of its own and only keeps the controller passed to its constructor.
 */
package app.candidate.view;

import app.ime.callbacks.ImeLifecycle;

public class ViewRef implements ImeLifecycle {
    public final CandidateController state;

    public ViewRef(CandidateController candidateController) {
        this.state = candidateController;
    }
}
