/*
 * Runs DownFileService under Robolectric with a url and apk name in its start intent, and follows
 * its progress notification with id 8000 and the install intent it starts. One test downloads from
 * the test backend, one from a local HttpServer that sends no length, and one with the backend
 * stopped. The saved file is compared byte for byte with the apk found next to the file named by
 * the stub.data property.
 */
package com.welbelor.fuqidao.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

public class DownFileServiceTest extends JobTest {

    @Test
    public void downloadsTheFileShowsProgressAndAsksToInstallIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, DownFileService.class)
                .putExtra("url", backend.store.Version.Download)
                .putExtra("apkName", "gasservice.apk");
        // create and startCommand (flags 0, start id 1) run on the test thread; the download then
        // has to finish on its own, so the test polls for it.
        Robolectric.buildService(DownFileService.class, start).create().startCommand(0, 1);

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification shows 0% right after start; the service updates this same object's
        // content view, so rendering it again later shows the final progress.
        Notification shown = notifications.getNotification(8000);
        assertEquals("gasservice.apk 0%", progress(app, shown));

        Intent[] install = new Intent[1];
        waitFor(() -> {
            // Each poll moves the main looper on half a second so posted progress updates and the
            // install start can run; the loop ends once an activity has been started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return (install[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        File apk = new File(Environment.getExternalStorageDirectory(), "gasservice.apk");
        byte[] served = Files.readAllBytes(Paths.get(System.getProperty("stub.data")).resolveSibling("gasservice.apk"));
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        assertEquals("gasservice.apk 100%", progress(app, shown));
        // Once the download completes the notification is cancelled, though its view still holds
        // the last progress.
        assertNull(notifications.getNotification(8000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The file is saved under the apkName extra in the external storage root, and the install
        // intent points at it by file uri with the package-archive type.
        assertEquals(Uri.fromFile(apk), install[0].getData());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void aDownloadServedWithoutALengthEndsAt100AndAsksToInstall() throws Exception {
        byte[] served = Files.readAllBytes(Paths.get(System.getProperty("stub.data")).resolveSibling("gasservice.apk"));
        // Port 0 lets the system pick a free loopback port, which is read back with
        // getAddress().getPort().
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0); // no Content-Length: chunked
            ex.getResponseBody().write(served);
            ex.close();
        });
        chunked.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Notification shown = start(app, "http://127.0.0.1:" + chunked.getAddress().getPort() + "/gasservice.apk");
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return shadowOf(app).getNextStartedActivity() != null;
            });
            // With no total length sent, the progress must still be set to 100 when the stream
            // ends.
            assertEquals("gasservice.apk 100%", progress(app, shown));
            assertArrayEquals(served, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "gasservice.apk").toPath()));
        } finally {
            chunked.stop(0);
        }
    }

    @Test
    public void aFailedDownloadRemovesTheNotificationAndStopsUpdatingIt() {
        Application app = RuntimeEnvironment.getApplication();
        backend.stop();
        start(app, backend.store.Version.Download); // it may fail, and remove its notification, before start returns
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Waiting for the notification to vanish and then idling two more seconds shows that no
        // later progress update posts it again.
        waitFor(() -> notifications.getNotification(8000) == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(notifications.getNotification(8000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Starts the service on that address; returns the notification it shows. */
    private static Notification start(Application app, String url) {
        Intent start = new Intent(app, DownFileService.class).putExtra("url", url).putExtra("apkName", "gasservice.apk");
        Robolectric.buildService(DownFileService.class, start).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8000);
    }

    /** The notification's name, percentage text and bar, as it draws them. */
    private static String progress(Context context, Notification notification) {
        // contentView is the RemoteViews the service set; applying it inflates a view tree whose
        // texts and bar can be read. The assertion ties the percent text to the bar, so a bar at
        // 37 must read "37%".
        View view = notification.contentView.apply(context, null);
        int bar = ((ProgressBar) view.findViewById(R.id.nf_probar)).getProgress();
        String percent = ((TextView) view.findViewById(R.id.nf_tv_probar)).getText().toString();
        assertEquals(bar + "%", percent);
        return ((TextView) view.findViewById(R.id.nf_name)).getText() + " " + percent;
    }
}
