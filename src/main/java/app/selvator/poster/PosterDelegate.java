/*
 * Base for the adapter's per-type row delegates. Subclasses create and bind view holders. The
 * shared helpers turn prices held in hundredths into yuan text and spans, convert dp to pixels,
 * and build titles prefixed by remotely loaded icons. context is filled in by
 * PosterTemplateAdapter.registerType.
 */
package app.selvator.poster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.inputmethod.service.assist.http.request.model.selvator.MineBexBaseModel;
import com.valsaro.inputmethod.service.assist.http.request.model.selvator.IconPromotion;

import java.util.List;
import java.util.Locale;

public abstract class PosterDelegate<R extends RecyclerView.ViewHolder, T extends MineBexBaseModel> {

    public Context context;

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(R holder, T model, int position);

    /**
     * Formats numerator/denominator with at most two decimals and cuts trailing zeros: 1250/100 gives
     * 12.5, and 1200/100 gives 12. A denominator of zero throws ArithmeticException.
     */
    public String formatFraction(int numerator, int denominator) {
        String ret = null;
        // Exact quotients take the integer branch, so 1200/100 never passes through the decimal
        // format.
        if (numerator % denominator == 0) {
            ret = String.valueOf(numerator / denominator);
        } else {
            // Locale.US fixes '.' as the separator, which the trimming below searches for; 1/3
            // gives "0.33".
            ret = String.format(Locale.US, "%." + 2 + "f", (double) numerator / (double) denominator);
        }

        if (ret.indexOf(".") >= 0) {
            // 去掉多余的0
            int index = ret.length() - 1;
            // Walks back from the end over zeros, so "12.50" is cut to "12.5".
            while ((ret.charAt(index) == '0')) {
                index--;
            }
            ret = ret.substring(0, index + 1);
        }

        return ret;
    }

    public CharSequence formatYuanPrice(int price) {
        // Example: 1250 becomes "¥12.5".
        StringBuilder ret = new StringBuilder("\u00A5");
        ret.append(formatFraction(price, 100));
        return ret.toString();
    }

    public CharSequence buildPriceSpan(Context ctx, int price, float textSizeDp) {
        String priceText = formatFraction(price, 100);
        int textLength = priceText.length();
        SpannableStringBuilder builder = new SpannableStringBuilder("\u00A5" + priceText);
        // The size span covers indexes 1 to 1 + length, so only the digits are resized and the
        // leading ¥ keeps the view's size. For 1250 the text is "¥12.5" and the span is 1 to 5. A
        // size of zero or less falls back to 30 dp.
        AbsoluteSizeSpan sizeSpan =
                new AbsoluteSizeSpan(dpToPx(ctx, textSizeDp <= 0 ? 30 : textSizeDp));
        builder.setSpan(sizeSpan, 1, 1 + textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public int dpToPx(Context ctx, float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10.3 dp at
        // density 2 gives 21.1, then 21.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int halfDpToPx(Context context, int halfDp) {
        // Input counts half-dp steps: 30 becomes 15 dp.
        return dpToPx(context, halfDp / (float) 2);
    }

    public void setIconText(Context context, TextView titleText, String info, List<IconPromotion> iconList, PosterImageLoader imageLoader) {
        if (iconList == null || iconList.isEmpty()) {
            titleText.setText(info);
            return;
        }
        StringBuffer placeHolder = new StringBuffer();

        // Each icon reserves "oval " (five characters) ahead of the text, so icon i owns
        // characters 5i to 5i + 4.
        for (int i = 0; i < iconList.size(); i++) {
            // 占位符
            placeHolder.append("oval ");
        }
        placeHolder.append(info);

        SpannableString spannableString = new SpannableString(placeHolder);
        for (int i = 0; i < iconList.size(); i++) {
            // 异步加载角标，失败直接展示文本
            IconPromotion iconPromotion = iconList.get(i);
            int width = iconPromotion.mIconWidth;
            int height = iconPromotion.mIconHeight;

            // Requests are only queued here, with no ImageView or suffix and showErrorOnFail
            // false, so a failed icon still lets the queue advance. Each SpanImageCallback shares
            // the same SpannableString.
            imageLoader.enqueueWithCallback(null, iconPromotion.mIcon, null, false, new SpanImageCallback(this, context, width, height, spannableString, i, titleText, info));
        }
    }

}
