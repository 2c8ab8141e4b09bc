/*
 * Lists the expression pack the IME has installed on MyExpressionActivity. In edit mode it selects
 * all, deletes, and confirms the alert. It then expects an empty list and a visible empty layout.
 */
package com.valsaro.inputmethod.setting.view.tab.expression;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.valsaro.inputmethod.setting.SettingsProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My expressions list the IME's installed pack; in edit mode all are selected and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyExpressionActivityTest {

    @Before
    public void setUp() throws Exception {
        SettingsProcess.enter(false);
    }

    @Test
    public void listAndDelete() throws Exception {
        MyExpressionActivity activity = Robolectric.buildActivity(MyExpressionActivity.class).setup().get();
        LocalExpressionFragment list = activity.expressionFragment;
        // The fragment loads asynchronously, so expressions is read only after initialized is set.
        SettingsProcess.await(() -> list.initialized);
        assertEquals("90f61d3d-a7e7-426a-b767-e5c9f5260278", list.expressions.get(0).emojiId);

        // The right button switches to edit mode, where the select-all and delete views are
        // clicked.
        activity.onClickRightButton();
        list.selectAllView.performClick();
        list.deleteView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes asynchronously, so the test waits for the empty list before checking
        // the layout.
        SettingsProcess.await(() -> list.expressions.isEmpty());
        assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());
    }
}
