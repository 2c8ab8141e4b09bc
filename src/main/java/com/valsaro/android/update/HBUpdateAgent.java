/*
 * Checks a server for a newer app version and then prompts, downloads or installs it. update() and
 * forceUpdate() set the force flag in HBUpdateConfig and run VersionTask on a thread pool.
 * VersionTask POSTs a JSON request built from DeviceConfig, parses the reply with Gson and passes
 * it on the main thread to handleSuccess or onUpdateReturn. handleSuccess turns server flags, the
 * minimum version and the last prompt time into a status code. onUpdateReturn then launches a
 * dialog, download or install, and notifies the listener. The flags are shared static state in
 * HBUpdateConfig, and init must run before the paths that go through sUpdateAgent.
 */
package com.valsaro.android.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valsaro.android.update.model.UpdateRequest;
import com.valsaro.android.update.model.UpdateResponse;
import com.valsaro.inputmethod.R;
import com.valsaro.android.update.util.DeltaUtils;
import com.valsaro.android.update.util.DeviceConfig;
import com.valsaro.android.update.util.NetUtils;
import com.valsaro.android.update.util.UIUtils;
import com.valsaro.android.update.util.UpdateUtils;
import com.valsaro.minebex.netlibrary.NetManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * 应用更新检测管理类
 *
 */
public class HBUpdateAgent {
    public static final String TAG = "HBUpdateAgent";

    /**
     * Set only by init. onUpdateReturn and downloadAndInstallUpdateApk start downloads and
     * installs through this instance rather than through this, so init must have run before a
     * check completes.
     */
    public static HBUpdateAgent sUpdateAgent;

    /**
     * Used for preferences, file lookup and starting activities. Every startActivity here adds
     * FLAG_ACTIVITY_NEW_TASK, so a non-activity context can launch them.
     */
    public final Context mContext;

    /**
     * VersionTask rewrites the scheme to https when HBUpdateConfig.isHttpsSupport() is true.
     */
    public static final String UPDATE_URL = "http://au.update-host.example/api/check_app_update";

    /**
     * Receives the status codes produced in this class: -1, 0, 1, 3, 10 and 11.
     */
    public UpdateListener mUpdateListener = null;

    /**
     * Copied into each new HBDownloadAgent in startDownload, so it must be set before a download
     * starts to take effect for it.
     */
    public DownloadListener mDownloadListener = null;
    /**
     * Most recent download agent, replaced on every startDownload. onUpdateReturn checks it so it
     * does not prompt again while a download is running.
     */
    public HBDownloadAgent agent;
    /**
     * When true and the force flag is set, status 0 skips the dialog and goes straight to install
     * or download.
     */
    public boolean mSilentInstallWithoutDialog = false;

    public HBUpdateAgent(Context context) {
        mContext = context;
    }

