/*
 * Turns each emoticon panel event into a pooled BalloonMessage and hands it to the popup's event
 * dispatcher. All state is read through EmoticonPopup's static accessors. Selection sends code 11,
 * and every other event sends code 12 with its own second code. A fullscreen change also resizes
 * and moves the popup window relative to the anchor, using the shared tmpLocation buffer.
 */
package app.ime.emoticon.popup;

import android.view.Gravity;

import app.balloon.BalloonMessage;
import app.handwrite.settings.InputMethodHandler;
import app.hcr.swype.ImePopupController;
import app.symbol.SymbolTable;
import com.valsaro.inputmethod.input.view.display.emoticon.callback.EmoticonPanelListener;
import app.image.bitmap.BitmapUtils;
import app.util.exec.ViewUtils;

/**
 * 表情面板交互监听器
 *
 */
public class EmoticonPanelCallbacks implements EmoticonPanelListener {

    public final EmoticonPopup popup;

    public EmoticonPanelCallbacks(EmoticonPopup popup) {
        this.popup = popup;
    }

	/**
	 * 表情点击
	 */
	@Override
	public void onEmoticonSelected(SymbolTable emoticons, SymbolTable.SymbolData emoticon) {
		// Each message is recycled right after onKeyAction returns, so the handler should not keep
		// a reference to it.
		BalloonMessage message = BalloonMessage.obtainWith(11, 4, emoticons.mode, emoticon);
		((InputMethodHandler) EmoticonPopup.getEventDispatcher(popup)).onKeyAction(message);
		message.recycle();
	}

	/**
	 * 面板显示状态变更
	 */
	@Override
	public void onFullscreenChanged(boolean isVisible) {
		// Ignored unless the window and the panel both exist and the window is showing.
		if (!EmoticonPopup.isPanelShowing(popup)) {
			return;
		}
		BalloonMessage message = BalloonMessage.obtainWith(12, 1, 0, Boolean.valueOf(isVisible));
		((InputMethodHandler) EmoticonPopup.getEventDispatcher(popup)).onKeyAction(message);
		message.recycle();
		if (isVisible) {
			EmoticonPopup.getAnchorView(popup).getLocationOnScreen(EmoticonPopup.tmpLocation);
			// Full-screen height is the anchor's screen y plus the display height minus the status
			// bar; for example, y 1000, display 800 and bar 60 give 1740. The window is then moved
			// up by that height less the display and gold bar heights: -(1740 - 800 - 100) = -840
			// with a 100 px bar.
			int height = EmoticonPopup.tmpLocation[1] + ((ImePopupController) EmoticonPopup.getInputController(popup)).getDisplayHeight() - ViewUtils.getStatusBarHeight(EmoticonPopup.getContext(popup));
			ViewUtils.computeLocation(EmoticonPopup.getAnchorView(popup), EmoticonPopup.tmpLocation, Gravity.LEFT | Gravity.TOP, 0, -(height - ((ImePopupController) EmoticonPopup.getInputController(popup)).getDisplayHeight() - ((ImePopupController) EmoticonPopup.getInputController(popup)).getGoldBarHeight()));
			EmoticonPopup.getPopupWindow(popup).update(EmoticonPopup.tmpLocation[0], EmoticonPopup.tmpLocation[1], ((ImePopupController) EmoticonPopup.getInputController(popup)).getDisplayWidth(), height);
		} else {
			// Back to normal size: layout width and layout height plus the gold bar, shifted right
			// by the display offset.
			ViewUtils.computeLocation(EmoticonPopup.getAnchorView(popup), EmoticonPopup.tmpLocation, Gravity.LEFT | Gravity.TOP, ((ImePopupController) EmoticonPopup.getInputController(popup)).getDisplayOffset(), 0);
			EmoticonPopup.getPopupWindow(popup).update(EmoticonPopup.tmpLocation[0], EmoticonPopup.tmpLocation[1], ((ImePopupController) EmoticonPopup.getInputController(popup)).getLayoutWidth(), ((ImePopupController) EmoticonPopup.getInputController(popup)).getLayoutHeight() + ((ImePopupController) EmoticonPopup.getInputController(popup)).getGoldBarHeight());
		}
	}

	/**
	 * 添加自定义表情请求
	 */
	@Override
	public void onAddRequest() {
		BalloonMessage message = BalloonMessage.obtain(12, 3);
		((InputMethodHandler) EmoticonPopup.getEventDispatcher(popup)).onKeyAction(message);
		message.recycle();
	}

	/**
	 * 长按删除自定义表情请求
	 */
	@Override
	public void onDeleteRequest(SymbolTable.SymbolData tab) {
		BalloonMessage message = BalloonMessage.obtainWith(12, 2, 0, tab);
		((InputMethodHandler) EmoticonPopup.getEventDispatcher(popup)).onKeyAction(message);
		message.recycle();
	}

	@Override
	public void onPageChanged(int index) {
		// These three guards keep the list lookup below from failing on a dismissed popup or a
		// panel with no tabs yet.
		if (!EmoticonPopup.isPanelShowing(popup)) {
			return;
		}
		if (EmoticonPopup.getEmoticonPanel(popup) == null) {
			return;
		}
		if (EmoticonPopup.getEmoticonPanel(popup).getEmoticons() == null) {
			return;
		}
		// Sends the mode of the tab at the new page index.
		BalloonMessage message = BalloonMessage.obtainWith(12, 0, EmoticonPopup.getEmoticonPanel(popup).getEmoticons().get(index).mode, null);
		((InputMethodHandler) EmoticonPopup.getEventDispatcher(popup)).onKeyAction(message);
		message.recycle();
	}

	@Override
	public void onShareClicked() {
		// The panel is captured as a bitmap, which is sent as the message object.
		BalloonMessage message = BalloonMessage.obtainWith(12, 6, 0, BitmapUtils.captureView(EmoticonPopup.getEmoticonPanel(popup)));
		((InputMethodHandler) EmoticonPopup.getEventDispatcher(popup)).onKeyAction(message);
		message.recycle();
	}

	@Override
	public void onBackClicked() {
		BalloonMessage message = BalloonMessage.obtain(12, 5);
		((InputMethodHandler) EmoticonPopup.getEventDispatcher(popup)).onKeyAction(message);
		message.recycle();
	}

}
