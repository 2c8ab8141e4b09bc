/*
 * Clickable link text in the share confirm dialog. A tap asks the view to dismiss its dialog, then
 * opens the shop owner page.
 */
package shop.poster.share;

import android.text.style.ClickableSpan;
import android.view.View;

public class ShopOwnerSpan extends ClickableSpan {
    public final PosterSharePresenter owner;

    public ShopOwnerSpan(PosterSharePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        PosterSharePresenter.getView(owner).dismissDialog();
        PosterSharePresenter.launchShopOwnerPage(owner);
    }
}
