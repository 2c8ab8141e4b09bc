/*
 * Places an input view whose keyboard lives in layoutContainer, with up to four BalloonView switch
 * keys beside it. applyState copies a measured LayoutArea into the container and then calls
 * layoutKeys, which also runs from scale. layoutKeys picks the display mode, scales the container
 * through applyScale, slides it sideways and places two keys in the free strip. initKeys builds
 * the keys lazily, only once. setColors tints them, and before the keys are built it only stores
 * the colors. layoutListener must already hold the controller objects that applyScale and
 * layoutKeys cast to, or those casts throw.
 */
package app.balloon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.valsaro.inputmethod.R;

import app.candidate.view.CandidateController;
import app.candidate.view.GridDataLoader;
import app.common.util.CommonUtils;
import app.dict.scale.LayoutMetrics;
import app.drawable.MultiStateDrawable;
import app.drawable.ResourceDrawable;
import app.drawable.SolidColorDrawable;
import app.drawable.TintableDrawable;
import app.hcr.swype.ImePopupController;
import app.ime.composing.state.ViewState;
import app.inputmode.DefaultInputModeManager;
import app.keyboard.candidate.SkinDataImpl;
import app.ui.base.MutablePair;
import app.userdata.remote.SkinData;
import app.util.UiUtils;
import widget.grid.ContainerView;
import widget.grid.LayoutItem;

/**
 * Hosts the keyboard grid in layoutContainer. In modes 1 and 2 it shrinks the grid and slides it
 * sideways so a strip of hand-switch keys fits beside it. Mode 0 shows the grid at full scale with
 * the keys hidden.
 */
public class HandSwitchView extends ContainerView {

    /**
     * Used as the default heightRatio, the vertical factor applied to the keyboard scale in modes
     * 1 and 2.
     */
    private static final float COMPACT_MODE_WIDTH_RATIO = 0.95f;
    /**
     * The fraction of the strip width, or of half the container height, left as margin between a
     * switch key and its neighbours.
     */
    private static final double SWITCH_HAND_GAP_RATIO = 0.05;
    /**
     * The inset above the upper key and below the lower key, as a fraction of half the container
     * height.
     */
    private static final double SWITCH_HAND_HEIGHT_RATIO = 0.13;

    /**
     * The display style chosen by layoutKeys, always 0, 1 or 2 after it runs.
     */
    public int mode;
    /**
     * A value of -1 means setColors clears the color filter instead of tinting.
     */
    public int firstColor;
    public int secondColor;
    public float heightRatio;
    /**
     * The mean of the last x and y factors passed to applyScale, before the skin metrics factor is
     * applied.
     */
    public float scale;
    /**
     * The horizontal shift applied to layoutContainer and its children. It is 0 in mode 0, and in
     * mode 2 it equals the strip width.
     */
    public int slideOffset;
    /**
     * Multiplies scaleX in modes 1 and 2.
     */
    public float density;

    /**
     * The primary keys show in mode 2 and the secondary keys in mode 1. The left keys carry
     * message -1308 and the right keys -1309.
     */
    public BalloonView primaryLeftKey;
    public BalloonView primaryRightKey;
    public BalloonView secondaryLeftKey;
    public BalloonView secondaryRightKey;

    public LayoutContainer layoutContainer;
    /**
     * Set by initKeys. Until it is true the four key fields are null, so every key access is
     * guarded by it or follows initKeys.
     */
    public boolean built;

    public HandSwitchView(Context context) {
        super(context);
        this.heightRatio = HandSwitchView.COMPACT_MODE_WIDTH_RATIO;
        this.firstColor = -1;
        this.secondColor = -1;

        this.layoutContainer = new LayoutContainer(context);
        // Appending at childCount makes the container the first child before any key exists.
        this.insertChild(layoutContainer, this.childCount);
        this.scale = 1;
        this.density = CommonUtils.getKeyboardScale(context);
    }

