/*
 * Binds a brand product record to one poster card in a RecyclerView. createViewHolder inflates the
 * card layout into a BrandHolder, and bindViewHolder casts the record to PtProductBrand and hands
 * it to bindBrand. Binding fills in several parts of the card: the title with inline icons, the
 * large price, a promotion label or a struck-through original price, an optional partner row with
 * an avatar, and a QR code sized by link length. The image loader given to the constructor serves
 * both the title icons and the avatar.
 */
package app.selvator.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.http.request.model.selvator.MineBexBaseModel;
import com.valsaro.inputmethod.service.assist.http.request.model.selvator.PtProductBrand;
import com.makeramen.RoundedImageView;

import java.net.URLDecoder;

import extra.ui.qr.code.util.UiUtils;

public class BrandAdapter extends PosterDelegate {
    /**
     * Supplied once at construction and passed to setIconText for title icons and used directly
     * for the partner avatar.
     */
    public PosterImageLoader loader;

    /**
     * View references for one card, looked up once when the holder is created so each later bind
     * reuses them.
     */
    public class BrandHolder extends RecyclerView.ViewHolder {
        public RoundedImageView avatarImage;
        public TextView brandNameText;
        public TextView originPriceText;
        public TextView partnerDescText;
        public LinearLayout partnerLayout;
        public TextView priceText;
        public ImageView qrImage;
        public TextView promotionText;
        public TextView titleText;

        public BrandHolder(View itemView) {
            super(itemView);
            LinearLayout priceLayout = (LinearLayout) itemView.findViewById(R.id.ll_price);
            this.priceText = (TextView) itemView.findViewById(R.id.tv_price);
            this.originPriceText = (TextView) itemView.findViewById(R.id.tv_ori_price);
            this.promotionText = (TextView) itemView.findViewById(R.id.tv_promotion);
            this.titleText = (TextView) itemView.findViewById(R.id.tv_title);
            this.partnerLayout = (LinearLayout) itemView.findViewById(R.id.ll_brand_partner);
            this.avatarImage = (RoundedImageView) itemView.findViewById(R.id.iv_brand_partner_avatar);
            this.brandNameText = (TextView) itemView.findViewById(R.id.tv_brand_name);
            this.partnerDescText = (TextView) itemView.findViewById(R.id.tv_brand_partner);
            LinearLayout qrcodLayout = (LinearLayout) itemView.findViewById(R.id.ll_qrcode);
            this.qrImage = (ImageView) itemView.findViewById(R.id.iv_qrcode);
        }

