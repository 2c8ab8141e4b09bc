/*
 * Handles a tap in the keyboard style list. It marks the row selected; then, when a preview
 * renderer exists, it switches the renderer to that skin type and rebuilds the preview items from
 * the chosen source set. Each item named in both sourceItems and renderer.items is updated in
 * place: line-style items get a new text spec, and image items get an image path under the chosen
 * theme's res directory. The updated map becomes the resource map and is pushed, together with the
 * matching background drawables, to the big preview.
 */
package app.skin.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.skin.loader.SkinPreviewLoader;
import app.skin.model2.SkinImageSpec;
import app.skin.model2.SkinItemData;
import app.skin.model2.SkinLayoutItem;
import app.skin.model2.SkinTextSpec;

import com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.previewview.UserDefSkinPreView;

import java.util.Iterator;
import java.util.Map;

public class SkinItemClickListener implements AdapterView.OnItemClickListener {

    public final UserDefSkinSettingView activity;

    public SkinItemClickListener(UserDefSkinSettingView activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SkinItemData skinModel = UserDefSkinSettingView.getKeyboardStyleAdapter(activity).skinModel;
        skinModel.selectedIndex = position;
        UserDefSkinSettingView.getKeyboardStyleAdapter(activity).skinModel = skinModel;
        UserDefSkinSettingView.getKeyboardStyleAdapter(activity).notifyDataSetChanged();
        if (UserDefSkinSettingView.getPreviewRenderer(activity) != null) {
            UserDefSkinSettingView.getSkinParams(activity).keyboardStyleIndex = position;
            SkinPreviewLoader renderer = UserDefSkinSettingView.getPreviewRenderer(activity);
            renderer.skinType = position;
            // Position 0 selects the default set and 1 the androidL set; any other position keeps
            // the previous sourceItems.
            if (position == 0) {
                renderer.sourceItems = renderer.defaultItems;
            } else if (position == 1) {
                renderer.sourceItems = renderer.androidLItems;
            }
            Iterator<Map.Entry<String, SkinLayoutItem>> iterator = renderer.sourceItems.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, SkinLayoutItem> entry = iterator.next();
                String name = entry.getKey();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                SkinLayoutItem curItem = entry.getValue();
                SkinLayoutItem newItem = renderer.items.get(name);
                // Names missing from either map are skipped, so renderer.items gains no new names
                // here.
                if (null == curItem || null == newItem) {
                    continue;
                }

                String lineStyle = newItem.lineStyle;
                SkinTextSpec oldTextSpec = null;
                if (!TextUtils.isEmpty(lineStyle)) {
                    // The new spec takes size, font, gravity and autoSize from the source item but
                    // keeps the current item's colour and scale. Both text specs must be non-null
                    // for line-style items.
                    SkinTextSpec tempTextSpec = new SkinTextSpec();
                    tempTextSpec.autoSize = curItem.textSpec.autoSize;
                    tempTextSpec.fontName = curItem.textSpec.fontName;
                    tempTextSpec.gravity = curItem.textSpec.gravity;

                    // Type 0 turns LINE_HIDE into LINE and type 1 turns LINE into LINE_HIDE; other
                    // styles stay as they are.
                    if (renderer.skinType == 0) {
                        if ("LINE_HIDE".equals(lineStyle)) {
                            newItem.lineStyle = "LINE";
                        }
                    } else if (renderer.skinType == 1) {
                        if ("LINE".equals(lineStyle)) {
                            newItem.lineStyle = "LINE_HIDE";
                        }
                    }

                    oldTextSpec = newItem.textSpec;
                    tempTextSpec.textColor = oldTextSpec.textColor;
                    tempTextSpec.textSize = curItem.textSpec.textSize;
                    tempTextSpec.scale = oldTextSpec.scale;
                    // Same width rule as the scale slider: textSize 20 at scale 1.2 gives width
                    // 24, while a named font with autoSize off keeps width 20.
                    if (TextUtils.isEmpty(curItem.textSpec.fontName) || tempTextSpec.autoSize) {
                        tempTextSpec.width = (int) (tempTextSpec.textSize * tempTextSpec.scale);
                    } else {
                        tempTextSpec.width = tempTextSpec.textSize;
                    }
                    newItem.textSpec = tempTextSpec;
                }
                // Items without text are image items. Their division arrays are shared with the
                // source item by reference, and any skin type other than 0 or 1 leaves src null.
                if (curItem.text == null) {
                    SkinImageSpec tempImageSpec = new SkinImageSpec();
                    String curImagePath = curItem.imageSpec.src;
                    String newImagePath = null;
                    if (renderer.skinType == 0) {
                        newImagePath = ("custom/skin/theme/default/res/" + curImagePath);
                    } else if (renderer.skinType == 1) {
                        newImagePath = ("custom/skin/theme/androidL/res/" + curImagePath);
                    }
                    String[] xDivs = curItem.imageSpec.xDivs;
                    String[] yDivs = curItem.imageSpec.yDivs;
                    tempImageSpec.src = newImagePath;
                    tempImageSpec.xDivs = xDivs;
                    tempImageSpec.yDivs = yDivs;

                    newItem.imageSpec = tempImageSpec;
                }
                renderer.items.put(name, newItem);
            }
            UserDefSkinSettingView.setResourceMap(activity, renderer.items);
            UserDefSkinPreView preview = UserDefSkinSettingView.getBigPreview(activity);
            SkinPreviewLoader currentRenderer = UserDefSkinSettingView.getPreviewRenderer(activity);
            // Type 0 uses the default drawables; any other type uses the androidL ones.
            preview.setBgDrawablesMap(currentRenderer.skinType == 0 ? currentRenderer.defaultDrawables : currentRenderer.androidLDrawables);
            UserDefSkinSettingView.getBigPreview(activity).setUserDefSkinDataMap(UserDefSkinSettingView.getResourceMap(activity));
        }
    }
}
