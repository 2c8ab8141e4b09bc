/*
 * Builds a single-step introduction screen for phrases from menu_phrase_introduce_step: an image
 * with a confirm button. The view takes its size from the popup controller's layout width and
 * display height, and its content spans the full screen width. Pressing the button hides the popup
 * with id 21, then opens panel 10 half a second later through the same controller.
 */
package app.menu.phrase;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.UiUtils;
import app.assist.bridge.AssistServiceProxy;
import app.hcr.swype.ImePopupController;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.inputmode.InputModeManager;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnSelectionListener;

import com.valsaro.inputmethod.R;

public class PhraseIntroduceView extends LinearLayout {
    public TextView confirmButton;
    public ImageView image;
    public OnSelectionListener presenter;

    public void onPageChanged(int position) {
    }

    public PhraseIntroduceView(Context context, PanelHost panelHost, OnSelectionListener selectionListener, OnCompositionListener compositionListener, InputModeManager inputModeManager, ImeKeyHandler keyHandler, AssistServiceProxy serviceProxy, TipsHost tipsHost) {
        super(context);
        // The Handler is bound to the looper of the thread that builds this view, so the delayed
        // panel call runs on that thread.
        Handler handler = new Handler();
        this.presenter = selectionListener;
        // The composition listener must be an ImePopupController; its layout width and display
        // height set this view's size.
        setLayoutParams(new FrameLayout.LayoutParams(((ImePopupController) compositionListener).getLayoutWidth(), ((ImePopupController) compositionListener).getDisplayHeight()));
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.menu_phrase_introduce_step, null);
        int width = UiUtils.getScreenWidth(context);
        ((ImePopupController) compositionListener).getDisplayHeight();
        // -1 is MATCH_PARENT, so the content is as wide as the screen and as tall as this view.
        rootView.setLayoutParams(new FrameLayout.LayoutParams(width, -1));
        addView(rootView);
        this.confirmButton = (TextView) findViewById(R.id.tvConfirm);
        this.image = (ImageView) findViewById(R.id.vImg);
        // The image sits in a RelativeLayout, so its params are cast to that type and given a 12
        // dp top margin. They are then set back on the image below so the new margin takes effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.image.getLayoutParams();
        params.topMargin = UiUtils.dpToPx(getContext(), 12);
        this.image.setImageResource(R.drawable.phrase_introduce_step1);
        this.confirmButton.setText("去看看");
        this.image.setLayoutParams(params);
        // The selection listener stored as presenter must also be an ImePopupController, because
        // the click handler casts it to hide the popup and to show the panel.
        this.confirmButton.setOnClickListener(view -> {
            ((ImePopupController) this.presenter).dialogManager.hidePopup(21);
            handler.postDelayed(() -> ((ImePopupController) this.presenter).showPanel(10), 500);
        });
    }
}
