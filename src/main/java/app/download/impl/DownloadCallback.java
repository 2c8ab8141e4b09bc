package app.download.impl;

import android.os.Handler;

import c.O;
import c.Q;

import java.io.IOException;

/**
 * Completion callback for one download. Every failure path reports through
 * DownloadWorker.reportError with this id.
 */
public class DownloadCallback implements c.j {

    public final DownloadWorker runner;
    public final int id;
    public final String url;

    public DownloadCallback(DownloadWorker runner, int id, String url) {
        this.runner = runner;
        this.id = id;
        this.url = url;
    }

    /**
     * A network failure is reported with code 0 and the exception's message.
     */
    @Override
    public void a(c.i call, IOException e) {
        e.printStackTrace();

        DownloadWorker.reportError(runner, id, 0, e.getLocalizedMessage());
    }

    @Override
    public void a(c.i call, O response) {
        Q body = null;
        if (null != response && null != (body = response.g) && response.l()) {
            final long contentLength = body.l();
            final String mimeType = body.m().d;
            final DownloadManagerImpl manager = (DownloadManagerImpl) runner.listener;
            final long taskId = runner.taskId;
            // 把响应头信息交给管理器的handler
            if (null != manager.handler) {
                // Header data is posted as message 1 before the body is written to the file.
                DownloadInfo info = new DownloadInfo();
                info.id = taskId;
                info.totalLength = contentLength;
                info.mimeType = mimeType;
                info.filePath = url;
                info.etag = null;
                final Handler handler = manager.handler;
                handler.sendMessage(handler.obtainMessage(1, info));
            }
            if (runner.writeToFile(id, response.g, url)) {
                ((DownloadManagerImpl) runner.listener).onFinish(url, id, runner.taskId);
            } else {
                DownloadWorker.reportError(runner, id, response.c_4, response.d);
            }
        } else {
            // Responses without a body, or not successful, are reported with the response's code
            // and message.
            DownloadWorker.reportError(runner, id, response.c_4, response.d);
        }

        // The body is closed on every path after handling.
        final Q closeBody = null != response ? response.g : null;
        if (null != closeBody) closeBody.close();
    }
}
