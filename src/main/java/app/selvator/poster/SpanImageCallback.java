/*
 * Places one loaded icon into a title built by PosterDelegate.setIconText. All callbacks for the
 * same title share one SpannableString, so each load adds its span and resets the view's text to
 * show the icons gathered so far.
 */
package app.selvator.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

public class SpanImageCallback implements PosterImageLoader.ImageResultCallback {

    public final PosterDelegate delegate;
    public final Context context;
    public final int width;
    public final int height;
    public final SpannableString text;
    public final int index;
    public final TextView view;
    public final String fallbackText;

    public SpanImageCallback(PosterDelegate delegate, Context context, int width, int height,
                             SpannableString text, int index, TextView view, String fallbackText) {
        this.delegate = delegate;
        this.context = context;
        this.width = width;
        this.height = height;
        this.text = text;
        this.index = index;
        this.view = view;
        this.fallbackText = fallbackText;
    }

    @Override
    public void onFailed() {
        // Replaces the text with the plain info, which also drops icons that earlier callbacks
        // placed for this title.
        view.setText(fallbackText);
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        Drawable iconDrawable = new BitmapDrawable(null, bitmap);
        // Icon sizes are in half-dp units: a width of 40 becomes 20 dp.
        iconDrawable.setBounds(0, 0, delegate.halfDpToPx(context, width), delegate.halfDpToPx(context, height));
        CenteredImageSpan imageSpan = new CenteredImageSpan(iconDrawable);
        // 替换第index个"oval "占位符的前4个字符
        text.setSpan(imageSpan, index * 5, index * 5 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Calling setText again is what shows the newly added span.
        view.setText(text);
    }

}
