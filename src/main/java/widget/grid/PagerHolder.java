/*
 * Holds four listener and callback references as public fields, with no behavior of its own.
 */
package widget.grid;

import app.handwrite.settings.ImeListener;
import app.ime.callbacks.ImeKeyHandler;
import app.input.listener.OnCandidateListener;
import app.input.listener.OnPageListener;

public class PagerHolder {
    public OnPageListener gridState;
    public ImeKeyHandler cache;
    public OnCandidateListener pageState;
    public ImeListener viewHost;
}
