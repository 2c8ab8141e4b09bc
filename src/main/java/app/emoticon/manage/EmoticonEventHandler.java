/*
 * Handles emoticon panel events that end in text being committed to the editor. Event 4 commits a
 * chosen SymbolData and records it in the loader's config. It also marks the first commit in
 * preferences, pops the input mode state and posts message 0 to a RefreshHandler, which hides
 * popup 6 through the selection target. Event 7 commits a raw string at the given offset. The
 * RefreshHandler holds this object only weakly, so a queued message does nothing once it is
 * collected.
 */
package app.emoticon.manage;

import android.os.Handler;
import android.os.Message;

import app.candidate.view.CandidateController;
import app.candidate.view.CandidateHost;
import app.candidate.view.ConfigSetter;
import app.candidate.view.EmoticonTabs;
import app.ime.callbacks.ImeResultHandler;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.hcr.swype.ImePopupController;
import app.input.listener.OnSelectionListener;
import app.assist.bridge.AssistServiceProxy;
import app.dict.model.InnerPreferences;
import app.dict.model.MenuDataLoader;
import app.symbol.SymbolTable;

import java.lang.ref.WeakReference;

public class EmoticonEventHandler {
  public PanelHost panelHost;
  public OnSelectionListener target;
  public CandidateHost candidateHost;
  public InputModeManager modeManager;
  public RefreshHandler handler;

  /**
   * Every event code returns true, whether or not it has a case.
   */
  public boolean handleEvent(int what, int arg1, Object arg2) {
    switch (what) {
      case 4:
        SymbolTable.SymbolData symbolData = (SymbolTable.SymbolData) arg2;
        ((ImeManager) panelHost).commitCandidate(0, symbolData.content, symbolData.offset);
        InnerPreferences preferences =
            ((CandidateController) candidateHost).dataHub.settings;
        if (!preferences.emoticonHasCommitOperation) {
          preferences.emoticonHasCommitOperation = true;
          preferences.putValue("emoticon_has_commit_operation", Boolean.valueOf(true));
        }
        ((MenuDataLoader) ((EmoticonTabs) ((CandidateController) candidateHost).panelStateListener).host.dataHub
            .getMenuDataLoader()).config.recordItem(symbolData.content, symbolData.offset);
        ((DefaultInputModeManager) modeManager).popModeState();
        // Hiding the popup goes through the message queue rather than being called directly, so it
        // runs after this event handling has returned.
        handler.sendEmptyMessage(0);
        int count = ((MenuDataLoader) ((EmoticonTabs) ((CandidateController) candidateHost).panelStateListener)
            .host.dataHub.getMenuDataLoader()).pendingCount;
        // The committed item is also passed to the touch listener's config when showEmoticonPanel
        // stored a pending count of exactly 1.
        if (count == 1) {
          ImeResultHandler resultHandler = ((CandidateController) candidateHost).touchListener;
          ((ConfigSetter) resultHandler).setConfig(symbolData.content, symbolData.offset);
        }
        break;
      case 7:
        ((ImeManager) panelHost).commitCandidate(0, (String) arg2, arg1);
        break;
    }
    return true;
  }

  public EmoticonEventHandler(PanelHost panelHost, CandidateHost candidateHost, InputModeManager modeManager,
      OnSelectionListener target) {
    this.panelHost = panelHost;
    this.target = target;
    this.candidateHost = candidateHost;
    this.modeManager = modeManager;
    this.handler = new RefreshHandler(this);
  }

  public void onAttach(AssistServiceProxy assist) {
  }

  /**
   * Only message 0 has an action, and it is skipped once the weakly held event handler has been
   * collected.
   */
  private static class RefreshHandler extends Handler {
    public WeakReference<EmoticonEventHandler> host;

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          EmoticonEventHandler host = this.host.get();
          if (host != null) {
            ((ImePopupController) host.target).dialogManager.hidePopup(6);
            return;
          }
          return;
        default:
          return;
      }
    }

    public RefreshHandler(EmoticonEventHandler host) {
      this.host = new WeakReference<>(host);
    }
  }
}
