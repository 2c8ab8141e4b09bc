/*
 * Holds one candidate's text and an integer weight, which defaults to the same constant that
 * LocalHcrInput returns from getDecoderType.
 */
package app.ime.service.input.decoder.local.impl.hcr.candidate;

import app.cache.api2.CandidateItem;

public class CandidateWord implements CandidateItem {
    public String word;
    public int decoderType;

    public CandidateWord() {
        CandidateOrigin origin = CandidateOrigin.LOCAL;
        this.decoderType = 67108864;
    }

    @Override
    public String getText() {
        return this.word;
    }

    public void setAutoCase(boolean autoCase) {
    }

    /**
     * The weight is the decoderType field, so ranking weight and decoder type are one value.
     */
    @Override
    public int getWeight() {
        return this.decoderType;
    }
}
