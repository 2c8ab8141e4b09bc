/*
 * Hosts an input panel made of a grid view, which wraps a HandSwitchView, and a gold progress
 * view, and stacks them with the gold view above the grid. Commands and input events go, in turn,
 * to the layout container's content panel, the keyboard's current page and the gold view. Touch
 * events reach the candidate listener before normal dispatch. Window and visibility changes go to
 * a listener that is cast to BalloonVisibilityObserver. The constructor builds the views, and bind
 * must run before touches reach the candidate listener or the grid has its listeners.
 */
package app.balloon;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import app.hcr.swype.BalloonVisibilityObserver;
import app.hcr.swype.ImePopupController;
import app.hcr.swype.PopupManager;
import app.handwrite.settings.ImeListener;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.inputmode.InputModeManager;
import app.input.listener.OnCandidateListener;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnPageListener;
import app.menu.goldtip.GoldProgressView;
import app.menu.goldtip.TipMarker;
import app.menu.overlay.Callback;
import app.util.UiUtils;
import gold.listeners.GoldCallback;
import widget.grid.ComposingContainer;

public class FightPanelLayout extends FrameLayout implements TipMarker {
    static {
        FightPanelLayout.class.getSimpleName();
    }

    public OnCandidateListener candidateListener;
    public HandSwitchView displayContainer;
    public GoldProgressView goldView;
    public GridRootView gridView;
    public ImeKeyHandler imeKeyHandler;
    /**
     * Null until setOnViewStateChangeListener is called, and each visibility hook skips its work
     * while it is null; when set, it must be a BalloonVisibilityObserver or the casts below throw
     * ClassCastException.
     */
    public Callback viewStateListener;

    public FightPanelLayout(Context context, ImeKeyHandler keyHandler, PanelHost panelHost, GoldCallback goldCallback) {
        super(context);
        // The grid is added before the gold view, so the gold view draws over the grid wherever
        // their bounds overlap; onLayout places them one above the other.
        this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.imeKeyHandler = keyHandler;
        this.goldView = new GoldProgressView(context, keyHandler);
        this.goldView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.gridView = new GridRootView(context);
        this.gridView.setSupportMultiTouch(true);
        this.gridView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.displayContainer = new HandSwitchView(context);
        this.gridView.setContentGrid(this.displayContainer);
        this.addView(this.gridView);
        this.addView(this.goldView);
    }

    public void bind(PopupManager popupManager, OnCandidateListener listener, ImeListener imeListener, OnPageListener pageListener, OnCompositionListener compositionListener, TipsHost tipsHost) {
        this.candidateListener = listener;
        this.gridView.setPopupManager(popupManager);
        this.gridView.bind(listener, imeListener, pageListener, this.imeKeyHandler, compositionListener);
        // The gold view receives the same popup manager and composition listener that the grid
        // gets.
        this.goldView.onStateChanged(popupManager, compositionListener);
    }

    public void bindPanel(LayoutArea state, int mode) {
        this.displayContainer.applyState(state, mode);
    }

