package app.ime.core.service.download.ui.interfaces;

/**
 * The dialogs a download helper shows; the helper casts it to DownloadDialogManager.
 */
public interface DownloadDialogUi {
}
