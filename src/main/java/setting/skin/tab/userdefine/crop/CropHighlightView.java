/*
 * Holds the state of a crop highlight: bounds in image coordinates, the matrix mapping them to
 * view coordinates, the last mapped screen rect, paints, drawables and the interaction mode.
 * updateDisplayRect refreshes displayRect from imageRect and transform, so it needs to run again
 * after either changes.
 */
package setting.skin.tab.userdefine.crop;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class CropHighlightView
{
	public View view;

	public Rect scratchRect = new Rect();
	public RectF cropRect;

	public Path path;

	public Matrix transform;
	public Rect displayRect;

	/**
	 * Crop bounds in image coordinates; this must be set before getCropRectInt, computeDisplayRect
	 * or updateDisplayRect is called.
	 */
	public RectF imageRect;

	public float initialRatio;

	// Tracks whether our current containing View should currently be
	// showing highlights or not.
	public boolean visible;

	public Drawable topDrawable;

	public Drawable bottomDrawable;

	public Drawable overlayDrawable;

	public HighlightMode mode = HighlightMode.None;

	public boolean hidden = false;

	public boolean changed;

	public boolean showGrid = false;
	public boolean maintainAspectRatio;
	public boolean circle;
	public Paint outlinePaint = new Paint();

	public Paint linePaint = new Paint();

	public Paint shadePaint = new Paint();

	public enum HighlightMode {
		None, Move, Grow
	}

	public CropHighlightView(View view) {
		this.view = view;
		path = new Path();
	}

	public final void offsetRect(RectF rect, float x, float y)
	{
		rect.left += x;
		rect.right += x;
		rect.top += y;
		rect.bottom += y;
	}

	public void setVisible(boolean b)
	// Sets whether the highlight view is visible or not.
	{
		visible = b;
	}

	/**
	 * Truncates where computeDisplayRect rounds: with an identity transform, a left edge of 10.7
	 * gives 10 here but 11 on screen.
	 */
	public Rect getCropRectInt() {
		return new Rect((int) this.imageRect.left, (int) this.imageRect.top,
				(int) this.imageRect.right, (int) this.imageRect.bottom);
	}

	public float getMinWidth() {
		return 0;
	}

	public float getMinHeight() {
		return 0;
	}

	// Maps imageRect through transform and rounds it to integral coordinates.
	public final Rect computeDisplayRect() {
		RectF r = new RectF(this.imageRect.left, this.imageRect.top,
				this.imageRect.right, this.imageRect.bottom);
		// transform must be set first; the copy becomes its mapped bounding box, so imageRect
		// itself is left unchanged.
		this.transform.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top),
				Math.round(r.right), Math.round(r.bottom));
	}

	public boolean isVisible() {
		return visible;
	}

	public void updateDisplayRect() {
		displayRect = computeDisplayRect();
	}
}
