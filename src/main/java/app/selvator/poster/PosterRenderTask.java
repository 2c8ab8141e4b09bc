/*
 * Turns the poster view into a bitmap once the image queue is empty. It hands the bitmap, with
 * state.selvaTor, to the PosterImageCallback in state.callback. View, context and callback are
 * read from the shared PosterRenderState at call time.
 */
package app.selvator.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.common.UiUtils;
import shop.poster.share.PosterImageCallback;
import product.card.contract.ProductCallback;

public class PosterRenderTask implements PosterImageLoader.RenderTaskCallback {

    public final PosterRenderState state;

    public PosterRenderTask(PosterRenderState state) {
        this.state = state;
    }

    public void render() {
        Bitmap bitmap = null;
        final Context context = state.context;
        final View renderView = state.view;
        if (renderView != null) {
            int width = UiUtils.getScreenWidth(context);
            // The height cap is 900 dp in pixels, rounded; the view measures to exactly the screen
            // width and at most that height.
            int height = (int) (900 * context.getResources().getDisplayMetrics().density + 0.5f);
            renderView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            renderView.layout(0, 0, renderView.getMeasuredWidth(), renderView.getMeasuredHeight());
            // Output is scaled to about 640 px wide whatever the screen: a 1080 by 1500 view gives
            // a scale near 0.593 and a bitmap of about 640 by 888.
            float scale = 640.0f / (float) renderView.getMeasuredWidth();
            bitmap = Bitmap.createBitmap((int) (scale * renderView.getMeasuredWidth()),
                    (int) (scale * renderView.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(scale, scale);
            renderView.draw(canvas);
        }

        // Without a view the bitmap stays null, and the callback still receives that null.
        ProductCallback callback = state.callback;
        if (callback != null) {
            ((PosterImageCallback) callback).onPosterReady(bitmap, state.selvaTor);
        }
    }

}
