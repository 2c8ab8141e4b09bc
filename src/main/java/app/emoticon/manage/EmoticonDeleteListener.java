/*
 * Handles the buttons of the custom-emoticon delete dialog. On the positive button it queues an
 * asynchronous delete of the item's content through the loader's DAO. It then removes the first
 * matching entry from the in-memory custom table. When an entry was removed, it notifies the
 * loader's change callback, records the first delete in the preferences and sends an event to the
 * panel. A toast tip is shown in both branches, and the presenter's static getters supply the
 * hosts and the panel.
 */
package app.emoticon.manage;

import android.content.DialogInterface;

import app.cache.core.QueryTask;
import app.candidate.view.CandidateController;
import app.candidate.view.EmoticonTabs;
import app.ime.callbacks.ImeStateListener;
import app.ime.manager.ImeShowHandler;
import app.dict.model.InnerPreferences;
import app.dict.model.MenuDataLoader;
import app.cache.dao.CustomEmoticonDao;
import app.userdata.remote.EmoticonChangeListener;
import app.symbol.SymbolTable;

import com.valsaro.inputmethod.R;

import java.util.ArrayList;
import java.util.List;

public class EmoticonDeleteListener implements DialogInterface.OnClickListener {
  public final EmoticonPresenter presenter;
  public final SymbolTable.SymbolData item;

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Any other button does nothing here.
    if (which == DialogInterface.BUTTON_POSITIVE) {
      ImeStateListener listener =
          ((CandidateController) EmoticonPresenter.getCandidateHost(presenter)).panelStateListener;
      String content = item.content;
      MenuDataLoader loader =
          (MenuDataLoader) ((EmoticonTabs) listener).host.dataHub.getMenuDataLoader();
      ArrayList<SymbolTable> symbolTables = loader.menuData;
      boolean deleted = false;
      // With no loaded tables, neither the stored row nor the in-memory list is touched, so
      // deleted stays false.
      if (symbolTables != null) {
        CustomEmoticonDao dao = loader.helper;
        // The delete callback is created on first use and reused by each later delete task on this
        // DAO.
        if (dao.deleteCallback == null) {
          dao.deleteCallback = dao.new DeleteCallback();
        }
        QueryTask task = dao.newTask(dao.deleteCallback);
        task.args = new Object[] {content};
        // The storage delete runs asynchronously and its outcome does not feed deleted; only the
        // in-memory removal below sets that flag.
        dao.executeAsync(task);
        // Only the last table of type 10 (custom emoticons) is searched.
        for (int i = loader.menuData.size() - 1; i >= 0; i--) {
          SymbolTable table = loader.menuData.get(i);
          if (table.mode == 10) {
            List<SymbolTable.SymbolData> items = table.entries;
            for (int j = 0; j < items.size(); j++) {
              if (items.get(j).content.equals(content)) {
                // Breaking right after remove(j) stops the index loop before it reaches shifted
                // elements, so later entries with the same content stay in the list.
                items.remove(j);
                deleted = true;
                break;
              }
            }
            break;
          }
        }
      }
      if (deleted) {
        EmoticonChangeListener callback = loader.skinCallback;
        if (callback != null) {
          ((ImeShowHandler) callback).onTrigger();
        }
      }
      Boolean status = deleted;
      if (Boolean.TRUE.equals(status)) {
        EmoticonPresenter.getHost(presenter).showToastTip(R.string.emoticon_custom_delete_success);
        InnerPreferences preferences =
            ((CandidateController) EmoticonPresenter.getCandidateHost(presenter)).dataHub.settings;
        // The flag is written to storage only on its first change, so repeated deletes cause no
        // further writes.
        if (!preferences.emoticonHasDeleteOperation) {
          preferences.emoticonHasDeleteOperation = true;
          preferences.putValue("emoticon_has_delete_operation", Boolean.valueOf(true));
        }
        EmoticonPresenter.getPanel(presenter).onEvent(4194304, null);
      } else {
        EmoticonPresenter.getHost(presenter).showToastTip(R.string.emoticon_custom_delete_success);
      }
    }
  }

  public EmoticonDeleteListener(EmoticonPresenter presenter, SymbolTable.SymbolData item) {
    this.presenter = presenter;
    this.item = item;
  }
}
