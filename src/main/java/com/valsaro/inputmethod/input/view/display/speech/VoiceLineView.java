/*
 * A view that animates voice volume. In mode 1 it draws a scrolling row of rectangle outlines;
 * otherwise it draws a baseline with 20 layered sine waves. setVolume raises targetAmplitude and
 * sets animating. Each onDraw moves amplitude toward the target, or lets it decay to a floor of
 * 10, and ends by calling refreshView. refreshView schedules the next frame, so the animation
 * keeps running while the view is drawn. Attribute indexes refer to ViewStyles.voiceView.
 */
package com.valsaro.inputmethod.input.view.display.speech;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.ime.main.ViewStyles;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VoiceLineView extends View {
	public int mode;// 0表示线形，1表示矩形块

	public List<Rect> barRects;
	public Paint baselinePaint;
	public Paint wavePaint;
	public int baselineColor = 0xff000000;
	public int waveColor = 0xff000000;
	public float baselineThickness = 4;
	public int sensitivity = 4;// 音量触发阈值系数
	public float maxVolume = 100f;// 最大音量

	public float phase = 0;// 相位
	public boolean animating = false;
	public float envelope = 1;
	public float amplitude = 10;// 振幅
	public int step = 1; // 精度
	public float targetAmplitude = 1;
	public long offset = 50;// 矩形块的水平偏移
	public float barWidth = 25;
	public float barGap = 5;
	public float barHeight = 4;

	public long lastFrameTime = 0;//上一帧时间
	public int frameInterval = 90;// 帧间隔(毫秒)

	public List<Path> wavePaths = null;

	public VoiceLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public VoiceLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	/**
	 * No attributes are read here, so mode stays 0. The 20 paths are created because the wave
	 * drawing needs them.
	 */
	public VoiceLineView(Context context) {
		super(context);
		wavePaths = new ArrayList<Path>(20);
		for (int i = 0; i < 20; i++) {
			wavePaths.add(new Path());
		}
	}

	/**
	 * 刷新视图
	 */
	public void refreshView() {
		// Mode 1 redraws every 30ms. Mode 0 invalidates at once, and onDraw uses frameInterval to
		// decide how often phase and amplitude advance.
		if (mode == 1) {
			postInvalidateDelayed(30);
		}else{
			invalidate();
		}
	}

	/**
	 * 读取自定义属性
	 * @param context 环境
	 * @param attrs 属性
	 */
	public final void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, ViewStyles.voiceView);
		mode = a.getInt(9, 0);
		waveColor = a.getColor(10, 0xff000000);
		maxVolume = a.getFloat(2, 100f);
		sensitivity = a.getInt(8, 4);
		// wavePaths is created only outside mode 1, because only the wave mode uses it.
		if (mode == 1) {// 矩形块
			barWidth = a.getDimension(7, 25);
			barGap = a.getDimension(6, 5);
			barHeight = a.getDimension(5, 4);
		}else{
			baselineColor = a.getColor(3, 0xff000000);
			baselineThickness = a.getDimension(4, 4);
			frameInterval = a.getInt(1, 90);
			step = a.getInt(0, 1);
			wavePaths = new ArrayList<Path>(20);
			for (int i = 0; i < 20; i++) {
				wavePaths.add(new Path());
			}
		}
		a.recycle();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (mode == 1) {// 绘制矩形块
			if (wavePaint == null) {
				wavePaint = new Paint();
				wavePaint.setColor(waveColor);
				wavePaint.setAntiAlias(true);
				wavePaint.setStyle(Paint.Style.STROKE);
				wavePaint.setStrokeWidth(2);
			}
			if (barRects == null) {
				barRects = new LinkedList<Rect>();
			}
			// A bar is added when the offset is within 6px past a multiple of the bar pitch. With
			// the default 25 + 5 = 30, offset goes 50, 56, 62: 62 % 30 = 2 adds a bar, then one
			// every fifth frame.
			if (offset % ((int) (barGap + barWidth)) < 6) {
				// After translating by offset, the rect sits at x from -barWidth-10+r to r-10,
				// where r is offset % pitch, so each bar starts just off the left edge. At the
				// floor amplitude of 10, the bar is only barHeight tall; otherwise amplitude adds
				// to its height.
				Rect rect = new Rect((int) (-barWidth - 10 - offset + offset % ((int) (barGap + barWidth))), (int) (getHeight() / 2 - barHeight / 2 - (amplitude == 10 ? 0
						: amplitude / 2)), (int) (offset % ((int) (barGap + barWidth)) + (-10 - offset)),
						(int) (getHeight() / 2 + barHeight / 2 + (amplitude == 10 ? 0 : amplitude / 2)));
				// Keeps about one screen width of bars plus two, dropping the oldest, which is
				// drawn furthest right.
				if (barRects.size() > getWidth() / (barGap + barWidth) + 2) {
					barRects.remove(0);
				}
				barRects.add(rect);

			}
			canvas.translate(offset, 0);
			for (int i = barRects.size() - 1; i >= 0; i--) {
				Rect r = barRects.get(i);
				canvas.drawRect(r, wavePaint);
			}
			offset = offset + 6;
			// Growth steps by height/30 in integer pixels, so a 300px view grows 10px per frame.
			// Decay is height/30, or height/60 once amplitude is below height/30, and stops at 10.
			if (amplitude < targetAmplitude && animating) {
				amplitude = amplitude + getHeight() / 30;
			} else {
				animating = false;
				if (amplitude <= 10) {
					amplitude = 10;
				} else {
					amplitude = amplitude - (amplitude < getHeight() / 30 ? getHeight() / 60 : getHeight() / 30);
				}

			}
		} else {// 默认绘制正弦线
			if (baselinePaint == null) {
				baselinePaint = new Paint();
				baselinePaint.setColor(baselineColor);
				baselinePaint.setAntiAlias(true);
			}
			canvas.save();
			canvas.drawRect(0, getHeight() / 2 - baselineThickness / 2, getWidth(), getHeight() / 2 + baselineThickness / 2, baselinePaint);
			canvas.restore(); // 画横线

			// 按帧间隔推进相位和振幅
			if (lastFrameTime == 0 || System.currentTimeMillis() - lastFrameTime > frameInterval) {
				lastFrameTime = System.currentTimeMillis();
				phase += 1.5;
				if (amplitude < targetAmplitude && animating) {
					amplitude = amplitude + getHeight() / 30;
				} else {
					animating = false;
					if (amplitude <= 10) {
						amplitude = 10;
					} else {
						amplitude = amplitude - (amplitude < getHeight() / 30 ? getHeight() / 60 : getHeight() / 30);
					}

				}
			}
			if (wavePaint == null) {
				wavePaint = new Paint();
				wavePaint.setColor(waveColor);
				wavePaint.setAntiAlias(true);
				wavePaint.setStyle(Paint.Style.STROKE);
				wavePaint.setStrokeWidth(2);
			}

			canvas.save();

			// 画多个波浪
			int baseY = getHeight() / 2; // 基线
			for (int i = 0; i < wavePaths.size(); i++) {
				wavePaths.get(i).reset();
				wavePaths.get(i).moveTo(getWidth(), getHeight() / 2);
			}
			for (float x = getWidth() - 1; x >= 0; x -= step) {
				// A parabola 4A·(x/W)·(1−x/W): zero at both edges and equal to the amplitude in
				// the middle. For example, with A = 10 at x = W/2 it gives 20 − 10 = 10.
				envelope = 4 * amplitude * x / getWidth() - 4 * amplitude * x * x / getWidth() / getWidth();
				for (int i = 1; i <= wavePaths.size(); i++) {
					float y = envelope * (float) Math.sin((x - Math.pow(1.22, i)) * Math.PI / 180 - phase); // 波浪方程
					// Wave i is scaled by (2i − 15)/20: i = 1 gives −0.65 (inverted) and i = 20
					// gives 1.25, so the waves fan out around the baseline.
					wavePaths.get(i - 1).lineTo(x, 2 * i * y / wavePaths.size() - y * 15 / wavePaths.size() + baseY);
				}
			}

			for (int i = 0; i < wavePaths.size(); i++) { // 画多个波浪
				// Path 0 gets alpha 0 and is skipped. Paths 1–18 rise to 117, path 19 would give
				// 123 but is drawn at 255 as the front wave.
				wavePaint.setAlpha(i == wavePaths.size() - 1 ? 255 : i * 130 / wavePaths.size());
				if (wavePaint.getAlpha() > 0) {// 跳过完全透明的波浪
					canvas.drawPath(wavePaths.get(i), wavePaint);
				}
			}
			canvas.restore();
		}
		refreshView();
	}

	/**
	 * 设置音量
	 * @param volume
	 */
	public void setVolume(int volume) {
		// With the defaults, the threshold is 100·4/25 = 16. For example, volume 50 on a 200px
		// view sets the target to 200·50/2/100 = 50. Quieter input leaves the target unchanged, so
		// onDraw lets the amplitude decay.
		if (volume > maxVolume * sensitivity/25) {
			this.animating = true;
			targetAmplitude = getHeight() * volume / 2 / maxVolume;
		}
	}
}
