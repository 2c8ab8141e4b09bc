package app.setting.candidate;

import app.userdata.remote.SkinCallbackF;

/**
 * This is the event-dispatcher entry registered for its settings page.
 */
public class CustomCandidateCallback implements SkinCallbackF {
    public final CustomCandidateSettings owner;

    public CustomCandidateCallback(CustomCandidateSettings customCandidateSettings) {
        this.owner = customCandidateSettings;
    }
}
