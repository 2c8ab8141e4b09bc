/*
 * Shows a magnifier at cursor coordinates with a drawing callback, sets its anchor rectangle and
 * dismisses it.
 */
package ime.composing.api;

import android.graphics.Rect;

/**
 * 放大镜的显示与隐藏。
 */
public interface MagnifierHost
{

    void showMagnifier( int cursorX, int cursorY, MagnifierCallback callback );

    void setAnchorRect( Rect rect );

    void dismiss();

}
