package app.ime.manager;

import app.userdata.remote.InputEventListener;

/**
 * Implements InputEventListener with no overrides; the constructor ignores its argument.
 */
public class EmptyCallbacks implements InputEventListener {

    public EmptyCallbacks(ImeManager service) {}

}
