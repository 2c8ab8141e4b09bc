package lib.ime.app.view.display.panel.emoticon.guide;

import app.emoticon.panel.EmoticonView;
import app.emoticon.panel.ScrollEndCallback;
import com.valsaro.inputmethod.input.view.display.emoticon.callback.PanelLifecycle;

/**
 * Ends the emoticon guide: a tap on the highlighted tab opens it, a tap elsewhere just closes the
 * guide.
 */
public class GuideEndListener implements PanelLifecycle {
    public final ScrollEndCallback callback;

    public GuideEndListener(ScrollEndCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onShow() {
        EmoticonView view = callback.owner.panel();
        onHide();
        view.onTabSelected(view.addButtonIndex);
    }

    @Override
    public void onHide() {
        EmoticonView view = callback.owner.panel();
        if (EmoticonView.getGuideView(view) != null) {
            view.removeView(EmoticonView.getGuideView(view));
            EmoticonView.setGuideView(view, null);
        }
    }
}
