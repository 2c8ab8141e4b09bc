package com.valsaro.inputmethod.libindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.platform.ime.indicator.navigator.PagerNavigator;

/**
 * Hosts a navigator view and forwards page change events to it.
 */

public class MagicIndicator extends FrameLayout {
	/**
	 * May be null. The notify methods then drop the event.
	 */
	public PagerNavigator navigator;

	public MagicIndicator(Context context) {
		super(context);
	}

	public MagicIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// --------------- navigator notify start ---------------
	// Forwards a scroll state change, e.g. from ViewPager.OnPageChangeListener.onPageScrollStateChanged()
	public void notifyPageScrollStateChanged(int state) {
		if (navigator != null) {
			navigator.onPageScrollStateChanged(state);
		}
	}

	// Forwards a scroll offset, e.g. from ViewPager.OnPageChangeListener.onPageScrolled()
	public void notifyPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (navigator != null) {
			navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	// Forwards a page selection, e.g. from ViewPager.OnPageChangeListener.onPageSelected()
	public void notifyPageSelected(int position) {
		if (navigator != null) {
			navigator.onPageSelected(position);
		}
	}
	// --------------- navigator notify end ---------------

	public PagerNavigator getNavigator() {
		return navigator;
	}

	// Replaces the navigator and shows it when it is a view
	public void setNavigator(PagerNavigator navigator) {
		// Setting the same navigator again does nothing, so it is not detached and re-added.
		if (this.navigator == navigator) {
			return;
		}
		if (this.navigator != null) {
			// The outgoing navigator is detached before it is replaced.
			this.navigator.onDetachFromIndicator();
		}
		this.navigator = navigator;
		// Clears the old navigator's view even when the new one is not a View or is null.
		removeAllViews();
		if (this.navigator instanceof View) {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView((View) this.navigator, lp);
			// Called only after the view is added. A navigator that is not a View is never
			// attached.
			this.navigator.onAttachToIndicator();
		}
	}
}
