/*
 * Receives the result of one title-icon load from PosterImageLoader. On success it draws the
 * bitmap as a centered image span over that icon's slot in the title text; on failure it shows the
 * plain label instead.
 */
package app.selvator.poster;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

public class ImageSpanTarget implements PosterImageLoader.ImageResultCallback {
    public final PtProductAdapter converter;
    public final Context mContext;
    public final int mHeight;
    public final String mLabel;
    public final int mOffset;
    public final SpannableString mText;
    public final TextView mTextView;
    public final int mWidth;
    /**
     * Index of this icon among the title's icon slots, used to find where its span starts.
     */
    public final int num;

    public ImageSpanTarget(PtProductAdapter converter, Context context, int width, int height, SpannableString text, int offset, int num, TextView textView, String label) {
        this.converter = converter;
        this.mContext = context;
        this.mWidth = width;
        this.mHeight = height;
        this.mText = text;
        this.mOffset = offset;
        this.num = num;
        this.mTextView = textView;
        this.mLabel = label;
    }

    @Override
    public void onLoaded(Bitmap resource) {
        // Bounds come from the width and height passed in, converted by the adapter's halfDpToPx,
        // so the span is drawn at that size rather than the bitmap's own.
        Drawable dr = new BitmapDrawable((Resources) null, resource);
        dr.setBounds(0, 0, this.converter.halfDpToPx(this.mContext, this.mWidth), this.converter.halfDpToPx(this.mContext, this.mHeight));
        // Precondition: offset + num * 5 + 4 must not exceed the text's length, or setSpan throws
        // IndexOutOfBoundsException.
        CenteredImageSpan span = new CenteredImageSpan(dr);
        // With offset 2 and num 1, the span covers 7 to 11. Flag 17 keeps it from growing when
        // text is inserted at its edges.
        // each icon occupies a 5-char slot; the image covers its first 4 chars
        this.mText.setSpan(span, (this.num * 5) + this.mOffset, (this.num * 5) + this.mOffset + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // mText is changed in place, so spans set on it earlier stay; setting it again makes the
        // TextView show the new icon.
        this.mTextView.setText(this.mText);
    }

    @Override
    public void onFailed() {
        // The label replaces the spannable entirely, so icons already drawn into the title
        // disappear as well.
        this.mTextView.setText(this.mLabel);
    }
}
