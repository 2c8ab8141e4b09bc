package com.valsaro.inputmethod.input.view.display.emoticon.entities;

import com.valsaro.inputmethod.service.remote.ResultCallback;

import java.util.ArrayList;

/**
 * Replaces the panel's groups; a result that arrives after dismissal is dropped.
 */
public final class EmoticonPopup$2 implements ResultCallback {
   final EmoticonPopup val$popup;

   public EmoticonPopup$2(EmoticonPopup popup) {
      this.val$popup = popup;
   }

   @Override
   public final void onResult(Object result, Object extra) {
      ArrayList groups = (ArrayList)result;
      if(this.val$popup.popupWindow != null && this.val$popup.popupWindow.isShowing()) {
         this.val$popup.emoticonView.setEmoticons(groups);
      }

   }
}
