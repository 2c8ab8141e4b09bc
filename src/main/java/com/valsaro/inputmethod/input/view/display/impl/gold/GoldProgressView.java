/*
 * Shows gold progress as one bar plus three task items, each covering a band of 100 points out of
 * a 0 to 300 total. Construction inflates the layout, sends each task item's click to claimGold
 * and sets visibility from the settings' goldEnabled flag. advanceProgress adds one point while
 * the panel is visible, caps the total at 300, hands it to the state holder and redraws.
 * setGoldProgress restores a value without triggering the reward. claimGold relies on
 * setImeShowService having been called first.
 */
package com.valsaro.inputmethod.input.view.display.impl.gold;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.actions.api.InputComponents;
import com.valsaro.inputmethod.input.connection.DialogHost;
import com.valsaro.inputmethod.input.view.balloon.PopupManager;
import com.valsaro.inputmethod.input.view.host.api.ScreenInfo;

/**
 * 金币进度View
 */
public final class GoldProgressView extends LinearLayout implements GoldProgressListener {
	/** 金币进度条 */
	private ProgressBar progressBar;
	/** 金币Task View */
	private GoldTaskItemView task1View;
	private GoldTaskItemView task2View;
	private GoldTaskItemView task3View;
	private final InputComponents inputSettings;
	/** 当前进度值 */
	private int goldProgress;
	private DialogHost imeService;
	public ScreenInfo inputView;
	public PopupManager rewardListener;

	public GoldProgressView(Context context, InputComponents settings) {
		super(context);
		inputSettings = settings;
		inflate(context, R.layout.inputview_gold_parent, this);
		progressBar = (ProgressBar) findViewById(R.id.gold_progressbar);
		task1View = (GoldTaskItemView) findViewById(R.id.gold_task_1);
		task2View = (GoldTaskItemView) findViewById(R.id.gold_task_2);
		task3View = (GoldTaskItemView) findViewById(R.id.gold_task_3);
		task1View.setOnClickListener(new FirstTaskClickListener(this));
		task2View.setOnClickListener(new SecondTaskClickListener(this));
		task3View.setOnClickListener(new ThirdTaskClickListener(this));
		setPanelVisible(settings.getSettingsHost().goldEnabled);
	}

	/**
	 * 更新进度
	 */
	private void updateProgress(int goldProgress, boolean awarded) {
        // The bar shows progress within the current band. For example, 150 gives bar 50, task 1 at
        // 100, task 2 at 50 and task 3 at 0; completed items keep receiving 100, which
        // GoldTaskItemView ignores as unchanged.
        int st;
		if (goldProgress <= 100) {
			st = goldProgress;
			task1View.setProgress(goldProgress);
			task2View.setProgress(0);
			task3View.setProgress(0);
		} else if (goldProgress <= 200) {
			st = goldProgress - 100;
			task1View.setProgress(100);
			task2View.setProgress(st);
			task3View.setProgress(0);
		} else {
			st = goldProgress - 200;
			task1View.setProgress(100);
			task2View.setProgress(100);
			task3View.setProgress(st);
		}
		progressBar.setProgress(st);
		// Reward panel 17 opens only when the total sits at 300 and the caller marks it as newly
		// reached.
		if (goldProgress == 300 && awarded) {
			rewardListener.showPanel(17);
		}
	}

	@Override
	public void advanceProgress() {
		if (getVisibility() != View.GONE) {
			++goldProgress;
			// This is checked before capping. Stepping from 299 to 300 gives true, but a later
			// step from 300 to 301 gives false and is clamped back, so further steps at the cap
			// don't repeat the reward.
			boolean reached = goldProgress <= 300;
			if (goldProgress >= 300) {
				goldProgress = 300;
			}
			inputSettings.getStateHolder().setState(goldProgress);
			updateProgress(goldProgress, reached);
		}
	}

	/** 领取金币 */
	void claimGold() {
		imeService.showMessage("领取金币");
	}

	/**
	 * 控制是否显示
	 * 
	 */
	public void setPanelVisible(boolean goldEnabled) {
		if (!goldEnabled) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取当前进度值
	 */
	public int getGoldProgress() {
		return goldProgress;
	}

	/**
	 * 设置当前进度值
	 */
	public void setGoldProgress(int goldProgress) {
		this.goldProgress = goldProgress;
		if (getVisibility() != View.GONE) {
			updateProgress(goldProgress, false);
		}
	}

	public void setImeShowService(DialogHost imeService) {
		this.imeService = imeService;
	}
}
