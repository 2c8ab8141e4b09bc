/*
 * Swaps contentContainer between clipboardView and lorbeNexMenuView and records which one is shown
 * in showingClipboard. Each switch also recolors the two titles so the active one is red and the
 * other gray. The title click handlers call switchPanel only when the requested panel is not
 * already showing. Calling switchPanel twice for the same panel would call addView on a child that
 * already has a parent, which Android rejects with an exception. Neither panel is added by the
 * constructor, so the first visible content comes from the first switch.
 */
package lorbenex.menu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.clipboard.menu.ClipboardMenuView;

import com.valsaro.inputmethod.R;

/**
 * Title bar that shows either the clipboard list or the user phrase menu in contentContainer,
 * highlighting the active title. clipboardView, lorbeNexMenuView and introduceImage are not set
 * here and must be assigned before use.
 */
public class ClipboardPhraseSwitchView extends LinearLayout {
    public LinearLayout contentContainer;
    /**
     * Starts false although no panel is attached yet, so onLorbeNexTitleClick does nothing until
     * the clipboard has been shown once; onClipboardTitleClick works from the start.
     */
    public boolean showingClipboard;
    public TextView lorbeNexTitle;
    public RelativeLayout rootLayout;
    public ClipboardMenuView clipboardView;
    public View backButton;
    public ImageView introduceImage;
    public OnClickListener clickListener;
    public View switchButton;
    public LorbeNexPagerView lorbeNexMenuView;
    public TextView clipboardTitle;

    public ClipboardPhraseSwitchView(Context context) {
        super(context);
        // Passing this as the root attaches the layout's children directly to this view, which is
        // why the findViewById calls below can find them.
        inflate(this.getContext(), R.layout.phrase_clipboard_choice_title_layout, this);

        // 初始化视图组件引用
        this.contentContainer = (LinearLayout) this.findViewById(R.id.llContent);
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.rlRoot);
        this.clipboardTitle = (TextView) this.findViewById(R.id.clipboard_title);
        this.lorbeNexTitle = (TextView) this.findViewById(R.id.user_phrase_title);
        this.switchButton = this.findViewById(R.id.clipboard_btn_switch);
        this.backButton = this.findViewById(R.id.clipboard_menu_back_btn);
    }

    // 未显示剪贴板面板时切换到剪贴板面板
    public void onClipboardTitleClick(View view) {
        if (!this.showingClipboard) {
            this.switchPanel(true);
        }
    }

    // 清除图片并从根布局中移除指定视图
    public void clearImageAndRemove(View overlay, View view) {
        // introduceImage must already be assigned; dropping its drawable before removing overlay
        // releases the image while the view may still be referenced elsewhere.
        this.introduceImage.setImageDrawable(null);
        this.rootLayout.removeView(overlay);
    }

    /**
     * Adds the target panel before removing the other one, so the container is never left empty in
     * between; showClipboard=true also registers clipboardView, false hides its delete button and
     * refreshes the menu's setting button.
     */
    public final void switchPanel(boolean showClipboard) {
        if (showClipboard) {
            // 切换到剪贴板面板
            this.showingClipboard = true;
            // 把剪贴板视图添加到容器中，移除用户短语视图
            this.contentContainer.addView(this.clipboardView);
            this.contentContainer.removeView(this.lorbeNexMenuView);
            // 显示切换按钮，将返回按钮置于前端
            this.switchButton.setVisibility(View.VISIBLE);
            // bringToFront moves backButton to the end of its parent's child order so it draws
            // above the switch button whose visibility just changed.
            this.backButton.bringToFront();
            // 更新标题文字颜色：剪贴板标题变红，用户短语标题变灰
            this.clipboardTitle.setTextColor(this.getContext().getResources().getColor(R.color.red_fa163c));
            this.lorbeNexTitle.setTextColor(this.getContext().getResources().getColor(R.color.gray_333333));
            // 注册剪贴板视图并隐藏设置按钮
            this.clipboardView.register();
            this.lorbeNexMenuView.hideSettingButton();
        } else {
            this.showingClipboard = false;
            this.contentContainer.addView(this.lorbeNexMenuView);
            this.contentContainer.removeView(this.clipboardView);
            this.switchButton.setVisibility(View.GONE);
            // Runs only on the phrase branch, so the clipboard delete button is reset whenever the
            // clipboard panel is left.
            this.clipboardView.hideDeleteButton();
            this.lorbeNexMenuView.updateSettingButton();
            this.backButton.bringToFront();
            this.clipboardTitle.setTextColor(this.getContext().getResources().getColor(R.color.gray_333333));
            this.lorbeNexTitle.setTextColor(this.getContext().getResources().getColor(R.color.red_fa163c));
        }

    }

    // 显示剪贴板面板时切换到用户短语面板
    public void onLorbeNexTitleClick(View view) {
        if (this.showingClipboard) {
            this.switchPanel(false);
        }
    }
}
