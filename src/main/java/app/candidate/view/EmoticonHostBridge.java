/*
 * Holds the candidate controller for the candidate data callback and adds no behaviour of its own.
 */
package app.candidate.view;

import app.userdata.remote.CandidateDataCallback;

public class EmoticonHostBridge implements CandidateDataCallback {

    public final CandidateController host;

    public EmoticonHostBridge(CandidateController host) {
        this.host = host;
    }
}
