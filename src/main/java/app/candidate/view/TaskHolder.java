/*
 * Keeps a reference to the candidate controller as an IME event listener.
 */
package app.candidate.view;

import app.ime.callbacks.ImeEventListener;

public class TaskHolder implements ImeEventListener {

    public final CandidateController owner;


    public TaskHolder(CandidateController holder) {
        this.owner = holder;
    }
}
