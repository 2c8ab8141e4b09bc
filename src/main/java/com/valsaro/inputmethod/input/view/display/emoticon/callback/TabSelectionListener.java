/*
 * Single callback that reports the index of a newly selected tab.
 */
package com.valsaro.inputmethod.input.view.display.emoticon.callback;

public interface TabSelectionListener {
  void onTabSelected(int position);
}
