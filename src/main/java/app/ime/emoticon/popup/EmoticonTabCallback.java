/*
 * Fills the emoticon panel with the loaded tabs, may start the usage guide, and selects a starting
 * tab.
 */
package app.ime.emoticon.popup;

import app.candidate.view.CandidateController;
import app.candidate.view.EmoticonTabs;
import app.dict.BusinessHub;
import app.inputmode.DefaultInputModeManager;
import app.symbol.SymbolTable;
import app.userdata.remote.LoadResultCallback;

import java.util.ArrayList;

/**
 * 表情tab数据加载回调
 *
 */
public class EmoticonTabCallback implements LoadResultCallback {

    public final EmoticonPopup popup;

    public EmoticonTabCallback(EmoticonPopup popup) {
        this.popup = popup;
    }

	@SuppressWarnings("unchecked")
	@Override
	public void onTypedResult(boolean isCloud, Object data, Object caller) {
		ArrayList<SymbolTable> list = (ArrayList<SymbolTable>) data;
		// Dropped if the popup is gone or hidden.
		if (EmoticonPopup.getPopupWindow(popup) == null || !EmoticonPopup.getPopupWindow(popup).isShowing()) {
			return;
		}
		EmoticonPopup.getEmoticonPanel(popup).setEmoticons(list);
		CandidateController configManager = ((EmoticonTabs) ((CandidateController) EmoticonPopup.getHost(popup)).panelStateListener).host;
		BusinessHub dataHub = configManager.dataHub;
		// The guide starts only when every condition holds: not shown before, not in landscape,
		// userExperienceForPhone equal to 0, at least one commit done, and custom emoticons never
		// used.
		boolean showGuideView = !dataHub.settings.emoticonHasShowGuideView && !((DefaultInputModeManager) configManager.settingsState).mLandscape && dataHub.userData.userExperienceForPhone == 0 && dataHub.settings.emoticonHasCommitOperation && !dataHub.settings.emoticonHasUseCustomOperation;
		if (showGuideView) {
			EmoticonPopup.getEmoticonPanel(popup).startGuide();
		}
		int lastTabIndex = ((EmoticonTabs) ((CandidateController) EmoticonPopup.getHost(popup)).panelStateListener).getLastTabIndex();
		// Without a remembered tab, select the first tab of mode 2 or 11
		for (int i = 0; i < list.size(); i++) {
			byte mode = list.get(i).mode;
            // lastTabIndex is compared with a tab's mode, not its position. The first match wins,
            // and if nothing matches, no tab is selected.
            if (lastTabIndex < 0 ? mode == 2 || mode == 11 : list.get(i).mode == lastTabIndex) {
				EmoticonPopup.getEmoticonPanel(popup).setSelectedTab(i);
				return;
			}
		}
	}

}
