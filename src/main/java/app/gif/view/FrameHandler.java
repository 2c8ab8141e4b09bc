/*
 * An android.os.Handler subclass that adds no members of its own.
 */
package app.gif.view;

import android.os.Handler;

public class FrameHandler extends Handler {
}