    /**
     * Copies the measured layout into layoutContainer, then lays out the keys. layoutKeys must run last
     * because it reads this view's bounds and the container's size. A negative width or height
     * throws.
     */
    public void applyState(final LayoutArea area, final int defaultWidth) {
        final int areaWidth = area.areaWidth;
        final int areaHeight = area.areaHeight;
        if (areaWidth < 0 || areaHeight < 0) {
            throw new IllegalArgumentException("initBound error :\t" + 0 + ", " + 0 + ", " + areaWidth + ", " + areaHeight);
        }
        // EMPTY_RECT is a shared static rect, so it is replaced with this view's own Rect before
        // set() writes into it.
        if (this.bounds == LayoutItem.EMPTY_RECT) {
            this.bounds = new Rect();
        }
        this.bounds.set(0, 0, areaWidth, areaHeight);
        final LayoutContainer layoutContainer = this.layoutContainer;
        layoutContainer.copyBoundsFrom((LayoutItem) area);
        layoutContainer.copyBounds(area);
        layoutContainer.setBackground(area.background);
        layoutContainer.setContent(area.primaryGrid);
        layoutContainer.spacing = area.gravity;
        layoutContainer.areaPadding = area.areaRect;
        layoutContainer.keyboard.switchPage(area.secondaryGrid, defaultWidth);
        // This must run last, because layoutKeys reads the bounds set above and the container size
        // that scaling produces.
        this.layoutKeys(area.scaleX, area.scaleY, area.expanded);
    }

    @Override
    public void drawBackground(final Canvas canvas) {
        // Mode 0 paints nothing here, because the keyboard fills the whole view.
        if (this.mode != 0 && this.background != null) {
            final int canvasSaved = canvas.save();
            // leave the keyboard area itself unpainted
            layoutContainer.getBounds(tempRect);
            tempRect.offset(-offsetX, -offsetY);
            // The DIFFERENCE clip excludes the container's rectangle, so the background fills only
            // the strip around the keyboard.
            canvas.clipRect(tempRect, Region.Op.DIFFERENCE);
            if (this.background != null) {
                this.background.setBounds(this.left, this.top, this.left + this.width, this.top + this.height);
                if (this.background.isStateful()) {
                    this.background.setState(ViewState.STATE_IDLE);
                }
                this.background.draw(canvas);
            }
            // Restoring removes the clip so children draw normally afterwards.
            canvas.restoreToCount(canvasSaved);
        }
    }

    /**
     * The container is scaled twice: first by the raw factors, then by a fit scale. The fit scale
     * is the mean of x and y times the skin metrics scale, which is looked up by orientation,
     * keyboard flags and layout key. Example: x 0.9 and y 0.95 give scale 0.925; a metrics scale
     * of 0.8 gives 0.74, and no metrics leaves 0.925.
     */
    public final void applyScale(float x, float y) {
        layoutContainer.scale(x, y);
        scale = (x + y) / 2f;
        CandidateController controller = (CandidateController) this.layoutListener.cache;
        GridDataLoader gridDataLoader = (GridDataLoader) controller.keyListener;
        boolean landscape = ((DefaultInputModeManager)gridDataLoader.state.settingsState).mLandscape;
        int layoutKey = ((DefaultInputModeManager)gridDataLoader.state.settingsState).buildLayoutKey();
        SkinData dataMarker = gridDataLoader.state.dataHub.getSkinData();
        int keyboardFlags = ((DefaultInputModeManager)gridDataLoader.state.settingsState).keyboardFlags;
        LayoutMetrics metricsFor = ((SkinDataImpl)dataMarker).getMetricsFor(landscape, keyboardFlags, layoutKey);

        float inputScale = metricsFor == null ? 1.0f : metricsFor.scale;
        float fitScale = scale * inputScale;
        layoutContainer.setScale(fitScale);
    }

