/*
 * Builds a panel sized to the layout-info object's layout width and height: a fixed-height title
 * bar with a back icon and a centred title, and below it a LorbeNexView's root view that takes all
 * remaining height. The constructor reads sizes from the layout-info object and user settings from
 * the candidate controller, then places the content box inside equal margins. In landscape it also
 * lays a full-size backdrop underneath that receives outside touches, and in night mode it adds a
 * tint on top of the content. The LorbeNexView gets this panel as its config, and
 * notifyCustomPhraseClick forwards a toolbar update to the callback.
 */
package app.handwriting.menu;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.candidate.view.CandidateController;
import app.dict.model.PreferenceSettings;
import app.hcr.swype.ImePopupController;
import app.assist.binder.AssistCallback;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.input.listener.OnCompositionListener;
import app.ui.util.UiUtils;

import com.valsaro.inputmethod.R;

/**
 * Full-size overlay panel: a title bar above a LorbeNexView content area that fills the rest. The
 * panel is sized differently in portrait and landscape.
 */
public class CustomPhraseMenu extends FrameLayout implements MenuHost {

  public Context context;
  public TipsHost callback;
  public OnCompositionListener layoutInfo;
  public LorbeNexView traceView;
  public PanelHost touchDelegate;
  public PreferenceSettings settings;

  /**
   * layoutInfo must be an ImePopupController and view a CandidateController, or the casts below
   * throw ClassCastException.
   */
  @SuppressWarnings("deprecation")
  public CustomPhraseMenu(Context context, OnCompositionListener layoutInfo, TipsHost callback,
      PanelHost touchDelegate, ImeKeyHandler view, AssistCallback listener) {
    super(context);
    this.context = context;
    this.layoutInfo = layoutInfo;
    this.callback = callback;
    this.touchDelegate = touchDelegate;
    this.settings = ((CandidateController) view).dataHub.userData;
    // Gap in pixels between the outer frame and the content box, applied once on each side of an
    // axis when sizing the box.
    int margin = (int) getResources().getDimension(R.dimen.DIP_3);

    // The outer frame covers the whole layout area so the landscape backdrop and the night tint
    // can be positioned inside it.
    setLayoutParams(
        new FrameLayout.LayoutParams(((ImePopupController) layoutInfo).getLayoutWidth(),
            ((ImePopupController) layoutInfo).getLayoutHeight()));
    LinearLayout contentLayout = new LinearLayout(this.context);
    contentLayout.setOrientation(LinearLayout.VERTICAL);

    {
      RelativeLayout titleLayout = new RelativeLayout(this.context);
      titleLayout.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.body_bg));
      titleLayout.setLayoutParams(
          new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
              app.common.UiUtils.dpToPx(this.context, 38)));

      ImageView backImageView = new ImageView(this.context);
      backImageView.setClickable(false);
      backImageView.setFocusable(false);
      backImageView.setImageResource(R.drawable.lorbenex_menu_back_nor);
      backImageView.setPadding((int) context.getResources().getDimension(R.dimen.DIP_10), 0, 0, 0);
      backImageView.setOnClickListener(new ClickDismissListener(this));

      RelativeLayout.LayoutParams backPara =
          new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
              RelativeLayout.LayoutParams.MATCH_PARENT);
      backPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      backPara.addRule(RelativeLayout.CENTER_VERTICAL);
      titleLayout.addView(backImageView, backPara);


      TextView titleTextView = new TextView(this.context);
      titleTextView.setText(R.string.custom_blessing);
      titleTextView.setTextColor(
          this.context.getResources().getColor(R.color.user_phrase_menu_title_color));
      titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      RelativeLayout.LayoutParams layoutParams =
          new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      titleLayout.addView(titleTextView, layoutParams);



      // A 1-pixel line pinned to the bottom of the title bar separates it from the content.
      ImageView separator = new ImageView(this.context);
      separator.setBackgroundColor(
          this.context.getResources().getColor(R.color.emoticon_sperator_color));
      layoutParams =
          new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      titleLayout.addView(separator, layoutParams);

      contentLayout.addView(titleLayout);

    }

    {
      traceView = new LorbeNexView(context, view, listener);
      traceView.config = this;
      // Height 0 with weight 1 makes the LinearLayout give the trace view all vertical space left
      // after the 38 dp title bar.
      LinearLayout.LayoutParams traceParm = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, 0);
      traceParm.weight = 1;
      contentLayout.addView(traceView.rootView, traceParm);
    }

    FrameLayout.LayoutParams contentViewLp = null;

    // In portrait the box spans screen width and display height minus one margin per side, so a
    // 1080-pixel screen with a 9-pixel margin gives a 1062-pixel-wide box.
    if (!UiUtils.isLandscape(this.context)) {
      int width = UiUtils.getScreenWidth(this.context) - margin - margin;
      int height = ((ImePopupController) layoutInfo).getDisplayHeight() - margin - margin;
      contentViewLp = new FrameLayout.LayoutParams(width, height);
      contentViewLp.leftMargin = margin;
      contentViewLp.rightMargin = margin;
    } else {
      // This backdrop is added before the content, so FrameLayout draws it underneath and it gets
      // the touches the content does not take.
      ImageView bgImageView = new ImageView(this.context);
      bgImageView.setBackgroundColor(0x881f1f1f);
      bgImageView.setLayoutParams(new FrameLayout.LayoutParams(
          ((ImePopupController) layoutInfo).getLayoutWidth(),
          ((ImePopupController) layoutInfo).getLayoutHeight()));
      bgImageView.setOnTouchListener(new OutsideTouchListener(this));
      addView(bgImageView);
      // Leaves a fifth of the layout width on each side using integer division: a 1920-pixel
      // layout gives 384-pixel side margins and a 1152-pixel content box.
      int width = ((ImePopupController) layoutInfo).getLayoutWidth()
          - ((ImePopupController) layoutInfo).getLayoutWidth() / 5
          - ((ImePopupController) layoutInfo).getLayoutWidth() / 5;
      int height = ((ImePopupController) layoutInfo).getLayoutHeight() - margin - margin;
      contentViewLp = new FrameLayout.LayoutParams(width, height);
      contentViewLp.leftMargin = ((ImePopupController) layoutInfo).getLayoutWidth() / 5;
      contentViewLp.rightMargin = ((ImePopupController) layoutInfo).getLayoutWidth() / 5;
    }

    contentViewLp.topMargin = margin;
    contentViewLp.bottomMargin = margin;
    contentLayout.setLayoutParams(contentViewLp);
    addView(contentLayout);

    // The tint copies the content box's size and margins and is added last, so it is drawn over
    // the content.
    if (settings.nightMode) {
      ImageView skinMaskView = new ImageView(context);
      skinMaskView.setBackgroundColor(0x881f1f1f);
      FrameLayout.LayoutParams layoutParams =
          new FrameLayout.LayoutParams(contentViewLp.width, contentViewLp.height);
      layoutParams.leftMargin = contentViewLp.leftMargin;
      layoutParams.rightMargin = contentViewLp.rightMargin;
      layoutParams.topMargin = margin;
      layoutParams.bottomMargin = margin;
      skinMaskView.setLayoutParams(layoutParams);
      addView(skinMaskView);
    }
  }

  /**
   * Passes the fixed arguments (14, 0) to updateToolbar; callback must be an ImeManager for the
   * cast to succeed.
   */
  public void notifyCustomPhraseClick() {
    ((ImeManager) callback).updateToolbar(14, 0);
  }
}
