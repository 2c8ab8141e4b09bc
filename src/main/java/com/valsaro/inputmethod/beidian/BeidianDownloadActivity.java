/*
 * Runs one settings screen that fetches update metadata for one app package, downloads its APK
 * through the assist service's download helper, and opens the system installer. The activity
 * acquires the assist service in onCreate. Once onConnected supplies the helper, it either
 * reattaches the status callback to an unfinished task under id 22 or posts a JSON update request
 * on a background AsyncTask. The parsed response sets the label and click listener of the single
 * download button. statusListener then relabels that button as the helper reports progress,
 * failure or completion. Starting a download always passes through the storage permission check,
 * leaving the screen pauses the task, and onDestroy releases the service.
 */
package com.valsaro.inputmethod.beidian;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.valsaro.android.update.HBUpdateConfig;
import com.valsaro.android.update.model.UpdateRequest;
import com.valsaro.android.update.model.UpdateResponse;
import com.valsaro.android.update.util.DeviceConfig;
import com.valsaro.minebex.netlibrary.NetManager;
import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.device.system.log.DebugLog;
import app.vibrate.PackageUtils;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.analyse.base.Label;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.download.ui.DownloadCallback;
import app.download.ui.TaskInfo;
import com.valsaro.inputmethod.service.assist.download.DownloadUtils;
import app.download.ui.DownloadHelper;
import app.assist.bridge.AssistServiceProxy;
import com.valsaro.inputmethod.setting.base.DownloadProgressButton;
import com.valsaro.minebex.netlibrary.NetManager;
import app.setting.base.BaseInputActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Acts as the ConnectionListener for the assist service, so most of the work waits until
 * onConnected has supplied downloadManager.
 */
@PageTag(value = "BeidianDownloadActivity", id = true)
@Label(label = "settings/beidiandownload")
public class BeidianDownloadActivity extends BaseInputActivity implements ConnectionListener {

    private static final String TAG = BeidianDownloadActivity.class.getSimpleName();
    /**
     * Download helper taken from assistService in onConnected; it is null until the service
     * connects, which is why onDestroy and onStop check it.
     */
    private DownloadHelper downloadManager;
    private AssistServiceProxy assistService;
    /**
     * First task the helper already held under id 22 when the service connected; showUpdateState
     * compares its file with the expected APK path.
     */
    private TaskInfo downloadTask;
    /**
     * Kept only when showUpdateState offers a fresh download; startDownload reads its source_path
     * and md5, and onStop uses source_path to pause.
     */
    private UpdateResponse updateResponse;
    /**
     * The only interactive view here; every state change swaps its text, its enabled flag and its
     * click listener.
     */
    private DownloadProgressButton downloadButton;

    @Override
    public int getLayoutXml() {
        return R.layout.activity_beidian_download;
    }

