/*
 * Binds a poster product card in a RecyclerView: it inflates the card layout, caches its views in
 * ProductViewHolder, then fills in the title, a countdown badge and a QR code from a PtProduct.
 * bindTitle builds the title as one SpannableString, with each promotion title as a leading
 * RoundedTextSpan tag followed by the product title. When icon promotions are supplied, each icon
 * is fetched through iconLoader and the spannable is handed to an ImageSpanTarget instead of being
 * set directly. Colour parsing and QR creation each run in their own try block, so a bad server
 * value affects only that part of the card.
 */
package app.selvator.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import extra.ui.qr.code.util.UiUtils;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.http.request.model.selvator.MineBexBaseModel;
import com.valsaro.inputmethod.service.assist.http.request.model.selvator.IconPromotion;
import com.valsaro.inputmethod.service.assist.http.request.model.selvator.PtProduct;

import java.util.ArrayList;
import java.util.List;

public class PtProductAdapter extends PosterDelegate {

    /**
     * Icon loader used by bindTitle when icon promotions are present; bindViewHolder passes this
     * field through as the loader argument.
     */
    public PosterImageLoader iconLoader;

    public PtProductAdapter(PosterImageLoader iconLoader) {
        this.iconLoader = iconLoader;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself; parent is still
        // passed so the layout params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.pt_product_layout, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, MineBexBaseModel data, int position) {
        // The casts assume this delegate only receives PtProduct data and holders made by
        // createViewHolder; anything else throws ClassCastException.
        ProductViewHolder productViewHolder = (ProductViewHolder) holder;
        PtProduct product = (PtProduct) data;

        // No icon promotions are passed here, so bindTitle takes its plain path and sets the text
        // at once.
        bindTitle(context, productViewHolder.titleView, product.title, null, iconLoader, product.promotionInfo);
        // A missing discountInfo, or one flagged as hidden, collapses the countdown with GONE so
        // the row takes no space.
        if (product.discountInfo != null && !product.discountInfo.mHiddenCountdown) {
            productViewHolder.countdownContainer.setVisibility(View.VISIBLE);
            productViewHolder.countdownTitleView.setText(product.discountInfo.mTitle);
            productViewHolder.countdownDescView.setText(product.discountInfo.mText);
            if (!TextUtils.isEmpty(product.discountInfo.mColor)) {
                try {
                    // 兼容下服务端颜色没# 的情况
                    if (!product.discountInfo.mColor.startsWith("#")) {
                        // The prefixed value is written back into the model, so later binds of the
                        // same product see it already fixed; for example "FF8800" becomes
                        // "#FF8800" before parseColor.
                        product.discountInfo.mColor = "#" + product.discountInfo.mColor;
                    }
                    // parseColor throws IllegalArgumentException on an unrecognised string; the
                    // catch then leaves the badge with whatever colours and backgrounds its views
                    // already had.
                    int color = Color.parseColor(product.discountInfo.mColor);
                    GradientDrawable titleShapeDrawable = new GradientDrawable();
                    titleShapeDrawable.setStroke(1, color);
                    titleShapeDrawable.setColor(Color.WHITE);
                    float cornerRadius = dpToPx(context, 4.0F);
                    // Radii come in x,y pairs for top-left, top-right, bottom-right and
                    // bottom-left, so the title box is rounded on its left side only, with a 1px
                    // outline in the parsed colour on white.
                    titleShapeDrawable.setCornerRadii(new float[]{
                            cornerRadius, cornerRadius,
                            0, 0,
                            0, 0,
                            cornerRadius, cornerRadius
                    });
                    productViewHolder.countdownTitleView.setTextColor(color);
                    productViewHolder.countdownTitleView.setBackgroundDrawable(titleShapeDrawable);
                    GradientDrawable countdownDrawable = new GradientDrawable();
                    countdownDrawable.setColor(color);
                    // The description box is filled with the same colour and rounded on its right
                    // side only, so next to the title box the two form one badge with square inner
                    // edges.
                    countdownDrawable.setCornerRadii(new float[]{
                            0, 0,
                            cornerRadius, cornerRadius,
                            cornerRadius, cornerRadius,
                            0, 0
                    });
                    productViewHolder.countdownDescView.setBackgroundDrawable(countdownDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            productViewHolder.countdownContainer.setVisibility(View.GONE);
        }

        // 处理二维码显示
        try {
            // Half of the server qrSize is used as dp: 240 gives a 120dp view and bitmap, while 0
            // or 1 gives 0, which leaves the view size unchanged and draws at 100dp.
            int qrSize = product.qrSize / 2;
            if (qrSize != 0) {
                ViewGroup.LayoutParams layoutParams = productViewHolder.qrCodeView.getLayoutParams();
                layoutParams.height = dpToPx(context, qrSize);
                // Width and height go on the same LayoutParams object with the same value, so the
                // view stays square.
                productViewHolder.qrCodeView.getLayoutParams().width = dpToPx(context, qrSize);
            }

            // The bitmap's pixel size matches the view size set above, with 100dp as the default
            // when no size was given.
            Bitmap qrBitmap = UiUtils.createQrCode(context, product.qrLink, dpToPx(context, qrSize == 0 ? 100.0F : qrSize), 0);
            productViewHolder.qrCodeView.setImageBitmap(qrBitmap);
        } catch (Exception e) {
            // Clearing the bitmap keeps a recycled holder from showing the previous product's QR
            // code when creation fails for this one.
            productViewHolder.qrCodeView.setImageBitmap(null);
            e.printStackTrace();
        }
    }

    /**
     * Looks up the card's views once per holder, so later binds avoid repeated findViewById calls.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public LinearLayout countdownContainer;
        public TextView countdownTitleView;
        public TextView countdownDescView;
        public ImageView qrCodeView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            countdownContainer = (LinearLayout) itemView.findViewById(R.id.container_countdown_timer);
            countdownTitleView = (TextView) itemView.findViewById(R.id.tv_countdown_title);
            countdownDescView = (TextView) itemView.findViewById(R.id.tv_countdown_desc);
            qrCodeView = (ImageView) itemView.findViewById(R.id.iv_qrcode);
        }
    }

    /**
     * The text is laid out as promotion titles, then one "oval " placeholder per icon promotion,
     * then titleString. For example, promotions "Hot" and "New" with title "Tea" give "HotNewTea",
     * tagged at [0,3) and [3,6). Each promotion title must be non-null because its length is read.
     */
    public void bindTitle(Context context, TextView titleView, String titleString, List<IconPromotion> iconPromotions, PosterImageLoader iconLoader, List<PtProduct.PromotionInfo> promotionInfos) {

        StringBuffer builder = new StringBuffer();

        List<Integer> promotionLengthList = new ArrayList<>();
        if (promotionInfos != null && !promotionInfos.isEmpty()) {
            for (PtProduct.PromotionInfo info : promotionInfos) {
                builder.append(info.title);
                promotionLengthList.add(info.title.length());
            }
        }

        // With icons, the text is not set here: the tagged spannable, the placeholder start offset
        // count and each icon's index go to one ImageSpanTarget per icon, and the method returns
        // early.
        if (iconPromotions != null && !iconPromotions.isEmpty()) {
            for (int i = 0; i < iconPromotions.size(); i++) {
                builder.append("oval ");
            }
            builder.append(titleString);
            SpannableString spannableString = new SpannableString(builder);
            int count = 0;
            // The tag styling matches the plain path below but adds no size span; count ends at
            // the total length of the promotion titles, which is where the placeholders begin.
            for (int i = 0; i < promotionLengthList.size(); i++) {

                {
                    int strokeColor = Color.parseColor("#14E31436");
                    float cornerRadius = dpToPx(context, 3.0F);
                    int textColor = Color.parseColor("#E31436");
                    Rect padding = new Rect(
                            dpToPx(context, 4.0F),
                            dpToPx(context, 4.0F),
                            dpToPx(context, 4.0F),
                            dpToPx(context, 4.0F)
                    );
                    Rect margin = new Rect(
                            0,
                            0,
                            dpToPx(context, 6.0F),
                            0
                    );
                    RoundedTextSpan roundedTextSpan = new RoundedTextSpan();
                    RoundedTextSpan.setHasStroke(roundedTextSpan, true);
                    RoundedTextSpan.setHasBackground(roundedTextSpan, true);
                    RoundedTextSpan.setBackgroundColor(roundedTextSpan, textColor);
                    RoundedTextSpan.setStrokeColor(roundedTextSpan, strokeColor);
                    RoundedTextSpan.setCornerRadius(roundedTextSpan, cornerRadius);
                    RoundedTextSpan.setTextColor(roundedTextSpan, 0);
                    RoundedTextSpan.setStrokeWidth(roundedTextSpan, 0);
                    // The span's padding receives the rect holding only a 6dp right value, and its
                    // margin receives the uniform 4dp rect.
                    roundedTextSpan.padding.set(margin.left, margin.top, margin.right, margin.bottom);
                    roundedTextSpan.margin.set(padding.left, padding.top, padding.right, padding.bottom);
                    spannableString.setSpan(roundedTextSpan, count, count + promotionLengthList.get(i), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                count += promotionLengthList.get(i);
            }
            for (int i = 0; i < iconPromotions.size(); i++) {
                IconPromotion promotion = iconPromotions.get(i);
                int iconWidth = promotion.mIconWidth;
                int iconHeight = promotion.mIconHeight;
                // Each icon is requested with its own width and height; how and when the spannable
                // reaches titleView is left to ImageSpanTarget.
                iconLoader.enqueueWithCallback(null, promotion.mIcon, null, false, new ImageSpanTarget(this, context, iconWidth, iconHeight, spannableString, count, i, titleView, titleString));
            }
            return;
        }
        // Without icons, the title directly follows the promotion tags and the text is set
        // synchronously at the end.
        builder.append(titleString);
        SpannableString spannableString = new SpannableString(builder);

        int count = 0;
        for (int i = 0; i < promotionLengthList.size(); i++) {
            {
                int strokeColor = Color.parseColor("#14E31436");
                float cornerRadius = dpToPx(context, 3.0F);
                int textColor = Color.parseColor("#E31436");
                Rect padding = new Rect(
                        dpToPx(context, 4.0F),
                        dpToPx(context, 4.0F),
                        dpToPx(context, 4.0F),
                        dpToPx(context, 4.0F)
                );
                Rect margin = new Rect(
                        0,
                        0,
                        dpToPx(context, 6.0F),
                        0
                );
                RoundedTextSpan roundedTextSpan = new RoundedTextSpan();
                RoundedTextSpan.setHasStroke(roundedTextSpan, true);
                RoundedTextSpan.setHasBackground(roundedTextSpan, true);
                RoundedTextSpan.setBackgroundColor(roundedTextSpan, textColor);
                RoundedTextSpan.setStrokeColor(roundedTextSpan, strokeColor);
                RoundedTextSpan.setCornerRadius(roundedTextSpan, cornerRadius);
                RoundedTextSpan.setTextColor(roundedTextSpan, 0);
                RoundedTextSpan.setStrokeWidth(roundedTextSpan, 0);
                roundedTextSpan.padding.set(margin.left, margin.top, margin.right, margin.bottom);
                roundedTextSpan.margin.set(padding.left, padding.top, padding.right, padding.bottom);
                spannableString.setSpan(roundedTextSpan, count, count + promotionLengthList.get(i), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // AbsoluteSizeSpan takes pixels, so 12dp is converted first; it shrinks only the
                // tag text, not the product title.
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(dpToPx(context, 12.0F));
                spannableString.setSpan(absoluteSizeSpan, count, count + promotionLengthList.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            count += promotionLengthList.get(i);
        }
        titleView.setText(spannableString);
    }
}
