/*
 * LinearLayout base for panels that can clear their own children and ask for exit through an
 * optional callback. onEnter and onLeave are empty hooks that subclasses can override. clearSelf
 * delegates to the static clearGroup. openSettings launches the system settings screen from the
 * view's context.
 */
package com.iflytek.cloud.ui.assets;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.cloud.msc.debug.DebugLog;

/**
 * Base class for UI components.
 */
public class ExitablePanel extends LinearLayout {

    public PanelCallbacks.ExitCallBack exitCallBack = null;

    public boolean enabledFlag = true;

    public boolean secondaryFlag = true;

    public ExitablePanel(Context context) {
        super(context);
    }

    /**
     * Clears only the direct children's click listeners and backgrounds, not deeper descendants,
     * before removing them. Any exception is logged and reported as false.
     */
    public static boolean clearGroup(ViewGroup vg) {
        boolean isSucceed = false;
        try {
            // The child count is read before removeAllViews, so the loop covers every child that
            // exists at the start.
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View v = vg.getChildAt(i);
                v.setOnClickListener(null);
                v.setBackgroundDrawable(null);
            }
            vg.removeAllViews();
            vg.setOnClickListener(null);
            vg.setBackgroundDrawable(null);
            isSucceed = true;
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return isSucceed;
    }

    public void onEnter() {
    }

    public void onLeave() {
    }

    /**
     * Returns the result of clearGroup on this panel, or false if an exception reaches this level.
     */
    public boolean clearSelf() {
        boolean isSucceed = false;
        try {
            // remove my children
            isSucceed = clearGroup(this);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return isSucceed;
    }

    public void openSettings() {
        Intent intent = new Intent();
        int sdkInt = Build.VERSION.SDK_INT;
        intent.setAction(Settings.ACTION_SETTINGS);
        // The new-task flag is required when starting an activity from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Does nothing when no callback has been set.
     */
    public void notifyExit() {
        if (exitCallBack != null) {
            exitCallBack.onExit();
        }
    }

    public void setExitCallBack(PanelCallbacks.ExitCallBack cb) {
        exitCallBack = cb;
    }
}
