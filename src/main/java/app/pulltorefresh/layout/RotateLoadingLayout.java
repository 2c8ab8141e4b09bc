/*
 * Pull-to-refresh header that shows an arrow which flips during a drag, and a progress bar while
 * refreshing. The constructor inflates the horizontal or vertical header layout, pins its inner
 * frame to one edge by mode, and builds a pair of mirrored 150 ms rotations. releaseToRefresh
 * turns the arrow out, and pullToRefresh turns it back only if it is currently turned out.
 * refreshing swaps the arrow for the progress bar, and reset restores the arrow.
 */
package app.pulltorefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.refresh.view.LayoutResources;
import app.refresh.view.PullToRefresh;
import app.refresh.view.ResourceIds;

public class RotateLoadingLayout extends LoadingLayout {

    /**
     * Shared by both animations, so the arrow turns at a constant speed.
     */
    public static final Interpolator interpolator = new LinearInterpolator();

    public FrameLayout container;
    public final ImageView arrowImage;
    public final ProgressBar progressBar;

    public final Animation rotateOutAnimation;
    public final Animation rotateInAnimation;

    public RotateLoadingLayout(Context context, final PullToRefresh.Mode mode,
                               PullToRefresh.Orientation scrollDirection, AttributeSet attrs) {
        super(context, mode, scrollDirection, attrs);

        LayoutInflater inflater;
        // Any orientation other than HORIZONTAL uses the vertical layout.
        switch (scrollDirection) {
            case HORIZONTAL:
                inflater = LayoutInflater.from(context);
                inflater.inflate(LayoutResources.pull_to_refresh_header_horizontal, this);
                break;

            case VERTICAL:
            default:
                inflater = LayoutInflater.from(context);
                inflater.inflate(LayoutResources.pull_to_refresh_header_vertical, this);
                break;
        }

        // Both header layouts must contain these ids; without fl_inner, container is null and the
        // next lookup throws.
        container = (FrameLayout) findViewById(ResourceIds.fl_inner);
        progressBar = (ProgressBar) container.findViewById(ResourceIds.pull_to_refresh_progress);
        arrowImage = (ImageView) container.findViewById(ResourceIds.pull_to_refresh_image);

        // The cast requires fl_inner's layout params to be FrameLayout.LayoutParams.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        // For example, a vertical header pulled from the start is pinned to the bottom and a
        // horizontal one to the right; PULL_FROM_END mirrors this to top and left.
        switch (mode) {
            case PULL_FROM_END:
                lp.gravity = scrollDirection == PullToRefresh.Orientation.VERTICAL ? Gravity.TOP
                        : Gravity.LEFT;
                break;
            case PULL_FROM_START:
            default:
                lp.gravity = scrollDirection == PullToRefresh.Orientation.VERTICAL ? Gravity.BOTTOM
                        : Gravity.RIGHT;
                break;
        }

        // Initialize the progress bar
        reset();

        int rotateAngle;
        switch (mode) {
            case PULL_FROM_START:
                // Start-mode headers turn counterclockwise and other modes clockwise; e.g.
                // PULL_FROM_START turns the arrow from 0 to -180 degrees and back.
                rotateAngle = -180;
                break;
            default:
                rotateAngle = 180;
                break;
        }

        // Pivots at half the view's width and height, so the arrow spins about its own centre.
        rotateOutAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateOutAnimation.setInterpolator(interpolator);
        rotateOutAnimation.setDuration(150);
        // fillAfter keeps the final angle once the animation ends, so the arrow stays flipped
        // until rotateInAnimation runs or the animation is cleared.
        rotateOutAnimation.setFillAfter(true);

        rotateInAnimation = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateInAnimation.setInterpolator(interpolator);
        rotateInAnimation.setDuration(150);
        rotateInAnimation.setFillAfter(true);
    }

    /**
     * Does nothing; this header ignores scroll distance.
     */
    @Override
    public void headerScroll(PullToRefresh.Orientation orientation, int scrollValue) {
    }

    /**
     * Does nothing; this header ignores pull scale.
     */
    @Override
    public void onPull(float scaleOfLayout) {
    }

    @Override
    public void pullToRefresh() {
        // getAnimation returns the last animation started and not cleared, so this turns the arrow
        // back only after releaseToRefresh flipped it, and a repeat call does not restart the
        // turn.
        if (rotateOutAnimation == arrowImage.getAnimation()) {
            arrowImage.startAnimation(rotateInAnimation);
        }
    }

    @Override
    public void refreshing() {
        // Clearing drops the filled-after angle, so the arrow shows unrotated when it is next made
        // visible.
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void releaseToRefresh() {
        // Restarts the turn-out each time it is called, even if the arrow is already flipped.
        arrowImage.startAnimation(rotateOutAnimation);
    }

    @Override
    public void reset() {
        arrowImage.clearAnimation();
        progressBar.setVisibility(View.GONE);
        arrowImage.setVisibility(View.VISIBLE);
    }
}
