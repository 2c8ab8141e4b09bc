/*
 * Lets the user drag a handle that resizes a height container live within minHeight..maxHeight. On
 * release, the height becomes an integer ratio, which applyHeightRatio stores in settings and
 * reapplies to the layout. The complete button only dismisses; the recovery button applies a fixed
 * ratio first. onDismiss drops all view references.
 */
package app.keyboard.heightadjust;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import app.dict.ImeUtils;
import app.dict.model.PreferenceSettings;
import app.hcr.swype.ImePopupController;
import app.candidate.view.CandidateController;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.InputState;
import app.input.listener.ImeCallback;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnKeyListener;

import com.valsaro.inputmethod.R;

public class HeightAdjustTouchHandler implements View.OnTouchListener,
		View.OnClickListener, PopupWindow.OnDismissListener {

	public Context context;

	public PopupWindow popupWindow;
	public View rootView;

	public PreferenceSettings settings;
	public ImeCallback menuView;
	public OnKeyListener menuConfig;
	public OnCompositionListener holderRef;
	public ImeKeyHandler keyboard;
	public InputState keyboardStatus;

	/**
	 * 调整按钮
	 */
	public ImageView lineImage;
	public ImageView handleImage;
	public Drawable lineDrawable;

	/**
	 * touchStartY is the reference y for drag offsets; lastY is the y of the down event or of the
	 * last move that changed the layout.
	 */
	public int touchStartY;
	public int lastY;

	/**
	 * 标志按钮是否在拖动
	 */
	public boolean dragging;

	/**
	 * 完成按钮
	 */
	public Button completeButton;
	/**
	 * 恢复按钮
	 */
	public Button recoveryButton;

	/**
	 * 拖动区域
	 */
	public RelativeLayout heightContainer;

	public int screenHeight;
	public int currentHeight;
	public int maxHeight;
	public int minHeight;

	public int touchSlop;

	/**
	 * Set when a drag begins to currentHeight plus the offset at that moment, so the first dragged
	 * move gives diff 0 and the height does not jump.
	 */
	public int startY;

	public HeightAdjustTouchHandler(Context context, OnKeyListener menuConfig) {
		this.context = context;
		this.menuConfig = menuConfig;
	}

	/**
	 * A true flag (callers pass isSessionActive()) selects the landscape ratio setting. Only a
	 * changed ratio is stored, persisted under its key, and followed by re-showing the popup and
	 * rescaling the candidate layout; the container is resized from the ratio every time.
	 */
	public final void applyHeightRatio(int ratio, boolean overlayMode) {
		if (overlayMode) {
			if (settings.landKeyboardHeightRatio != ratio) {
				if (settings.landKeyboardHeightRatio != ratio) {
					settings.landKeyboardHeightRatio = ratio;
					settings.putValue("setting_land_keyboard_height_modify_ratio", ratio);
				}
				((ImePopupController) menuView).showPopup();
				((CandidateController) keyboard).updateLayoutScale();
			}
		} else {
			if (settings.keyboardHeightRatio != ratio) {
				if (settings.keyboardHeightRatio != ratio) {
					settings.keyboardHeightRatio = ratio;
					settings.putValue("setting_keyboard_height_modify_ratio", ratio);
				}
				((ImePopupController) menuView).showPopup();
				((CandidateController) keyboard).updateLayoutScale();
			}
		}
		RelativeLayout.LayoutParams layoutParames = (RelativeLayout.LayoutParams) heightContainer
				.getLayoutParams();
		layoutParames.height = (int) (ImeUtils
				.percentToScaleWithOffset((ratio)) * screenHeight);
		heightContainer.setLayoutParams(layoutParames);
		// 计算当前的高度
		currentHeight = layoutParames.height;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float y;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			y = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			y = event.getY();
			float diff;
			if (dragging)
				diff = touchStartY - y - startY;
			else
				diff = touchStartY - y - currentHeight;
			// Example: touchStartY 500, currentHeight 400, touchSlop 10 and y 95 give diff 5, so
			// dragging starts with startY 405 and diff 0; a later y of 85 gives diff 10 and height
			// 410.
			if (!dragging && Math.abs(diff) < touchSlop) {
				dragging = true;
				startY = (int) (currentHeight + diff);
				diff = touchStartY - y - startY;
			}

			// Moves of 3 px or less since lastY return early without updating lastY, so slow drags
			// build up until they pass the threshold.
			if (dragging && Math.abs(y - lastY) > 3) {
				int height = (int) (currentHeight + diff);
				if (height >= minHeight && height <= maxHeight) {
					lineImage
							.setImageResource(R.drawable.height_adjust_line_normal);
					handleImage.setImageDrawable(lineDrawable);
					RelativeLayout.LayoutParams layoutParames = (RelativeLayout.LayoutParams) heightContainer
							.getLayoutParams();
					layoutParames.height = height;
					heightContainer.setLayoutParams(layoutParames);
				} else {
					// Out of range, the height is clamped to the nearer limit and the line shows
					// its light image.
					int setHeight = 0;
					if (height < minHeight) {
						setHeight = minHeight;
					} else if (height > maxHeight) {
						setHeight = maxHeight;
					}
					lineImage
							.setImageResource(R.drawable.height_adjust_line_light);
					handleImage.setImageDrawable(lineDrawable);
					RelativeLayout.LayoutParams layoutParames = (RelativeLayout.LayoutParams) heightContainer
							.getLayoutParams();
					layoutParames.height = setHeight;
					heightContainer.setLayoutParams(layoutParames);
				}

			} else {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			lineImage.setImageResource(R.drawable.height_adjust_line_normal);
			currentHeight = heightContainer.getHeight();
			int ratio = 7;
			int level = currentHeight - minHeight;
			// Within 3 px of a limit, the end ratio -8 or 7 is used. Otherwise ratio 0 means
			// currentHeight equals screenHeight and each step is 3% of it; for example, 270 of 300
			// gives -3.33, truncated to -3.
			if (level < 3) {
				ratio = -8;
			} else if (((maxHeight - currentHeight)) < 3) {
				ratio = 7;
			} else {
				ratio = (int) ((currentHeight / ((float) screenHeight) - 1) * 100f / 3f);
			}

			applyHeightRatio(ratio, keyboardStatus.isSessionActive());

			// When not ready, a task posted to the popup view moves the window to y = -(popup
			// height - currentHeight - the anchor's window y); for example, 800 - 400 - 350 = 50
			// gives y -50.
			if (!keyboardStatus.ready) {
				((ImePopupController) menuView).popupView.post(new Runnable() {
					@Override
					public void run() {
						View anchorView = ((ImePopupController) menuView).popupView;
						PopupWindow popup = popupWindow;
						if (popup != null && popup.isShowing()
								&& anchorView != null && anchorView.isShown()) {
							int[] anchorLocation = new int[2];
							anchorView.getLocationInWindow(anchorLocation);
							int diff = popupWindow.getHeight() - currentHeight
									- anchorLocation[1];
							popupWindow.update(0, -diff, popupWindow.getWidth(),
									popupWindow.getHeight());
						}
					}
				});
			}
			return true;
		default:
			return true;
		}
		lastY = (int) y;
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.height_adjust_complete_bn:
			popupWindow.dismiss();
			break;
		case R.id.height_adjust_recovery_bn:
			applyHeightRatio(-2, keyboardStatus.isSessionActive());
			popupWindow.dismiss();
			break;
		}
	}

	@Override
	public void onDismiss() {
		// Every view reference and the popup are null after this, so they must be assigned again
		// before onTouch, onClick or applyHeightRatio run.
		rootView = null;
		lineImage = null;
		handleImage = null;
		completeButton = null;
		recoveryButton = null;
		heightContainer = null;
		lineDrawable = null;
		popupWindow = null;

	}

}
