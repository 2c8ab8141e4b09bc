/*
 * Declares the callbacks an emoticon panel uses to report user actions on its symbol items, its
 * paging and its fullscreen state.
 */
package com.valsaro.inputmethod.input.view.display.emoticon.callback;

import app.symbol.SymbolTable;

public interface EmoticonPanelListener {
	void onAddRequest();
	void onPageChanged(int position);
	void onDeleteRequest(SymbolTable.SymbolData item);
	void onEmoticonSelected(SymbolTable group, SymbolTable.SymbolData item);
	void onFullscreenChanged(boolean expanded);
	void onBackClicked();
	void onShareClicked();
}
