package com.valsaro.inputmethod.input.view.display.emoticon.entities;

import com.valsaro.util.common.view.PopupPositioner;
import com.valsaro.inputmethod.input.view.display.emoticon.callback.EmoticonPanelListener;
import com.valsaro.inputmethod.input.view.display.impl.DisplayMessage;
import com.valsaro.inputmethod.service.render.symbol.SymbolGroup;
import com.valsaro.util.data.ResourceImageLoader;

/**
 * Turns panel actions into DisplayMessages for the event sink. Each message is recycled right
 * after dispatch, so receivers must not keep it.
 */
public final class EmoticonPopup$3 implements EmoticonPanelListener {
    final EmoticonPopup val$popup;

    public EmoticonPopup$3(EmoticonPopup popup) {
        this.val$popup = popup;
    }

    @Override
    public final void onRefresh() {
        DisplayMessage message = DisplayMessage.obtainTyped(3);
        this.val$popup.eventSink.dispatch(message);
        message.recycle();
    }

    @Override
    public final void onEmoticonSelected(int position) {
        if (EmoticonPopup.isPanelShowing(this.val$popup) && this.val$popup.emoticonView != null && this.val$popup.emoticonView.getEmoticons() != null) {
            // position indexes the panel's current group list, and that group's mode goes in the
            // message.
            DisplayMessage message = DisplayMessage.obtain(12, 0, ((SymbolGroup) this.val$popup.emoticonView.getEmoticons().get(position)).mode, (Object) null);
            this.val$popup.eventSink.dispatch(message);
            message.recycle();
        }

    }

    @Override
    public final void onCustomAdd(SymbolGroup.SymbolItem item) {
        DisplayMessage message = DisplayMessage.obtain(12, 2, 0, item);
        this.val$popup.eventSink.dispatch(message);
        message.recycle();
    }

    @Override
    public final void onEmoticonAction(SymbolGroup group, SymbolGroup.SymbolItem item) {
        DisplayMessage message = DisplayMessage.obtain(11, 4, group.mode, item);
        this.val$popup.eventSink.dispatch(message);
        message.recycle();
    }

    @Override
    public final void onExpandChanged(boolean expanded) {
        if (EmoticonPopup.isPanelShowing(this.val$popup)) {
            DisplayMessage message = DisplayMessage.obtain(12, 1, 0, Boolean.valueOf(expanded));
            this.val$popup.eventSink.dispatch(message);
            message.recycle();
            int height;
            if (expanded) {
                // Expanded popup grows upward from the anchor
                this.val$popup.anchorView.getLocationOnScreen(EmoticonPopup.location);
                // Height spans from the top inset down to the anchor's y plus the panel height:
                // anchor 800, panel 300, inset 50 gives 1050.
                height = EmoticonPopup.location[1] + this.val$popup.layout.getPanelHeight() - PopupPositioner.getTopInset(this.val$popup.context);
                // The negative y offset lifts the popup so its lower panel and bar stay level with
                // the anchor.
                PopupPositioner.computeLocation(this.val$popup.anchorView, EmoticonPopup.location, 51, 0, -(height - this.val$popup.layout.getPanelHeight() - this.val$popup.layout.getBarHeight()));
                this.val$popup.popupWindow.update(EmoticonPopup.location[0], EmoticonPopup.location[1], this.val$popup.layout.getExpandedWidth(), height);
            } else {
                // The collapsed popup returns to the anchor row at the layout's collapsed x
                // offset, with its height including the bar.
                PopupPositioner.computeLocation(this.val$popup.anchorView, EmoticonPopup.location, 51, this.val$popup.layout.getCollapsedX(), 0);
                this.val$popup.popupWindow.update(EmoticonPopup.location[0], EmoticonPopup.location[1], this.val$popup.layout.getCollapsedWidth(), this.val$popup.layout.getCollapsedHeight() + this.val$popup.layout.getBarHeight());
            }
        }

    }

    @Override
    public final void onClose() {
        DisplayMessage message = DisplayMessage.obtainTyped(5);
        this.val$popup.eventSink.dispatch(message);
        message.recycle();
    }

    @Override
    public final void onOpenSettings() {
        DisplayMessage message = DisplayMessage.obtain(12, 6, 0, ResourceImageLoader.load(this.val$popup.emoticonView));
        this.val$popup.eventSink.dispatch(message);
        message.recycle();
    }
}
