/*
 * Builds one MomentSelectPopup from the inherited configuration on first use. It shows the popup
 * at the parent's top-left, shifted by the controller's display offset, through the popup
 * manager's exclusive show.
 */
package app.keyboard.momentselect;

import android.content.Context;
import android.view.Gravity;

import app.util.exec.ViewUtils;
import app.hcr.swype.ImePopupController;
import app.hcr.swype.PopupManager;
import app.input.listener.OnKeyListener;
import app.input.popup.base.BasePopup;
import app.input.popup.base.BasePopupController;

/**
 * 随手贴类型选择弹出窗管理器
 */
public class MomentSelectPopupWindow extends BasePopupController {
	public MomentSelectPopup momentMenu;

	@Override
	public boolean showPopup() {
		// If the popup is already showing, the call returns true without running start again or
		// moving it.
		if (popup == null) {
			momentMenu = new MomentSelectPopup(context, owner, service,
					inputService, viewConfig, listener, inputConfig,
					dataHolder, host, mode);
			popup = momentMenu;
		}
		if (popup.isShowing()) {
			return true;
		}

		// start runs before each fresh show, so sign data is requested anew.
		momentMenu.start();
		int[] offset = new int[2];
		ViewUtils.computeLocation(parent, offset, Gravity.LEFT | Gravity.TOP,
				((ImePopupController) viewConfig).getDisplayOffset(), 0);
		return ((PopupManager) owner).showPopupWindowExclusive(parent,
				popup.popupWindow, mode, Gravity.LEFT | Gravity.TOP,
				offset[0], offset[1], this, false);
	}

	public MomentSelectPopupWindow(Context context, OnKeyListener menuConfig,
			int type) {
		super(context, menuConfig, type);
	}

	@Override
	public BasePopup createPopup() {
		momentMenu = new MomentSelectPopup(context, owner, service,
				inputService, viewConfig, listener, inputConfig, dataHolder,
				host, mode);
		return momentMenu;
	}
}
