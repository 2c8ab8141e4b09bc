/*
 * A keyboard page that indexes its descendants as they are added, so later state changes touch
 * only the items that depend on them. onChildAdded registers each child recursively into
 * keyFilters and containerFilters. It also records sub layouts by position, balloon keys with
 * indices 3 to 6 under a lock slot, and the compose, candidate and popup-tag children.
 * updateKeyStates shows or hides the filtered items by matching their condition words against mode
 * states, and may change letter case across the page. onBind forwards binding to the matching
 * containers and refreshes two end icons. applyToggle enables or disables the key recorded for a
 * lock slot.
 */
package app.balloon;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.candidate.view.CandidateController;
import app.candidate.view.CandidateIconHolder;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.menu.overlay.PopupTag;
import app.menu.overlay.SelectionHost;
import app.menu.overlay.StateListener;
import app.menu.overlay.ValueRange;
import app.drawable.PlainTextDrawable;
import app.drawable.TintableDrawable;
import app.ui.base.MutablePair;
import widget.grid.ContainerView;
import widget.grid.LayoutItem;
import ui.layout.LayoutTag;
import app.common.UiUtils;

// keyboard panel: manages sub-grids, key states and upper/lower case
public class KeyboardPanel extends ContainerView implements LayoutTag {

	public List<PopupTag> extraGrids;
	public ValueRange candidateGrid;
	public SelectionHost composeGrid;
	public List<MutablePair<Integer, LayoutItem>> keyFilters = new ArrayList<MutablePair<Integer, LayoutItem>>();
	public List<MutablePair<Integer, ContainerView>> containerFilters = new ArrayList<MutablePair<Integer, ContainerView>>(2);
	public SparseArray<LayoutItem> cachedLayouts;
	public SparseArray<MutablePair<Integer, BalloonView>> pendingByKey;
	public SparseArray<StateListener> subLayouts;

	static {
		KeyboardPanel.class.getSimpleName();
	}

	public KeyboardPanel(Context context) {
		super(context);
	}

	/**
	 * Does nothing when no sub layout was registered under gridId.
	 */
	public void updateSubGrid(int gridId, int index) {
		if (subLayouts == null) return;
		final StateListener layout = subLayouts.get(gridId);
		if (layout != null) {
			layout.setIndex(index);
		}
	}

	/**
	 * flags is a bit set of state indices; an item is rechecked only when its registered bits
	 * share a bit with flags.
	 */
	public void updateKeyStates(int flags, InputModeManager states) {
		for (int i = 0, len = keyFilters.size(); i < len; i++) {
			final MutablePair<Integer, LayoutItem> item = keyFilters.get(i);
			if ((item.first & flags) == 0) {
				continue;
			}
			// An item is shown when all conditions in either its spans or its sizes match; an item
			// with no conditions in one array depends only on the other.
			if (matchesKeyState(states, item.second.spans) || matchesKeyState(states, item.second.sizes)) {
				item.second.setVisibility(View.VISIBLE);
			} else {
				item.second.setVisibility(View.INVISIBLE);
			}
		}
		final boolean applyUpperCase;
		// Case changes only when bit 0x80 is in flags, the keyboard flag is clear, and either
		// state 8 equals 7 or state 4 equals 1 while state 8 equals 0.
		applyUpperCase = (flags & 0x80) != 0
				&& !((DefaultInputModeManager) states).isKeyboardFlagSet()
				&& (((DefaultInputModeManager) states).getModeState(8) == 7
				|| (((DefaultInputModeManager) states).getModeState(4) == 1 && ((DefaultInputModeManager) states).getModeState(8) == 0));
		if (!applyUpperCase) {
			return;
		}
		// A nonzero value in state 128 selects upper case; zero selects lower case.
		final boolean useUpper = ((DefaultInputModeManager) states).getModeState(128) != 0;
		for (int i = 0, len = childCount; i < len; i++) {
			setUpperCase(getChildAt(i), useUpper);
		}
	}

