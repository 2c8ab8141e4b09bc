/*
 * Adds to PhraseExporter a call that returns a TintableDrawable and a call that passes one back.
 */
package app.userdata.remote;

import app.drawable.TintableDrawable;

public interface CandidateRequestService extends PhraseExporter {

    TintableDrawable requestCandidates(int code, int times, boolean enabled, int value);

    void notifyCandidates(TintableDrawable candidate, int code, int times, boolean value, int from);
}
