/*
 * Closes the emoticon add activity when a broadcast with the destroy action arrives; every other
 * action is ignored.
 */
package app.ime.emoticon.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsaro.inputmethod.input.view.display.emoticon.entities.EmoticonAddActivity;

/**
 * 表情添加退出广播接收器
 *
 */
public class EmoticonFinishReceiver extends BroadcastReceiver {

    public final EmoticonAddActivity activity;

    public EmoticonFinishReceiver(EmoticonAddActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the constant keeps a null action from throwing.
		if ("action_inputmethod_destory".equals(intent.getAction())) {
			activity.finish();
		}
	}

}
