/*
 * Declares two candidate origins, LOCAL and CLOUD, with a private constructor.
 */
package app.ime.service.input.decoder.local.impl.hcr.candidate;

public enum CandidateOrigin {
    LOCAL,
    CLOUD;

    private CandidateOrigin() {
    }
}
