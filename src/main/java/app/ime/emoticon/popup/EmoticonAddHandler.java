/*
 * Shows a short toast telling whether adding a custom emoticon succeeded, run on the looper of the
 * thread that built the handler.
 */
package app.ime.emoticon.popup;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.view.display.emoticon.entities.EmoticonAddActivity;

/**
 * 表情添加自定义处理器
 *
 */
public class EmoticonAddHandler extends Handler {

    public final EmoticonAddActivity activity;

    public EmoticonAddHandler(EmoticonAddActivity activity) {
        this.activity = activity;
    }

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the activity is destroyed are dropped.
		if (EmoticonAddActivity.isDestroyed(activity)) {
			return;
		}
		if (msg.what == 0) {
			// Only Boolean.TRUE in obj counts as success; null or any other object shows the
			// failure text.
			Toast.makeText(activity, (Boolean.TRUE.equals(msg.obj) ? activity.getString(R.string.emoticon_custom_add_success) : activity.getString(R.string.emoticon_custom_add_fail)), Toast.LENGTH_SHORT)
					.show();
		}
	}

}
