/*
 * Shows the pinyin composing strip as a floating popup just above an anchor view. onTypedEvent
 * receives a grid from the loader and stores it in ComposingPopupView. It then checks the style
 * context and the host bridge to decide whether to show, move or hide the popup. updatePosition
 * keeps the popup next to the anchor as the anchor moves or the strip's height changes. The popup,
 * its view and ComposingStyleContext share the flipped flag, the display offset and the vertical
 * offsets. attachTo sets the anchor, and updatePosition reads it without a null check, so attachTo
 * must come first.
 */
package app.ime.composing.popup;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import app.ime.callbacks.ImeKeyHandler;
import app.candidate.view.GridDataLoader;
import app.candidate.view.CandidateController;
import app.candidate.view.EmoticonHostBridge;
import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.hcr.swype.ImePopupController;
import app.input.listener.OnTapListener;
import app.input.listener.OnTouchListener;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnScrollListener;
import ime.composing.api.ComposingHost;
import widget.grid.InteractiveItem;
import app.userdata.remote.IdLoadCallback;
import app.ime.composing.style.ComposingStyleContext;
import app.ime.pinyin.composing.model.ComposingListener;
import ime.composing.ui.ComposingPopupView;
import app.ime.pinyin.composing.data.ComposingStatus;
import app.cache.engine.CandidateStore;

public class ComposingPopup extends PopupWindow implements OnTapListener, IdLoadCallback, ComposingHost, OnTouchListener {

	/**
	 * Counts null grids in a row; it is reset to 0 when a grid arrives and caps reload requests at
	 * two.
	 */
	public int retryCount;
	/**
	 * Subtracted from y, so the popup sits this many pixels higher above the anchor.
	 */
	public int gapOffset;
	public ComposingListener presenter;
	public int xOffset;
	public ComposingPopupView composingView;
	public int composingHeight;
	/**
	 * Taken from the grid's touchPoints; entry 0 is added to y only when not flipped.
	 */
	public int[] verticalOffsets;
	/**
	 * Anchor position at the last move, compared with currentLocation so update is only called
	 * when something changed.
	 */
	public int[] lastLocation;
	public int[] currentLocation;
	public View anchorView;

	public ComposingPopup(Context context, PanelHost host, OnCompositionListener inputController, ImeKeyHandler eventDispatcher, OnScrollListener keyboardController) {
		super(context);
		// Touch is enabled later in onTypedEvent, and only when the style context reports
		// it as touchable.
		setTouchable(false);
		setClippingEnabled(false);
		setOutsideTouchable(false);
		setBackgroundDrawable(null);
		setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		presenter = new ComposingStyleContext(context, eventDispatcher, inputController, keyboardController);
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		composingView = new ComposingPopupView(context, presenter, this);
		composingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		frameLayout.addView(composingView);
		setContentView(frameLayout);
		lastLocation = new int[2];
		currentLocation = new int[2];
	}

	/**
	 * The bit with value 2 requests a fresh composing load, passing this popup as the callback for
	 * the result.
	 */
	public void updateFlags(int flags) {
		if ((flags & 2) != 0) {
			((GridDataLoader) ((CandidateController) ((ComposingStyleContext) presenter).keyHandler).keyListener).loadComposing(this);
		}
	}

	public void updatePosition() {
		composingView.invalidate();

		int[] currentLoc = currentLocation;
		anchorView.getLocationInWindow(currentLoc);
		// Index 1 of getComposingViewSize is used as the strip height, both here and when first
		// showing.
		int viewHeight = composingView.getComposingViewSize()[1];
		// Only move the popup when the anchor moved or the composing height changed
		if (lastLocation[0] != currentLoc[0] || lastLocation[1] != currentLoc[1] || viewHeight != composingHeight) {
			lastLocation[0] = currentLoc[0];
			lastLocation[1] = currentLoc[1];
			xOffset = ((ComposingStyleContext) presenter).getDisplayOffset();
			// Example: anchor at (0, 800), display offset 20, height 60 and gap 10 give x 20 and y
			// 730. A verticalOffsets entry of 5 while not flipped moves y to 735. Width -1 tells
			// update to keep the current width.
			int xPos = lastLocation[0] + ((ComposingStyleContext) presenter).getDisplayOffset();
			int yPos = lastLocation[1] - viewHeight - gapOffset;
			int[] offsets = verticalOffsets;
			if (offsets != null && !((ComposingStyleContext) presenter).flipped) {
				yPos += offsets[0];
			}
			update(xPos, yPos, -1, viewHeight);
		}
		// Stored even when nothing moved, so the next call compares against the latest height.
		composingHeight = viewHeight;
	}

	public void onFocusChanged(boolean unused) {
		if (!isShowing()) {
			return;
		}
	}

	public void onTouchModeChange(int touchMode) {
	}