	/**
	 * Each condition keeps a state index above its low 8 bits and a mask of allowed values in
	 * them. For 0x0406 the index is 4 and the mask is 6, so it passes when state 4 is 1 or 2. All
	 * conditions must pass, and a null or empty array returns false.
	 */
	public static boolean matchesKeyState(InputModeManager states, int[] conditions) {
		final boolean hasConditions = conditions != null && conditions.length > 0;
		if (!hasConditions) {
			return false;
		}
		for (int i = 0; i < conditions.length; i++) {
			final int stateIndex = conditions[i] >> 8;
			final int mask = conditions[i] & 255;
			final int value = ((DefaultInputModeManager) states).getModeState(stateIndex);
			final boolean match = (((1 << value) & mask) != 0);
			if (!match) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Registration runs before the type checks, so nested items join keyFilters even when this
	 * child is a sub layout or a balloon.
	 */
	@Override
	public void onChildAdded(LayoutItem grid) {
		registerGrid(grid);
		if (grid instanceof StateListener) {
			final StateListener layout = (StateListener) grid;
			if (subLayouts == null) {
				subLayouts = new SparseArray<StateListener>();
			}
			// Sub layouts are keyed by position, and a later one at the same position replaces the
			// earlier entry.
			subLayouts.put(grid.position, layout);
			layout.setCallback(this);
		} else if (grid instanceof BalloonView) {
			final BalloonView balloon = (BalloonView) grid;
			int keyCode = 0;
			int lockMode = 0;
			// keys with index 3 to 6 map to an action code and a toggle slot
			switch (balloon.getIndex()) {
				case 3: {
					keyCode = -1014;
					lockMode = 1;
					break;
				}
				case 4: {
					keyCode = -1015;
					lockMode = 3;
					break;
				}
				case 6: {
					keyCode = -1013;
					lockMode = 2;
					break;
				}
				case 5: {
					keyCode = -1012;
					lockMode = 0;
					break;
				}
			}
			if (keyCode != 0) {
				final SparseArray<BalloonMessage> actions = balloon.getActions();
				for (int i = 0; i < actions.size(); i++) {
					final BalloonMessage action = actions.valueAt(i);
					// Only the first action carrying the expected code is kept, stored as its
					// offset paired with the balloon; a later balloon for the same slot overwrites
					// it.
					if (action.value == keyCode) {
						final MutablePair<Integer, BalloonView> pair = new MutablePair<Integer, BalloonView>(action.offset, balloon);
						if (pendingByKey == null) {
							pendingByKey = new SparseArray<MutablePair<Integer, BalloonView>>();
						}
						pendingByKey.put(lockMode, pair);
						break;
					}
				}
			}
		}

		// These checks are independent, so one child can fill several roles; the last compose or
		// candidate child added wins.
		final boolean isComposeGrid = (grid instanceof SelectionHost);
		if (isComposeGrid) {
			composeGrid = (SelectionHost) grid;
		}
		final boolean isCandidateGrid = (grid instanceof ValueRange);
		if (isCandidateGrid) {
			candidateGrid = (ValueRange) grid;
		}

		final boolean isExtraGrid = (grid instanceof PopupTag);
		if (isExtraGrid) {
			if (extraGrids == null) {
				extraGrids = new ArrayList<PopupTag>(2);
			}
			extraGrids.add((PopupTag) grid);
		}
	}

	@Override
	public void onChildRemoved(LayoutItem grid) {
		// The indexes built in onChildAdded are never pruned, so removal is refused rather than
		// leaving entries that point at detached items.
		throw new UnsupportedOperationException("if remove grid here, something can be wrong.");
	}

	/**
	 * The cache is consulted first. A hit is cached only when ensure is true, and a miss is never
	 * cached, so repeated misses search the tree again.
	 */
	public LayoutItem getGrid(int position, boolean ensure) {
		LayoutItem grid;
		if (cachedLayouts != null && (grid = cachedLayouts.get(position)) != null) {
			return grid;
		}
		if ((grid = findByPosition(position)) == null) {
			return null;
		}
		if (ensure) {
			if (cachedLayouts == null) {
				cachedLayouts = new SparseArray<LayoutItem>(5);
			}
			cachedLayouts.put(position, grid);
		}
		return grid;
	}

	/**
	 * Recurses through nested containers. For spans {0x0406, 0x0801} the registered bits are 4 | 8
	 * = 12, which updateKeyStates tests against its flags.
	 */
	public final void registerGrid(LayoutItem grid) {
		int keyflags = 0;
		final int[] sprites = grid.spans;
		final int[] frames = grid.sizes;
		if (sprites != null) {
			for (int i = 0; i < sprites.length; i++) {
				keyflags |= (sprites[i] >> 8);
			}
		}
		if (frames != null) {
			for (int i = 0; i < frames.length; i++) {
				keyflags |= (frames[i] >> 8);
			}
		}
		if (keyflags != 0) {
			keyFilters.add(new MutablePair<Integer, LayoutItem>(keyflags, grid));
		}
		final boolean isContainerGrid = (grid instanceof ContainerView);
		if (isContainerGrid) {
			final ContainerView parent = (ContainerView) grid;
			int mask = 0;
			final int[] locations = parent.location;
			if (locations != null) {
				for (int i = 0; i < locations.length; i++) {
					mask |= locations[i];
				}
			}
			// A container joins containerFilters only when its location values OR to a nonzero
			// mask, which onBind tests against its flags.
			if (mask != 0) {
				containerFilters.add(new MutablePair<Integer, ContainerView>(mask, parent));
			}
			for (int i = 0, len = parent.childCount; i < len; i++) {
				registerGrid(parent.getChildAt(i));
			}
		}
	}

	@Override
	public void onBind(int flags, Object data) {
		// Only containers whose mask shares a bit with flags are rebound, and the icon refresh
		// runs afterwards in every case.
		for (int i = 0, len = containerFilters.size(); i < len; i++) {
			final MutablePair<Integer, ContainerView> pair = containerFilters.get(i);
			if ((pair.first & flags) != 0) {
				pair.second.onBind(flags, data);
			}
		}
		refreshState(flags);
	}

	public void notifyState(int flags, Object data) {
		// data is ignored; only the flag bits drive the refresh.
		refreshState(flags);
	}

	public final void refreshState(int flags) {
		final CandidateIconHolder iconHolder = ((CandidateController) layoutListener.cache).iconHolder;
		// Flag 512 drives the key at position 1229 and flag 131072 the key at 1190. Each gets the
		// holder's icon when that feature is supported, otherwise its end icon is cleared.
		if (UiUtils.hasFlag(flags, 512)) {
			final BalloonView balloon = (BalloonView) findByPosition(1229);
			if (balloon != null) {
				if (iconHolder.isFeatureSupported(512)) {
					balloon.setEndIcon(iconHolder.getIcon(512));
					balloon.layoutEndIcon();
				} else {
					balloon.setEndIcon((TintableDrawable)null);
				}
			}
		}
		if (UiUtils.hasFlag(flags, 131072)) {
			final BalloonView balloon = (BalloonView) findByPosition(1190);
			if (balloon != null) {
				if (iconHolder.isFeatureSupported(131072)) {
					balloon.setEndIcon(iconHolder.getIcon(131072));
					balloon.layoutEndIcon();
				} else {
					balloon.setEndIcon((TintableDrawable)null);
				}
			}
		}
	}

	/**
	 * pair.first is the action offset saved in onChildAdded, so the key is toggled only when it
	 * matches this container's position; unlock true disables the key.
	 */
	public void applyToggle(ContainerView container, int lockMode, boolean unlock) {
		if (pendingByKey == null) return;
		final MutablePair<Integer, BalloonView> pair = pendingByKey.get(lockMode);
		if (pair != null && pair.first == container.position) {
			pair.second.setEnabled(!unlock);
		}
	}

	@SuppressWarnings("unchecked") 
	public static void setUpperCase(LayoutItem child, boolean enable) {
		// Candidate areas keep their text as is.
		if (child instanceof CandidateArea) return;
		if (child instanceof BalloonView) {
			final BalloonView balloon = (BalloonView) child;
			for (int i = 0, size = balloon.items == null ? 0 : balloon.items.size(); i < size; i++) {
				final MutablePair<Rect, TintableDrawable> pair = balloon.getItem(i);
				if (pair.second instanceof PlainTextDrawable) {
					final PlainTextDrawable textDrawable = (PlainTextDrawable) pair.second;
					final String text = (String) textDrawable.getText();
					if (text != null) {
						textDrawable.setText(enable ? text.toUpperCase() : text.toLowerCase());
					}
					// Each text drawable's rect is invalidated, so the new case is redrawn.
					balloon.notifyBoundsChanged(pair.first.left, pair.first.top, pair.first.right, pair.first.bottom, false);
				}
			}
			if (balloon.actions != null) {
				for (int i = 0; i < balloon.actions.size(); i++) {
					final BalloonMessage action = balloon.actions.valueAt(i);
					// Alternate lines are converted only when the action text itself is non-empty.
					if (!TextUtils.isEmpty((CharSequence) action.text)) {
						action.text = enable ? action.text.toUpperCase() : action.text.toLowerCase();
						if (action.lines != null) {
							for (int j = 0; j < action.lines.length; j++) {
								if (enable) {
									action.lines[j] = action.lines[j].toUpperCase();
								} else {
									action.lines[j] = action.lines[j].toLowerCase();
								}
							}
						}
					}
				}
			}
		} else if (child instanceof ContainerView) {
			final ContainerView parent = (ContainerView) child;
			for (int i = 0, len = parent.childCount; i < len; i++) {
				setUpperCase(parent.getChildAt(i), enable);
			}
		}
	}

	/**
	 * Returns null when no popup-tag child was ever added.
	 */
	public List<PopupTag> getTouchListeners() {
		return extraGrids;
	}

}
