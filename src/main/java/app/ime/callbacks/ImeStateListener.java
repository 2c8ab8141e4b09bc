package app.ime.callbacks;

/**
 * Listener for the emoticon panel state; isEnabled tells whether it is active.
 */
public interface ImeStateListener {
    boolean isEnabled();
}
