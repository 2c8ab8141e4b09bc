/*
 * Runs one download task. It holds an OkHttp client built from the shared NetManager client with
 * 30-second connect and 60-second read timeouts, the current Call for cancelling, and the task id.
 * writeToFile streams a response body to a local path and reports progress, and reportError passes
 * failures on. Both cast listener to DownloadManagerImpl, so listener must be set to one before
 * either runs.
 */
package app.download.impl;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import app.file.FileUtils;

import com.valsaro.minebex.netlibrary.NetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class DownloadWorker {

    public final OkHttpClient client;

    public Call call;

    /**
     * 下载任务对应的id
     */
    public long taskId;
    /**
     * 负责上报当前任务：进度/结果/异常
     */
    public Listener listener;

    public DownloadWorker(long taskId) {
        // newBuilder shares the base client's connection pool and dispatcher while this worker
        // overrides only the timeouts.
        final OkHttpClient.Builder builder = NetManager.getClient().newBuilder();
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        client = builder.build();

        this.taskId = taskId;
    }

    /**
     * Has no effect until call has been assigned.
     */
    public void cancel() {
        if (null != call) {
            call.cancel();
        }
    }

    public final boolean writeToFile(int id, ResponseBody body, String url) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File file = new File(url);
            // A file left from an earlier attempt is deleted, and the FileOutputStream opened
            // below creates it again, so each write starts from an empty file; otherwise missing
            // parent directories are made first.
            if (file.exists()) {
                file.delete();
            } else {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                FileUtils.createFileIfMissing(url);
            }
            // Percent is computed as 100 * sumRead / contentLength in long arithmetic before the
            // float cast. For example, 1024 of 4096 bytes gives 25. An unknown length (-1) gives 0.
            final byte[] bytes = new byte[4096];
            final long contentLength = body.contentLength();
            long sumRead = 0;
            int read;
            is = body.byteStream();
            fos = new FileOutputStream(file);
            while ((read = is.read(bytes)) != -1) {
                fos.write(bytes, 0, read);
                sumRead += read;
                ((DownloadManagerImpl) listener).onProgress(id, sumRead, contentLength > 0 ? (float) (100L * sumRead / contentLength) : 0f, taskId);
            }
            // Returns true only after the flush; an IOException while creating, reading or writing
            // goes to the catch and the method returns false.
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed on every path; an IOException while closing returns false,
            // which replaces a true from the try block.
            try {
                if (null != is)
                    is.close();
                if (null != fos)
                    fos.close();
            } catch (IOException ignore) {
                return false;
            }
        }
        return false;
    }

    /**
     * 请求失败回调
     *
     * @param worker 下载任务、管理worker
     * @param id     任务id
     * @param code   错误code
     * @param msg    错误错误信息
     */
    public static void reportError(DownloadWorker worker, int id, int code, String msg) {
        ((DownloadManagerImpl) worker.listener).onError(id, code, msg, worker.taskId);
    }

    /**
     * Callers here pass the request id as the type argument and the worker's taskId as id.
     */
    public interface Listener {
        void onProgress(int type, long currentLength, float percent, long id);

        void onFinish(String path, int type, long id);

        void onError(int type, int errorCode, String msg, long id);
    }
}