    public void initKeys() {
        // The guard makes repeat calls a no-op, so layoutKeys can call this on every mode 1 or 2
        // layout.
        if (this.built) {
            return;
        }
        this.built = true;
        // One background drawable with only an active-state image is shared by all four keys.
        // Tinting it in setColors therefore tints every key.
        final MultiStateDrawable backgroundDrawable = new MultiStateDrawable();
        backgroundDrawable.setStateDrawable(ViewState.STATE_ACTIVE, new ResourceDrawable(this.context, R.drawable.display_switch_hand_key_press));
        (this.primaryLeftKey = new BalloonView(this.context)).putAction(0, new BalloonMessage(-1308));
        final MultiStateDrawable drawable = new MultiStateDrawable();
        drawable.setStateDrawable(ViewState.STATE_IDLE, new ResourceDrawable(this.context, R.drawable.display_switch_both_hands));
        final ResourceDrawable drawable2 = new ResourceDrawable(this.context, R.drawable.display_switch_both_hands);
        // mutate() gives the active copy its own state, so a color filter set on it does not
        // change other drawables loaded from the same resource.
        drawable2.drawable.mutate();
        drawable.setStateDrawable(ViewState.STATE_ACTIVE, drawable2);
        this.primaryLeftKey.setSingleItem(new MutablePair<Rect, TintableDrawable>(new Rect(), drawable));
        if (this.primaryLeftKey.background != backgroundDrawable) {
            this.primaryLeftKey.background = backgroundDrawable;
            this.primaryLeftKey.invalidateBounds();
        }
        this.attachChild(this.primaryLeftKey);
        // Each key is inserted at index 0, so the keys come before layoutContainer in child order, with
        // the last one built first.
        this.insertChildRaw(this.primaryLeftKey, 0);
        this.primaryLeftKey.invalidateBounds();
        (this.primaryRightKey = new BalloonView(this.context)).putAction(0, new BalloonMessage(-1309));
        final MultiStateDrawable drawable3 = new MultiStateDrawable();
        drawable3.setStateDrawable(ViewState.STATE_IDLE, new ResourceDrawable(this.context, R.drawable.display_switch_left_hand));
        final ResourceDrawable drawable4 = new ResourceDrawable(this.context, R.drawable.display_switch_left_hand);
        drawable4.drawable.mutate();
        drawable3.setStateDrawable(ViewState.STATE_ACTIVE, drawable4);
        this.primaryRightKey.setSingleItem(new MutablePair<Rect, TintableDrawable>(new Rect(), drawable3));
        if (this.primaryRightKey.background != backgroundDrawable) {
            this.primaryRightKey.background = backgroundDrawable;
            this.primaryRightKey.invalidateBounds();
        }
        this.attachChild(this.primaryRightKey);
        this.insertChildRaw(this.primaryRightKey, 0);
        this.primaryRightKey.invalidateBounds();
        (this.secondaryLeftKey = new BalloonView(this.context)).putAction(0, new BalloonMessage(-1308));
        final MultiStateDrawable drawable5 = new MultiStateDrawable();
        drawable5.setStateDrawable(ViewState.STATE_IDLE, new ResourceDrawable(this.context, R.drawable.display_switch_both_hands));
        final ResourceDrawable drawable6 = new ResourceDrawable(this.context, R.drawable.display_switch_both_hands);
        drawable6.drawable.mutate();
        drawable5.setStateDrawable(ViewState.STATE_ACTIVE, drawable6);
        this.secondaryLeftKey.setSingleItem(new MutablePair<Rect, TintableDrawable>(new Rect(), drawable5));
        if (this.secondaryLeftKey.background != backgroundDrawable) {
            this.secondaryLeftKey.background = backgroundDrawable;
            this.secondaryLeftKey.invalidateBounds();
        }
        this.attachChild(this.secondaryLeftKey);
        this.insertChildRaw(this.secondaryLeftKey, 0);
        this.secondaryLeftKey.invalidateBounds();
        (this.secondaryRightKey = new BalloonView(this.context)).putAction(0, new BalloonMessage(-1309));
        final MultiStateDrawable drawable7 = new MultiStateDrawable();
        drawable7.setStateDrawable(ViewState.STATE_IDLE, new ResourceDrawable(this.context, R.drawable.display_switch_right_hand));
        final ResourceDrawable drawable8 = new ResourceDrawable(this.context, R.drawable.display_switch_right_hand);
        drawable8.drawable.mutate();
        drawable7.setStateDrawable(ViewState.STATE_ACTIVE, drawable8);
        this.secondaryRightKey.setSingleItem(new MutablePair<Rect, TintableDrawable>(new Rect(), drawable7));
        if (this.secondaryRightKey.background != backgroundDrawable) {
            this.secondaryRightKey.background = backgroundDrawable;
            this.secondaryRightKey.invalidateBounds();
        }
        this.attachChild(this.secondaryRightKey);
        this.insertChildRaw(this.secondaryRightKey, 0);
        this.secondaryRightKey.invalidateBounds();
        // This solid color is the background that drawBackground paints around the keyboard in
        // modes 1 and 2.
        final int color = this.context.getResources().getColor(R.color.display_input_bg_color);

        SolidColorDrawable colorDrawable = new SolidColorDrawable(null);
        colorDrawable.setColor(color);
        if (this.background != colorDrawable) {
            background = colorDrawable;
            this.invalidateBounds();
        }
        // force=true applies colors that an earlier setColors call stored while the keys did not
        // exist yet.
        this.setColors(this.firstColor, this.secondColor, true);
    }

