/*
 * Downloads an update through HBDownloadingService and reports its progress to a listener. start
 * binds to the service; once connected, the agent sends one MSG_DOWNLOAD message carrying the
 * update's fields as a Bundle, with replyTo set to its own Messenger. The service's start,
 * progress, status and complete messages arrive in IncomingHandler, which calls the listener and
 * updates mIsDownloading. Completion also unbinds the service. While no listener is set, events
 * are dropped.
 */
package com.valsaro.android.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import app.report.util.ReportUtils;

import com.valsaro.android.update.model.UpdateResponse;
import com.valsaro.android.update.util.DeltaUtils;

import java.lang.ref.WeakReference;

public class HBDownloadAgent {
    public static final String TAG = HBDownloadAgent.class.getSimpleName();

    public final Context mContext;

    public final String mTitle, mPath, mSourcePath, mMd5, m4kMd5;
    public final String mPatchPath, mMd5Patch, m4kMd5Patch;
    public final int mSize, mPatchSize;
    public final boolean mDelta;
    public final Messenger mClientMessenger;
    public Messenger mServiceMessenger;
    public DownloadListener mDownloadListener = null;
    /**
     * True only while a non-silent download runs; silent downloads leave it false.
     */
    public boolean mIsDownloading = false;

    public HBDownloadAgent(Context context, String title, UpdateResponse response) {
        // Handler() with no Looper argument binds to the constructing thread's Looper. The agent
        // must therefore be created on a thread that has one, and replies are handled on that
        // thread.
        mClientMessenger = new Messenger(new IncomingHandler(this));
        mContext = context;
        mTitle = title;
        mPath = response.path;
        mSourcePath = response.source_path;
        mMd5 = response.md5;
        m4kMd5 = response.md5_4k;
        mSize = (int) response.size;
        // Delta is requested only when the response offers it and DeltaUtils reports its libraries
        // ready.
        mDelta = response.delta && DeltaUtils.isLibsReady;
        mPatchPath = response.patch_path;
        mMd5Patch = response.patch_md5;
        m4kMd5Patch = response.patch_md5_4k;
        mPatchSize = (int)response.patch_size;
    }

    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
    }

    public void start() {
        Intent intent = new Intent(mContext, HBDownloadingService.class);
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Bundle form of one download request, as sent to the service. sign and sign4k travel under
     * the keys md5 and md5_4k.
     */
    public static class DownloadItem {
        public final String title, path, sourcePath, sign, sign4k;
        public final String patchPath, signPatch, sign4kPatch;
        public final int size, patchSize;
        public boolean isSilent;
        public final boolean delta;

        public DownloadItem(String title, String path, String sourcePath, String sign, String sign4k, int size, boolean delta, String patchPath, String signPatch, String sign4kPatch, int patchSize, boolean isSilent) {
            this.title = title;
            this.path = path;
            this.sourcePath = sourcePath;
            this.sign = sign;
            this.sign4k = sign4k;
            this.size = size;
            this.delta = delta;
            this.patchPath = patchPath;
            this.signPatch = signPatch;
            this.sign4kPatch = sign4kPatch;
            this.patchSize = patchSize;
            this.isSilent = isSilent;
        }

        /**
         * Keys absent from data come back as null, 0 or false, the Bundle defaults.
         */
        public static DownloadItem fromBundle(Bundle data) {
            return new DownloadItem(
                    data.getString("title"),
                    data.getString("path"),
                    data.getString("source_path"),
                    data.getString("md5"),
                    data.getString("md5_4k"),
                    data.getInt("size"),
                    data.getBoolean("delta"),
                    data.getString("patch_path"),
                    data.getString("md5_patch"),
                    data.getString("md5_4k_patch"),
                    data.getInt("patch_size"),
                    data.getBoolean("silent")
            );
        }

        public Bundle toBundle() {
            Bundle b = new Bundle();
            b.putString("title", title);
            b.putString("path", path);
            b.putString("source_path", sourcePath);
            b.putString("md5", sign);
            b.putString("md5_4k", sign4k);
            b.putInt("size", size);
            b.putBoolean("delta", delta);
            b.putString("patch_path", patchPath);
            b.putString("md5_patch", signPatch);
            b.putString("md5_4k_patch", sign4kPatch);
            b.putInt("patch_size", patchSize);
            b.putBoolean("silent", isSilent);
            return b;
        }
    }


    /**
     * The request is sent from onServiceConnected, so it goes out each time that callback runs.
     */
    public final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            Log.d(TAG, "ServiceConnection.onServiceConnected");
            mServiceMessenger = new Messenger(iBinder);
            try {
                Message msg = Message.obtain();
                // register this client with the downloading service
                msg.what = HBDownloadingService.MSG_DOWNLOAD;
                DownloadItem item = new DownloadItem(mTitle, mPath, mSourcePath, mMd5, m4kMd5,
                        mSize, mDelta, mPatchPath, mMd5Patch, m4kMd5Patch, mPatchSize, HBUpdateConfig.mUpdateSilent);
                msg.setData(item.toBundle());
                // replyTo gives the service this agent's Messenger to answer on.
                msg.replyTo = mClientMessenger;
                mServiceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "ServiceConnection.onServiceDisconnected");
            // No service messenger is held from a disconnect until the next onServiceConnected.
            mServiceMessenger = null;
        }
    };

    public boolean isDownloading() {
        return mIsDownloading;
    }

    static class IncomingHandler extends Handler {
        /**
         * Held weakly so messages still queued do not keep the agent alive; once the agent is
         * collected, messages are ignored.
         */
        public final WeakReference<HBDownloadAgent> mAgent;

        public IncomingHandler(HBDownloadAgent mainActivity) {
            this.mAgent = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            HBDownloadAgent agent = mAgent.get();
            if (agent == null) return;
            try {
                Log.d(TAG, "HBDownloadAgent.handleMessage(" + msg.what + "): ");
                switch (msg.what) {
                    // download progress
                    case HBDownloadingService.MSG_PROGRESS:
                        // arg1 carries the progress value, passed to the listener unchanged.
                        if (agent.mDownloadListener != null) agent.mDownloadListener.onDownloadProgress(msg.arg1);
                        break;
                    // status update
                    case HBDownloadingService.MSG_STATUS:
                        // Only a DOWNLOAD_IS_DOWNLOADING status changes the flag, setting it true
                        // unless arg2 marks the download silent; other statuses leave it as it
                        // was.
                        if (msg.arg1 == HBDownloadingService.DOWNLOAD_IS_DOWNLOADING) agent.mIsDownloading = (msg.arg2 != HBDownloadingService.DOWNLOAD_IS_SILENT);
                        break;
                    // download complete
                    case HBDownloadingService.MSG_COMPLETE:
                        // Unbinds before notifying, so the listener runs after the agent has let
                        // go of the service; arg1 is passed through as the result.
                        agent.mContext.unbindService(agent.mConnection);
                        agent.mIsDownloading = false;
                        if (agent.mDownloadListener != null) agent.mDownloadListener.onDownloadComplete(msg.arg1);
                        break;
                    // download start
                    case HBDownloadingService.MSG_START:
                        // A download that arg2 marks as silent does not count as downloading.
                        agent.mIsDownloading = (msg.arg2 != HBDownloadingService.DOWNLOAD_IS_SILENT);
                        if (agent.mDownloadListener != null) agent.mDownloadListener.onDownloadStart();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            } catch (Exception e) {
                // Exceptions, including those thrown by the listener, are printed and logged so
                // that later messages are still handled.
                e.printStackTrace();
                Log.d(TAG, ReportUtils.startBuilder("HBDownloadAgent.handleMessage(").append(msg.what).append("): ")
                        .append(e.getMessage()).toString());
            }
        }
    }
}
