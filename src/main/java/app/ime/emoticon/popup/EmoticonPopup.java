/*
 * Holds the state that the emoticon callback classes share: the popup window, panel, anchor and
 * dispatchers. Those classes reach the fields through the static accessors, which return them as
 * they are, possibly null. onDismiss clears the window and the panel so that later callbacks see
 * the popup as gone.
 */
package app.ime.emoticon.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.ime.callbacks.ImeKeyHandler;
import app.handwrite.settings.ImeListener;
import app.emoticon.panel.EmoticonView;
import app.input.listener.OnKeyListener;
import app.input.listener.OnCompositionListener;

public class EmoticonPopup implements PopupWindow.OnDismissListener {

	public Context context;
	public OnKeyListener callbacks;
	public ImeKeyHandler host;
	public ImeListener eventDispatcher;
	public View anchorView;
	public PopupWindow popupWindow;
	public OnCompositionListener inputController;
	public EmoticonView emoticonPanel;
	/**
	 * Scratch buffer for location math, shared by every instance; each user overwrites it before
	 * reading.
	 */
	public static int[] tmpLocation = new int[2];

	public EmoticonPopup(Context context, OnKeyListener onKeyListener) {
		this.context = context;
		this.callbacks = onKeyListener;
	}

	/**
	 * EmoticonPanelCallbacks reads this anchor for its screen position and to place the window.
	 */
	public void setAnchorView(ViewGroup view) {
		anchorView = view;
	}

	@Override
	public void onDismiss() {
		popupWindow = null;
		emoticonPanel = null;
	}

    public static boolean isPanelShowing(EmoticonPopup popup) {
        return popup.popupWindow != null && popup.popupWindow.isShowing() && popup.emoticonPanel != null;
    }

    public static PopupWindow getPopupWindow(EmoticonPopup popup) {
        return popup.popupWindow;
    }

    public static EmoticonView getEmoticonPanel(EmoticonPopup popup) {
        return popup.emoticonPanel;
    }

    public static ImeKeyHandler getHost(EmoticonPopup popup) {
        return popup.host;
    }

    public static ImeListener getEventDispatcher(EmoticonPopup popup) {
        return popup.eventDispatcher;
    }

    public static View getAnchorView(EmoticonPopup popup) {
        return popup.anchorView;
    }

    public static OnCompositionListener getInputController(EmoticonPopup popup) {
        return popup.inputController;
    }

    public static Context getContext(EmoticonPopup popup) {
        return popup.context;
    }

}
