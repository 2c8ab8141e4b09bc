/*
 * Shows a seek bar painted with a nine-stop color gradient and turns the thumb position into a
 * color along that gradient. Each constructor stores the context before createView runs. Each
 * progress change interpolates between the two nearest stops. If a listener was set through
 * setPickerColorChangedListener, the color string becomes the skin's text color and the text color
 * of each layout item with a line style, and the edited item map goes to the big preview.
 */
package com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.previewview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.skin.callback.SkinCallback;
import app.skin.loader.SkinPreviewLoader;
import app.skin.model2.SkinLayoutItem;
import app.skin.ui.SkinActivityRef;
import app.skin.ui.UserDefSkinSettingView;

import app.common.UiUtils;

import com.valsaro.inputmethod.R;

public class ColorPickerView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
	// progress bar
	public SeekBar seekBar = null;
	// gradient colors
	public int[] gradientColors = null;

	// 颜色回调接口
	public SkinCallback colorListener;

	/**
	 * Set by each constructor before createView runs, because createView reads it for the screen
	 * height.
	 */
	public Context context;

	public final View createView() {
		final LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.color_picker_view, null);

		// set height
		int height = UiUtils.getScreenHeight(context);
		// Height is a quarter of the screen, e.g. 1920 px gives 480 px.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height / 4);
		view.setLayoutParams(params);

		// progress bar
		seekBar = (SeekBar) view.findViewById(R.id.color_picker_seek_bar);
		// gradient colors
		gradientColors = new int[] { Color.BLACK, Color.WHITE, Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED };

		// seek bar background
		Drawable bg = null;
		try {
			// GradientDrawable.setColors exists only from JELLY_BEAN on, so older releases build a
			// new left-to-right gradient and set a separate thumb drawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
				Drawable mDrawableThumb = getContext().getResources().getDrawable(R.drawable.progress_bar_slider);
				seekBar.setThumb(mDrawableThumb);
			} else {
				// The resource must inflate to a GradientDrawable or the cast below throws
				// ClassCastException.
				bg = getContext().getResources().getDrawable(R.drawable.text_color_seekbar);
				((GradientDrawable) bg).setColors(gradientColors);
			}
		} catch (NoSuchMethodError error) {
			// A missing setColors at run time falls back to the same construction as older
			// releases.
			bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
			Drawable mDrawableThumb = getContext().getResources().getDrawable(R.drawable.progress_bar_slider);
			seekBar.setThumb(mDrawableThumb);
		}

		seekBar.setProgressDrawable(bg);
		seekBar.setMax(1000);
		seekBar.setProgress(0);
		seekBar.setOnSeekBarChangeListener(this);
		return view;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// 根据位置计算出对应的颜色
		int colorValue = 0;
		// Clamping keeps percent below 1, so colorStart stays at most 7 and colorStart + 1 still
		// indexes the last stop: 1000 becomes 999, position 7.992, nearly all RED after YELLOW.
		if (progress >= 1000) {
			progress = 999;
		}
		float percent = progress / 1000f;

		if (percent >= 1) {
			colorValue = gradientColors[gradientColors.length - 1];
		} else if (percent <= 0) {
			colorValue = gradientColors[0];
		} else {
			// Example: progress 500 gives position 4.0, colorStart 4, p 0, which is BLUE; progress
			// 560 gives position 4.48, a mix of BLUE and CYAN.
			int branch = gradientColors.length - 1;
			float position = percent * branch;
			int colorStart = (int) position;
			float p = position - colorStart;
			int color1 = gradientColors[colorStart];
			int color2 = gradientColors[colorStart + 1];

			int alphaValue = interpolate(Color.alpha(color1),
					Color.alpha(color2), p);
			int redValue = interpolate(Color.red(color1),
					Color.red(color2), p);
			int greenValue = interpolate(Color.green(color1),
					Color.green(color2), p);
			int blueValue = interpolate(Color.blue(color1),
					Color.blue(color2), p);
			colorValue = Color.argb(alphaValue, redValue, greenValue, blueValue);
		}

		if (colorListener != null) {
			 // The listener must be a SkinActivityRef or the cast throws; its activity keys every
			 // lookup below, and with no preview loader the change is dropped.
			 SkinActivityRef launchInterface = (SkinActivityRef)(colorListener);
			 SkinPreviewLoader downloadPreviewLoader = UserDefSkinSettingView.getPreviewRenderer(launchInterface.activity);
			 if(downloadPreviewLoader != null) {
				 String colorString = UiUtils.colorToString(colorValue);
				 UserDefSkinSettingView.getSkinParams(launchInterface.activity).textColor = colorString;
				 // apply the picked color to the text of each key
				 for (String key : downloadPreviewLoader.items.keySet()) {
						SkinLayoutItem skinLayoutItem = downloadPreviewLoader.items.get(key);
							if(!TextUtils.isEmpty(key) && skinLayoutItem != null) {
								// Only items with a non-empty line style take the color; these are
								// the items the preview draws as text or lines.
								if (!TextUtils.isEmpty(skinLayoutItem.lineStyle)
										&& !TextUtils.isEmpty(skinLayoutItem.lineStyle)) {
									skinLayoutItem.textSpec.textColor = colorString;
									downloadPreviewLoader.items.put(key, skinLayoutItem);
								}
							}
					}
				 UserDefSkinSettingView.setResourceMap(launchInterface.activity, downloadPreviewLoader.items);
				 UserDefSkinSettingView.getBigPreview(launchInterface.activity)
						 .setUserDefSkinDataMap(UserDefSkinSettingView.getResourceMap(launchInterface.activity));
			 }
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) { }

	/**
	 * Works on one 0–255 channel: from 0 to 255 at 0.5 gives round(127.5) + 0 = 128.
	 */
	public final int interpolate(int color1, int color2, float value) {
		return Math.round(value * (color2 - color1)) + color1;
	}

	public void setPickerColorChangedListener (SkinCallback callBack) {
		colorListener = callBack;
	}

	public ColorPickerView(Context context) {
		super(context);
		this.context = context;
		addView(createView());
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		addView(createView());
	}

	public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		addView(createView());
	}

}
