/*
 * Supplies the more tab's icons and title from the owning page's activity resources, fetched again
 * on every call. getIcon returns the setting_tab_more_ic_pressed drawable and getSelectedIcon the
 * plain setting_tab_more_ic one.
 */
package app.setting.more;

import android.graphics.drawable.Drawable;

import app.tab.contract.TabTitleData;

import com.valsaro.inputmethod.R;

public class MoreTabTitle implements TabTitleData {

  public final MoreSettingsPage tabView;

  public MoreTabTitle(MoreSettingsPage view) {
    tabView = view;
  }

  @Override
  public Drawable getIcon() {
    return MoreSettingsPage.getActivity(tabView).getResources().getDrawable(R.drawable.setting_tab_more_ic_pressed);
  }

  @Override
  public Drawable getSelectedIcon() {
    return MoreSettingsPage.getActivity(tabView).getResources().getDrawable(R.drawable.setting_tab_more_ic);
  }

  @Override
  public String getTitle() {
    return MoreSettingsPage.getActivity(tabView).getString(R.string.tab_more);
  }
}
