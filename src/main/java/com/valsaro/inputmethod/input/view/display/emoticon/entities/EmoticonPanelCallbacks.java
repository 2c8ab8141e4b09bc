/*
 * Turns emoticon panel events into DisplayMessage objects and dispatches each one through the
 * owning EmoticonPopup's event sink, recycling the message once dispatch returns. The handlers
 * that read the panel view first check that the popup is still showing, because
 * EmoticonPopup.onDismiss clears its window and view. Expanding or collapsing the panel also moves
 * and resizes the popup window around its anchor view, using sizes from the popup's layout and the
 * shared static location array.
 */
package com.valsaro.inputmethod.input.view.display.emoticon.entities;

import com.valsaro.util.common.view.PopupPositioner;
import com.valsaro.inputmethod.input.view.display.emoticon.callback.EmoticonPanelListener;
import com.valsaro.inputmethod.input.view.display.impl.DisplayMessage;
import com.valsaro.inputmethod.service.render.symbol.SymbolGroup;
import com.valsaro.util.data.ResourceImageLoader;

public final class EmoticonPanelCallbacks implements EmoticonPanelListener {
    /**
     * Shared popup state: every handler reads its event sink, and the expand handler also reads
     * its window, anchor and layout.
     */
    final EmoticonPopup popup;

    public EmoticonPanelCallbacks(EmoticonPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onRefresh() {
        // Each message is recycled straight after dispatch, so the sink has to be done with it by
        // the time dispatch returns.
        DisplayMessage message = DisplayMessage.obtainTyped(3);
        this.popup.eventSink.dispatch(message);
        message.recycle();
    }

    @Override
    public final void onEmoticonSelected(int position) {
        // The checks run in order: showing window, then view, then its list; the group is looked
        // up only after all pass, and position must be a valid index into that list.
        if (EmoticonPopup.isPanelShowing(this.popup) && this.popup.emoticonView != null && this.popup.emoticonView.getEmoticons() != null) {
            // The selected group's mode travels as the message argument, and no payload object is
            // attached.
            DisplayMessage message = DisplayMessage.obtain(12, 0, ((SymbolGroup) this.popup.emoticonView.getEmoticons().get(position)).mode, (Object) null);
            this.popup.eventSink.dispatch(message);
            message.recycle();
        }

    }

    @Override
    public final void onCustomAdd(SymbolGroup.SymbolItem item) {
        DisplayMessage message = DisplayMessage.obtain(12, 2, 0, item);
        this.popup.eventSink.dispatch(message);
        message.recycle();
    }

    @Override
    public final void onEmoticonAction(SymbolGroup group, SymbolGroup.SymbolItem item) {
        // group is dereferenced for its mode, so it must not be null; the item goes along as the
        // payload.
        DisplayMessage message = DisplayMessage.obtain(11, 4, group.mode, item);
        this.popup.eventSink.dispatch(message);
        message.recycle();
    }

    @Override
    public final void onExpandChanged(boolean expanded) {
        if (EmoticonPopup.isPanelShowing(this.popup)) {
            // The new state is dispatched before the window is moved and resized.
            DisplayMessage message = DisplayMessage.obtain(12, 1, 0, Boolean.valueOf(expanded));
            this.popup.eventSink.dispatch(message);
            message.recycle();
            int height;
            if (expanded) {
                // Expanded popup grows upward from the anchor
                this.popup.anchorView.getLocationOnScreen(EmoticonPopup.location);
                // Height runs from the top inset down to the bottom of a panel placed at the
                // anchor's top: with the anchor at y 1200, a 600 panel and a 60 inset, height is
                // 1200 + 600 - 60 = 1740.
                height = EmoticonPopup.location[1] + this.popup.layout.getPanelHeight() - PopupPositioner.getTopInset(this.popup.context);
                // The vertical offset is minus the part of the height beyond panel and bar; in the
                // example with a 100 bar that is -(1740 - 600 - 100) = -1040, and location is
                // overwritten here before update reads it.
                PopupPositioner.computeLocation(this.popup.anchorView, EmoticonPopup.location, 51, 0, -(height - this.popup.layout.getPanelHeight() - this.popup.layout.getBarHeight()));
                this.popup.popupWindow.update(EmoticonPopup.location[0], EmoticonPopup.location[1], this.popup.layout.getExpandedWidth(), height);
            } else {
                // Collapsed mode shifts horizontally by the collapsed X and sizes the window to
                // the collapsed height plus the bar.
                PopupPositioner.computeLocation(this.popup.anchorView, EmoticonPopup.location, 51, this.popup.layout.getCollapsedX(), 0);
                this.popup.popupWindow.update(EmoticonPopup.location[0], EmoticonPopup.location[1], this.popup.layout.getCollapsedWidth(), this.popup.layout.getCollapsedHeight() + this.popup.layout.getBarHeight());
            }
        }

    }

    @Override
    public final void onClose() {
        DisplayMessage message = DisplayMessage.obtainTyped(5);
        this.popup.eventSink.dispatch(message);
        message.recycle();
    }

    @Override
    public final void onOpenSettings() {
        // The image is loaded before dispatch and carried as the payload; unlike the selection and
        // expand handlers, this one has no showing check.
        DisplayMessage message = DisplayMessage.obtain(12, 6, 0, ResourceImageLoader.load(this.popup.emoticonView));
        this.popup.eventSink.dispatch(message);
        message.recycle();
    }
}
