/*
 * Declares a single callback run when the emoticons change.
 */
package app.userdata.remote;

public interface EmoticonChangeListener {
    void onTrigger();
}
