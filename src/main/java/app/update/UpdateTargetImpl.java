/*
 * Carries the owning UpdateController so that UpdateManager's check listener can route results
 * back to it.
 */
package app.update;

public class UpdateTargetImpl implements UpdateManager.UpdateTarget {

    public UpdateTargetImpl(UpdateController owner) {
        this.owner = owner;
    }

    public final UpdateController owner;
}
