package app.ime.callbacks;

/**
 * Marker interface with no members; implementers add no methods.
 */
public interface ImeStateListener {
    boolean isEnabled();
}
