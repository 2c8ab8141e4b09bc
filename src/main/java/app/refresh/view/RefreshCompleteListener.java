package app.refresh.view;

/**
 * Told that the refresh it started has finished.
 */
public interface RefreshCompleteListener {
    void onRefreshComplete();
}
