/*
 * Reacts to action strings for the input method. A commit action stores text and editor flags for
 * the hardware keyboard, a recover-all action refreshes the popup panel and the candidate bar
 * styling, and a notice action opens a URL. Collaborator fields are assigned from outside, and the
 * recover branch skips any that are null.
 */
package app.ime.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.assist.bridge.AssistServiceProxy;
import app.candidate.view.CandidateController;
import app.candidate.view.CandidateHost;
import app.common.util.CommonUtils;
import app.dict.BusinessHub;
import app.dict.model.PreferenceSettings;
import app.hcr.swype.ImePopupController;
import app.input.listener.ImeCallback;

public class ImeIntentReceiver {
	public CandidateHost stroke;
	public TipsHost tipsHost;
	public BusinessHub dataManager;
	public Context context;
	public ImeCallback fileBridge;
	public PanelHost host;

	public String content;

	/**
	 * Stays -1 until a commit action arrives. After that it is 0 if the extras lack the key, since
	 * Bundle.getInt defaults to 0.
	 */
	public int editorFileId = -1;

	public boolean careFileId, supportCopy;

	public boolean hasContent = false;// 是否有文本发送至实体键盘

	public void setListener(AssistServiceProxy serverProxy) {
	}

	public ImeIntentReceiver(Context context) {
		this.context = context;
	}

	public void handleAction(String action, Intent data) {
		if ("com.valsaro.inputmethod.commit".equals(action)) {
			Bundle bundle = data.getExtras();
			// Empty or missing extras leave every stored field, including hasContent, unchanged.
			if (bundle != null && !bundle.isEmpty()) {
				this.content = bundle.getString("inputmethod_content");
				this.editorFileId = bundle.getInt("key_editorinfo_filedid");
				this.careFileId = bundle.getBoolean("key_ime_care_fileid", true);
				this.supportCopy = bundle.getBoolean("key_ime_support_copy", true);
				this.hasContent = true;
			}
		} else if ("com.valsaro.upload.crash".equals(action)) {
		} else if ("action_recover_all".equals(action)) {
			if (null != this.fileBridge) {
				// fileBridge must be an ImePopupController for this cast to succeed.
				ImePopupController nimeController = (ImePopupController) fileBridge;
				nimeController.showPopup();
				boolean isNignMode = dataManager.userData.nightMode;
				nimeController.setNightMode(isNignMode);
				// notify the panel that its resources changed
				fileBridge.onEvent(8388608, null);
				fileBridge.onEvent(2097152, null);
			}
			if (null != this.stroke) {// 更新候选区域样式
				CandidateController candidateController = (CandidateController) stroke;
				candidateController.updateLayoutScale();
				PreferenceSettings settings = candidateController.dataHub.userData;
				int themeKey = settings.getThemeAlpha(settings.themeId);
				// A result of -1 from getThemeAlpha means no style is applied, so the current
				// candidate style stays.
				if (themeKey != -1) {
					candidateController.applyStyle(themeKey);
				}
			}
		} else if ("launch_browser_from_notice".equals(action)) {
			if (data != null) {
				int actionType = data.getIntExtra("action_id", 0);
				// Only action id 3001 opens the URL. Other ids, and a missing id (which defaults
				// to 0), do nothing.
				if (actionType == 3001)
				{
					String url = data.getStringExtra("url");
					CommonUtils.openApp(context, url);
				}
			}
		}
	}
}