	@Override
	public void onTypedEvent(int status, boolean flipped, Object dataObj) {
		InteractiveItem touchGrid = (InteractiveItem) dataObj;
		if (touchGrid != null) {
			retryCount = 0;
			((ComposingStyleContext) presenter).flipped = flipped;
			((ComposingStyleContext) presenter).portrait = !flipped;
			composingView.setComposingGrid(touchGrid);
			verticalOffsets = touchGrid.touchPoints;
			// On a first show only, cloud state is read again (a nonzero pinyinCloudKey enables
			// it) and the width ratio is set with false.
			if (!isShowing()) {
				ComposingStyleContext style = (ComposingStyleContext) presenter;
				style.cloudEnabled = ((CandidateController) style.keyHandler).dataHub.userData.pinyinCloudKey != 0;
				composingView.setComposingWidthRatioForCloud(false);
			}
			// Empty composing text hides a showing popup instead of showing an empty strip.
			if (!TextUtils.isEmpty(((ComposingStyleContext) presenter).getComposingText())) {
				composingView.refreshComposing();
				ComposingListener presenterRef = presenter;
				if (presenterRef != null) {
					EmoticonHostBridge hostBridge = (EmoticonHostBridge) ((CandidateController) ((ComposingStyleContext) presenterRef).keyHandler).getCallbacks();
					// Shows only when the panel host is ready and either bit 0 of the compose status
					// is set or the manager is in normal mode. Otherwise the popup is hidden.
					boolean shouldShow = (hostBridge.host.panelHost != null && ((ImePopupController) hostBridge.host.panelHost).isReadyToShow() && ((((CandidateStore) hostBridge.host.activeSkin).state.revision & 1) == 1 || ((ImeManager) hostBridge.host.hostWindow).isNormalMode()));
					if (shouldShow) {
						// showAtLocation needs a live window token on the anchor; without one, the
						// popup is neither shown nor hidden here.
						if (isAnchorVisible()) {
							setTouchable(((ComposingStyleContext) presenter).isFlagSet());
							if (!isShowing()) {
								anchorView.getLocationInWindow(lastLocation);
								composingView.setComposingStatus(ComposingStatus.SHOW_PINYIN);
								composingHeight = composingView.getComposingViewSize()[1];
								xOffset = ((ComposingStyleContext) presenter).getDisplayOffset();
								int xPos = lastLocation[0] + ((ComposingStyleContext) presenter).getDisplayOffset();
								// Same formula as updatePosition, plus the composition
								// controller's extra height.
								int yPos = lastLocation[1] - composingHeight - gapOffset + ((ImePopupController) ((ComposingStyleContext) presenter).compositionListener).getExtraHeight();
								int[] offsets = verticalOffsets;
								if (offsets != null && !((ComposingStyleContext) presenter).flipped) {
									yPos += offsets[0];
								}
								showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, xPos, yPos);
							}
							// Right after showing, lastLocation and composingHeight are fresh, so
							// this usually only invalidates unless the height changed in between.
							updatePosition();
						}
					} else {
						hidePopup();
					}
				}
			} else if (isShowing()) {
				hidePopup();
			}
		} else if (retryCount++ < 2) {
			// No grid yet: request the composing data again, at most twice in a row
			((GridDataLoader) ((CandidateController) ((ComposingStyleContext) presenter).keyHandler).keyListener).loadComposing(this);
		}
	}

	public void dispatchTouch(MotionEvent event, int mode) {
		// Moves the event into the composing view's frame by removing the display offset from x
		// and adding the strip height to y. Example: (50, -30) with offset 20 and height 60
		// becomes (30, 30). The caller's MotionEvent is changed in place.
		float x = event.getX() - ((ComposingStyleContext) presenter).getDisplayOffset();
		float y = composingHeight + event.getY();
		event.setLocation(x, y);
		composingView.handleTouch(event);
	}

	public void attachTo(ViewGroup container) {
		anchorView = container;
		composingView.attachTo(container);
		// Re-anchoring a showing popup either moves it to the new anchor or hides it if that
		// anchor can't host it.
		if (isShowing()) {
			if (isAnchorVisible()) {
				updatePosition();
			} else {
				hidePopup();
			}
		}
	}

	/**
	 * True only when an anchor is set and shown, and its window token's binder is still alive.
	 */
	public final boolean isAnchorVisible() {
		if (anchorView == null) {
			return false;
		} else if (!anchorView.isShown()) {
			return false;
		} else {
			IBinder token = anchorView.getWindowToken();
			if (token == null) {
				return false;
			} else {
				return token.isBinderAlive();
			}
		}
	}

	public final void hidePopup() {
		// Hiding is done as three steps kept together: dismiss the window, hide the view, and give
		// -1 to the candidate store's limit.
		super.dismiss();
		composingView.hide();
		((CandidateStore) ((ComposingStyleContext) presenter).getCacheListener()).setCandidateLimit(-1);
	}
}