        /**
         * A holder can be rebound to a different record, so each branch below sets or hides what
         * the other branch shows, leaving nothing from the earlier record visible.
         */
        public void bindBrand(Context context, PtProductBrand brand, int position) {
            try {
                // If decoding throws, for example on a malformed percent escape or a null title,
                // the raw title is passed to setIconText instead.
                String title = URLDecoder.decode(brand.title);
                BrandAdapter.this.setIconText(context, this.titleText, title, brand.mTitleIcons, BrandAdapter.this.loader);
            } catch (Exception e) {
                BrandAdapter.this.setIconText(context, this.titleText, brand.title, brand.mTitleIcons, BrandAdapter.this.loader);
            }
            this.priceText.setText(BrandAdapter.this.buildPriceSpan(context, brand.price, 30.0f));
            // Zero means no original price, and the text is then cleared.
            if (brand.originPrice != 0) {
                this.originPriceText.setText(BrandAdapter.this.formatYuanPrice(brand.originPrice));
                // Paint flags 17 combine strike-through (16) with anti-aliasing (1), so the
                // original price is drawn crossed out; the call replaces any flags the view
                // already had.
                this.originPriceText.setPaintFlags(17);
            } else {
                this.originPriceText.setText("");
            }
            // A non-empty promotion list shows only its first title, in place of the original
            // price; otherwise the original price is shown, even if it was cleared to empty above.
            if (brand.promotionInfo != null && !brand.promotionInfo.isEmpty()) {
                this.promotionText.setText(brand.promotionInfo.get(0).title);
                this.promotionText.setVisibility(View.VISIBLE);
                this.originPriceText.setVisibility(View.GONE);
            } else {
                this.promotionText.setVisibility(View.GONE);
                this.originPriceText.setVisibility(View.VISIBLE);
            }
            PtProductBrand.BrandPartner brandPartner = brand.mBrandPartner;
            PtProductBrand.BrandInfo info = brand.brandInfo;
            // The partner row needs a partner, brand info and the isUserPartner flag together; if
            // any one is missing the whole row is hidden and its texts are left as they were.
            if (brandPartner != null && info != null && brandPartner.isUserPartner) {
                this.partnerLayout.setVisibility(View.VISIBLE);
                BrandAdapter.this.loader.enqueue(this.avatarImage, brandPartner.avatar, "!160x160.jpg", false);
                this.brandNameText.setText(info.name);
                if (!TextUtils.isEmpty(brandPartner.userPartnerDesc)) {
                    this.partnerDescText.setText(brandPartner.userPartnerDesc);
                    // The description is measured at the brand name's text size so the name can be
                    // capped to what is left on the row: screen width minus 170 dp minus the
                    // description width. For example a 1080 px screen, 510 px from the 170 dp
                    // conversion and a 120 px description give a 450 px cap.
                    Paint measure = new Paint();
                    measure.setTextSize(this.brandNameText.getTextSize());
                    int brandDesW = (int) measure.measureText(brandPartner.userPartnerDesc);
                    this.brandNameText.setMaxWidth((app.common.UiUtils.getScreenWidth(BrandAdapter.this.context) - BrandAdapter.this.dpToPx(context, 170.0f)) - brandDesW);
                } else {
                    this.partnerDescText.setText("");
                    // Without a description the cap is lifted, otherwise a reused holder would
                    // keep the narrower width from an earlier record.
                    this.brandNameText.setMaxWidth(Integer.MAX_VALUE);
                }
            } else {
                this.partnerLayout.setVisibility(View.GONE);
            }
            Bitmap qrBitmap = null;
            // A 60-character link gets a 110 dp view and bitmap, a 53-character one 100 dp. The
            // layout params are edited in place, and the bitmap is rendered at the same pixel size
            // as the view.
            try {
                // longer links need a larger QR code
                if (brand.qrLink.length() > 53) {
                    this.qrImage.getLayoutParams().height = BrandAdapter.this.dpToPx(context, 110.0f);
                    this.qrImage.getLayoutParams().width = BrandAdapter.this.dpToPx(context, 110.0f);
                    qrBitmap = UiUtils.createQrCode(context, brand.qrLink, BrandAdapter.this.dpToPx(context, 110.0f), 0);
                } else {
                    this.qrImage.getLayoutParams().height = BrandAdapter.this.dpToPx(context, 100.0f);
                    this.qrImage.getLayoutParams().width = BrandAdapter.this.dpToPx(context, 100.0f);
                    qrBitmap = UiUtils.createQrCode(context, brand.qrLink, BrandAdapter.this.dpToPx(context, 100.0f), 0);
                }
                this.qrImage.setImageBitmap(qrBitmap);
            } catch (Exception e) {
                // A null link or a failing QR render ends here. Clearing the image keeps a reused
                // holder from showing the previous record's code.
                this.qrImage.setImageBitmap(null);
                e.printStackTrace();
            }
        }
    }

    public BrandAdapter(PosterImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // this.context comes from PosterDelegate and must be set before the first holder is
        // created; attachToRoot is false so RecyclerView adds the view itself.
        return new BrandHolder(LayoutInflater.from(this.context).inflate(R.layout.pt_product_brand_layout, parent, false));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, final MineBexBaseModel data, int position) {
        // The record must be a PtProductBrand, or this cast throws ClassCastException.
        BrandHolder holder = (BrandHolder) viewHolder;
        final PtProductBrand brand = (PtProductBrand) data;
        holder.bindBrand(this.context, brand, position);
    }
}
