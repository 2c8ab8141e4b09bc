/*
 * Handles a tap in the font list: it marks the row selected, refreshes the list, and records the
 * chosen font in both the skin parameters and the big preview.
 */
package app.skin.ui;

import android.view.View;
import android.widget.AdapterView;

import app.skin.SkinPaths;
import app.skin.model2.SkinItemData;

import java.io.File;

public class SkinFontClickListener implements AdapterView.OnItemClickListener {

    public final UserDefSkinSettingView activity;

    public SkinFontClickListener(UserDefSkinSettingView activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        SkinItemData skinModel = UserDefSkinSettingView.getFontStyleAdapter(activity).skinModel;
        skinModel.selectedIndex = position;
        UserDefSkinSettingView.getFontStyleAdapter(activity).skinModel = skinModel;
        UserDefSkinSettingView.getFontStyleAdapter(activity).notifyDataSetChanged();
        // The path is fontDir, a separator, the row's font name and ".ttf", so the names array
        // must line up with the list rows.
        String fontName = SkinPaths.fontDir + File.separator + UserDefSkinSettingView.getFontStyleNames(activity)[position] + ".ttf";
        // Row 0 stores the bare first name and clears the preview's custom font by passing null;
        // every other row stores and applies the file path.
        if (position == 0) {
            UserDefSkinSettingView.getSkinParams(activity).fontName = UserDefSkinSettingView.getFontStyleNames(activity)[0];
            UserDefSkinSettingView.getBigPreview(activity).setUserDefSkinAbcPaint(null);
        } else {
            UserDefSkinSettingView.getSkinParams(activity).fontName = fontName;
            UserDefSkinSettingView.getBigPreview(activity).setUserDefSkinAbcPaint(fontName);
        }
    }
}
