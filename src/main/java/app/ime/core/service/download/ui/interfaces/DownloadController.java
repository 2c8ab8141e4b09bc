package app.ime.core.service.download.ui.interfaces;

/**
 * The helper that a download dialog acts on; the dialogs cast it to DownloadHelper.
 */
public interface DownloadController {
}