    /**
     * 后台检测更新的任务
     */
    private class VersionTask extends AsyncTask<Void, Void, UpdateResponse> {
        /**
         * Runs off the main thread. It posts the request, reads the whole body by joining lines
         * without separators, and parses it. Any exception during the network steps leaves content
         * null. Gson returns null for null input, so onPostExecute then reports failure code 3.
         */
        @Override
        public UpdateResponse doInBackground(Void... params) {
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            String content = null;
            HttpURLConnection connection = null;
            UpdateRequest request = buildUpdateRequest();
            if (DeviceConfig.isDebug) {
                Log.d(TAG, "request: " + request.toString());
            }
            try {
                String url;
                // The same endpoint is used over either scheme; only the prefix is swapped.
                if (HBUpdateConfig.isHttpsSupport()) {
                    url = UPDATE_URL.replace("http://", "https://");
                } else {
                    url = UPDATE_URL;
                }
                connection = (HttpURLConnection) NetManager.url(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.connect();
                // The body is written after connect() and encoded as UTF-8, matching the Charset
                // header set above.
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                String json = request.toJsonString();
                dos.write(json.getBytes("UTF-8"));
                dos.flush();
                dos.close();
                inputStream = connection.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer("");
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    buffer.append(line);
                }
                content = buffer.toString();
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 关闭流
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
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
                if (connection != null) {
                    connection.disconnect();
                }
            }
            UpdateResponse response = null;
            try {
                // A body that is not valid JSON for UpdateResponse is caught here, so it also ends
                // up as a null response.
                response = new Gson().fromJson(content, UpdateResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Runs on the main thread. A null response maps to 3, and a server update value of -1 maps
         * to -1 with no response passed on. Every other value goes through handleSuccess.
         */
        @Override
        public void onPostExecute(UpdateResponse response) {
            super.onPostExecute(response);
            if (response == null) {
                if (DeviceConfig.isDebug) {
                    Log.d(TAG, "Update failed: ");
                }
                onUpdateReturn(3, null);//检测失败
            } else {
                if (DeviceConfig.isDebug) {
                    Log.d(TAG, "Update success: " + response);
                }
                if (response.update == -1) {//默认或服务器未开启
                    onUpdateReturn(-1, null);
                } else {
                    handleSuccess(response);
                }
            }
        }
    }

    /**
     * Describes the installed app and device. It also reports DeltaUtils.isLibsReady as delta, so
     * the server knows the state of the local patch libraries.
     */
    private UpdateRequest buildUpdateRequest() {
        UpdateRequest request = new UpdateRequest();
        request.version_code = DeviceConfig.getAppVersionCode(mContext);
        request.package_name = DeviceConfig.getPackageName(mContext);
        request.channel = DeviceConfig.getChannel(mContext);
        request.udid = DeviceConfig.mUdid;
        request.model = DeviceConfig.getModel(mContext);
        request.model_version = DeviceConfig.getOS(mContext);
        request.network = DeviceConfig.getNetType(mContext);
        request.delta = DeltaUtils.isLibsReady;
        return request;
    }

    /**
     * Picks the status. An invalid response or update != 1 gives 1. With installed version 100 and
     * minVersionCode 105, the result is 11. Otherwise, a server or existing force flag gives 0.
     * Failing that, the per-version prompt time decides: 0 (never shown) gives 0, and
     * Long.MAX_VALUE gives 10. Any other time gives 0 when UIUtils.isOneDay is false. When
     * isOneDay is true the result is 10, unless the silent flag is set, in which case it is 0.
     */
    private void handleSuccess(UpdateResponse response) {
        int status;
        if (verify(response) && response.update == 1) {
            if (response.minVersionCode > DeviceConfig.getAppVersionCode(mContext)) {
                status = 11;//被最小版本号强制更新
                // Forcing on and silent off is stored in static config, so both settings carry
                // over to later checks in the same process.
                HBUpdateConfig.setUpdateForce(true);
                HBUpdateConfig.setUpdateSilent(false);
            } else {
                // The force flag may already be true from forceUpdate(), or from an earlier check
                // in this process.
                if (response.force == 1 || HBUpdateConfig.isUpdateForce()) {
                    status = 0;
                    HBUpdateConfig.setUpdateForce(true);//强制更新
                } else {
                    // Keyed by the offered version_code, so a newer server version starts with no
                    // prompt history.
                    long showTime = HBUpdateConfig.getShowTime(mContext, response.version_code);//上次弹框的时间
                    // The autodownload flag is set before the timing checks, so it can turn an
                    // otherwise suppressed status 10 into 0 below.
                    if (response.autodownload == 1) {
                        HBUpdateConfig.setUpdateSilent(true);
                    }
                    if (showTime == 0L) {//还未弹过框
                        status = 0;
                    } else if (showTime == Long.MAX_VALUE) {//永远忽略不更新
                        status = 10;
                    } else {
                        if (!UIUtils.isOneDay(showTime)) {//一天提醒一次提示，如果HBUpdateConfig.isUpdateSilent()则直接更新
                            status = 0;
                        } else {
                            status = 10;
                            if (HBUpdateConfig.isUpdateSilent()) {//可以强制自动更新
                                status = 0;
                            }
                        }
                    }
                }
            }
        } else {
            status = 1;
        }
        onUpdateReturn(status, response);
    }

    /**
     * 更新检测完成的回调，根据更新状态进行下一步操作
     */
    @SuppressWarnings("deprecation")
    private void onUpdateReturn(int updateStatus, UpdateResponse response) {
        if (HBUpdateConfig.isCheck()) {
            if (mUpdateListener != null) {
                mUpdateListener.onUpdateReturned(updateStatus, response);
            }
            return;
        }
        try {
            boolean apkExists = false;
            if (updateStatus == 0) {//可更新
                apkExists = downloadedFile(response) != null;
                if (HBUpdateConfig.isUpdateSilent() && !apkExists && NetUtils.isWifiAvailable(mContext)) {
                    sUpdateAgent.startDownload(response);
                } else {
                    if(agent!=null&&agent.isDownloading()){
                        Log.i(TAG, "Is updating now.");
                        Toast.makeText(mContext, R.string.update_is_downloading, Toast.LENGTH_SHORT).show();
                    }else{
                        // Saving the time before prompting is what makes handleSuccess return 10
                        // on rechecks while UIUtils.isOneDay holds.
                        HBUpdateConfig.saveShowTime(mContext, response.version_code, System.currentTimeMillis());
                        if(mSilentInstallWithoutDialog&&HBUpdateConfig.isUpdateForce()){
                            if(apkExists){
                                sUpdateAgent.startInstall(response);
                            }else{
                                sUpdateAgent.startDownload(response);
                            }
                        }else{
                            showUpdateDialog(response, apkExists);
                        }
                    }
                }
            } else if (updateStatus == 11) {//必须更新
                apkExists = downloadedFile(response) != null;
                // These response fields are overwritten before the dialog reads them, so any
                // server-provided subtitle and cancel text are replaced for a must-update prompt.
                response.update_sub_title = "";
                response.cancel_desc = "【退出应用】";
                showMustUpdateDialog(response, apkExists);
            }
        } catch (Throwable e) {
            Log.e(TAG, "Fail to create update dialog box.", e);
        }
        if (mUpdateListener != null) {
            mUpdateListener.onUpdateReturned(updateStatus, response);
        }
    }

    /**
     * Looks for "<md5>.apk" in the download directory. It returns the file only when the file's
     * MD5 matches response.md5 ignoring case, so a partial or mismatched file counts as not
     * downloaded.
     */
    private File downloadedFile(UpdateResponse response) {
        StringBuilder nameb = new StringBuilder();
        String md5 = response.md5;
        nameb.append(md5).append(".apk");
        File dir = UpdateUtils.getDownloadDir(mContext, new boolean[1]);
        File file = new File(dir, nameb.toString());
        if (file.exists()) {
            String fileMd5 = UpdateUtils.getFileMD5(file);
            if (md5.equalsIgnoreCase(fileMd5)) {
                return file;
            }
        }
        return null;
    }

    /**
     * CLEAR_TOP with NEW_TASK reuses an existing dialog activity at the top of its task instead of
     * stacking another.
     */
    private void showUpdateDialog(UpdateResponse response, boolean apkExists) {
        Intent intent = new Intent(mContext, UpdateDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("response", response);
        bundle.putBoolean("isDownloaded", apkExists);
        bundle.putBoolean("force", HBUpdateConfig.isUpdateForce());
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * CLEAR_TASK with NEW_TASK empties the target task before showing the dialog. The must_update
     * extra marks this as the mandatory variant.
     */
    private void showMustUpdateDialog(UpdateResponse response, boolean apkExists) {
        Intent intent = new Intent(mContext, UpdateDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("response", response);
        bundle.putBoolean("isDownloaded", apkExists);
        bundle.putBoolean("force", HBUpdateConfig.isUpdateForce());
        bundle.putBoolean("must_update", true);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 验证response所携带数据的合法性
     */
    private boolean verify(UpdateResponse response) {
        if (response == null) {
            return false;
        } else if (TextUtils.isEmpty(response.md5) || TextUtils.isEmpty(response.md5_4k)
                || TextUtils.isEmpty(response.path)) {
            return false;
        } else if (response.delta) {
            if (TextUtils.isEmpty(response.patch_md5) || TextUtils.isEmpty(response.patch_md5_4k)
                    || TextUtils.isEmpty(response.patch_path)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 初始化更新检测
     */
    public static void init(Context context) {
        sUpdateAgent = new HBUpdateAgent(context);
    }

    /**
     * Returns null until init has been called.
     */
    public static HBUpdateAgent getInstance(){
        return sUpdateAgent;
    }

    /**
     * 后台自动检测更新
     */
    @Deprecated
    public void silentUpdate() {
        update();
    }

    /**
     * 手动调用更新
     */
    public void update() {
        HBUpdateConfig.setUpdateForce(false);//先设置为false
        updateInternal();
    }

    /**
     * 强制更新
     */
    public void forceUpdate() {
        HBUpdateConfig.setUpdateForce(true);
        updateInternal();
    }

    /**
     * Uses the thread pool so the check does not wait behind other AsyncTasks on the default
     * serial executor.
     */
    private void updateInternal() {
        new VersionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
    }

    /**
     * 忽略本次更新
     */
    public void ignoreUpdate(UpdateResponse response) {
        HBUpdateConfig.saveIgnoreMd5(mContext, response.md5);
    }

    /**
     * 该apk是否已经下载好
     */
    public boolean isApkDownloaded(UpdateResponse response) {
        return downloadedFile(response) != null;
    }

    /**
     * 开始安装，该安装包是否已经下载过
     */
    public void downloadAndInstallUpdateApk(UpdateResponse response) {
        boolean apkExists = downloadedFile(response) != null;
        if (apkExists) {
            sUpdateAgent.startInstall(response);
        } else {
            sUpdateAgent.startDownload(response);
        }
    }

    /**
     * Opens the configured URI, or one formatted from the package name and getmYybVia(). If no
     * activity handles it, it falls back to installing or downloading. A null context returns
     * without doing anything.
     */
    public void updateFromYyb(boolean apkExists, UpdateResponse response) {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String stringUrl = HBUpdateConfig.getmTmastUri();
        if (TextUtils.isEmpty(stringUrl)) {//如果拼接的路由为空，则自行拼接
            stringUrl = String.format("tmast://download?pname=%1$s&via=%2$s&oplist=1;2",
                    mContext.getPackageName(), HBUpdateConfig.getmYybVia());
        }
        Uri payOrderInfo = Uri.parse(stringUrl);
        intent.setData(payOrderInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (DeviceConfig.isDebug) {
                Log.d("UpdateDialogActivity", "请确保已安装应用宝:" + e.getMessage());
            }
            if (apkExists) {
                startInstall(response);
            } else {
                startDownload(response);
            }
        }
    }

    /**
     * 开始下载所有更新
     */
    public void startDownload(UpdateResponse response) {
        agent = new HBDownloadAgent(mContext, DeviceConfig.getApplicationLabel(mContext), response);
        agent.setDownloadListener(mDownloadListener);
        agent.start();
    }

    /**
     * 安装已下载的文件
     */
    public void startInstall(UpdateResponse response) {
        StringBuilder nameb = new StringBuilder();
        String md5 = response.md5;
        nameb.append(md5).append(".apk");
        File dir = UpdateUtils.getDownloadDir(mContext, new boolean[1]);
        File file = new File(dir, nameb.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //7.0以上的机型，fp
        Uri apkUri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".download_file_provider", file);
        } else {
            apkUri = Uri.fromFile(file);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfoList != null && resInfoList.size() > 0) {
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                mContext.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Read only in onUpdateReturn for status 0 while the force flag is set.
     */
    public void setSilentInstallWithoutDialog(boolean mSilentInstallWithoutDialog) {
        this.mSilentInstallWithoutDialog = mSilentInstallWithoutDialog;
    }

    public void setUpdateListener(UpdateListener listener) {
        mUpdateListener = listener;
    }

    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
    }
}