    public final void layoutKeys(final float scaleX, final float scaleY, final boolean fit) {
        final int savedWidth = this.width;
        final int savedHeight = this.height;
        // bounds holds the unscaled area from applyState, so the target size is that area times
        // the factors.
        int scaleWidth = (int) (scaleX * this.bounds.width());
        int scaleHeight = (int) (scaleY * this.bounds.height());
        // A change of 2 px or less is ignored, so rounding jitter causes no relayout. Example:
        // 1080 × 0.5 = 540 against a current 539 leaves the bounds unchanged.
        if (Math.abs(scaleWidth - savedWidth) > 2 || Math.abs(scaleHeight - savedHeight) > 2) {
            this.setBounds(0, 0, scaleWidth, scaleHeight);
        }

        // Keys may show only on a large screen, in portrait, with the keyboard flag unset. The
        // combination getModeState(4) == 3 with getModeState(8) == 0 also keeps them hidden.
        boolean visible = false;
        if (CommonUtils.isLargeScreen(((ImePopupController) this.layoutListener.gridState).inputService.getApplicationContext())) {
            if (!((DefaultInputModeManager)((ImePopupController) this.layoutListener.gridState).keyboardDisplay).mLandscape && !((DefaultInputModeManager)((ImePopupController) this.layoutListener.gridState).keyboardDisplay).isKeyboardFlagSet()) {
                final int shuangpin = ((DefaultInputModeManager)((ImePopupController) this.layoutListener.gridState).keyboardDisplay).getModeState(4);
                final int handwriting = ((DefaultInputModeManager)((ImePopupController) this.layoutListener.gridState).keyboardDisplay).getModeState(8);
                if (shuangpin != 3 || handwriting != 0) {
                    visible = true;
                }
            }
        }

        this.mode = ((CandidateController) this.layoutListener.cache).dataHub.userData.getInputDisplayStyle();
        if (visible) {
            // A stored style outside 0–2 falls back to 0. When keys may not show, the style is
            // forced to 0 whatever the user chose.
            mode = (mode == 0 || mode == 1 || mode == 2) ? mode : 0;
        }
        else {
            mode = 0;
        }
        if (mode == 0) {
            this.applyScale(scaleX, scaleY);
            // The keys may never have been built, for example when only mode 0 has been used.
            if (this.built) {
                this.primaryLeftKey.setVisibility(View.INVISIBLE);
                this.primaryRightKey.setVisibility(View.INVISIBLE);
                this.secondaryLeftKey.setVisibility(View.INVISIBLE);
                this.secondaryRightKey.setVisibility(View.INVISIBLE);
            }
            this.notifyBoundsChanged(this.left, this.top, this.left + this.width, this.top + this.height, false);
            this.slideOffset = 0;
        }
        else {
            // The container shrinks horizontally by density and vertically by heightRatio, and
            // daleta becomes the free horizontal space left beside it.
            float scaleX2 = this.density * scaleX;
            float scaleY2 = this.heightRatio * scaleY;
            this.applyScale(scaleX2, scaleY2);
            final int width = this.width;
            int daleta = width - layoutContainer.width;
            // mode 1: keyboard on the left, switch keys to its right; mode 2: keyboard on the right, keys to its left
            if (mode == 1) {
                // A 1/11 left margin leaves 10/11 of the free space to the right. Example: width
                // 1000 and container 780 give 220 free, a 20 px offset and a 200 px strip.
                daleta = daleta * 1 / 11;
                this.slideOffset = daleta;
                this.layoutContainer.offset(daleta, 0);
                // Children are shifted by the same delta so they stay aligned with the container's
                // new position.
                for (int n3 = this.layoutContainer.childCount, i = 0; i < n3; ++i) {
                    this.layoutContainer.children[i].move(daleta, 0);
                }
                this.initKeys();
                this.primaryLeftKey.setVisibility(View.INVISIBLE);
                this.primaryRightKey.setVisibility(View.INVISIBLE);
                this.secondaryLeftKey.setVisibility(View.VISIBLE);
                this.secondaryRightKey.setVisibility(View.VISIBLE);

                // This is the strip width right of the container (1000 − 780 − 20 = 200 in the
                // example). containerLeft is the strip's right edge, despite its name.
                final int containerWidth = this.width - this.layoutContainer.width - this.slideOffset;
                final int containerHeight = this.layoutContainer.height / 2;
                final int containerLeft = this.layoutContainer.getRight() + containerWidth;
                int containerTop = this.layoutContainer.top;
                // The upper key spans the strip minus 5% margins on each side. Vertically it runs
                // from 13% of half the height below the top to 5% above the middle. With a half
                // height of 150 that is top+19 to top+142.
                this.secondaryLeftKey.setBounds((int) (this.layoutContainer.getRight() + SWITCH_HAND_GAP_RATIO * containerWidth),
                        (int) (containerTop + SWITCH_HAND_HEIGHT_RATIO * containerHeight),
                        (int) (containerLeft - SWITCH_HAND_GAP_RATIO * containerWidth),
                        (int) (this.layoutContainer.top + containerHeight - SWITCH_HAND_GAP_RATIO * containerHeight));
                final MutablePair firstItem = this.secondaryLeftKey.getFirstItem();
                final Rect rect = (Rect) firstItem.first;
                final Drawable drawable = (Drawable) firstItem.second;
                final ImageView.ScaleType central = ImageView.ScaleType.CENTER;
                this.secondaryLeftKey.getBounds(LayoutItem.tempRect);
                // The key's bounds go through the shared tempRect, so the icon rect is placed
                // inside the key with CENTER scaling.
                UiUtils.drawDrawable(rect, drawable, central, LayoutItem.tempRect);
                // The lower key mirrors the upper one. It starts 5% of half the height below the
                // middle and ends 13% above the container bottom.
                this.secondaryRightKey.setBounds((int) (this.layoutContainer.getRight() + SWITCH_HAND_GAP_RATIO * containerWidth),
                        (int) (this.layoutContainer.top + containerHeight + SWITCH_HAND_GAP_RATIO * containerHeight),
                        (int) (containerLeft - SWITCH_HAND_GAP_RATIO * containerWidth),
                        (int) (this.layoutContainer.getBottom() - SWITCH_HAND_HEIGHT_RATIO * containerHeight));
                final MutablePair firstItem2 = this.secondaryRightKey.getFirstItem();
                final Rect rect2 = (Rect) firstItem2.first;
                final Drawable drawable2 = (Drawable) firstItem2.second;
                final ImageView.ScaleType central2 = ImageView.ScaleType.CENTER;
                this.secondaryRightKey.getBounds(LayoutItem.tempRect);
                UiUtils.drawDrawable(rect2, drawable2, central2, LayoutItem.tempRect);

                this.notifyBoundsChanged(this.left, this.top, this.left + this.width, this.top + this.height, false);
            }
            else if (mode == 2) {
                // Here 10/11 of the free space goes to the left. Example: 220 free gives an offset
                // of 200, which is the key strip, leaving 20 px to the right.
                daleta = daleta * 10 / 11;
                this.slideOffset = daleta;
                this.layoutContainer.offset(daleta, 0);
                for (int n4 = this.layoutContainer.childCount, j = 0; j < n4; ++j) {
                    this.layoutContainer.children[j].move(daleta, 0);
                }
                this.initKeys();
                this.primaryLeftKey.setVisibility(View.VISIBLE);
                this.primaryRightKey.setVisibility(View.VISIBLE);
                this.secondaryLeftKey.setVisibility(View.INVISIBLE);
                this.secondaryRightKey.setVisibility(View.INVISIBLE);
                final int level = this.slideOffset;
                final int containerHeight2 = this.layoutContainer.height / 2;
                final int containerLeft = this.layoutContainer.left;
                int containerTop = this.layoutContainer.top;
                // level is the strip width, so the keys span from containerLeft − level + 5% to
                // containerLeft − 5%. In the example that is x 10 to 190 when the container's left
                // edge is 200.
                this.primaryLeftKey.setBounds((int) (containerLeft - level + SWITCH_HAND_GAP_RATIO * level),
                        (int) (containerTop + SWITCH_HAND_HEIGHT_RATIO * containerHeight2),
                        (int) (containerLeft - SWITCH_HAND_GAP_RATIO * level),
                        (int) (this.layoutContainer.top + containerHeight2 - SWITCH_HAND_GAP_RATIO * containerHeight2));
                final MutablePair firstItem3 = this.primaryLeftKey.getFirstItem();
                final Rect rect3 = (Rect) firstItem3.first;
                final Drawable drawable3 = (Drawable) firstItem3.second;
                final ImageView.ScaleType central3 = ImageView.ScaleType.CENTER;
                this.primaryLeftKey.getBounds(LayoutItem.tempRect);
                UiUtils.drawDrawable(rect3, drawable3, central3, LayoutItem.tempRect);
                this.primaryRightKey.setBounds((int) (containerLeft - level + SWITCH_HAND_GAP_RATIO * level),
                        (int) (this.layoutContainer.top + containerHeight2 + SWITCH_HAND_GAP_RATIO * containerHeight2),
                        (int) (containerLeft - SWITCH_HAND_GAP_RATIO * level),
                        (int) (this.layoutContainer.getBottom() - SWITCH_HAND_HEIGHT_RATIO * containerHeight2));
                final MutablePair firstItem4 = this.primaryRightKey.getFirstItem();
                final Rect rect4 = (Rect) firstItem4.first;
                final Drawable drawable4 = (Drawable) firstItem4.second;
                final ImageView.ScaleType central4 = ImageView.ScaleType.CENTER;
                this.primaryRightKey.getBounds(LayoutItem.tempRect);
                UiUtils.drawDrawable(rect4, drawable4, central4, LayoutItem.tempRect);
                this.notifyBoundsChanged(this.left, this.top, this.left + this.width, this.top + this.height, false);
            }
        }
    }

