/*
 * Takes the OkHttp result of one download request and passes it on through the owning
 * DownloadWorker. A successful response has its content length and MIME type posted to the
 * manager's work handler as message 1. Its body is then streamed to a file by writeToFile, and the
 * outcome goes to the manager as a finish or an error. Network failures and unsuccessful responses
 * go through DownloadWorker.reportError, and onResponse closes the response body at the end.
 */
package app.download.impl;

import android.os.Handler;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public class DownloadCallback implements Callback {

    public final DownloadWorker runner;
    public final int id;
    public final String url;

    public DownloadCallback(DownloadWorker runner, int id, String url) {
        this.runner = runner;
        this.id = id;
        this.url = url;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();

        // Passes 0 as the code because an IOException failure has no HTTP status.
        DownloadWorker.reportError(runner, id, 0, e.getLocalizedMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResponseBody body = null;
        if (null != response && null != (body = response.body()) && response.isSuccessful()) {
            final long contentLength = body.contentLength();
            final String mimeType = body.contentType() == null ? null : body.contentType().toString();
            // The worker's listener is cast to DownloadManagerImpl here, so it must be one when a
            // response arrives.
            final DownloadManagerImpl manager = (DownloadManagerImpl) runner.listener;
            final long taskId = runner.taskId;
            // 把响应头信息交给管理器的handler
            if (null != manager.workHandler) {
                // Carries the task id, the body's content length (OkHttp reports -1 when unknown)
                // and the MIME type; filePath receives the url argument, which writeToFile also
                // uses as the target file path.
                DownloadInfo info = new DownloadInfo();
                info.id = taskId;
                info.totalLength = contentLength;
                info.mimeType = mimeType;
                info.filePath = url;
                info.etag = null;
                final Handler handler = manager.workHandler;
                handler.sendMessage(handler.obtainMessage(1, info));
            }
            // A true result means every byte was written and flushed to the path given by url.
            if (runner.writeToFile(id, response.body(), url)) {
                ((DownloadManagerImpl) runner.listener).onFinish(url, id, runner.taskId);
            } else {
                DownloadWorker.reportError(runner, id, response.code(), response.message());
            }
        } else {
            DownloadWorker.reportError(runner, id, response.code(), response.message());
        }

        // Runs after both the success and the failure branches, so the body is closed either way.
        final ResponseBody closeBody = null != response ? response.body() : null;
        if (null != closeBody) closeBody.close();
    }
}
