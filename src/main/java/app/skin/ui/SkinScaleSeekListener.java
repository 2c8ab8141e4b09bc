/*
 * Applies the text scale chosen on a seek bar to the preview. The progress value indexes the scale
 * factor array, so that array needs more entries than the bar's maximum. The factor is stored in
 * the skin parameters and written into every item with a line style, whose width is recomputed
 * before the map is pushed to the big preview. Nothing changes while there is no preview renderer.
 */
package app.skin.ui;

import android.text.TextUtils;
import android.widget.SeekBar;

import app.skin.loader.SkinPreviewLoader;
import app.skin.model2.SkinLayoutItem;

import java.util.Iterator;
import java.util.Map;

public class SkinScaleSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final UserDefSkinSettingView activity;

    public SkinScaleSeekListener(UserDefSkinSettingView activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (UserDefSkinSettingView.getPreviewRenderer(activity) != null) {
            UserDefSkinSettingView.getSkinParams(activity).scale = UserDefSkinSettingView.getScaleFactors(activity)[progress];
            SkinPreviewLoader renderer = UserDefSkinSettingView.getPreviewRenderer(activity);
            float scale = UserDefSkinSettingView.getScaleFactors(activity)[progress];
            Iterator<Map.Entry<String, SkinLayoutItem>> iterator = renderer.items.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, SkinLayoutItem> entry = iterator.next();
                String name = entry.getKey();
                SkinLayoutItem curItem = renderer.items.get(name);
                if ((!TextUtils.isEmpty(name) && curItem != null && !TextUtils.isEmpty(curItem.lineStyle)) && !TextUtils.isEmpty(curItem.lineStyle)) {
                    curItem.textSpec.setScale(scale);
                    // Width follows the same rule as the keyboard style list: it is scaled unless
                    // a font is named and autoSize is off. For example, textSize 20 at scale 1.5
                    // gives 30, otherwise 20. The text spec must be non-null.
                    if (TextUtils.isEmpty(curItem.textSpec.fontName)) {
                        curItem.textSpec.width = (int) (curItem.textSpec.textSize * scale);
                    } else {
                        if (!curItem.textSpec.autoSize) {
                            curItem.textSpec.width = curItem.textSpec.textSize;
                        } else {
                            curItem.textSpec.width = (int) (curItem.textSpec.textSize * scale);
                        }
                    }
                    // Puts back the same object under its existing key, so no keys are added.
                    renderer.items.put(name, curItem);
                }
            }
            UserDefSkinSettingView.setResourceMap(activity, renderer.items);
            UserDefSkinSettingView.getBigPreview(activity).setUserDefSkinDataMap(UserDefSkinSettingView.getResourceMap(activity));
        }
    }
}
