/*
 * Two callbacks a panel receives when it is shown and when it is hidden.
 */
package com.valsaro.inputmethod.input.view.display.emoticon.callback;

public interface PanelLifecycle {
  void onShow();

  void onHide();
}
