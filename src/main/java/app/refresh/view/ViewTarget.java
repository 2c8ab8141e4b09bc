/*
 * Empty generic marker interface over a View subtype, declaring no methods.
 */
package app.refresh.view;

import android.view.View;

public interface ViewTarget<T extends View> {}
