package app.ime.manager;

import app.userdata.remote.SkinCallbackH;

/**
 * Implements SkinCallbackH with no overrides; the constructor ignores its argument.
 */
public class EmptyCallbacks implements SkinCallbackH {

    public EmptyCallbacks(ImeManager service) {}

}
