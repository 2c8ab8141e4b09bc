/*
 * Holds the custom candidate settings view as the listener registered with the service's event
 * dispatcher.
 */
package app.setting.candidate;

import app.userdata.remote.CustomCandListener;

public class CustomCandidateCallback implements CustomCandListener {
    public final CustomCandidateSettings owner;

    public CustomCandidateCallback(CustomCandidateSettings customCandidateSettings) {
        this.owner = customCandidateSettings;
    }
}
