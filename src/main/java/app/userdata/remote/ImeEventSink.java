/*
 * Declares a callback that receives the new text selection bounds.
 */
package app.userdata.remote;

public interface ImeEventSink {
    void onSelectionChanged(int selStart, int selEnd);
}
