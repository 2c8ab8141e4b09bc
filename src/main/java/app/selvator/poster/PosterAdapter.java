/*
 * Binds a poster image record to one card with three parts: a template image, an optional logo and
 * an optional price badge. The template and the logo get padding from the record's offsets and are
 * loaded through the loader given at construction, with a 640x640 suffix for large images. The
 * badge gets a vertical gradient background and a price styled by setPriceText. A missing logo or
 * missing price info hides that view.
 */
package app.selvator.poster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.http.request.model.selvator.MineBexBaseModel;
import com.valsaro.inputmethod.service.assist.http.request.model.selvator.PtImage;

public class PosterAdapter extends PosterDelegate {
    public PosterImageLoader loader;

    public class PosterHolder extends RecyclerView.ViewHolder {
        public ImageView logoImage;
        public TextView priceText;
        public TextView priceTipText;
        public RelativeLayout priceBackground;
        public ImageView templateImage;

        public PosterHolder(View itemView) {
            super(itemView);
            this.templateImage = (ImageView) itemView.findViewById(R.id.poster_template_img);
            this.logoImage = (ImageView) itemView.findViewById(R.id.poster_logo);
            this.priceText = (TextView) itemView.findViewById(R.id.poster_price);
            this.priceTipText = (TextView) itemView.findViewById(R.id.poster_price_tip);
            this.priceBackground = (RelativeLayout) itemView.findViewById(R.id.post_price_background);
        }
    }

    public PosterAdapter(PosterImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new PosterHolder(LayoutInflater.from(this.context).inflate(R.layout.pt_image_layout, parent, false));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, MineBexBaseModel data, int position) {
        PosterHolder holder = (PosterHolder) viewHolder;
        PtImage image = (PtImage) data;
        Context context = this.context;
        // Record offsets are halved before dpToPx, so a left value of 40 becomes 20 dp of padding.
        holder.templateImage.setPadding(dpToPx(context, image.left / 2.0f), dpToPx(context, image.top / 2.0f),
                dpToPx(context, image.right / 2.0f), dpToPx(context, image.bottom / 2.0f));
        // The suffix is added only when both sides exceed 640: a 1280 by 720 image gets it, a 1280
        // by 600 one does not.
        String url = image.url;
        // large images from the CDN are requested with a resize suffix
        getLoader(this).enqueue(holder.templateImage, url,
                url.contains("img.example") && image.width > 640 && image.height > 640 ? "!640x640.jpg" : null, true);
        PtImage logo = image.mLogo;
        // Without a logo record the logo view is hidden; otherwise it is padded and loaded by the
        // same rules as the template.
        if (logo == null) {
            holder.logoImage.setVisibility(View.GONE);
        } else {
            holder.logoImage.setVisibility(View.VISIBLE);
            holder.logoImage.setPadding(dpToPx(context, logo.left / 2.0f), dpToPx(context, logo.top / 2.0f),
                    dpToPx(context, logo.right / 2.0f), dpToPx(context, logo.bottom / 2.0f));
            String logoUrl = logo.url;
            getLoader(this).enqueue(holder.logoImage, logoUrl,
                    logoUrl.contains("img.example") && logo.width > 640 && logo.height > 640 ? "!640x640.jpg" : null, true);
        }
        PtImage.PriceInfo priceInfo = image.priceInfo;
        if (priceInfo == null) {
            holder.priceBackground.setVisibility(View.GONE);
        } else {
            // Color.parseColor throws on a malformed color. The remaining steps are then skipped
            // and the badge is hidden.
            try {
                holder.priceBackground.setVisibility(View.VISIBLE);
                // The gradient runs from bgStartColor at the top to bgEndColor at the bottom. Type
                // 0 is a linear gradient, and the 90 dp radius rounds the ends of the badge.
                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{Color.parseColor(priceInfo.bgStartColor), Color.parseColor(priceInfo.bgEndColor)});
                background.setGradientType(0);
                background.setCornerRadius(dpToPx(context, 90.0f));
                // The font color goes to both the price and the tip. A bad color here, including
                // inside setPriceText, also ends in the catch below.
                setPriceText(context, holder.priceText, priceInfo.price, priceInfo.fontColor);
                holder.priceTipText.setTextColor(Color.parseColor(priceInfo.fontColor));
                holder.priceBackground.setBackgroundDrawable(background);
            } catch (Exception e) {
                holder.priceBackground.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    /**
     * Sizes are given to AbsoluteSizeSpan in pixels (dip is false), hence the dpToPx calls. For a
     * price of 1299 the integer part "12" gives i = 3, so in a string like "12.99" only "99" is
     * drawn at 18 dp and the rest at 34 dp.
     */
    public void setPriceText(Context mContext, TextView priceText, int price, String color) {
        String priceYuanStr = formatFraction(price, 100);
        String prefixStr = String.valueOf(price / 100);
        int nChar = prefixStr.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(priceYuanStr);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(dpToPx(mContext, 34.0f), false);
        builder.setSpan(span, 0, priceYuanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Throws on a malformed color before any text is set; the caller's catch then hides the
        // badge.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
        builder.setSpan(colorSpan, 0, priceYuanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // the part after the integer digits and the separator is drawn smaller
        int i = nChar + 1;
        // When the formatted string ends at or before the separator position, no smaller span is
        // added.
        if (i < priceYuanStr.length()) {
            AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(dpToPx(mContext, 18.0f), false);
            builder.setSpan(span1, i, priceYuanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        priceText.setText(builder);
    }

    /**
     * Static accessor for the loader field, used by bindViewHolder for the template and logo
     * loads.
     */
    public static PosterImageLoader getLoader(PosterAdapter posterAdapter) {
        return posterAdapter.loader;
    }
}
