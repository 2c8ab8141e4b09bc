/*
 * Gives the skin tab its title and icons, loading each from resources through the owning
 * SkinShopView's context on every call.
 */
package app.skin.shop;

import android.graphics.drawable.Drawable;

import app.tab.contract.TabTitleData;

import com.valsaro.inputmethod.R;

public class SkinTitleData implements TabTitleData {

    /**
     * Used only to reach the context through SkinShopView.contextOf.
     */
    public final SkinShopView owner;

    public SkinTitleData(SkinShopView owner) {

        this.owner = owner;
    }

    @Override
    public Drawable getIcon() {
        return SkinShopView.contextOf(owner).getResources().getDrawable(R.drawable.setting_tab_skin_pressed);
    }

    @Override
    public Drawable getSelectedIcon() {
        return SkinShopView.contextOf(owner).getResources().getDrawable(R.drawable.setting_tab_skin);
    }

    @Override
    public String getTitle() {
        return SkinShopView.contextOf(owner).getString(R.string.skin_theme_desc);
    }
}
