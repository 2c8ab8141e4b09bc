/*
 * A layout item that draws a balloon: a background, stacked item drawables and optional start and
 * end icons, all drawn with one state value derived from a bit-flag word. Setters change flag bits
 * and then call updateState, which recomputes that state and re-bounds stateful drawables. Touches
 * are forwarded to a TouchController borrowed from a small shared free list on DOWN and returned
 * on UP, CANCEL or detach. Actions are stored by trigger id. showBalloon looks up the current
 * action and, while the owning BalloonManager's anchor window is alive, fills the manager's
 * parameters and asks the grid loader to load balloon data.
 */
package app.balloon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;

import app.log.Logger;
import app.cache.api2.CacheListener;
import app.cache.engine.CandidateStore;
import app.dict.ImeUtils;
import app.candidate.view.CandidateController;
import app.candidate.view.GridDataLoader;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.handwrite.settings.ImeListener;
import app.ui.base.MutablePair;
import app.drawable.TintableDrawable;
import widget.grid.LayoutItem;
import ui.layout.TouchListener;
import app.input.listener.OnCandidateListener;
import app.hcr.swype.BalloonManager;
import app.hcr.swype.BalloonManager.BalloonParams;
import app.common.UiUtils;

import java.util.ArrayList;

public class BalloonView extends LayoutItem implements TouchListener, Drawable.Callback {

	/**
	 * updateState picks one of these; LOCKED is used whenever the enabled bit is clear.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_DISABLED = 1;
	public static final int STATE_PRESSED = 2;
	public static final int STATE_HIGHLIGHTED = 3;
	public static final int STATE_LOCKED = 4;

	/**
	 * Each mask is a distinct bit in flags, so setFlags can change one bit without touching the
	 * others.
	 */
	final static int MASK_ACTIVE = 1;
	final static int MASK_FOCUSABLE = 1 << 8;
	final static int MASK_ENABLED = 1 << 1;
	final static int MASK_STICKY = 1 << 6;
	final static int MASK_DISABLE = 1 << 7;
	final static int MASK_LOCK = 1 << 3;
	final static int MASK_PIN = 1 << 5;
	final static int MASK_COMPACT = 1 << 4;
	final static int MASK_HIGHLIGHTED = 1 << 9;

	/**
	 * Starts LOCKED; the constructor's setEnabled(true) moves it to NORMAL because no disable,
	 * pin, compact or sticky bit is set yet.
	 */
	public int state = STATE_LOCKED;

	/**
	 * Each item pairs a bounds rect with its drawable; baseRects holds the unscaled rects that
	 * scale reads by the same index.
	 */
	public ArrayList<MutablePair<Rect, TintableDrawable>> items;
	public ArrayList<Rect> baseRects;
	public MutablePair<Rect, TintableDrawable> startIcon;
	public MutablePair<Rect, TintableDrawable> endIcon;

	public int flags;

	/**
	 * Keyed by trigger id; created lazily by putAction.
	 */
	public SparseArray<BalloonMessage> actions;

	// id of the action this balloon sends when it is triggered.
	public int currentActionId;

	/**
	 * Held only from a DOWN until the following UP or CANCEL, or until detach.
	 */
	public TouchController touchTracker;

	public BalloonMessage pendingAction;

	public BalloonView(Context context) {
		super(context);
		currentActionId = 0;

		// set the initial flag bits.
		if ((flags & MASK_ACTIVE) != MASK_ACTIVE) {
			setFlags(MASK_ACTIVE, MASK_ACTIVE);
		}
		if ((flags & MASK_LOCK) != MASK_LOCK) {
			setFlags(MASK_LOCK, MASK_LOCK);
		}

		setEnabled(true);
		setFocusable(true);

		// need to be notified about its touch motions.
		touchListener = this;
	}