    public void clear() {
        LayoutContainer container = this.getLayoutContainer();
        if (container != null) {
            // Sends code -1 with a null argument to the layout container's children; the gold view
            // is notified even when the container is missing.
            container.dispatchToChildren(-1, null);
        }

        if (this.goldView != null) {
            this.goldView.reportShow();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener sees every event, whether or not a child later consumes it; it stays null
        // until bind runs.
        if (this.candidateListener != null) {
            this.candidateListener.onTouch(event);
        }

        return super.dispatchTouchEvent(event);
    }

    public void dispatchCommand(int command, Object arg) {
        LayoutContainer container = this.getLayoutContainer();
        if (container != null) {
            // container.keyboard is read without a null check, so the container must always have a
            // keyboard here.
            KeyboardPanel panel = container.content;
            if (panel != null) {
                panel.onBind(command, arg);
            }

            // the keyboard receives the code with the bits of mask 0 cleared, as in LayoutContainer.onBind
            int keyboardCommand = command & ~0;
            panel = container.keyboard.currentPage;
            if (panel != null) {
                panel.onBind(keyboardCommand, arg);
            }

            // The gold view gets the unmodified command, and only when a layout container exists.
            if (this.goldView != null) {
                this.goldView.onRewardResponse(command, arg);
            }

        }
    }

    public void dispatchInputEvent(int code, InputModeManager inputMode) {
        LayoutContainer container = this.getLayoutContainer();
        // Like dispatchCommand, this does nothing when the layout container is missing.
        if (container == null) {
            return;
        }
        KeyboardPanel panel = container.content;
        if (panel != null) {
            // Both panels get the same code, so the candidate panel and the keyboard page update
            // their key states from the same input mode.
            panel.updateKeyStates(code, inputMode);
        }

        panel = container.keyboard.currentPage;
        if (panel != null) {
            panel.updateKeyStates(code, inputMode);
        }

        if (this.goldView != null) {
            this.goldView.onVisibilityEvent(code, inputMode);
        }

    }

    public HandSwitchView getDisplayContainer() {
        return this.displayContainer;
    }

    public View getFightExpView() {
        // No experience view exists, so its height is always 0 and it adds nothing to measuring or
        // layout.
        return null;
    }

    public int getFightExpViewHeight() {
        return 0;
    }

    public int getGoldProgress() {
        return this.goldView.getGoldProgress();
    }

    public int getGoldProgressViewHeight() {
        // Only a VISIBLE gold view takes space; INVISIBLE or GONE give 0, and the grid then starts
        // at the top edge.
        return this.goldView.getVisibility() == View.VISIBLE ? this.goldView.getMeasuredHeight() : 0;
    }

    public View getGoldView() {
        return this.goldView;
    }

    public ComposingContainer getGridView() {
        return this.gridView;
    }

    public LayoutContainer getLayoutContainer() {
        return this.displayContainer.layoutContainer;
    }

    public KeyboardPanel getKeyboard() {
        // Unlike dispatchCommand, these accessors do not check the layout container, so they throw
        // NullPointerException if it is missing.
        return this.displayContainer.layoutContainer.keyboard.currentPage;
    }

    public KeyboardPanel getCandidate() {
        return this.displayContainer.layoutContainer.content;
    }

    public void moveBy(float dx, float dy) {
        this.displayContainer.layoutKeys(dx, dy, true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.viewStateListener != null) {
            BalloonVisibilityObserver observer = (BalloonVisibilityObserver)this.viewStateListener;
            // windowVisible is set before the callback so the observer reads the new attach state
            // during onVisibilityChanged.
            observer.windowVisible = true;
            observer.onVisibilityChanged(this);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.viewStateListener != null) {
            BalloonVisibilityObserver observer = (BalloonVisibilityObserver)this.viewStateListener;
            observer.windowVisible = false;
            observer.onVisibilityChanged(this);
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // gold progress view on top, the grid below it
        this.goldView.layout(left, this.getFightExpViewHeight() + top, right, top + this.getFightExpViewHeight() + this.getGoldProgressViewHeight());
        // The grid keeps its measured height, and its top is pushed down by the gold height; with
        // a visible 40 px gold view and top 0, the grid spans 40 to 40 plus its height.
        this.gridView.layout(left, top + this.getGoldProgressViewHeight() + this.getFightExpViewHeight(), right, top + this.getFightExpViewHeight() + this.getGoldProgressViewHeight() + this.gridView.getMeasuredHeight());
        if (this.viewStateListener != null) {
            // The observer's owner placeholder is resized to the bounds this view was given.
            ImePopupController.resizePlaceholder(((BalloonVisibilityObserver)this.viewStateListener).owner, left, top, right, bottom);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Only the grid's measured size, plus padding, drives the size here; the gold view is
        // measured by measureChildren but is not part of this width.
        widthMeasureSpec = ComposingContainer.getDefaultSize(this.getPaddingLeft() + this.gridView.getMeasuredWidth() + this.getPaddingRight(), widthMeasureSpec);
        heightMeasureSpec = ComposingContainer.getDefaultSize(this.getPaddingTop() + this.gridView.getMeasuredHeight() + this.getPaddingBottom(), heightMeasureSpec);
        // The gold and experience heights are added after the height is resolved against the spec;
        // for example a resolved 600 with a visible 40 px gold view gives 640.
        this.setMeasuredDimension(widthMeasureSpec, this.getFightExpViewHeight() + (this.getGoldProgressViewHeight() + heightMeasureSpec));
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (this.viewStateListener != null) {
            ((BalloonVisibilityObserver)this.viewStateListener).onVisibilityChanged(this);
        }

    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (this.viewStateListener != null) {
            ((BalloonVisibilityObserver)this.viewStateListener).onVisibilityChanged(this);
        }

    }

    public void refresh() {
        this.goldView.advanceProgress();
    }

    public void reset() {
        LayoutContainer container = this.displayContainer.layoutContainer;
        // The content is cleared first, then the header is switched to no page with -1.
        container.setContent((KeyboardPanel)null);
        container.getHeader().switchPage((KeyboardPanel)null, -1);
    }

    public void setImeShowService(TipsHost tipsHost) {
        if (this.goldView != null) {
            this.goldView.setImeShowService(tipsHost);
        }

    }

    public void setOnViewStateChangeListener(Callback listener) {
        this.viewStateListener = listener;
    }
}
