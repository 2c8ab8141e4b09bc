/*
 * Creates and shows the expression panel popup. showPopup builds an ExpressionPopup on first use
 * and reports success at once if it is already showing. Otherwise it computes a top-left anchored
 * position relative to parent from the controller's display offset and extra height, and asks the
 * owner, as PopupManager, to show the popup window there.
 */
package expression.menu;

import android.content.Context;
import android.view.Gravity;

import app.hcr.swype.ImePopupController;
import app.hcr.swype.PopupManager;
import app.input.listener.OnKeyListener;
import app.input.popup.base.BasePopup;
import app.input.popup.base.BasePopupController;
import app.util.exec.ViewUtils;

/**
 * 表情面板 
 */
public class ExpressionPopupController extends BasePopupController {

    public ExpressionPopupController(Context context, OnKeyListener owner,
            int mode) {
        super(context, owner, mode);
    }

    @Override
    public BasePopup createPopup() {
        // Built from the fields inherited from the base controller; showPopup below creates its
        // own instance directly.
        BasePopup expressionPopup = new ExpressionPopup(this.context, owner, service, inputService,
                viewConfig, listener, inputConfig, dataHolder, host, mode, anchor);
        return expressionPopup;
    }
    
    @Override
    public boolean showPopup() {
        if (this.popup == null) {
            this.popup = new ExpressionPopup(this.context, this.owner, service, this.inputService, this.viewConfig,
                    this.listener, this.inputConfig, this.dataHolder, this.host, this.mode, this.anchor);
        }

        // An already visible popup counts as success, so a repeated call does not show it twice.
        if(popup.isShowing()){
            return true;
        }
        
        // Receives the computed x and y, used below as the window offsets.
        int[] tempArray = new int[2];
        ViewUtils.computeLocation(parent,
                tempArray, Gravity.LEFT | Gravity.TOP,
                ((ImePopupController) viewConfig).getDisplayOffset(),
                ((ImePopupController) viewConfig).getExtraHeight());

        // 显示面板
        boolean success = ((PopupManager) owner).showPopupWindow(parent,
                popup.popupWindow, mode, Gravity.LEFT | Gravity.TOP, tempArray[0],
                tempArray[1], this);
        // The PopupManager's result is returned unchanged.
        return success;
    }
}