    public final void setColors(final int firstColor, final int secondColor, final boolean force) {
        // Calls with unchanged colors are skipped unless forced. Colors are stored even before the
        // keys exist, so initKeys can apply them later.
        if (this.firstColor == firstColor && this.secondColor == secondColor && !force) {
            return;
        }
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        if (!this.built) {
            return;
        }
        // For each key's icon, state drawable 0 gets the firstColor filter and state drawable 1
        // gets the secondColor filter. A color of -1 removes the filter.
        MultiStateDrawable drawable = (MultiStateDrawable) this.primaryLeftKey.getFirstItem().second;
        Drawable stateDrawable = drawable.getStateDrawable(0);
        ColorMatrixColorFilter porDuffDrawableFilter;
        if (firstColor == -1) {
            porDuffDrawableFilter = null;
        }
        else {
            porDuffDrawableFilter = drawable.createColorFilter(firstColor);
        }
        stateDrawable.setColorFilter(porDuffDrawableFilter);
        Drawable stateDrawable2 = drawable.getStateDrawable(1);
        ColorMatrixColorFilter colorFilter;
        if (secondColor == -1) {
            colorFilter = null;
        }
        else {
            colorFilter = drawable.createColorFilter(secondColor);
        }
        stateDrawable2.setColorFilter(colorFilter);
        MultiStateDrawable drawable2 = (MultiStateDrawable) this.secondaryRightKey.getFirstItem().second;
        Drawable stateDrawable3 = drawable2.getStateDrawable(0);
        ColorMatrixColorFilter porDuffDrawableFilter2;
        if (firstColor == -1) {
            porDuffDrawableFilter2 = null;
        } else {
            porDuffDrawableFilter2 = drawable2.createColorFilter(firstColor);
        }
        stateDrawable3.setColorFilter(porDuffDrawableFilter2);
        Drawable stateDrawable4 = drawable2.getStateDrawable(1);
        ColorMatrixColorFilter porDuffDrawableFilter3;
        if (secondColor == -1) {
            porDuffDrawableFilter3 = null;
        }
        else {
            porDuffDrawableFilter3 = drawable2.createColorFilter(secondColor);
        }
        stateDrawable4.setColorFilter(porDuffDrawableFilter3);
        MultiStateDrawable drawable3 = (MultiStateDrawable) this.primaryRightKey.getFirstItem().second;
        Drawable stateDrawable5 = drawable3.getStateDrawable(0);
        ColorMatrixColorFilter porDuffDrawableFilter4;
        if (firstColor == -1) {
            porDuffDrawableFilter4 = null;
        } else {
            porDuffDrawableFilter4 = drawable3.createColorFilter(firstColor);
        }
        stateDrawable5.setColorFilter(porDuffDrawableFilter4);
        Drawable stateDrawable6 = drawable3.getStateDrawable(1);
        ColorMatrixColorFilter porDuffDrawableFilter5;
        if (secondColor == -1) {
            porDuffDrawableFilter5 = null;
        }
        else {
            porDuffDrawableFilter5 = drawable3.createColorFilter(secondColor);
        }
        stateDrawable6.setColorFilter(porDuffDrawableFilter5);
        MultiStateDrawable drawable4 = (MultiStateDrawable) this.secondaryLeftKey.getFirstItem().second;
        Drawable stateDrawable7 = drawable4.getStateDrawable(0);
        ColorMatrixColorFilter porDuffDrawableFilter6;
        if (firstColor == -1) {
            porDuffDrawableFilter6 = null;
        } else {
            porDuffDrawableFilter6 = drawable4.createColorFilter(firstColor);
        }
        stateDrawable7.setColorFilter(porDuffDrawableFilter6);
        Drawable stateDrawable8 = drawable4.getStateDrawable(1);
        ColorMatrixColorFilter porDuffDrawableFilter7;
        if (secondColor == -1) {
            porDuffDrawableFilter7 = null;
        }
        else {
            porDuffDrawableFilter7 = drawable4.createColorFilter(secondColor);
        }
        stateDrawable8.setColorFilter(porDuffDrawableFilter7);
        // Only primaryLeftKey's background is tinted, but all four keys share that object, so
        // every key's pressed background changes.
        MultiStateDrawable drawable5 = (MultiStateDrawable)this.primaryLeftKey.background;
        Drawable stateDrawable9 = drawable5.getStateDrawable(1);
        ColorMatrixColorFilter colorFilter2;
        if (secondColor == -1) {
            colorFilter2 = null;
        }
        else {
            colorFilter2 = drawable5.createColorFilter(secondColor);
        }
        stateDrawable9.setColorFilter(colorFilter2);
        // Notifying the unchanged bounds makes the new tints show.
        this.notifyBoundsChanged(this.left, this.top, this.left + this.width, this.top + this.height, false);
    }

    @Override
    public void scale(final float scaleX, final float scaleY) {
        // Scaling is handled entirely by layoutKeys, which also recomputes the mode and key
        // placement.
        this.layoutKeys(scaleX, scaleY, true);
    }
}
