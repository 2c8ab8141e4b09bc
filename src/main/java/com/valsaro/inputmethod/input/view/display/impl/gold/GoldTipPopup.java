/*
 * Shows a short-lived gold tip popup and dismisses it one second later. show() creates the
 * GoldTipWindow lazily and, only if it isn't already showing, computes a right-top position from
 * the anchor, hands the window to the launcher and queues a DISMISS_DOWN message. The main-looper
 * DismissHandler holds the popup weakly and calls onDismiss when the message arrives. onDismiss
 * clears pending messages, so an earlier dismiss cancels the queued one.
 */
package com.valsaro.inputmethod.input.view.display.impl.gold;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;

import java.lang.ref.WeakReference;

import com.valsaro.device.system.window.PopupPositioner;
import com.valsaro.inputmethod.input.view.host.api.PopupController;
import com.valsaro.inputmethod.input.view.display.panel.AbstractPopupPanel;
import com.valsaro.inputmethod.input.view.display.lorbenex.LorbeNexBasePopup;

/**
 * PopupPanel for 「gold」 catch
 */
public final class GoldTipPopup extends AbstractPopupPanel {
	private static final int DISMISS_DOWN = 1;

	private DismissHandler dismissHandler = new DismissHandler(this);

	public GoldTipPopup(Context context, PopupController launcher, int popupAlignment) {
		super(context, launcher, popupAlignment);
	}

	@Override
	protected LorbeNexBasePopup createPopup() {

		return new GoldTipWindow(context, inputState, popupLayout, viewMetrics, inputListener, inputContext,
		        assistant, settings);
	}

	@Override
	public void show() {
		if (null == popup) {
			popup = createPopup();
		}

		final LorbeNexBasePopup p = popup;
		if (!p.isPopupShowing()) {
			int h = viewMetrics.getDisplayHeight();
			int[] location = new int[2];
			// Minus the display height is passed as the vertical offset, alongside the display's
			// horizontal offset.
			PopupPositioner.computeLocation(anchor, location, Gravity.RIGHT | Gravity.TOP, viewMetrics.getDisplayOffsetX(),
					-h);

			launcher.showPopup(anchor, p.getPopupWindow(), gravity, Gravity.RIGHT | Gravity.TOP,
					location[0], location[1], this);

			// Sent only when the popup was not already showing, so repeated show() calls while
			// visible don't stack timers.
			dismissHandler.sendEmptyMessageDelayed(DISMISS_DOWN, 1000);
		}

	}

	@Override
	public void onDismiss() {
		super.onDismiss();
		dismissHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Time out dismiss handler
	 */
	private static final class DismissHandler extends Handler {
		/**
		 * A weak reference lets the popup be collected while a message is still queued; a cleared
		 * reference turns the message into a no-op.
		 */
		private WeakReference<GoldTipPopup> owner;

		public DismissHandler(GoldTipPopup self) {
			super(Looper.getMainLooper());
			owner = new WeakReference<GoldTipPopup>(self);
		}

		@Override
		public void handleMessage(Message msg) {
			GoldTipPopup p = owner.get();
			if (null != p) {
				switch (msg.what) {
				case DISMISS_DOWN:
					p.onDismiss();
					break;
				default:
					break;
				}
			}
		}
	};
}
