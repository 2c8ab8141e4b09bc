/*
 * Builds the menu view's Expression section from expression-package events. Each added EmojiInfo
 * is appended to the view's list and gets an image tab from its preview, and the first one also
 * creates the leading common tab and panel. A refresh marks loading complete, creates one panel
 * per collected entry and moves the pager to the remembered page.
 */
package expression.menu;

import app.userdata.remote.EmojiCallback;
import emoji.table.EmojiInfo;

import com.valsaro.inputmethod.input.view.display.common.HorizontalTabView;

import java.util.ArrayList;

public class ExpressionListener implements EmojiCallback {
    public final ExpressionMenuView menuView;
    
    public ExpressionListener(final ExpressionMenuView menuView) {
        super();
        this.menuView = menuView;
    }
    
    @Override
    public void onEmojiAdded(final EmojiInfo emojiInfo) {
        if (emojiInfo != null) {
            if (ExpressionMenuView.getExpressions(this.menuView) == null) {
                ExpressionMenuView.setExpressions(this.menuView, new ArrayList());
            }
            // Only the first addition creates the common tab, so expression tab i + 1 belongs to
            // expressions.get(i).
            if (ExpressionMenuView.getExpressions(this.menuView).isEmpty()) {
                ExpressionMenuView.addExpressionTabOf(this.menuView);
            }
            ExpressionMenuView.getExpressions(this.menuView).add(emojiInfo);
            final HorizontalTabView.TabItem tab = new HorizontalTabView.TabItem();
            tab.isImage = true;
            tab.imagePath = emojiInfo.preview;
            ExpressionMenuView.getExpressionTabs(this.menuView).addTab(tab);
        }
    }
    
    @Override
    public void onEmojiCategoryChanged(final String name, final int value) {
    }
    
    @Override
    public void onEmojiRefresh() {
        // 3 is LOAD_COMPLATE, so later refreshTab calls in this section register for data no more.
        ExpressionMenuView.setExpressionLoadState(this.menuView, 3);
        ExpressionMenuView.populateExpressions(this.menuView);
        ExpressionMenuView.selectExpressionPage(this.menuView);
    }
    
    @Override
    public void onEmojiRemoved(final EmojiInfo emojiInfo) {
    }
}
