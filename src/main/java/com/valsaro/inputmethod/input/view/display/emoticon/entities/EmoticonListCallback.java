/*
 * Result callback that hands a loaded list of emoticon groups to the popup's emoticon view.
 */
package com.valsaro.inputmethod.input.view.display.emoticon.entities;

import com.valsaro.inputmethod.service.remote.ResultCallback;

import java.util.ArrayList;

/**
 * Replaces the panel's groups; a result that arrives after dismissal is dropped.
 */
public final class EmoticonListCallback implements ResultCallback {
   final EmoticonPopup popup;

   public EmoticonListCallback(EmoticonPopup popup) {
      this.popup = popup;
   }

   @Override
   public final void onResult(Object result, Object extra) {
      // The cast is unchecked and runs before the showing check, so a non-ArrayList result throws
      // ClassCastException even when the popup is closed.
      ArrayList groups = (ArrayList)result;
      if(this.popup.popupWindow != null && this.popup.popupWindow.isShowing()) {
         this.popup.emoticonView.setEmoticons(groups);
      }

   }
}
