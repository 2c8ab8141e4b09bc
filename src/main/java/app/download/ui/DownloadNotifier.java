/*
 * An empty interface with no methods, declared in the download UI package.
 */
package app.download.ui;

public interface DownloadNotifier
{

}