    @Override
    public boolean useToolBarHelper() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 48 identifies the assist service in the registry
        assistService = (AssistServiceProxy) ServiceRegistry.acquire(this, 48);
        // Connection callbacks arrive later, and onConnected is where the download helper first
        // becomes available.
        assistService.addListener(this);
        downloadButton = (DownloadProgressButton) findViewById(R.id.btn_download);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadManager != null) {
            // statusListener is passed to the helper only when the service had connected, because
            // downloadManager stays null otherwise.
            downloadManager.dispatchRequestInfo(statusListener);
        }
        assistService.removeListener(this);
        // Releases the registry entry acquired in onCreate under the same id, after the listener
        // has been removed.
        ServiceRegistry.release(this, 48, false);
    }


    /**
     * 权限检查
     */
    private static final int REQ_CODE_WRITE_EXTERNAL_STORAGE = 110;

    /**
     * Starts the download at once when write access to external storage is already held; otherwise
     * asks for it with request code 110 and lets onRequestPermissionsResult continue.
     */
    final void checkStoragePermission() {
        int checkPerm = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean granted = checkPerm == PackageManager.PERMISSION_GRANTED;

        if (!granted) {

            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_CODE_WRITE_EXTERNAL_STORAGE);

        } else {
            startDownload();

        }
    }


    final void retryStoragePermission() {
        checkStoragePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request arrives with empty arrays and falls through to the final toast like
        // a denial; only the first permission and its result are inspected.
        if (requestCode == REQ_CODE_WRITE_EXTERNAL_STORAGE
                && permissions != null && permissions.length > 0
                && grantResults != null && grantResults.length > 0) {
            if (!Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                showToast("权限禁止，无法下载贝店应用");
            } else {
                boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    startDownload();
                } else {
                    showToast("权限禁止，无法下载贝店应用");
                }
            }
        } else {
            showToast("权限禁止，无法下载贝店应用");
        }
    }

    /**
     * One callback shared by every registration under id 22; each report from the helper rewrites
     * the button's label, enabled state and click action.
     */
    private DownloadCallback statusListener = new DownloadCallback() {

        @Override
        public final void onStatusChanged(TaskInfo downloadInfo) {
            DebugLog.debug(TAG, "onStatusChanged: " + downloadInfo.priority);
            // 6: download failed, 4: download finished, 7: finished and installed right away
            if (downloadInfo.priority == 6) {
                downloadButton.setCurrentText("下载失败");
                downloadButton.setEnabled(true);
                downloadButton.setOnClickListener(new StartDownloadClickListener(BeidianDownloadActivity.this));
            } else if (downloadInfo.priority == 4) {
                downloadButton.setCurrentText("下载完成，点击安装");
                downloadButton.setEnabled(true);
                downloadButton.setOnClickListener(new InstallCompletedClickListener(BeidianDownloadActivity.this, downloadInfo));
            } else if (downloadInfo.priority == 7) {
                // Opens the installer straight away and also leaves an install button that reopens
                // it.
                installApk(downloadInfo.fileName);
                downloadButton.setCurrentText("下载完成，点击安装");
                downloadButton.setEnabled(true);
                downloadButton.setOnClickListener(new InstallDownloadedClickListener(BeidianDownloadActivity.this, downloadInfo));
            }
        }

        @Override
        public final void onProgress(TaskInfo downloadInfo) {
            DebugLog.debug(TAG, "onProgress: " + downloadInfo.downloaded + " percent: " + downloadInfo.getPercent());
            DownloadProgressButton button = downloadButton;
            // For example, 42.7 lies inside the range and shows as 下载中43% because the ##0 pattern
            // rounds to whole numbers; a value above maxProgress pins progress to 100 and prints
            // the raw float.
            float percent = downloadInfo.getPercent();
            // animate towards the new percentage while it lies inside the button's range
            if (percent >= button.minProgress && percent <= button.maxProgress) {
                button.currentText = "下载中" + new DecimalFormat("##0").format(percent) + "%";
                button.targetProgress = percent;
                // A running animator is resumed, then start restarts it towards the new
                // targetProgress.
                if (button.progressAnimator.isRunning()) {
                    button.progressAnimator.resume();
                }
                button.progressAnimator.start();
            } else if (percent < button.minProgress) {
                button.progress = 0;
            } else if (percent > button.maxProgress) {
                button.progress = 100;
                button.currentText = "下载中" + percent + "%";
                button.invalidate();
            }

            downloadButton.postInvalidate();
            downloadButton.setEnabled(true);
            // While progress is being reported, a tap only shows a toast, so taps during a
            // download do not start another one.
            downloadButton.setOnClickListener(new DownloadingToastClickListener(BeidianDownloadActivity.this));
        }

        @Override
        public final void onAdded(TaskInfo downloadInfo) {
        }

        @Override
        public final void onRemoved(TaskInfo downloadInfo) {
        }

    };

    /**
     * Without a parsed response it fetches one first, and the user must tap again once the button
     * offers the download; downloadManager is set only in onConnected, so this path assumes the
     * service has connected.
     */
    private void startDownload() {
        if (updateResponse == null) {
            fetchUpdateInfo();
            return;
        }
        downloadManager.addCallback(22, statusListener);
        // The target file is the download directory plus the response md5 plus .apk, the same path
        // showUpdateState checks for an existing file.
        downloadManager.addTask(22, "贝店", "贝店下载",
                updateResponse.source_path, DownloadUtils.getDownloadDirectory()
                        + updateResponse.md5 + ".apk");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (downloadManager != null && updateResponse != null) {
            // The task is identified by its source URL here, not by id 22.
            downloadManager.pauseTask(updateResponse.source_path);
        }
    }

    @Override
    public final void onDisconnected() {

    }

    @Override
    public final void onConnected() {
        // The helper first becomes reachable here, so this is the earliest point where tasks under
        // id 22 can be looked up.
        downloadManager = (DownloadHelper) assistService.getInfoProvider();

        // For example, no stored task or a null first entry leads to a fresh update request, while
        // a task still in progress keeps its state and only regains statusListener.
        List<TaskInfo> tasks = downloadManager.getDownloadInfo(22);
        if (tasks == null || tasks.isEmpty()) {
            fetchUpdateInfo();
        } else {
            downloadTask = tasks.get(0);
            if (downloadTask == null) {
                fetchUpdateInfo();
            } else {
                // an unfinished task keeps reporting to this screen, anything else starts over
                if (app.util.common.UiUtils.isTerminalStatus(downloadTask.priority)
                        || downloadTask.priority == 5
                        || downloadTask.priority == 6
                ) {
                    fetchUpdateInfo();
                } else {
                    // A reattached task reports straight to the button without any network
                    // request, so updateResponse stays null on this path.
                    downloadManager.addCallback(22, statusListener);
                }
            }
        }

    }

    /**
     * Entry point used by InstallClickListener; it delegates to installApk.
     */
    final void startInstall(String apkPath) {
        installApk(apkPath);
    }

    final void installApk(String apkPath) {
        Context context = mContext;
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(apkPath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            uri = Uri.parse("file://" + apkPath);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        // setFlags replaces every flag added above, so the intent keeps only
        // FLAG_ACTIVITY_NEW_TASK; access to the URI is instead granted explicitly below.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Nothing is launched unless PackageUtils.hasActivityFor accepts the intent; otherwise
        // each package that resolves it first gets read and write access to the URI.
        if (PackageUtils.hasActivityFor(intent, context)) {
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfoList != null && resInfoList.size() > 0) {
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
            context.startActivity(intent);
        }
    }

    /**
     * Shows a loading label with the button disabled, then runs the request on
     * AsyncTask.THREAD_POOL_EXECUTOR so the network call stays off the main thread; onPostExecute
     * runs back on it to update the button.
     */
    final void fetchUpdateInfo() {

        downloadButton.setCurrentText("正在获取数据...");
        downloadButton.setEnabled(false);

        new AsyncTask<Void, Void, UpdateResponse>() {

            private UpdateResponse requestUpdate() {
                InputStream inputStream = null;
                BufferedReader reader = null;
                HttpURLConnection conn = null;
                DataOutputStream dos = null;
                UpdateRequest request = new UpdateRequest();
                request.version_code = 0;
                request.package_name = "com.valsaro.beidian";
                request.channel = "bzinput";
                request.udid = DeviceConfig.mUdid;
                request.model = Build.MODEL;
                request.model_version = Build.VERSION.RELEASE;
                request.network = DeviceConfig.getNetType(mContext);
                request.delta = false;

                if (DeviceConfig.isDebug) {
                    Log.d(TAG, "request: " + request.toString());
                }
                String jsonString = null;
                try {
                    String url = "http://update.example/api/check_app_update";
                    // Switches the scheme to https when HBUpdateConfig reports support for it.
                    if (HBUpdateConfig.isHttpsSupport()) {
                        url = url.replace("http://", "https://");
                    }

                    conn = (HttpURLConnection) NetManager.url(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.connect();

                    dos = new DataOutputStream(conn.getOutputStream());

                    // The body is the request's JSON in UTF-8, written and closed before the
                    // response is read.
                    dos.write(request.toJsonString().getBytes("UTF-8"));
                    dos.flush();
                    dos.close();


                    inputStream = conn.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream));


                    StringBuffer strBuffer = new StringBuffer("");
                    String strLine = null;
                    // readLine drops line breaks, so a multi-line JSON body is joined into one
                    // line before parsing.
                    while ((strLine = reader.readLine()) != null) {
                        strBuffer.append(strLine);
                    }
                    jsonString = strBuffer.toString();

                    conn.disconnect();
                } catch (Exception e) {
                    // Any failure while connecting, writing or reading leaves jsonString null;
                    // parsing is still attempted, and an exception from it also ends in a null
                    // result.
                    e.printStackTrace();

                } finally {
                    // Each resource is closed in its own try, so one failing close does not skip
                    // the others.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (dos != null) {
                        try {
                            dos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                try {
                    return app.util.common.UiUtils.fromJson(jsonString, UpdateResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected final UpdateResponse doInBackground(Void... objects) {
                return requestUpdate();
            }

            @Override
            protected final void onPostExecute(UpdateResponse updateResponse) {
                super.onPostExecute(updateResponse);
                // A null result maps to state 3, and showUpdateState then turns any null response
                // into the retry state 1.
                if (updateResponse == null) {
                    showUpdateState(3, null);


                } else if (updateResponse.update == -1) {
                    showUpdateState(-1, null);
                } else {
                    // 1 shows the retry button, 0 offers the download
                    int status = checkResponse(updateResponse) == 0 || updateResponse.update != 1 ? 1 : 0;
                    // For example, update 1 with md5, md5_4k and path all set gives checkResponse
                    // 1 and status 0, which offers the download; update 0, or an empty md5, gives
                    // status 1.
                    showUpdateState(status, updateResponse);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 1 when the response carries everything a download needs, else 0
    private int checkResponse(UpdateResponse response) {
        // Patch fields are required only for a delta response; for example, delta true with an
        // empty patch_path returns 0 even when md5, md5_4k and path are all present.
        int update;
        if (response == null) {
            update = 0;

        } else if (TextUtils.isEmpty(response.md5)
                || TextUtils.isEmpty(response.md5_4k)
                || TextUtils.isEmpty(response.path)) {
            update = 0;

        } else if (response.delta
                && (TextUtils.isEmpty(response.patch_md5)
                || TextUtils.isEmpty(response.patch_md5_4k)
                || TextUtils.isEmpty(response.patch_path))) {
            update = 0;
        } else {
            update = 1;
        }
        return update;
    }

    /**
     * Status 1 is the retry state and every other value falls to the default branch, which needs a
     * non-null response and then offers either to install an existing file or to start a fresh
     * download.
     */
    private void showUpdateState(int status, UpdateResponse updateResponse) {
        if (updateResponse == null) {
            // nothing to download without a response, offer a retry instead
            status = 1;
        }
        switch (status) {

            case 1:

                downloadButton.setCurrentText("获取数据失败, 重新获取");
                downloadButton.setEnabled(true);
                downloadButton.setOnClickListener(new RefreshClickListener(this));
                break;

            default:

                boolean apkExisted = false;
                // Same path that startDownload hands to the helper, so an earlier finished task is
                // recognised by its file name.
                String filePath = DownloadUtils.getDownloadDirectory() + updateResponse.md5 + ".apk";
                if (downloadTask != null) {
                    String taskFilePath = downloadTask.fileName;
                    // The file must exist, be non-empty and match the current md5-based path; an
                    // APK saved under a different md5 does not count.
                    if (!TextUtils.isEmpty(taskFilePath) && new File(taskFilePath).exists() && new File(taskFilePath).length() > 0 && taskFilePath.equals(filePath)) {
                        apkExisted = true;
                    }
                }
                if (apkExisted) {
                    downloadButton.setCurrentText("下载完成，点击安装");
                    downloadButton.setEnabled(true);
                    downloadButton.setOnClickListener(new InstallClickListener(this, filePath));
                } else {
                    // The response is stored only here, which lets startDownload proceed instead
                    // of fetching again.
                    this.updateResponse = updateResponse;

                    downloadButton.setEnabled(true);
                    // A tap passes through the storage permission check before any download
                    // starts.
                    downloadButton.setOnClickListener(new PermissionRetryClickListener(this));
                    downloadButton.setCurrentText("下载贝店安卓版");
                }
                break;
        }
    }
}
