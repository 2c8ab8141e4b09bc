package expression.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.balloon.BalloonMessage;
import app.emoji.panel.EmojiPanel;
import app.emoji.panel.ExpressionPanel;
import app.hcr.swype.PopupManager;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.R;
import emoji.table.EmojiInfo;

/**
 * The expression key opens the popup with the emoji, the installed sticker package and the
 * emoticons; a tap commits.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionMenuViewTest {

    @Test
    public void expressionKeyShowsEmojiAndStickersAndATapCommits() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ime.key(new BalloonMessage(-1049));
        PopupManager popups = ime.popups().dialogManager;
        assertEquals(20, popups.popupType);
        ExpressionMenuView menu = ((ExpressionPopup) popups.tipBoard.popup).menuView;

        menu.emojiRadio.performClick();
        ImeOnEditor.idle();
        EmojiPanel smileys = menu.emojiAdapter.panels.get(1);
        assertEquals("smileys", smileys.category);
        assertEquals(6, smileys.recyclerView.getChildCount());
        smileys.recyclerView.getChildAt(0).performClick();
        ImeOnEditor.idle();
        assertEquals("\uD83D\uDE00", ime.editor.getText().toString());

        // The emoticon tab shows the emoticon tables; a tap on the shown page commits.
        menu.emoticonRadio.performClick();
        ImeOnEditor.idle();
        assertEquals(6, menu.emoticonTabs.getTabSize());
        for (int i = 0; i < menu.emoticonPager.getChildCount(); i++) {
            ScrollView page = (ScrollView) menu.emoticonPager.getChildAt(i);
            if (page.getLeft() == menu.emoticonPager.getScrollX()) {
                long down = SystemClock.uptimeMillis();
                page.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
                page.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 10, 10, 0));
            }
        }
        ImeOnEditor.idle();
        assertEquals("\uD83D\uDE00(^_^)", ime.editor.getText().toString());

        // The bundled sticker package is installed from the assets and shows its stickers; a
        // sticker goes out as a JPEG copy of its image.
        menu.expressionRadio.performClick();
        ImeOnEditor.idle();
        EmojiInfo installed = menu.expressions.get(0);
        ExpressionPanel stickers = menu.expressionAdapter.panels.get(1);
        assertEquals(installed.emojiId, stickers.category);
        assertEquals(3, stickers.recyclerView.getChildCount());
        stickers.recyclerView.getChildAt(0).findViewById(R.id.emoji_image).performClick();
        ImeOnEditor.idle();
        assertEquals("\uD83D\uDE00(^_^)" + installed.parentContentDir + "default/res/1.png.jpg", ime.editor.getText().toString());
    }

    @Test
    public void emojiTabLoadsAfterTheUserLeftItBeforeItsDataCame() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The expression key, and at once a tap on the emoticon tab, before the emoji data has
        // come back to the main thread.
        ime.manager.composingPanel.onKeyAction(new BalloonMessage(-1049));
        PopupManager popups = ime.popups().dialogManager;
        ExpressionMenuView menu = ((ExpressionPopup) popups.tipBoard.popup).menuView;
        menu.emoticonRadio.performClick();
        ImeOnEditor.idle();

        menu.emojiRadio.performClick();
        ImeOnEditor.idle();
        EmojiPanel smileys = menu.emojiAdapter.panels.get(1);
        assertEquals("smileys", smileys.category);
    }
}