	/**
	 * Cancels the controller's pending press and repeat tasks and clears its fields, so a reused
	 * controller starts clean for its next DOWN.
	 */
	public final void recycleTouchTracker() {
		if (null != touchTracker) {
			touchTracker.cancelPressTask();
			touchTracker.cancelRepeatTask();
			touchTracker.target = null;
			touchTracker.longPressFired = false;
			touchTracker.downY = 0;
			touchTracker.downX = 0;
			// sPendingId counts pooled controllers; at most 3 are kept and any extra is discarded.
			if (TouchController.sPendingId < 3) {
				touchTracker.linked = TouchController.sInstance;
				TouchController.sInstance = touchTracker;
				TouchController.sPendingId++;
			}
			touchTracker = null;
		}
	}


	public void showBalloon() {
		// The owner is the layout listener's pageState, used as a BalloonManager; without one
		// nothing is shown.
		OnCandidateListener owner = ((layoutListener != null)? layoutListener.pageState : null);
		if (null == owner) {
			return;
		}

		if (null == actions) {
			((BalloonManager) owner).dismiss(0);
			return;
		}

		if (index == 13) {
			return;
		}

		BalloonMessage action = actions.get(currentActionId);
		if (null == action) {
			((BalloonManager) owner).dismiss(0);
			return;
		}

		// Converts to coordinates that include the parent's offset, so the balloon is anchored
		// where the item is drawn.
		int left = (null == parent) ? this.left : this.left + parent.getOffsetX();
		int top = (null == parent)? this.top : this.top + parent.getOffsetY();
		int width = this.width;
		int height = this.height;

		BalloonManager balloon = (BalloonManager) owner;
		// Does nothing unless the anchor view has a window token whose binder is still alive.
		if (null != balloon.anchorView && null != balloon.anchorView.getWindowToken() && balloon.anchorView.getWindowToken().isBinderAlive()) {
			int keyCode = action.value;
			String key = action.text;

			CacheListener cli = ((CandidateController) balloon.host).activeSkin;
			// True when there is no active skin store, or when it holds zero or fewer candidates.
			boolean cannotShow = (null == cli) || ((CandidateStore) cli).getCandidateCount() <= 0;

			// these key codes show no balloon without candidates or while the flag is masked.
			boolean hidden = (keyCode == -1069 && cannotShow)
					|| (keyCode == -1096 && null != cli && ImeUtils.isMaskedFlag(((CandidateStore) cli).state.mode));

			if (!hidden) {
				// Work is redone only when the selection changes: no previous selection, a
				// different key code, or a different text object; the text is compared by
				// reference, so two equal strings in separate objects count as a change.
				if (balloon.selectedIndex == -1 || balloon.selectedIndex != keyCode || key != balloon.lastKey) {
					balloon.lastKey = key;
					balloon.selectedIndex = keyCode;
					// Clears the previous anchor, shifts and callback so they do not carry over
					// into the new balloon.
					BalloonParams params = balloon.params;
					if ( null != params) {
						params.anchorX = 0;
						params.anchorY = 0;
						params.xShift = 0;
						params.yShift = 0;
						params.resultCallback = null;
					}

					int inputType = ((DefaultInputModeManager) balloon.settings).getModeState(16);
					int keyboardType = ((DefaultInputModeManager) balloon.settings).getModeState(8);
					int layoutType = ((DefaultInputModeManager) balloon.settings).getModeState(256);

					// && binds tighter than ||, so this requires balloonEnabled and either
					// keyboardType 7, or keyboardType 0 with inputType 1, or keyboardType 0 with
					// inputType 0 or 2 and layoutType 3; for example keyboardType 0, inputType 2,
					// layoutType 3 passes, while layoutType 1 fails.
					if (balloon.textStyle.balloonEnabled && (keyboardType == 7 || keyboardType == 0
							&& (inputType == 1 || (inputType == 0 || inputType == 2) && layoutType == 3))) {
						String text = balloon.getDisplayText(action);
						// selectedIndex and lastKey were already updated above, so a later call
						// with the same key and text returns before reaching this point.
						if (TextUtils.isEmpty(text) && null == action.data)
							return;

						// Without listener data the parameters are filled in place, creating them
						// lazily, and contents points at the action itself.
						if (null == action.data) {
							if (balloon.params == null) balloon.params = balloon.new BalloonParams(null);
							BalloonParams bp = balloon.params;
							bp.anchorX = left;
							bp.anchorY = top;
							bp.balloonWidth = width;
							bp.xShift = 0;
							bp.yShift = 0;
							bp.resultCallback = null;
							bp.contents = action;
						} else {
							balloon.setParams(left, top, width, height, 0, 0, action.data, action.label, action);
						}
					} else {

						// In this branch a balloon needs listener data; without it the current
						// balloon is dismissed.
						if (null == action.data) {
							balloon.dismiss(0);
							return;
						}

						if (!balloon.textStyle.balloonEnabled && keyboardType == 0 && (inputType == 1 || inputType == 2 || inputType == 5)) {
							String text = balloon.getDisplayText(action);

							if (null != text && (text.equalsIgnoreCase("，") || text.equalsIgnoreCase("。"))){
								// no balloon for a full-width comma or period.
								return;
							}
						}
						balloon.setParams(left, top, width, height, 0, 0, action.data, action.label, action);
					}

					Logger.log("BalloonManager", "show balloon: " + keyCode);

					// load the data for the balloon.
					GridDataLoader dataLoader = (GridDataLoader) ((CandidateController) balloon.host).keyListener;
					// The loaded data is delivered to the manager's resultListener.
					dataLoader.loadBalloon(keyCode, balloon.resultListener);
				}
			}
		}
	}

