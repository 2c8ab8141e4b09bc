package app.download.api;

/**
 * The download helper that AssistServiceProxy.getInfoProvider hands out; callers cast it to
 * DownloadHelper.
 */
public interface DownloadProvider {
}
