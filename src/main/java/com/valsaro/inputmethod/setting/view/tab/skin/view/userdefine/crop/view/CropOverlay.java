/*
 * Holds the state for a crop box drawn over a view: its bounds before transformation, a transform
 * to view space, paints, drawables, flags and an interaction mode from CropMode. getMappedRect
 * maps cropBounds through transform and rounds the result to a pixel Rect. updateCropRect stores
 * that Rect in cropRect, and setMode redraws the view only when the mode actually changes.
 */
package com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.crop.view;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class CropOverlay
{
  public RectF bounds;
  public RectF cropBounds;
  public Rect cropRect;
  public Paint borderPaint = new Paint();
  public Drawable cornerDrawable;
  public Drawable edgeDrawable;
  public boolean fixedAspect;
  public Paint gridPaint = new Paint();
  public Drawable handleDrawable;
  public boolean moving = false;
  public Path path;
  public boolean resizing = false;
  public Rect scratchRect = new Rect();
  public Paint shadePaint = new Paint();
  public boolean showGrid;
  public float scale;
  public Matrix transform;
  public View view;
  public int mode = CropMode.MODE_MOVE;
  
  /**
   * cropBounds and transform start null and must be set before getMappedRect or updateCropRect is
   * called.
   */
  public CropOverlay(View view) 
  {
    this.view = view;
    this.path = new Path();
  }

  /**
   * Shifts all four edges, so the size is kept; e.g. (0,0,10,10) offset by 5,-2 becomes
   * (5,-2,15,8).
   */
  public static void offset(RectF rectF, float dx, float dy)
  {
    rectF.left += dx;
    rectF.right += dx;
    rectF.top += dy;
    rectF.bottom += dy;
  }

  /** Maps the crop bounds through the transform into view coordinates. */
  public final Rect getMappedRect()
  {
    // A copy is mapped so that mapRect leaves cropBounds untouched.
    RectF mapped = new RectF(this.cropBounds.left, this.cropBounds.top, this.cropBounds.right, this.cropBounds.bottom);
    this.transform.mapRect(mapped);
    return new Rect(Math.round(mapped.left), Math.round(mapped.top), Math.round(mapped.right), Math.round(mapped.bottom));
  }

  public final void setMode(int newMode)
  {
    if (newMode != mode)
    {
      mode = newMode;
      this.view.invalidate();
    }
  }

  public final void updateCropRect()
  {
    // cropRect is a snapshot and stays stale until this is called again after cropBounds or
    // transform change.
    cropRect = getMappedRect();
  }

  public static final class CropMode
  {
    public static final int MODE_MOVE = 1;
    public static final int MODE_RESIZE = 2;
    public static final int MODE_NONE = 3;
    private static final int[] VALUES = { MODE_MOVE, MODE_RESIZE, MODE_NONE };
  }
}
