/*
 * Binds a list of SkinInfo entries to grid cells. getView takes one of two paths. Categories for
 * which CommonUtils.isVerticalArrowKey is true get a freshly inflated button cell with an icon and
 * the alias. All others get a recycled preview cell: its sizes are recomputed from screen width
 * and columnCount on every call, its preview is loaded from SkinUtils.getSkinImagePath, and its
 * badge follows the Resolver's state for the category and title. Callers assign items directly,
 * and a null list reports zero items.
 */
package setting.skin.tab.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.util.CommonUtils;
import app.skin.model.PackageSkinInfo;
import app.skin.model.SkinInfo;
import app.theme.callback.Resolver;

import common.ui.util.UiUtils;

import com.valsaro.inputmethod.R;

import java.util.List;

import skin.util.SkinUtils;

public class SkinTabAdapter extends SkinItemAdapter {

    /**
     * getCount and getItem accept null here, but getView reads the list without a check, so it is
     * only valid for positions below getCount.
     */
    public List<? extends SkinInfo> items;

    public SkinTabAdapter(Context context, Resolver imgloader) {
        super(context);
        imageLoader = imgloader;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SkinInfo si = items.get(position);
        // These cells are inflated fresh and get no tag, so they are never reused as holders; when
        // one comes back as convertView, the branch below inflates a new item cell.
        if (CommonUtils.isVerticalArrowKey(si.category)) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.setting_skin_local_user_defin_bn, null);
            ImageView view = (ImageView) convertView
                    .findViewById(R.id.setting_skin_local_user_def_icon);
            TextView nameText = (TextView) convertView
                    .findViewById(R.id.setting_skin_local_user_def_text);
            nameText.setText(si.alias);
            // Only the two listed category codes set an icon; any other category keeps the
            // layout's default image.
            switch (si.category) {
                case 273:
                    view.setImageResource(R.drawable.setting_skin_import_from_pic_icon);
                    break;
                case 274:
                    view.setImageResource(R.drawable.setting_skin_import_from_album_icon);
                    break;
            }
            return convertView;
        }
        ItemViewHolder viewHolder = null;
        /* 1.预览 2.显示文字 */
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.setting_skin_tab_layout_item, null);
            TextView titleView = (TextView) convertView
                    .findViewById(R.id.setting_skin_tab_layout_image_frame_on);
            TextView label = (TextView) convertView
                    .findViewById(R.id.setting_skin_tab_layout_label);
            ImageView preview = (ImageView) convertView
                    .findViewById(R.id.setting_skin_tab_layout_image_frame_preview);
            FrameLayout frame = (FrameLayout) convertView
                    .findViewById(R.id.setting_skin_tab_layout_image_frame);
            ImageView indicatorView = (ImageView) convertView
                    .findViewById(R.id.setting_skin_tab_layout_image_indicator);

            viewHolder = new ItemViewHolder();
            viewHolder.frame = frame;
            viewHolder.preview = preview;
            viewHolder.titleView = titleView;
            viewHolder.label = label;
            viewHolder.indicatorView = indicatorView;
            convertView.setTag(viewHolder);
        }

        /* 1.预览 */
        viewHolder.preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        SkinInfo skinInfo = items.get(position);
        // The name, or the alias when the name is null, concatenated with the score; this is later
        // compared with the preview's tag to decide whether to reload.
        viewHolder.displayText = ((skinInfo.getSkinName() == null) ? skinInfo.alias : skinInfo
                .getSkinName()) + skinInfo.score;

        int margin = UiUtils.dpToPx(context, 5);
        int paddingSize = UiUtils.dpToPx(context, 7);
        float screenWidth = CommonUtils.getScreenWidth(context);
        // Cell width is the screen width minus two margins per column gap, split across columns.
        // For example, with margin 15 px, padding 21 px, a 1080 px screen and 2 columns: (1080 -
        // 2*3*15) / 2 = 495, image width 453, image height (int)(453*0.83) = 375, item height 375
        // + 15 + 105 = 495.
        itemWidth = (int) ((screenWidth - 2f * (columnCount + 1) * margin) / columnCount);
        int imageWidth = itemWidth - 2 * paddingSize;
        int imageHeight = (int) (imageWidth * heightRatio);
        itemHeight = imageHeight + margin;
        // Text area height is seven margins, added to the cell height below the image.
        int textHeight = 7 * margin;
        itemHeight += textHeight;
        android.widget.FrameLayout.LayoutParams frameLayoutParams = new android.widget.FrameLayout.LayoutParams(
                imageWidth, imageHeight);
        frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        frameLayoutParams.topMargin = paddingSize;
        viewHolder.preview.setLayoutParams(frameLayoutParams);

        /* 2.数据显示 */
        viewHolder.label.setWidth(imageWidth);
        viewHolder.label.setHeight(textHeight);
        viewHolder.label.setGravity(Gravity.CENTER);
        viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        viewHolder.label.setTextColor(context.getResources().getColor(R.color.gray_333333));

        /* 3.边框背景 */
        viewHolder.frame.setBackgroundResource(R.drawable.setting_skin_preview_bg);
        // The frame's params must be LinearLayout params or this cast throws; the margins and
        // height are changed on the existing params object.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.frame.getLayoutParams();
        layoutParams.height = itemHeight;
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;

        /* 4.下载状态显示 */
        viewHolder.titleView.setVisibility(View.GONE);
        int baseHeight = 6 * margin;
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                (int) (2.07f * baseHeight),
                baseHeight);
        params.gravity = Gravity.LEFT;
        viewHolder.indicatorView.setLayoutParams(params);

        /* 5.数据绑定区 */
        {
            SkinInfo item = items.get(position);
            int category = ((PackageSkinInfo) item).category;
            ImageView imageView = viewHolder.preview;
            if (!CommonUtils.isVerticalArrowKey(category)) {
                Object obj = imageView.getTag();
                // The image is reloaded only when the tag is not a String equal to this item's
                // display text; a placeholder is set first if the preview has no drawable.
                if (obj == null || (!(obj instanceof String))
                        || (!obj.equals(viewHolder.displayText))) {
                    if (imageView.getDrawable() == null) {
                        imageView.setImageDrawable(context.getResources().getDrawable(
                                R.drawable.setting_clothes));
                    }
                    imageView.setTag(null);
                    String text = ((item.getSkinName() == null) ? item.alias : item
                            .getSkinName()) + item.score;
                    CommonUtils.loadImage(context, imageView, SkinUtils.getSkinImagePath(item));
                }
            }

            // A null or empty alias hides the label, so no blank text row is left showing.
            if (item.alias != null && item.alias.length() != 0) {
                viewHolder.label.setVisibility(View.VISIBLE);
                viewHolder.label.setText(item.alias);
            } else {
                viewHolder.label.setVisibility(View.GONE);
            }

            final String title = item.getSkinName() == null ? item.alias : item
                    .getSkinName();
            // The Resolver's state for this category and title picks the badge. State 2 shows the
            // green enabled tag, or the enabled indicator when CommonUtils.hasMaskedFlag is true.
            // State 5 shows the force-update indicator. Any other state hides both.
            final int newSendState = imageLoader.resolve(category,
                    title);
            switch (newSendState) {
                case 2:
                    if (!CommonUtils.hasMaskedFlag(category)) {
                        // 将背景换成新更新的绿色
                        final String new_update = context
                                .getString(R.string.settings_skin_local_enable);

                        viewHolder.titleView.setText(new_update);
                        viewHolder.titleView
                                .setBackgroundResource(R.color.setting_tab_skin_gridview_item_tag_green_bg);
                        viewHolder.titleView.setVisibility(View.VISIBLE);
                        viewHolder.indicatorView.setVisibility(View.GONE);
                        break;
                    } else {
                        viewHolder.indicatorView
                                .setImageResource(R.drawable.setting_theme_enabled);
                        viewHolder.indicatorView.setVisibility(View.VISIBLE);
                        break;
                    }
                case 5:
                    viewHolder.indicatorView.setImageResource(R.drawable.setting_theme_force_update);
                    viewHolder.indicatorView.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewHolder.titleView.setVisibility(View.GONE);
                    viewHolder.indicatorView.setVisibility(View.GONE);

            }
        }

        return convertView;
    }

}
