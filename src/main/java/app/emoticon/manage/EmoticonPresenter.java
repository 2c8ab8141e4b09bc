/*
 * Routes user actions from the emoticon panel to the input method's services. handleEvent switches
 * on an action code. A tab change records the last tab index and, for tab 10, marks once in
 * preferences that custom emoticons were used. Code 2 opens a delete confirmation whose clicks go
 * to EmoticonDeleteListener, code 3 starts the add activity and code 5 hides popup 6.
 * showEmoticonPanel stores a pending count on the menu data loader before showing panel 6, and the
 * static getters give the delete listener access to the hosts.
 */
package app.emoticon.manage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import support.common.base.platform.util.UiUtils;
import app.candidate.view.CandidateController;
import app.candidate.view.CandidateHost;
import app.candidate.view.EmoticonTabs;
import app.ime.manager.ImeManager;
import app.ime.manager.TipsHost;
import app.hcr.swype.ImePopupController;
import app.input.listener.ImeCallback;
import app.assist.bridge.AssistServiceProxy;
import app.dict.model.InnerPreferences;
import app.dict.model.MenuDataLoader;
import app.symbol.SymbolTable;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.view.display.emoticon.entities.EmoticonAddActivity;

public class EmoticonPresenter {
  public Context context;
  public CandidateHost candidateHost;
  public ImeCallback panel;
  public TipsHost host;

  static {
    (new String[1])[0] = "text/plain";
  }

  /**
   * The count is set before the panel is shown; EmoticonEventHandler later reads it and acts only
   * when it equals 1.
   */
  public void showEmoticonPanel(final int pendingCount) {
    ((MenuDataLoader) ((EmoticonTabs) ((CandidateController) candidateHost).panelStateListener).host.dataHub
        .getMenuDataLoader()).pendingCount = pendingCount;
    ((ImePopupController) panel).showPanel(6);
  }

  /**
   * Every code returns true, whether or not it has a case.
   */
  public boolean handleEvent(int what, int arg1, Object obj) {
    switch (what) {
      case 0:
        ((EmoticonTabs) ((CandidateController) candidateHost).panelStateListener).setLastTabIndex(arg1);
        if (arg1 == 10) {
          InnerPreferences preferences =
              ((CandidateController) candidateHost).dataHub.settings;
          // The custom-use flag is written to storage only the first time tab 10 is selected;
          // later selections find it already set.
          if (!preferences.emoticonHasUseCustomOperation) {
            preferences.emoticonHasUseCustomOperation = true;
            preferences.putValue("emoticon_has_use_custom_operation", Boolean.valueOf(true));
          }
        }
        break;
      case 1:
        ((Boolean) obj).booleanValue();
        break;
      case 2:
        SymbolTable.SymbolData symbolData = (SymbolTable.SymbolData) obj;
        // The delete tip is formatted with the emoticon's content, and the listener gets the same
        // SymbolData so it can match the in-memory entry by content.
        Dialog confirmDialog =
            UiUtils.buildConfirmDialog(context, context.getString(R.string.emoticon_delete_title),
                context.getString(R.string.emoticon_delete_tip, symbolData.content),
                new EmoticonDeleteListener(this, symbolData),
                context.getString(R.string.emoticon_delete),
                context.getString(R.string.emoticon_cancel));
        ((ImeManager) host).presentDialog(confirmDialog, false);
        break;
      case 3:
        host.launchActivity(new Intent(this.context, EmoticonAddActivity.class));
        break;
      case 5:
        ((ImePopupController) panel).dialogManager.hidePopup(6);
        break;
      case 6:
        Bitmap bitmap = (Bitmap) obj;
        break;
      case 8:
        String content = (String) obj;
        break;
    }
    return true;
  }

  public EmoticonPresenter(Context context, TipsHost host, ImeCallback panel,
      CandidateHost candidateHost) {
    this.context = context;
    this.candidateHost = candidateHost;
    this.panel = panel;
    this.host = host;
  }

  /**
   * These static getters serve EmoticonDeleteListener, which keeps only the presenter reference.
   */
  public static TipsHost getHost(EmoticonPresenter presenter) {
    return presenter.host;
  }

  public static CandidateHost getCandidateHost(EmoticonPresenter presenter) {
    return presenter.candidateHost;
  }

  public static ImeCallback getPanel(EmoticonPresenter presenter) {
    return presenter.panel;
  }

  public void onAttach(AssistServiceProxy assist) {
  }
}
