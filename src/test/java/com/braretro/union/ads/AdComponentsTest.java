/*
 * Runs the ad library's declared components under a plain Application, set by Config, so the app's
 * own application class is not created. One test drives AppDownloadService by its "action" extra,
 * then the download-complete broadcast with a finished and a removed download, then the
 * landing-page activity. A notification is posted first under the id the service is given, so its
 * cancellation can be seen. The SDK's global download controller is read back from
 * TTAdManagerFactory, and its statuses map is keyed by download id.
 */
package com.braretro.union.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.braretro.union.ads.activity.MyWebViewActivity;
import com.braretro.union.ads.service.AppDownloadService;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdComponentsTest {

    @Test
    public void declaredComponentsStartWithTheirExtras() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later a notification must name an existing channel, so the channel is
        // created before notify. Notification id 7 matches the 7L "id" extra below.
        nm.createNotificationChannel(new NotificationChannel("ad", "ad", NotificationManager.IMPORTANCE_LOW));
        nm.notify(7, new Notification.Builder(context, "ad").setSmallIcon(android.R.drawable.stat_sys_download).build());

        // action 3: cancel the notification and pass the status to the SDK's download controller
        Intent intent = new Intent(context, AppDownloadService.class)
                .putExtra("action", 3).putExtra("id", 7L).putExtra("internalStatusKey", 2);
        // Each command builds a new service instance. The arguments are flags 0 and start id 1,
        // and the next command uses start id 2.
        Robolectric.buildService(AppDownloadService.class, intent).create().startCommand(0, 1);
        TTGlobalAppDownloadController controller =
                TTAdManagerFactory.getInstance(context).getGlobalAppDownloadController(context);
        // The internalStatusKey value 2 is stored under the task id 7.
        assertEquals(Integer.valueOf(2), controller.statuses.get(7L));
        assertNull(shadowOf(nm).getNotification(7));

        // action 4: the task is removed
        intent.putExtra("action", 4);
        // The same intent is sent with only the action changed, so id 7 still names the task
        // stored by action 3.
        Robolectric.buildService(AppDownloadService.class, intent).create().startCommand(0, 2);
        assertFalse(controller.statuses.containsKey(7L));

        // the receiver hands a finished download to the package installer through the file provider
        File apk = new File(context.getExternalFilesDir(null), "ad.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("ad package".getBytes("UTF-8"));
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = dm.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/ad.apk")).setDestinationUri(Uri.fromFile(apk)));
        // Marking the request successful makes the receiver's query report a finished download
        // with its local file.
        shadowOf(shadowOf(dm).getRequest(downloadId)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI authority is the package name plus ".fileprovider", followed by the provider
        // path and the file name.
        assertEquals("content://" + context.getPackageName() + ".fileprovider/external_files/ad.apk", install.getData().toString());
        try (InputStream in = context.getContentResolver().openInputStream(install.getData())) {
            assertEquals("ad package", new String(in.readAllBytes(), "UTF-8"));
        }

        // a download cancelled before it finished has no file: nothing is started
        long cancelledId = dm.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/ad2.apk")));
        // The download is removed before its completion broadcast, so the receiver's query finds
        // no finished file and starts nothing.
        dm.remove(cancelledId);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, cancelledId));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf((Application) context).getNextStartedActivity());

        // the landing page loads the url it is given
        MyWebViewActivity activity = Robolectric.buildActivity(MyWebViewActivity.class,
                new Intent(context, MyWebViewActivity.class).putExtra("weburl", "http://localhost/landing.html"))
                .setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.my_web_view);
        // The page loads the URL taken from the "weburl" extra.
        assertEquals("http://localhost/landing.html", shadowOf(webView).getLastLoadedUrl());
    }
}
