/*
 * Binds a container with two optional panels. populate first runs the inherited draw and copies
 * defaultStyleRes into defaultStyleAttr. It then hands that value to each non-null panel before
 * binding it. reset cascades to both panels after the base reset.
 */
package app.layout.tree;

import android.content.Context;
import android.graphics.Rect;

import app.userdata.remote.CandidateRequestService;
import app.userdata.remote.ThemeSource;

public class ContainerNode extends BaseRenderer {

    public PanelLayout primary;
    public PanelLayout secondary;
    public Rect bounds3;
    public int depth = 0;

    public void populate(Context context, CandidateRequestService managerService, boolean content, ThemeSource bindingEntity, boolean lock, float scale) {
        draw(context, managerService, content, bindingEntity);

        this.defaultStyleAttr = this.defaultStyleRes;
        if (this.primary != null) {
            this.primary.defaultStyleAttr = this.defaultStyleAttr;
            this.primary.bindView(context, managerService, content, bindingEntity, lock, scale);
        }

        if (this.secondary != null) {
            this.secondary.defaultStyleAttr = this.defaultStyleRes;
            // The secondary panel is bound with lock forced to false and scale 1.0, so only the
            // primary panel follows the caller's lock and scale.
            this.secondary.bindView(context, managerService, content, bindingEntity, false, 1.0f);
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (this.primary != null) {
            this.primary.reset();
        }

        if (this.secondary != null) {
            this.secondary.reset();
        }
    }
}
