/*
 * Hosts the composing grid as a view and places a magnifier popup near the cursor.
 * setComposingGrid builds the ComposingView that refreshComposing, handleTouch and
 * setComposingStatus use without null checks, so it must run first. setParentView supplies the
 * anchor that showMagnifier needs: without a shown anchor holding a live window token, the
 * magnifier is laid out but not displayed. The data object is cast to ComposingStyleContext
 * throughout, and setComposingStatus casts host to ComposingPopup, so construction must pass
 * objects of those types.
 */
package ime.composing.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.cache.engine.CandidateStore;
import app.candidate.view.CandidateController;
import app.diagnostics.CrashReporter;
import app.hcr.swype.BalloonController;
import app.hcr.swype.ImePopupController;
import app.ime.composing.popup.ComposingPopup;
import app.ime.composing.popup.MagnifierPopup;
import app.ime.composing.style.ComposingStyleContext;
import app.ime.composing.style.SpellErrorStyle;
import app.ime.pinyin.composing.data.ComposingStatus;
import app.ime.pinyin.composing.model.ComposingListener;
import app.ime.pinyin.composing.view.ComposingView;
import app.input.listener.OnStateListener;
import app.report.util.ReportUtils;
import app.log.Logger;
import ime.composing.api.ComposingHost;
import ime.composing.api.ComposingPanel;
import ime.composing.api.MagnifierCallback;
import widget.grid.ComposingContainer;
import widget.grid.InteractiveItem;

import com.valsaro.inputmethod.R;
import com.tencent.bugly.crashreport.CrashReport;

