/*
 * Menu row that shows whether an account is bound. createView inflates the hint and nickname
 * views, and bindView fills them using the status owner carried by userData.
 */
package ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.setting.more.MoreSettingsPage;
import app.setting.more.WechatStatusProvider;

import com.valsaro.inputmethod.R;

public class WechatBindMenuItem extends BaseMenuItem {
	public TextView hintView;
	public TextView nicknameView;
	
	public MenuData userData;

	@Override
	public void bindView(Context context) {
		// userData is cast to the provider type here, and both TextViews come from createView, so
		// createView must run before bindView.
		if (userData != null && MoreSettingsPage.isWechatBound(((WechatStatusProvider)userData).owner)) {
			nicknameView.setVisibility(View.VISIBLE);
			nicknameView.setText(MoreSettingsPage.getLoginResponse(((WechatStatusProvider)userData).owner)
					.getUserMember().getWechatInfo().getNickName());
			hintView.setText(context.getString(R.string.wechat_hind));
		} else {
			// INVISIBLE keeps the nickname's space in the layout when no account is bound.
			nicknameView.setVisibility(View.INVISIBLE);
			hintView.setText(context.getString(R.string.wechat_unhind));
		}
	}

	@Override
	public View createView(Context context, ViewGroup itemView) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rightView = inflater.inflate(R.layout.bind_wechat_action, itemView, false);
		hintView = (TextView) rightView.findViewById(R.id.tv_bind_hint);
		nicknameView = (TextView) rightView.findViewById(R.id.tv_nickname);
		this.itemView.addView(rightView);
		return this.itemView;
	}

}
