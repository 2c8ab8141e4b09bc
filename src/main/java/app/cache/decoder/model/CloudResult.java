/*
 * Poolable candidate holding a label, token, selected flag and score, exposed through getText and
 * getWeight.
 */
package app.cache.decoder.model;

import app.cache.api2.CandidateItem;
import util.pool.PoolItem;

public class CloudResult extends PoolItem implements CandidateItem {
    public String label;
    public String token;
    public boolean selected;
    public int score;

    @Override
    public void reset() {
        label = null;
        token = null;
        selected = false;
        score = 0;
    }

    @Override
    public String getText() {
        return label;
    }

    @Override
    public int getWeight() {
        return score;
    }
}
