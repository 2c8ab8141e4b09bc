/*
 * Hands loaded emoticon tables to the panel of an EmoticonPopup, casting the result data to a
 * list.
 */
package app.ime.emoticon.popup;

import app.symbol.SymbolTable;
import app.userdata.remote.LoadResultCallback;

import java.util.ArrayList;

/**
 * 表情数据加载完毕回调
 *
 */
public class EmoticonListCallback implements LoadResultCallback {

    public final EmoticonPopup popup;

    public EmoticonListCallback(EmoticonPopup popup) {
        this.popup = popup;
    }

	@SuppressWarnings("unchecked")
	@Override
	public void onTypedResult(boolean isCloud, Object data, Object caller) {
		ArrayList<SymbolTable> list = (ArrayList<SymbolTable>) data;
		// Results that arrive after the popup is dismissed or hidden are dropped; onDismiss nulls
		// the window, so the null check comes first.
		if (EmoticonPopup.getPopupWindow(popup) == null || !EmoticonPopup.getPopupWindow(popup).isShowing()) {
			return;
		}
		EmoticonPopup.getEmoticonPanel(popup).setEmoticons(list);
	}

}
