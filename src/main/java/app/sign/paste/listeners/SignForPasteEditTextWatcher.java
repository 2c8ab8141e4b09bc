/*
 * Watches the edit field of SignForPasteEditActivity and, after each change, updates three views
 * that the activity exposes through static getters: the right-hand button's enabled state, the
 * hint's color and a length counter. Only afterTextChanged does any work.
 */
package app.sign.paste.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.sign.SignForPasteEditActivity;

public class SignForPasteEditTextWatcher implements TextWatcher {


	public final SignForPasteEditActivity activity;

	public SignForPasteEditTextWatcher(SignForPasteEditActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// saving is only enabled once the text has at least 50 characters
		if(s.length()<50){
			// Length 49 disables the button and grays the hint, while length 50 enables it and
			// turns the hint red.
			SignForPasteEditActivity.getRightText(activity).setEnabled(false);
			SignForPasteEditActivity.getHintTextView(activity).setTextColor(SignForPasteEditActivity.getContext(activity).getResources().getColor(R.color.gray_999999));
		}else {
			SignForPasteEditActivity.getRightText(activity).setEnabled(true);
			SignForPasteEditActivity.getHintTextView(activity).setTextColor(SignForPasteEditActivity.getContext(activity).getResources().getColor(R.color.red_fa163c));
		}
		// For example, 73 characters shows "73/600".
		SignForPasteEditActivity.getCountTextView(activity).setText(s.length() + "/" + 600);
	}
}
