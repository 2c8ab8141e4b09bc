/*
 * Receives the loaded emoticon groups and, while the popup is still on screen, hands them to the
 * tab view. It turns on touch interception when settings ask for it, then selects a starting tab
 * by the remembered mode.
 */
package com.valsaro.inputmethod.input.view.display.emoticon.entities;

import com.valsaro.inputmethod.input.view.display.emoticon.view.EmoticonTabView2;
import com.valsaro.inputmethod.service.render.symbol.SymbolGroup;
import com.valsaro.inputmethod.service.remote.ResultCallback;

import java.util.ArrayList;

public final class EmoticonTabCallback implements ResultCallback {
   final EmoticonPopup popup;

   public EmoticonTabCallback(EmoticonPopup popup) {
      this.popup = popup;
   }

   @Override
   public final void onResult(Object result, Object extra) {
      // The result is taken to be an ArrayList of SymbolGroup; a result that arrives after
      // dismissal is dropped by the check below.
      ArrayList groups = (ArrayList)result;
      if(this.popup.popupWindow != null && this.popup.popupWindow.isShowing()) {
         this.popup.emoticonView.setEmoticons(groups);
         // setting is 1 when shouldInterceptTouch returns true and 0 otherwise.
         int setting = this.popup.settings.getSettingsApi().shouldInterceptTouch() ^ true?0:1;
         if(setting != 0) {
            EmoticonTabView2 view = this.popup.emoticonView;
            view.setInterceptTouchEvent(true);
            // Interception is switched on at once, and InterceptRunnable is queued on the content
            // view to run later on its thread.
            view.contentView.post(view.new InterceptRunnable());
         }

         // Select the remembered mode, or the first group of mode 2 or 11 when none is set
         setting = this.popup.settings.getSettingsApi().getSelectedEmoticonMode();
         // A byte mode is compared with the int setting, so a saved value outside -128..127 never
         // matches.
         int count = groups.size();

         for(int index = 0; index < count; ++index) {
            byte mode = ((SymbolGroup)groups.get(index)).mode;
            // Example: modes [5, 11, 2] with setting -1 select tab 1, and with setting 2 select
            // tab 2; with setting 7, setSelectedTab is not called.
            if(setting < 0) {
               if(mode == 2 || mode == 11) {
                  this.popup.emoticonView.setSelectedTab(index);
                  return;
               }
            } else if(((SymbolGroup)groups.get(index)).mode == setting) {
               this.popup.emoticonView.setSelectedTab(index);
               return;
            }
         }
      }

   }
}
