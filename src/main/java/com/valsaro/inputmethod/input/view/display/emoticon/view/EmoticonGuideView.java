/*
 * Full-view overlay that dims everything outside focusRect and shows a tip image and an animated
 * hand pointing into the focus area. A tap inside the focus calls onShow on the PanelLifecycle
 * listener, and a tap outside calls onHide. setGuideTimeout opens a window during which outside
 * taps are ignored; HideGuideTask closes it when it runs, and detaching closes it too.
 */
package com.valsaro.inputmethod.input.view.display.emoticon.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.view.display.emoticon.callback.PanelLifecycle;

public final class EmoticonGuideView extends View {

    private final class HideGuideTask implements Runnable {

        public void run() {
            guideShowing = false;
        }

    }

    private AnimationDrawable handDrawable;

    private Drawable tipDrawable;

    /**
     * The area left undimmed. getFocusRect returns this same Rect, and onLayout positions the
     * drawables from it, so changes to it move them at the next layout.
     */
    Rect focusRect;

    private PanelLifecycle sceneGuideListener;

    private HideGuideTask hideTask;

    private boolean guideShowing;

    private int maskColor;

    public EmoticonGuideView(Context context) {
        super(context);
        hideTask = new HideGuideTask();
        Resources res = getResources();
        focusRect = new Rect();
        maskColor = 0x88000000;
        tipDrawable = res.getDrawable(R.drawable.emoticon_guide_tip);
        handDrawable = (AnimationDrawable) res
                .getDrawable(R.drawable.emoticon_guide_hand);
        // Routing the drawable's invalidation and frame scheduling through this view lets the
        // AnimationDrawable advance; scheduleDrawable turns the absolute uptime into a delay.
        handDrawable.setCallback(new Drawable.Callback() {

            public void invalidateDrawable(Drawable who) {
                invalidate(who.getBounds());
            }

            public void scheduleDrawable(Drawable who, Runnable what,
                    long when) {
                postDelayed(what, when - SystemClock.uptimeMillis());
            }

            public void unscheduleDrawable(Drawable who, Runnable what) {
                removeCallbacks(what);
            }
        });
    }

    public final Rect getFocusRect() {
        return focusRect;
    }

    @Override
    protected final void onAttachedToWindow() {
        // The hand animation runs only while the view is attached; onDetachedFromWindow stops it.
        handDrawable.start();
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        handDrawable.stop();
        guideShowing = false;
        removeCallbacks(hideTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        canvas.save();
        // DIFFERENCE excludes focusRect so the mask covers everything else; restore lifts the clip
        // before the tip and hand are drawn.
        canvas.clipRect(focusRect, Region.Op.DIFFERENCE);
        canvas.drawColor(maskColor);
        canvas.restore();
        tipDrawable.draw(canvas);
        handDrawable.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The hand's right edge sits on the focus centre line and its bottom at a third of the
        // focus height. Example: a focus of (100,200)-(300,290) and a 40x50 hand give left 160 and
        // top 180.
        int handLeft = focusRect.left + focusRect.width() / 2
                - handDrawable.getIntrinsicWidth();
        int handTop = focusRect.top + focusRect.height() / 3
                - handDrawable.getIntrinsicHeight();
        handDrawable.setBounds(handLeft, handTop, handLeft
                + handDrawable.getIntrinsicWidth(),
                handTop + handDrawable.getIntrinsicHeight());

        int tipLeft = (r - l - tipDrawable.getIntrinsicWidth()) / 2;
        // Centre the tip vertically unless that would overlap the hand; in that case it sits
        // directly above the hand.
        int tipTop = Math.min((b - t - tipDrawable.getIntrinsicHeight()) / 2,
                handDrawable.getBounds().top - tipDrawable.getIntrinsicHeight());
        tipDrawable.setBounds(tipLeft, tipTop, tipLeft
                + tipDrawable.getIntrinsicWidth(),
                tipTop + tipDrawable.getIntrinsicHeight());
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Every ACTION_DOWN is consumed; other actions return false.
            if (focusRect.contains((int) event.getX(), (int) event.getY())) {
                if (sceneGuideListener != null) {
                    sceneGuideListener.onShow();
                }
            } else {
                // Outside taps are ignored while the guide timeout is running.
                if (sceneGuideListener != null && !guideShowing) {
                    sceneGuideListener.onHide();
                }
            }
            result = true;
        }
        return result;
    }

    public final void setGuideTimeout(long timeMillis) {
        guideShowing = true;
        // Reposting replaces any earlier pending hide, so the window always runs for timeMillis
        // from the latest call.
        removeCallbacks(hideTask);
        postDelayed(hideTask, timeMillis);
    }

    public final void setSceneGuideListener(PanelLifecycle listener) {
        sceneGuideListener = listener;
    }

}