	/**
	 * Priority order: not enabled gives LOCKED, pinned or disabled gives DISABLED, then compact
	 * gives HIGHLIGHTED, sticky gives PRESSED, otherwise NORMAL; for example, with both sticky and
	 * compact set the state is HIGHLIGHTED because compact is checked first.
	 */
	public final void updateState() {
		boolean enabled = isEnabled();
		int state = BalloonView.STATE_LOCKED;
		if (enabled) {
			if (isPinned() || (flags & MASK_DISABLE) == MASK_DISABLE) {
				state = STATE_DISABLED;
			} else {
				if ((flags & MASK_COMPACT) == MASK_COMPACT) {
					state = BalloonView.STATE_HIGHLIGHTED;
				} else {
					if ((flags & MASK_STICKY) == MASK_STICKY) {
						state = BalloonView.STATE_PRESSED;
					} else {
						state = STATE_NORMAL;
					}
				}
			}
		}
		// Drawables are re-bounded only when the state actually changes.
		if (this.state != state) {
			this.state = state;
			// tempRect is a shared scratch rect that getBounds fills with this item's area.
			Rect area = LayoutItem.tempRect;
			getBounds(area);
			invalidateIcon(area, background);
			int count = ((items == null)? 0 : items.size());
			for (int i = 0; i < count; i++) {
				MutablePair<Rect, TintableDrawable> item = items.get(i);
				invalidateIcon(item.first, item.second);
			}
			if (null != startIcon) {
				invalidateIcon(startIcon.first, startIcon.second);
			}
			if (null != endIcon) {
				invalidateIcon(endIcon.first, endIcon.second);
			}
		}
	}

	/**
	 * Only stateful drawables call setBounds with the area, since a stateless drawable looks the
	 * same in every state.
	 */
	public final void invalidateIcon(Rect area, Drawable icon) {
		if (null != icon && icon.isStateful()) {
			setBounds(area);
		}
	}


