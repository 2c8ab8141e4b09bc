/*
 * Holds candidate and composing state for one input session, and copies it between instances.
 * clearState brings an instance back to defaults. copyPartialTo moves four flags, copyAllTo shares
 * every reference with the target, and copyToWithHistory gives the target its own pooled
 * CloudResult and InputState objects. Every copy locks the same static EMPTY_BYTES array, so
 * copies between any sessions run one at a time.
 */
package app.ime.dict;

import java.util.ArrayList;

import app.cache.api2.CandidateItem;
import app.cache.decoder.CloudDecoderConfig;
import app.cache.decoder.DecoderConfig;
import app.cache.decoder.model.CloudResult;
import app.cache.decoder.model.InputState;

/**
 * 一次输入过程中词典的所有状态.
 */
public class CandidateSession {
    /**
     * Besides being an empty array, this single static instance is the monitor that all copy
     * methods synchronize on.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    public InputState inputState;
    public ArrayList<CandidateItem> candidates = new ArrayList();
    public int candidateCount;
    public int selectedIndex;
    public int cursorPos;
    public int composingLength;
    public String composingText;
    public int lastIndex = -1;
    public boolean finished;
    public int batchIndex;
    public CandidateItem selectedItem;

    public ArrayList<String> history = new ArrayList<>();
    public int mode;
    public String lastCommit;
    public boolean dirty = false;
    public CloudStatus status;
    public int revision = 0;

    /**
     * Afterwards cursorPos is -1 and status is cloudCancel, unlike a newly constructed session
     * where they are 0 and null.
     */
    public void clearState() {
        if (candidates != null && !candidates.isEmpty()) {
            candidates.clear();
        }
        if (history != null && !history.isEmpty()) {
            history.clear();
        }
        finished = false;
        candidateCount = 0;
        selectedIndex = 0;
        cursorPos = -1;
        composingLength = 0;
        composingText = null;
        lastIndex = -1;
        batchIndex = 0;
        inputState = null;
        mode = 0;
        lastCommit = null;
        selectedItem = null;
        dirty = false;
        status = CloudStatus.cloudCancel;
        revision = 0;
    }

    /**
     * Copies only dirty, selectedItem, status and mode; candidates, text, positions and revision
     * stay as they were in the target.
     */
    public void copyPartialTo(CandidateSession target) {
        synchronized (CandidateSession.EMPTY_BYTES) {
            target.dirty = dirty;
            target.selectedItem = selectedItem;
            target.status = status;
            target.mode = mode;
        }
    }

    /**
     * Shallow: the target shares the source's candidate items, inputState and selectedItem, so
     * changing one of those objects shows in both sessions.
     */
    public void copyAllTo(CandidateSession target) {
        synchronized (CandidateSession.EMPTY_BYTES) {
            target.clearState();
            target.candidateCount = candidateCount;
            target.selectedIndex = selectedIndex;
            target.candidates.addAll(candidates);
            target.history.addAll(history);
            target.cursorPos = cursorPos;
            target.composingLength = composingLength;
            target.composingText = composingText;
            target.lastIndex = lastIndex;
            target.finished = finished;
            target.lastCommit = lastCommit;
            target.batchIndex = batchIndex;
            target.inputState = inputState;
            target.mode = mode;
            target.selectedItem = selectedItem;
            target.dirty = dirty;
            target.status = status;
            target.revision = revision;
        }
    }

    /**
     * Copies like copyToWithHistory, so the target owns its own pooled instances.
     */
    public void copyAllToWithHistory(CandidateSession target, CloudDecoderConfig cloudConfig, DecoderConfig config) {
        copyToWithHistory(target, cloudConfig, config);
    }

    /**
     * CloudResult candidates and inputState go into objects taken from the pools, so the target
     * owns its own instances.
     */
    public void copyToWithHistory(CandidateSession target, CloudDecoderConfig cloudConfig, DecoderConfig config) {
        synchronized (CandidateSession.EMPTY_BYTES) {
            // 先把目标原有的对象归还对象池
            boolean recycle = (target.candidateCount > 0 && target.candidates.get(0) instanceof CloudResult);
            // Whether to recycle is decided by the first item alone, and every item is then cast
            // to CloudResult, so the list must not mix types. The check also relies on
            // candidateCount being above zero when items are present.
            if (recycle) {
                for (CandidateItem i : target.candidates) {
                    cloudConfig.setCloudResult(((CloudResult) i));
                }
            }
            config.recycle(target.inputState);
            // Must come after the recycling above, because clearState empties the list and nulls
            // inputState, which would lose the references to return to the pools.
            target.clearState();
            target.candidateCount = candidateCount;
            target.selectedIndex = selectedIndex;
            // Each CloudResult gets a fresh pooled copy of its four fields, so recycling this
            // session later cannot alter the target's items; other item types are shared.
            if (candidateCount > 0 && candidates.get(0) instanceof CloudResult) {
                for (CandidateItem i : candidates) {
                    CloudResult clone = cloudConfig.getCloudResult();
                    CloudResult src = (CloudResult) i;
                    clone.token = src.token;
                    clone.score = src.score;
                    clone.selected = src.selected;
                    clone.label = src.label;
                    target.candidates.add(clone);
                }
            } else {
                target.candidates.addAll(candidates);
            }
            target.history.addAll(history);
            target.cursorPos = cursorPos;
            target.composingLength = composingLength;
            target.composingText = composingText;
            target.lastIndex = lastIndex;
            target.finished = finished;
            target.lastCommit = lastCommit;
            target.batchIndex = batchIndex;

            if (inputState != null) {
                InputState clone = ((InputState) config.obtain());
                clone.cursor = inputState.cursor;
                // Only the InputState holder is new; the before and after arrays and the
                // candidates list are still shared with the source.
                clone.before = inputState.before;
                clone.after = inputState.after;
                clone.start = inputState.start;
                clone.composing = inputState.composing;
                clone.candidates = inputState.candidates;
                clone.end = inputState.end;
                target.inputState = clone;
            } else
                target.inputState = null;
            target.mode = mode;
            // selectedItem is copied as the source's reference, not as one of the clones made
            // above.
            target.selectedItem = selectedItem;
            target.dirty = dirty;
            target.status = status;
            target.revision = revision;
        }
    }
}
