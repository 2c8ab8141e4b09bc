/*
 * Tracks package installs around task updates. A task with downloadId 8 and priority 7 registers
 * PackageAddedReceiver for PACKAGE_ADDED and schedules the receiver's removal on a main-looper
 * handler. Priority 4 records the task's "package_name" extra in installedPackages, and the
 * receiver removes a name from that list when the matching package is added.
 */
package app.download.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.assist.binder.AssistInfo;
import app.report.util.ReportUtils;
import app.log.Logger;
import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadTaskObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InstallLogHelper implements DownloadTaskObserver
{
    /**
     * Holds the helper weakly, so a queued message does not keep it reachable; message 0
     * unregisters the package receiver.
     */
    private static class DelayedUnregisterHandler
	    extends Handler
    {

	    public WeakReference<InstallLogHelper> helperRef;

	    public DelayedUnregisterHandler(InstallLogHelper helper)
	    {
		super(Looper.getMainLooper());
		helperRef = new WeakReference(helper);
	    }

	    @Override
	    public void handleMessage(Message msg)
	    {
		InstallLogHelper helper = helperRef.get();
		switch (msg.what)
		{
		default:
		    return;

		case 0: // '\0'
		    stopPackageWatch(helper);
		    break;
		}
	    }
    }


    public BroadcastReceiver packageReceiver;
    /**
     * Package names from priority-4 updates; created on first use, then read and pruned by
     * PackageAddedReceiver.
     */
    public volatile List<String> installedPackages;
    /**
     * Keeps the receiver from being registered or unregistered twice.
     */
    public boolean receiverRegistered;
    /**
     * Created on the first priority-7 update.
     */
    public DelayedUnregisterHandler handler;
    public Context context;

    public InstallLogHelper(Context ctx, AssistInfo mAssistInfo)
    {
        receiverRegistered = false;
        packageReceiver = new PackageAddedReceiver(this);
        
        context = ctx;
    }

    public static void stopPackageWatch(InstallLogHelper helper)
    {
        helper.unregisterAddReceiver();
    }

    public final void unregisterAddReceiver()
    {
        if (Logger.DEBUG)
        {
            Logger.log("DownloadInstallLogHelper", "unregesterAddReceiver()");
        }
        if (receiverRegistered)
        {
            context.unregisterReceiver(packageReceiver);
            receiverRegistered = false;
        }
        // Also clears a pending message 0, so a scheduled unregistration does not run after this
        // one.
        handler.removeMessages(0);
    }

    public static List getInstalledPackages(InstallLogHelper helper)
    {
        return helper.installedPackages;
    }

    @Override
    public IBinder asBinder() {
	return null;
    }

    /**
     * Only onTaskUpdated reacts; the other callbacks do nothing.
     */
    @Override
    public void onTaskAdded(TaskInfo info)
    {
    }

    @Override
    public void onTaskPaused(TaskInfo info)
    {
    }

    @Override
    public void onTaskStarted(TaskInfo info)
    {
    }

    @Override
    public void onTaskUpdated(TaskInfo info)
    {
        // Only tasks with downloadId 8 are handled.
        if (info == null || info.downloadId != 8)
        {
            return;
        }
        int priority = info.priority;
        if (Logger.DEBUG)
        {
            ReportUtils.logConcat("onStatusChanged(), status is ", priority, "DownloadInstallLogHelper");
        }
        switch (priority)
        {
        case 7: // '\007'
            if (Logger.DEBUG)
            {
                Logger.log("DownloadInstallLogHelper", "regesterAddReceiver()");
            }
            if (!receiverRegistered)
            {
                IntentFilter filter = new IntentFilter();
                // PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs that data
                // scheme to match them.
                filter.addDataScheme("package");
                filter.addAction("android.intent.action.PACKAGE_ADDED");
                context.registerReceiver(packageReceiver, filter);
                receiverRegistered = true;
            }
            if (handler == null)
            {
                handler = new DelayedUnregisterHandler(this);
            }
            // Clearing the pending message first makes each repeated priority-7 update restart the
            // delay instead of queueing another message.
            handler.removeMessages(0);
            // unregister the receiver again after 30 minutes
            handler.sendEmptyMessageDelayed(0, 0x1b7740L);
            return;

        case 4: // '\004'
            Bundle bundle = info.extras;
            if (bundle != null)
            {
                String packages = bundle.getString("package_name");
                if (!TextUtils.isEmpty(packages))
                {
                    if (installedPackages == null)
                    {
                        installedPackages = new ArrayList();
                    }
                    // Each name is stored once, however often it is reported.
                    if (!installedPackages.contains(packages))
                    {
                        installedPackages.add(packages);
                        return;
                    }
                }
            }
            break;
        }
    }
}