	@Override
	public boolean onTouch(LayoutItem view, MotionEvent event) {
		int action = event.getAction();
		boolean handled = false;
		boolean recyclable = false;
		// UP and CANCEL are still forwarded first; the controller is recycled only after it has
		// seen the final event.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			recyclable = true;
		} else if (action == MotionEvent.ACTION_DOWN) {
			// On DOWN, takes the head of the pooled list and decrements the count, or allocates
			// when the list is empty.
			if (null == touchTracker) {
				if (TouchController.sInstance != null) {
					touchTracker = TouchController.sInstance;
					TouchController.sInstance = touchTracker.linked;
					touchTracker.linked = null;
					TouchController.sPendingId--;
				} else {
					touchTracker = new TouchController();
				}
				touchTracker.target = this;
			}
		}
		// Any event arriving while a controller is held is reported as handled; a MOVE with no
		// prior DOWN returns false.
		if (null != touchTracker) {
			touchTracker.handleTouch(event);
			handled = true;
		}
		if (recyclable) {
			recycleTouchTracker();
		}
		return handled;
	}

	// state related operation area.

	public void setSticky(boolean on) {
		// No-op when the bit already matches, which avoids a redundant updateState.
		if (on == ((flags & MASK_STICKY) == MASK_STICKY)) {
			return;
		}
		setFlags(on? MASK_STICKY : 0, MASK_STICKY);
		updateState();
	}


	public void setDisabled(boolean on) {
		if (on == ((flags & MASK_DISABLE) == MASK_DISABLE)) {
			return;
		}
		setFlags(on? MASK_DISABLE : 0, MASK_DISABLE);
		updateState();
	}

	public void setCompact(boolean on) {
		if (on == ((flags & MASK_COMPACT) == MASK_COMPACT)) {
			return;
		}
		setFlags(on? MASK_COMPACT : 0, MASK_COMPACT);
		updateState();
	}

	public void dismiss(int reason) {
		// Forwards the reason to the owning BalloonManager; without an owner the call does
		// nothing.
		OnCandidateListener owner = ((layoutListener != null) ? layoutListener.pageState : null);
		if (null == owner) {
			return;
		}
		((BalloonManager) owner).dismiss(reason);
	}

	@Override
	public void invalidateBounds() {
		notifyBoundsChanged(left, top, left + width, top + height, false);
	}

	public ImeListener getWindow() {
		return ((layoutListener != null) ? layoutListener.viewHost : null);
	}

	@Override
	// adjust the position as well as stateful icons
	public void offset(int offx, int offy) {
		// Moves every item rect by the same delta; each icon that has a drawable is moved as well,
		// and invalidateBounds is called once per moved icon.
		super.offset(offx, offy);
		if (null != items) {
			int count = items.size();
			for (int i = 0; i < count; i++) {
				MutablePair<Rect, TintableDrawable> item = items.get(i);
				item.first.offset(offx, offy);
			}
		}
		if (null != startIcon && null != startIcon.second) {
			startIcon.first.offset(offx, offy);
			invalidateBounds();
		}
		if (null != endIcon && null != endIcon.second) {
			endIcon.first.offset(offx, offy);
			invalidateBounds();
		}
	}

	@Override
	public void scale(float scaleX, float scaleY) {
		// Item rects are recomputed from baseRects rather than from their current values, so
		// repeated scaling does not compound; for example, org.left 10 at scaleX 1.5 becomes 15.
		// Only the first min(items, baseRects) entries are updated.
		if (null != items && null != baseRects) {
			int count = Math.min(items.size(), baseRects.size());
			for (int i = 0; i < count; i++) {
				Rect bounds = items.get(i).first;
				Rect org = baseRects.get(i);
				bounds.top = (int) (org.top * scaleY);
				bounds.bottom = (int) (org.bottom * scaleY);
				bounds.left = (int) (org.left * scaleX);
				bounds.right = (int) (org.right * scaleX);
			}
		}
		super.scale(scaleX, scaleY);
		// After super.scale, the start icon is placed at its intrinsic size at the bottom-left
		// corner, using the left, top and height fields as they stand at that point.
		if (null != startIcon && null != startIcon.second) {
			int widthIcon = startIcon.second.getIntrinsicWidth();
			int heightIcon = startIcon.second.getIntrinsicHeight();
			startIcon.first.set(left, top + height - heightIcon, left + widthIcon, top + height);
			invalidateBounds();
		}
		layoutEndIcon();
	}

	public void layoutEndIcon() {
		if (null != endIcon && null != endIcon.second) {
			if (null != items && items.size() > 0) {
				MutablePair<Rect, TintableDrawable> firstItem = items.get(0);
				if (firstItem.second != null) {
					// center endIcon on the top-right corner of the first item, which is centered in the balloon
					int pw = firstItem.second.getIntrinsicWidth();
					int ph = firstItem.second.getIntrinsicHeight();
					int icw = endIcon.second.getIntrinsicWidth();
					int ich = endIcon.second.getIntrinsicHeight();
					// Example: left 0, width 100, top 0, height 60, first item 40x20, icon 10x10
					// gives cx = 50+20-5 = 65 and cy = 30-10-5 = 15; 65+10 does not pass 100, so
					// no clamp is applied.
					int cx = (this.left + width / 2) + (pw / 2) - icw / 2;
					int cy = this.top + (height / 2) - (ph / 2) - ich / 2;
					// we should take care that endIcon doesn't spread beyond the total width of balloon.
					cx = (cx + icw > (this.left + width)) ? this.left + width - icw : cx;
					// Keeps the icon from rising above the balloon's top edge.
					cy = (cy < this.top) ? this.top : cy;
					endIcon.first.set(cx, cy, cx + icw, cy + ich);
					invalidateBounds();
					return;
				}
			}
			// Fallback when there are no items or the first item has no drawable: the icon is
			// placed in the top-right corner.
			endIcon.first.set(this.left + width - endIcon.second.getIntrinsicWidth(), this.top, this.left + width, this.top + endIcon.second.getIntrinsicHeight());
			invalidateBounds();
		}
	}


	@Override
	public void setScale(float scale) {
		if (null != items && !items.isEmpty()) {
			for (MutablePair<Rect, TintableDrawable> item : items) {
				if (null != item.second) {
					item.second.setScale(scale);
				}
			}
		}
	}


	/**
	 * Throws on a null action; a second action for the same trigger replaces the first. The
	 * highlight bit is only ever turned on here, never cleared.
	 */
	public void putAction(int triger, BalloonMessage action) {
		if (null == action) {
			throw new NullPointerException("the added action is null.");
		}
		if (null == actions) {
			actions = new SparseArray<BalloonMessage>(12);
		}
		actions.put(triger, action);
		if (!isHighlighted() && UiUtils.isHighlightAction(triger)) {
			setHighlighted(true);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Layers from bottom to top: background, items from last to first, the end icon, then the
		// start icon on top.
		if (null != background) {
			Rect area = LayoutItem.tempRect;
			getBounds(area);
			drawDrawable(canvas, area, background, state);
		}
		if (null != items) {
			// To reverse iterate for the correct draw layer order
			for (int i = items.size() - 1; i >= 0; i--) {
				MutablePair<Rect, TintableDrawable> item = items.get(i);
				drawDrawable(canvas, item.first, item.second, state);
			}
		}
		if (null != endIcon) {
			drawDrawable(canvas, endIcon.first, endIcon.second, state);
		}
		if (null != startIcon) {
			drawDrawable(canvas, startIcon.first, startIcon.second, state);
		}
	}


	public void addItem(MutablePair<Rect, TintableDrawable> item) {
		// A null item is ignored.
		if (null != item) {
			if (null == items) {
				items = new ArrayList<MutablePair<Rect, TintableDrawable>>(3);
			}
			items.add(item);
		}
	}


	public void setEnabled(boolean on) {
		if (on == isEnabled()) {
			return;
		}
		setFlags(on? MASK_ENABLED : 0, MASK_ENABLED);
		updateState();
	}


	/**
	 * A null item clears the list; otherwise the list is replaced by exactly this one item.
	 */
	public void setSingleItem(MutablePair<Rect, TintableDrawable> item) {
		if (null == item) {
			if (null != items) {
				items.clear();
			}
			return;
		}
		if (null == items) {
			items = new ArrayList<MutablePair<Rect, TintableDrawable>>(3);
		}
		items.clear();
		items.add(item);
	}


	/**
	 * The pair is created only when a non-null icon arrives, and its rect stays empty until
	 * layoutEndIcon or scale places it. An existing pair triggers invalidateBounds and then takes
	 * the new drawable, even a null one.
	 */
	public void setEndIcon(TintableDrawable icon) {
		if (null == endIcon || null == endIcon.second) {
			if (null == icon) {
				// nothing to do, we can just keep the state.
				return;
			}
			if (null == endIcon) {
				endIcon = new MutablePair<Rect, TintableDrawable>(new Rect());
			} else {
				invalidateBounds();
			}
		} else {
			invalidateBounds();
		}
		endIcon.second = icon;
	}


	/**
	 * Replaces only the bits in mask; for example, flags 0b1011 with mask MASK_LOCK (8) and a
	 * flags argument of 0 gives 0b0011.
	 */
	public final void setFlags(int flags, int mask) {
		this.flags = (this.flags & ~mask) | (flags & mask);
	}


	/**
	 * Does not call updateState, because the highlight bit plays no part in choosing the state.
	 */
	public final void setHighlighted(boolean on) {
		setFlags(on? MASK_HIGHLIGHTED : 0, MASK_HIGHLIGHTED);
	}


	public void setFocusable(boolean on) {
		setFlags(on? MASK_FOCUSABLE : 0, MASK_FOCUSABLE);
	}


	/**
	 * When set, the state becomes DISABLED, the same result as the disable bit.
	 */
	public void setPinned(boolean on) {
		if (on == isPinned()) {
			return;
		}
		setFlags(on? MASK_PIN : 0, MASK_PIN);
		updateState();
	}

	// implementations
	@Override
	public void invalidateDrawable(Drawable who) {
		// Re-bounds this item to the drawable's own bounds whenever the drawable asks to be
		// redrawn.
		setBounds(who.getBounds());
	}


	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		// Runs the drawable's animation step through the shared handler at the requested time.
		HANDLER.postAtTime(what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		HANDLER.removeCallbacks(what);
	}


	@Override
	public void onVisibility(int visibility) {}

	@Override 
	public void onDetached() {
		// Returning the controller here cancels its pending tasks if the item is detached in the
		// middle of a touch.
		recycleTouchTracker();
	}


	public BalloonMessage getAction(int trigger) {
		// Returns null when no actions were added or none exists for the trigger.
		return ((null == actions)? null : actions.get(trigger));
	}

	/**
	 * returns current action to perform when it is triggered.
	 */
	public BalloonMessage getCurrentAction() {
		// Returns null when no action exists for currentActionId.
		return ((null == actions)? null : actions.get(currentActionId));
	}


	public SparseArray<BalloonMessage> getActions() {
		return actions;
	}


	public MutablePair<Rect, TintableDrawable> getItem(int index) {
		if (null == items) {
			return null;
		}
		// An out-of-range index returns null instead of throwing.
		if (index < 0 || index >= items.size()) {
			return null;
		}
		return items.get(index);
	}

	public MutablePair<Rect, TintableDrawable> getFirstItem() {
		if (null == items || items.size() <= 0) {
			return null;
		}
		return items.get(0);
	}


	public TintableDrawable getEndIconDrawable() {
		return (null == endIcon) ? null : endIcon.second;
	}


	public boolean isPinned() {
		return (flags & MASK_PIN) == MASK_PIN;
	}


	public boolean isHighlighted() {
		return (flags & MASK_HIGHLIGHTED) == MASK_HIGHLIGHTED;
	}


	public boolean isEnabled() {
		return (flags & MASK_ENABLED) == MASK_ENABLED;
	}
}
