/*
 * Declares one method for handing an empty-state view to an implementer.
 */
package app.pulltorefresh.layout;

import android.view.View;

public interface EmptyViewHandler {

	public void setEmptyViewInternal(View emptyView);
}
