package com.valsaro.inputmethod.input.view.display.emoticon.callback;

import com.valsaro.inputmethod.service.render.symbol.SymbolGroup;

/**
 * Callbacks from the emoticon panel to the code hosting it.
 */
public interface EmoticonPanelListener {
	void onRefresh();
	void onEmoticonSelected(int position);
	void onCustomAdd(SymbolGroup.SymbolItem item);
	void onEmoticonAction(SymbolGroup group, SymbolGroup.SymbolItem item);
	void onExpandChanged(boolean expanded);
	void onClose();
	void onOpenSettings();
}
