/*
 * Binds a new-member product record to one poster card. createViewHolder inflates the card into a
 * NewerHolder, and bindViewHolder casts the record to PtProductNewer and passes it to bindNewer.
 * The title is URL-decoded and drawn with inline icons through the shared loader. Then three more
 * parts are set: an optional member-price row, an optional countdown badge colored from the
 * record, and a QR code sized by link length. Each optional part is shown or hidden on every bind,
 * so a reused holder does not keep another record's state.
 */
package app.selvator.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.valsaro.inputmethod.service.assist.http.request.model.selvator.PtProductNewer;

import java.net.URLDecoder;

import extra.ui.qr.code.util.UiUtils;

public class NewerAdapter extends PosterDelegate {
    /**
     * Supplied once at construction and passed to setIconText for the title icons.
     */
    public PosterImageLoader loader;

    public class NewerHolder extends RecyclerView.ViewHolder {
        public LinearLayout appPriceLayout;
        public TextView appOriginPriceText;
        public TextView appPriceText;
        public LinearLayout countdownLayout;
        public TextView countdownDescText;
        public TextView countdownTitleText;
        public ImageView qrImage;
        public TextView titleText;

        public NewerHolder(View itemView) {
            super(itemView);
            this.appPriceLayout = (LinearLayout) itemView.findViewById(R.id.ll_app_price);
            TextView priceDescText = (TextView) itemView.findViewById(R.id.tv_price_desc);
            this.appPriceText = (TextView) itemView.findViewById(R.id.tv_app_price);
            this.appOriginPriceText = (TextView) itemView.findViewById(R.id.tv_app_ori_price);
            this.titleText = (TextView) itemView.findViewById(R.id.tv_title);
            this.countdownLayout = (LinearLayout) itemView.findViewById(R.id.container_countdown_timer);
            this.countdownTitleText = (TextView) itemView.findViewById(R.id.tv_countdown_title);
            this.countdownDescText = (TextView) itemView.findViewById(R.id.tv_countdown_desc);
            LinearLayout qrcodLayout = (LinearLayout) itemView.findViewById(R.id.ll_qrcode);
            this.qrImage = (ImageView) itemView.findViewById(R.id.iv_qrcode);
        }

        public void bindNewer(Context context, PtProductNewer newer, int position) {
            try {
                // If decoding throws, for example on a malformed percent escape or a null title,
                // the raw title is used instead.
                String title = URLDecoder.decode(newer.title);
                NewerAdapter.this.setIconText(context, this.titleText, title, newer.mTitleIcons, NewerAdapter.this.loader);
            } catch (Exception e) {
                NewerAdapter.this.setIconText(context, this.titleText, newer.title, newer.mTitleIcons, NewerAdapter.this.loader);
            }
            // Only a positive new-member price fills and shows the price row. Otherwise the row is
            // hidden.
            if (newer.mAppNewMemberPrice > 0) {
                this.appPriceLayout.setVisibility(View.VISIBLE);
                // The member price, not a regular price, is the large price here. The original
                // price beside it is struck through with flags 17 (strike-through 16 plus
                // anti-alias 1), or cleared when it is zero.
                this.appPriceText.setText(NewerAdapter.this.buildPriceSpan(context, newer.mAppNewMemberPrice, 30.0f));
                if (newer.originPrice != 0) {
                    this.appOriginPriceText.setText(NewerAdapter.this.formatYuanPrice(newer.originPrice));
                    this.appOriginPriceText.setPaintFlags(17);
                } else {
                    this.appOriginPriceText.setText("");
                }
            } else {
                this.appPriceLayout.setVisibility(View.GONE);
            }
            // The badge appears only when discount info exists and mHiddenCountdown is false.
            // Title and text are always set, but without a color the views keep whatever
            // background and text color they already have.
            if (newer.discountInfo != null && !newer.discountInfo.mHiddenCountdown) {
                this.countdownLayout.setVisibility(View.VISIBLE);
                this.countdownTitleText.setText(newer.discountInfo.mTitle);
                this.countdownDescText.setText(newer.discountInfo.mText);
                if (!TextUtils.isEmpty(newer.discountInfo.mColor)) {
                    try {
                        // A value such as "ff5000" becomes "#ff5000". The change is written back
                        // into the record, so a later bind of the same record skips this step.
                        if (!newer.discountInfo.mColor.startsWith("#")) {
                            newer.discountInfo.mColor = "#" + newer.discountInfo.mColor;
                        }
                        // Color.parseColor throws IllegalArgumentException on a malformed value.
                        // The catch then skips all styling, and the badge stays visible with its
                        // texts set.
                        int color = Color.parseColor(newer.discountInfo.mColor);
                        int radius = NewerAdapter.this.dpToPx(context, 4.0f);
                        // title is rounded on the left, description on the right
                        float[] titleRadius = {radius, radius, 0.0f, 0.0f, 0.0f, 0.0f, radius, radius};
                        // setCornerRadii reads x,y pairs for top-left, top-right, bottom-right and
                        // bottom-left. The two halves therefore meet with square inner corners and
                        // form one badge with rounded outer ends.
                        float[] descRadius = {0.0f, 0.0f, radius, radius, radius, radius, 0.0f, 0.0f};
                        GradientDrawable titleDrawable = new GradientDrawable();
                        // The title half is an outline: a 1 px stroke in the badge color on a
                        // white fill, with text in the same color. The description half below is
                        // filled solid with that color.
                        titleDrawable.setStroke(1, color);
                        titleDrawable.setColor(Color.WHITE);
                        titleDrawable.setCornerRadii(titleRadius);
                        this.countdownTitleText.setTextColor(color);
                        this.countdownTitleText.setBackgroundDrawable(titleDrawable);
                        GradientDrawable descDrawable = new GradientDrawable();
                        descDrawable.setColor(color);
                        descDrawable.setCornerRadii(descRadius);
                        this.countdownDescText.setBackgroundDrawable(descDrawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                this.countdownLayout.setVisibility(View.GONE);
            }
            Bitmap qrBitmap = null;
            // A 60-character link gets a 110 dp view and bitmap, a 53-character one 100 dp. The
            // layout params are edited in place, and the bitmap is rendered at the same pixel
            // size.
            try {
                // longer links need a larger QR code
                if (newer.qrLink.length() > 53) {
                    this.qrImage.getLayoutParams().height = NewerAdapter.this.dpToPx(context, 110.0f);
                    this.qrImage.getLayoutParams().width = NewerAdapter.this.dpToPx(context, 110.0f);
                    qrBitmap = UiUtils.createQrCode(context, newer.qrLink, NewerAdapter.this.dpToPx(context, 110.0f), 0);
                } else {
                    this.qrImage.getLayoutParams().height = NewerAdapter.this.dpToPx(context, 100.0f);
                    this.qrImage.getLayoutParams().width = NewerAdapter.this.dpToPx(context, 100.0f);
                    qrBitmap = UiUtils.createQrCode(context, newer.qrLink, NewerAdapter.this.dpToPx(context, 100.0f), 0);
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

    public NewerAdapter(PosterImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // this.context comes from PosterDelegate and must be set before the first holder is
        // created; attachToRoot is false so RecyclerView adds the view itself.
        return new NewerHolder(LayoutInflater.from(this.context).inflate(R.layout.pt_product_newer_layout, parent, false));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, MineBexBaseModel data, int position) {
        // The record must be a PtProductNewer, or this cast throws ClassCastException.
        NewerHolder holder = (NewerHolder) viewHolder;
        PtProductNewer newer = (PtProductNewer) data;
        holder.bindNewer(this.context, newer, position);
    }
}
