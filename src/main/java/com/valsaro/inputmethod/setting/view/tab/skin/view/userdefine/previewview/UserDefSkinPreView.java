/*
 * Draws a keyboard preview in two passes over a map of layout items, after painting the background
 * bitmap. Items without a line style draw a key background drawable looked up by image source and
 * faded by alpha. Items with a line style draw a line or their line-style text with the icon or
 * abc paint. Each item's colors array holds its rect as left, top, right, bottom. The setters
 * store data and invalidate, except setBgDrawablesMap; release drops everything, after which
 * nothing is drawn until a new bitmap arrives.
 */
package com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.previewview;

import app.common.UiUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.dict.ImeUtils;
import app.skin.model2.SkinLayoutItem;
import common.graphics.CanvasUtils;
import app.vibrate.FontUtils;

import java.util.HashMap;
import java.util.Map;

public class UserDefSkinPreView extends View{

	public int alpha;
	public Paint iconPaint = new Paint();
	public Paint abcPaint = new Paint();
	public Bitmap bgBitmap;
	public HashMap<String, Drawable> bgDrawables;
	public HashMap<String, SkinLayoutItem> dataMap;

	public void release(){
		if(bgBitmap!=null){
			bgBitmap.recycle();
			bgBitmap = null;
		}
		if(dataMap!=null){
			dataMap.clear();
			dataMap=null;
		}
		if(bgDrawables!=null&&bgDrawables.size()>0){
			for(Map.Entry<String, Drawable> entry:bgDrawables.entrySet()){
				Drawable bg = entry.getValue();
			}
		}
		if(bgDrawables!=null){
			bgDrawables.clear();
			bgDrawables=null;
		}
		System.gc();
	}


	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a background bitmap, including after release, the view draws nothing.
		if(bgBitmap==null){
			return;
		}
		CanvasUtils.drawBitmap(canvas, iconPaint, bgBitmap, 0, 0);
		//键盘区域按键绘制
		if(dataMap!=null&&dataMap.size()>0){
			for (String key : dataMap.keySet()) {
				if(dataMap.get(key)!=null&&dataMap.get(key).lineStyle==null&&dataMap.get(key)!=null){
					// bgDrawables must be set whenever the map holds items without a line style;
					// an image source with no drawable is skipped.
					Drawable item = bgDrawables.get(dataMap.get(key).imageSpec.src);
					if(item==null){
						continue;
					}
					// colors is read as rect bounds and needs at least four entries.
					int[] color = dataMap.get(key).colors;
					Rect mskinRect = new Rect();
					mskinRect.left = color[0];
					mskinRect.top =  color[1];
					mskinRect.right = color[2];
					mskinRect.bottom = color[3];
					CanvasUtils.drawInRect(canvas, item, mskinRect, alpha);
				}
			}

			//abc绘制
			for (String key : dataMap.keySet()) {
				SkinLayoutItem layoutItem = dataMap.get(key);
				if(layoutItem != null) {
					String lineType = layoutItem.lineStyle;
					if (lineType != null) {
						int[] color = dataMap.get(key).colors;
						RectF mskinRect = new RectF();
						mskinRect.left = color[0];
						mskinRect.top =  color[1];
						mskinRect.right = color[2];
						mskinRect.bottom = color[3];
						if(layoutItem.textSpec != null){
							Paint putPaint;
							//确定是如何绘制键图标还是英文abc
							if(layoutItem.textSpec.fontName != null){
								if ("LINE".equals(lineType)) {
									canvas.drawLine(mskinRect.left, mskinRect.top, mskinRect.right, mskinRect.bottom, iconPaint);
									continue;
								}
								if("LINE_HIDE".equals(lineType)){
									continue;
								}
								putPaint = iconPaint;
								// Text size is stored in dp and converted to pixels; the shared
								// paint's size and color are overwritten for each item.
								float textSize = UiUtils.dpToPx(getContext(), layoutItem.textSpec.textSize);
								putPaint.setTextSize(textSize);
								int color2 = ImeUtils.parseColor(layoutItem.textSpec.textColor);
								putPaint.setColor(color2);
							}else{
								putPaint = abcPaint;
								float textSize = UiUtils.dpToPx(getContext(), layoutItem.textSpec.textSize);
								putPaint.setTextSize(textSize);
								int color2 = ImeUtils.parseColor(layoutItem.textSpec.textColor);
								putPaint.setColor(color2);
							}
							// The drawn text is the line-style string itself.
							String printText = lineType;
							CanvasUtils.drawText(canvas, putPaint, printText, mskinRect);
						}
					}
				}
			}
		}
	}


	public UserDefSkinPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUserDefSkinDataMap(HashMap<String, SkinLayoutItem> tempDataMap){
		this.dataMap = tempDataMap;
		invalidate();
	}

	public void setBgDrawablesMap(HashMap<String, Drawable> bgDrawable){
		this.bgDrawables = bgDrawable;
	}

	public void setBgBitmap(Bitmap bgBitmap) {
		this.bgBitmap = bgBitmap;
		invalidate();
	}

	public void setUserDefSkinAbcPaint(String userAbcFontPath){
		// A null path replaces abcPaint with a default Paint, dropping any earlier typeface.
		if(userAbcFontPath==null){
			this.abcPaint = new Paint();
		}else{
			Typeface userFragmentFontFamilyTemp = FontUtils.loadTypeface(getContext(), userAbcFontPath);
			abcPaint.setDither(true);
			abcPaint.setStyle(Paint.Style.FILL);
			abcPaint.setTypeface(userFragmentFontFamilyTemp);
		}
		invalidate();
	}

	public void setUserDefSkinIconPaintFontPath(String userIconFontPath){
			Typeface userFragmentFontFamilyTemp = FontUtils.loadTypeface(getContext(), userIconFontPath);
			iconPaint.setDither(true);
			iconPaint.setStyle(Paint.Style.FILL);
			iconPaint.setTypeface(userFragmentFontFamilyTemp);
		invalidate();
	}

	/**
	 * alpha is passed to drawInRect for every key background drawable in the first pass.
	 */
	public void setUserDefSkinAlpha(int tempAlpha){
		this.alpha = tempAlpha;
		invalidate();
	}
}