public class ComposingPopupView
    extends ComposingContainer
    implements ComposingPanel
{

    public Context context;

    /**
     * Anchor handed to the magnifier popup; setParentView keeps the popup's copy in step with it.
     */
    public View anchorView;
    /**
     * Created by the first showMagnifier call and reused afterwards; dismiss and hide leave it
     * allocated.
     */
    public MagnifierPopup magnifier;

    /**
     * Grid last passed to setComposingGrid, compared by reference to decide whether to rebuild.
     */
    public InteractiveItem grid;
    public ComposingView gridView;

    /**
     * Set through setPinyinCloudCommunicateBridge; setComposingStatus casts it to
     * BalloonController when it is non-null.
     */
    public OnStateListener cloudBridge;

    /**
     * Starts at SHOW_PINYIN, so a first setComposingStatus(SHOW_PINYIN) call does nothing.
     */
    public ComposingStatus status = ComposingStatus.SHOW_PINYIN;
    public ComposingHost host;
    public ComposingListener data;
    /**
     * Reused by onDraw to receive the canvas clip bounds without allocating a Rect each frame.
     */
    public Rect clipBounds = new Rect();

    public ComposingPopupView( Context context, ComposingListener data, ComposingHost host )
    {
        super( context );
        this.context = context;
        this.data = data;
        this.host = host;
    }

    @Override
    public void showMagnifier( final int cursorX, final int cursorY, MagnifierCallback callback )
    {
        // The first call builds the popup around this callback and the current anchor; later calls
        // only swap the drawing callback on the existing view.
        if (magnifier == null)
        {
            magnifier = new MagnifierPopup( context, callback );
            magnifier.anchorView = anchorView;
        }
        else
        {
            magnifier.magnifierView.setMagnifierDrawCallback( callback );
        }

        int[] locationOnScreen = new int[2];
        int composingViewOffset = (int) context.getResources().getDimension( R.dimen.activity_notification_height );

        float heightFactor = magnifier.getHeight() * ( (ComposingStyleContext) data )
            .getRatio( ComposingStyleContext.Size.small );
        int bottomTopSpace = (int) heightFactor;

        // Height left after subtracting this view, the style context height and the dimension
        // offset; for example screen 2000, measured 100, height 800 and offset 50 give 1050.
        int bottomSpace = ( (ComposingStyleContext) data ).getScreenHeight()
            - getMeasuredHeight()
            - ( (ComposingStyleContext) data ).getHeight()
            - composingViewOffset;
        int topSpace = magnifier.getHeight() + bottomTopSpace;
        // Distance from the cursor down to this view's bottom edge, floored at 0; for example
        // measured height 120 and cursorY 150 give -30, which is clamped to 0.
        int y = getMeasuredHeight() - cursorY;
        y = y < 0 ? 0 : y;

        // When that remaining height is smaller than the magnifier, the magnifier goes beside the
        // cursor instead of being centred over it.
        if (bottomSpace < magnifier.getHeight())
        {
            int cursorLeftOffset = cursorX + ( (ComposingStyleContext) data ).getDisplayOffset();
            int x = cursorLeftOffset
                - (int) ( magnifier.getWidth() * ( (ComposingStyleContext) data )
                    .getRatio( ComposingStyleContext.Size.middle ) );
            // Set to 1 when the cursor lies in the left half of the width taken from sizes (index
            // 1 when flipped, else 0); for example width 1080 and cursor 300 give 300 < 780, so 1.
            int isLeftScreen = cursorLeftOffset < ( ( (ComposingStyleContext) data ).flipped
                ? ( (ComposingStyleContext) data ).sizes[1]
                : ( (ComposingStyleContext) data ).sizes[0] ) - cursorLeftOffset ? 1 : 0;
            // A cursor on the right half puts the magnifier left of the cursor; the else branch
            // puts it right of the cursor, a middle-ratio share of its width away.
            if (isLeftScreen == 0)
            {
                // When isFlipped is true, the vertical position is taken from bottomSpace;
                // otherwise it is taken from the cursor offset y. In both cases it is shifted up
                // by half the magnifier height.
                if (isFlipped())
                {
                    locationOnScreen[0] = x - magnifier.getWidth()
                        + ( (ComposingStyleContext) data ).getDisplayOffset();
                    locationOnScreen[1] = bottomSpace - magnifier.getHeight() / 2;
                }
                else
                {
                    locationOnScreen[0] = x - magnifier.getWidth()
                        + ( (ComposingStyleContext) data ).getDisplayOffset();
                    locationOnScreen[1] = -y - magnifier.getHeight() / 2;
                }
            }
            else
            {
                if (isFlipped())
                {
                    locationOnScreen[0] = ( (ComposingStyleContext) data ).getDisplayOffset() + cursorLeftOffset
                        + (int) ( magnifier.getWidth() * ( (ComposingStyleContext) data )
                            .getRatio( ComposingStyleContext.Size.middle ) );
                    locationOnScreen[1] = bottomSpace - magnifier.getHeight() / 2;
                }
                else
                {
                    locationOnScreen[0] = ( (ComposingStyleContext) data ).getDisplayOffset() + cursorLeftOffset
                        + (int) ( magnifier.getWidth() * ( (ComposingStyleContext) data )
                            .getRatio( ComposingStyleContext.Size.middle ) );
                    locationOnScreen[1] = -y - magnifier.getHeight() / 2;
                }
            }

            // Clamps the vertical position: when flipped, to the range 0 to screen height minus
            // magnifier height; otherwise, to the range -bottomSpace minus measured height up to
            // 0.
            if (isFlipped())
            {
                int tBottomSpace = ( (ComposingStyleContext) data ).getScreenHeight()
                    - magnifier.getHeight();
                if (locationOnScreen[1] < 0)
                {
                    locationOnScreen[1] = 0;
                }
                if (locationOnScreen[1] > tBottomSpace)
                {
                    locationOnScreen[1] = tBottomSpace;
                }
            }
            else
            {
                int tTopSpace = -bottomSpace - getMeasuredHeight();
                if (locationOnScreen[1] > 0)
                {
                    locationOnScreen[1] = 0;
                }
                if (locationOnScreen[1] < tTopSpace)
                {
                    locationOnScreen[1] = tTopSpace;
                }
            }
        }
        else
        {
            // With enough room, the magnifier is centred horizontally on the cursor (cursorX 400
            // and width 200 give 300 before the display offset). It is lifted topSpace above the
            // cursor, but never past the offset plus the style height minus the screen height.
            int showX = cursorX - magnifier.getWidth() / 2;
            locationOnScreen[0] = showX + ( (ComposingStyleContext) data ).getDisplayOffset();
            locationOnScreen[1] = Math
                .max(
                    -y - topSpace,
                    composingViewOffset + ( (ComposingStyleContext) data ).getHeight()
                        - ( (ComposingStyleContext) data ).getScreenHeight() );
        }

        // Text layout runs before showing, so the first draw already uses the current cursor
        // position.
        magnifier.magnifierView.layoutText();
        magnifier.locationOnScreen = locationOnScreen;

        // 父视图仍挂在有效窗口上时才显示或移动放大镜
        View parentView = magnifier.anchorView;
        IBinder windowToken;
        boolean binderAlive;
        // A missing token and a dead binder both leave binderAlive false, so the computed location
        // is stored but unused until the next call.
        if (parentView != null && parentView.isShown()
            && ( windowToken = magnifier.anchorView.getWindowToken() ) != null)
        {
            binderAlive = windowToken.isBinderAlive();
        }
        else
        {
            binderAlive = false;
        }
        if (binderAlive)
        {
            if (!magnifier.isShowing())
            {
                // The first show sizes the popup from the bitmap's intrinsic size and skips
                // showing while that height is 0.
                int magnifierViewHeight = magnifier.magnifierView.getMagnifierViewHeight();
                if (magnifierViewHeight > 0)
                {
                    magnifier.setWidth( magnifier.magnifierView.getMagnifierViewWidth() );
                    magnifier.setHeight( magnifierViewHeight );
                    magnifier.showAtLocation( magnifier.anchorView, Gravity.LEFT | Gravity.TOP,
                                              magnifier.locationOnScreen[0], magnifier.locationOnScreen[1] );
                    // locationInWindow records the position last applied, so later calls can tell
                    // whether the magnifier moved.
                    magnifier.locationInWindow[0] = magnifier.locationOnScreen[0];
                    magnifier.locationInWindow[1] = magnifier.locationOnScreen[1];
                    magnifier.magnifierView.setVisibility( View.VISIBLE );
                    magnifier.magnifierView.invalidate();
                }
            }
            else
            {
                int measuredWidth = magnifier.magnifierView.getMeasuredWidth();
                int measuredHeight = magnifier.magnifierView.getMeasuredHeight();
                // While showing, update runs only when the new position differs from the last
                // applied one, using the view's measured size.
                if (magnifier.locationOnScreen[0] != magnifier.locationInWindow[0]
                    || magnifier.locationOnScreen[1] != magnifier.locationInWindow[1])
                {
                    magnifier.update( magnifier.locationOnScreen[0], magnifier.locationOnScreen[1],
                                      measuredWidth, measuredHeight );
                    magnifier.locationInWindow[0] = magnifier.locationOnScreen[0];
                    magnifier.locationInWindow[1] = magnifier.locationOnScreen[1];
                    magnifier.magnifierView.setVisibility( View.VISIBLE );
                    magnifier.magnifierView.invalidate();
                }
            }
        }
    }

    /**
     * True only when the style context is flipped and landKeyboardFull is set; the left-half test
     * in showMagnifier reads the raw flipped flag instead.
     */
    public final boolean isFlipped()
    {
        ComposingStyleContext styleContext = (ComposingStyleContext) data;
        return styleContext.flipped
            && ( (CandidateController) styleContext.keyHandler ).dataHub.userData.landKeyboardFull;
    }

    /**
     * Returns {0, 0} before a grid view exists; otherwise returns the grid view's own
     * composingSize array rather than a copy.
     */
    public int[] getComposingViewSize()
    {
        if (gridView == null)
        {
            return new int[] { 0, 0 };
        }
        return gridView.composingSize;
    }

    @Override
    public void onDraw( Canvas canvas )
    {
        // Clears gridSlot bounds before the root item draws; the draw time in uptime milliseconds
        // is logged only when Logger.DEBUG is on.
        gridSlot.bounds.setEmpty();
        if (Logger.DEBUG)
        {
            Logger.log( "GridRootView", "start drawing..." );
        }

        canvas.getClipBounds( clipBounds );

        long start = SystemClock.uptimeMillis();
        rootItem.draw( canvas );
        long end = SystemClock.uptimeMillis();

        if (Logger.DEBUG)
        {
            Logger.log( "GridRootView", "end drawing..." );
        }
        if (Logger.DEBUG)
        {
            Logger.log( "GridRootView",
                        ReportUtils.startBuilder( "Draw time: " ).append( end - start ).toString() );
        }
    }

    @Override
    public void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        // Uses the root item's size (0 without one) as the preferred size. getDefaultSize keeps it
        // only for an UNSPECIFIED spec, so width 500 with EXACTLY 1080 gives 1080.
        int measuredWidth = getDefaultSize( rootItem != null ? rootItem.width : 0,
                                            widthMeasureSpec );
        int measuredHeight = getDefaultSize( rootItem != null ? rootItem.height : 0,
                                             heightMeasureSpec );
        setMeasuredDimension( measuredWidth, measuredHeight );
    }

    public void setComposingGrid( InteractiveItem grid )
    {
        // Passing the same grid instance returns early and keeps the existing ComposingView; after
        // reset, any grid triggers a rebuild.
        if (this.grid == grid)
        {
            return;
        }
        this.grid = grid;
        // Only the key handler is passed to configure; a new ComposingView is then built around
        // the grid and installed as the content grid.
        configure( null, null, null, ( (ComposingStyleContext) data ).keyHandler, null );

        ComposingView composingView = new ComposingView( context, this.grid, this );
        setContentGrid( composingView );
        this.gridView = composingView;
    }

    /**
     * Sets the visible width scale to 0.4 for cloud or 1.0 otherwise. When composing text exists,
     * it also re-measures text size, span offsets, line width and cursor offset on the grid view's
     * style. Without a grid view, nothing changes.
     */
    public void setComposingWidthRatioForCloud( boolean forCloud )
    {
        ComposingView gridView = this.gridView;
        if (gridView != null)
        {
            SpellErrorStyle style = (SpellErrorStyle) gridView.composingSession.drawable;
            float defaultScale = 1.0f;
            style.widthScale = forCloud ? 0.4f : 1.0f;
            if (!TextUtils.isEmpty( style.composingText ))
            {
                int length = style.composingText.length();
                float baseSize = style.textStyle.textSize * style.scale;
                ComposingStyleContext styleContext = (ComposingStyleContext) style.listener;
                // Text size is the style size times its scale, further multiplied by the
                // controller scale only when useScale is set.
                style.textSize = (int) ( baseSize * ( styleContext.useScale
                    ? ( (CandidateController) styleContext.keyHandler ).getScale()
                    : defaultScale ) );
                style.textPaint.setTextSize( style.textSize );
                // The span start offset is the pixel width of the text before start.
                style.selectionOffsetX = (int) style.textPaint.measureText( style.composingText, 0, style.start );
                int spanStartX = style.selectionOffsetX;
                int spanStart = style.start;
                int spanEnd = style.end;
                // 区间越界时上报异常
                if (( spanStart | spanEnd | spanEnd - spanStart | style.composingText.length() - style.end ) < 0
                    && CrashReporter.initialized)
                {
                    // Any negative term makes the OR negative: start or end below 0, end before
                    // start, or end past the text. This is reported only when the crash reporter
                    // is initialized, and measuring carries on afterwards.
                    CrashReport.postCatchedException( new RuntimeException( ReportUtils
                        .startBuilder( "composing measure occur:" )
                        .append( style.composingText ).append( "," ).append( style.start ).append( "," )
                        .append( style.end ).toString() ) );
                }
                // tailOffsetX marks the span end; textWidth adds the width after end, and
                // lineWidth pads textWidth by 10 pixels.
                float spanEndX = style.tailOffsetX = spanStartX
                    + (int) style.textPaint.measureText( style.composingText, style.start, style.end );
                style.lineWidth = ( style.textWidth = (int) ( style.textPaint
                    .measureText( style.composingText, style.end, length ) + spanEndX ) ) + 10;
                style.layoutWidth = ( (ImePopupController) style.compositionListener ).getLayoutWidth();
                // Visible width is the layout width times the scale. For example, layout 1000 for
                // cloud gives 400, cursorX 200 and layout min(lineWidth, 400).
                style.visibleWidth = (int) ( style.layoutWidth * style.widthScale );
                int limitWidth = style.visibleWidth;
                style.cursorX = (int) ( limitWidth * 0.5f );
                style.layout = Math.min( style.lineWidth, limitWidth );
                Paint.FontMetricsInt fm = style.getFontMetrics( style.textPaint );
                style.totalHeight = fm.bottom - fm.top;
                // The reported size is the full layout width by the font height, not the scaled
                // visible width.
                int[] size = style.size;
                size[0] = style.layoutWidth;
                size[1] = style.totalHeight;
                // The cursor index comes from the store's composing length. An index equal to the
                // length reuses textWidth; a larger one is clamped, so 7 on a 5-character text
                // becomes 5 and is measured over the whole text.
                style.cursorPos = ( (CandidateStore) style.cacheListener ).state.composingLength;
                int cursorIndex = style.cursorPos;
                float cursorX;
                if (cursorIndex == length)
                {
                    cursorX = style.textWidth;
                }
                else
                {
                    if (cursorIndex > length)
                    {
                        style.cursorPos = length;
                    }
                    cursorX = style.textPaint.measureText( style.composingText, 0, style.cursorPos );
                }
                style.cursorOffset = cursorX;
            }
        }
    }

    public void setParentView( View view )
    {
        // Also repoints an existing magnifier, so its next show or move uses this anchor.
        anchorView = view;
        if (magnifier != null)
        {
            magnifier.anchorView = anchorView;
        }
    }

    public void attachTo( ViewGroup parent )
    {
        setParentView( parent );
    }

    public void reset()
    {
        // Drops both references without releasing the grid view; setComposingGrid must run again
        // before refreshComposing, handleTouch or setComposingStatus.
        grid = null;
        gridView = null;
    }

    public void handleTouch( MotionEvent event )
    {
        // Assumes setComposingGrid has already run, since gridView is dereferenced directly.
        gridView.handleTouch( event );
    }

    @Override
    public void dismiss()
    {
        // Dismisses only a popup that is showing; hide dismisses unconditionally and also releases
        // the grid view.
        if (magnifier != null && magnifier.isShowing())
        {
            magnifier.dismiss();
        }
    }

    public void hide()
    {
        if (magnifier != null)
        {
            magnifier.dismiss();
        }
        if (gridView != null)
        {
            gridView.release();
        }
    }

    public void refreshComposing()
    {
        gridView.onStatusChanged( status );
    }

    @Override
    public ComposingListener getComposingData()
    {
        return data;
    }

    @Override
    public ComposingStatus getComposingStatus()
    {
        return status;
    }

    @Override
    public void requestLayout()
    {
        // Delegates to View, so a panel layout request schedules this view's own layout pass.
        super.requestLayout();
    }

    @Override
    public void setComposingStatus( ComposingStatus status )
    {
        // Repeating the current status does nothing. Otherwise the grid view and the
        // ComposingPopup host are notified first. Then SHOW_PINYIN releases the grid view, sets
        // the candidate limit to -1 and releases the bridge, and EDIT_PINYIN detaches the bridge.
        // Other statuses stop after the notifications.
        if (this.status != status)
        {
            this.status = status;

            gridView.onStatusChanged( this.status );
            ( (ComposingPopup) host ).update();

            if (this.status == ComposingStatus.SHOW_PINYIN)
            {
                gridView.release();
                ( (CandidateStore) ( (ComposingStyleContext) data ).getCacheListener() )
                    .setCandidateLimit( -1 );
                if (cloudBridge != null)
                {
                    ( (BalloonController) cloudBridge ).onRelease();
                }
            }
            else if (this.status == ComposingStatus.EDIT_PINYIN)
            {
                if (cloudBridge != null)
                {
                    ( (BalloonController) cloudBridge ).onDetach();
                }
            }
        }
    }

    public void setPinyinCloudCommunicateBridge( OnStateListener bridge )
    {
        this.cloudBridge = bridge;
    }

    /**
     * Ignores the rectangle; showMagnifier positions the magnifier from cursor coordinates alone.
     */
    @Override
    public void setAnchorRect( Rect rect )
    {
    }
}
