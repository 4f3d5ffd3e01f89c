/*
 * Exercises the update screen's download-and-install flow and the maintenance screen under
 * Robolectric. The download tests serve bytes from a local HTTP server, click Update through the
 * shared download helper, and then check the saved file and the next started intent. The package
 * manager shadow is seeded with matching signatures so the install check has something to compare
 * against. The maintenance test replaces the JVM's security manager so the app's exit call throws
 * instead of ending the test run, and restores it afterwards.
 */
package play.team.khelaghor.khelolegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.Permission;

import play.team.khelaghor.khelolegend.Activity.DownloadNewActivity;
import play.team.khelaghor.khelolegend.Activity.Maintanence;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** Clicks Update and runs the main looper until the download's dialog is gone. */
    private static ProgressDialog download(DownloadNewActivity activity) throws InterruptedException {
        activity.download.performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Polls at most 200 times with a 25 ms sleep, about five seconds in all, and pumps the
        // main looper on each pass so the download's main-thread callbacks, including the
        // dismissal, can run.
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            Thread.sleep(25);
            TestApp.idle();
        }
        // Fails the test if the dialog is still showing after the five-second budget, so a hung
        // download cannot pass silently.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void updateDownloadsFromTheLinkAndInstallsOnlyThisAppsPackage() throws Exception {
        // 20000 zero bytes. The saved file's length is later compared against this array's length.
        byte[] apk = new byte[20000];
        // Port 0 lets the OS choose a free port, which is read back from getAddress() to build the
        // link. Binding to loopback keeps the server local to the test.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            // Content-Length is declared as the exact body size, so this download is complete.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            String link = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            DownloadNewActivity activity = TestApp.launch(DownloadNewActivity.class, new Intent().putExtra("link", link)
                    .putExtra("version", "2.0").putExtra("date", "1 May 2024").putExtra("changelogs", "Faster lists"));
            String shown = TestApp.texts(activity.getWindow().getDecorView());
            // The screen must show the version, date and changelog extras as consecutive lines in
            // exactly this form.
            assertTrue(shown, shown.contains("New Version: V2.0\nUpdated on: 1 May 2024\nFaster lists\n"));

            PackageManager pm = activity.getPackageManager();
            // The installed package and the archive share the same Signature array, so their
            // signatures match.
            Signature[] signatures = {new Signature("0102")};
            shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures = signatures;
            PackageInfo archive = new PackageInfo();
            archive.packageName = activity.getPackageName();
            archive.signatures = signatures;
            File file = new File(activity.getExternalFilesDir(null), "downloaded_app.apk");
            // This path string must match what the activity looks up for the downloaded file, or
            // no archive info is found.
            shadowOf(pm).setPackageArchiveInfo(activity.getExternalFilesDir(null) + "/downloaded_app.apk", archive);

            // A full download must leave the dialog at 100.
            assertEquals(100, download(activity).getProgress());
            assertEquals(apk.length, file.length());
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install URI goes through the app's content provider rather than a file path,
            // which is why read permission is granted in the next check.
            assertEquals("content://play.team.khelaghor.khelolegend.provider/downloads/downloaded_app.apk", install.getData().toString());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

            // The archive now names a different package. A second download must then delete the
            // file and start no install.
            archive.packageName = "other.app";
            download(activity);
            assertFalse(file.exists());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Stops with no delay. It runs in finally so the port is released even when an
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void maintenanceShowsItsMessageAndOkClosesTheApp() {
        // The text to display arrives in the "Message" extra.
        Maintanence activity = TestApp.launch(Maintanence.class, new Intent().putExtra("Message", "Back at 6 PM"));
        assertTrue(TestApp.texts(activity.getWindow().getDecorView()).contains("Back at 6 PM"));

        // The current manager is kept so the finally block can put it back.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty check permits every other permission, including the later call that
            // restores the previous manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exit status goes into the message, so the catch can assert that status 0 was
                // requested.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.findViewById(R.id.okay).performClick();
            // Reached only if the click returned without trying to exit.
            fail("OK did not end the app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The activity must also be finishing, not only exiting the process.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDownloadCutShortClosesTheDialogAndInstallsNothing() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            // Announces 20000 bytes but writes only 1000 and closes, so the client sees the body
            // end early. The dialog must still close, and nothing may be installed.
            exchange.sendResponseHeaders(200, 20000);
            exchange.getResponseBody().write(new byte[1000]);
            exchange.close();
        });
        server.start();
        try {
            String link = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            DownloadNewActivity activity = TestApp.launch(DownloadNewActivity.class, new Intent().putExtra("link", link));
            download(activity);
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }
}
