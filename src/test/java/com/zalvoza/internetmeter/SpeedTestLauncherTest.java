/*
 * Runs the real speed test against a local HTTP server started by DownloadServer for each test.
 * The activity is pointed at it through the internetmeter.download.url system property, and Start
 * is tapped. The tests then check the shown latency, progress, speed and network type, and the
 * record saved to DatabaseHelper, for a full download, a failed one and a slow one on wifi.
 */
package com.zalvoza.internetmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalvoza.internetmeter.activities.SpeedTestLauncher;
import com.zalvoza.internetmeter.db.DatabaseHelper;
import com.zalvoza.internetmeter.db.DbModel;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import downloadserver.DownloadServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestLauncherTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = DownloadServer.start();
    }

    @After
    public void stopServer() {
        // Clearing the property stops a later test from reaching this test's server; stop(0)
        // closes the server without waiting.
        System.clearProperty("internetmeter.download.url");
        server.stop(0);
    }

    /**
     * Opens the speed test on the stand-in server's path, taps Start and waits until Start is enabled again.
     */
    private SpeedTestLauncher runTest(String path) throws InterruptedException {
        // The property is read when the activity is built, so it is set first. The path's number
        // is the byte count the server sends, as the progress checks show.
        System.setProperty("internetmeter.download.url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        SpeedTestLauncher activity = Robolectric.buildActivity(SpeedTestLauncher.class).setup().get();
        activity.findViewById(R.id.btnStart).performClick();
        // The test polls for up to 20 s. Every 20 ms it idles the main looper so posted UI updates
        // run. Start becoming enabled again marks the end of the test on success or failure, and
        // the assertion after the loop fails if the deadline passed first.
        long deadline = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!activity.findViewById(R.id.btnStart).isEnabled() && System.currentTimeMillis() < deadline);
        assertTrue(activity.findViewById(R.id.btnStart).isEnabled());
        return activity;
    }

    private static String text(SpeedTestLauncher activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fullDownloadShowsItsResultAndSavesIt() throws Exception {
        SpeedTestLauncher activity = runTest("/1048576");
        String latency = text(activity, R.id.connectionspeeed);
        assertTrue(latency, latency.matches("Connection latency: \\d+ ms"));
        assertEquals("1048576 of 1048576 bytes", text(activity, R.id.progress));
        String speed = text(activity, R.id.speed);
        assertTrue(speed, speed.matches("1048576 bytes at \\d+\\.\\d\\d kbps on average"));
        // A full fast download on Robolectric's default mobile network is labelled 3G.
        assertEquals("3G", text(activity, R.id.networktype));

        List<DbModel> records = new DatabaseHelper(activity).getAllRecords();
        assertEquals(1, records.size());
        assertEquals("MOBILE", records.get(0).getNetworkType());
        assertEquals(latency.replace("Connection latency: ", ""), records.get(0).getPingTime());
        // The saved speed is the shown text without its framing, e.g. "1048576 bytes at 8000.00
        // kbps on average" becomes "8000.00 kbps".
        assertEquals(speed.replaceAll(".* at | on average", ""), records.get(0).getInternetSpeed());
    }

    @Test
    public void failedDownloadEnablesStartAgainAndSavesNothing() throws Exception {
        // With the server stopped the download cannot connect. Start is enabled again, the speed
        // shows "Test failed", and no record is saved.
        server.stop(0);
        SpeedTestLauncher activity = runTest("/1048576");
        assertEquals("Test failed", text(activity, R.id.speed));
        assertTrue(new DatabaseHelper(activity).getAllRecords().isEmpty());
    }

    @Test
    public void slowDownloadOnWifiEndsAsEdge() throws Exception {
        // Makes wifi the active network so the saved type can be told apart from the displayed
        // label.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SpeedTestLauncher activity = runTest("/6000?rate=12000");
        // The server sends 6000 bytes where 1048576 are expected. The speed label shows EDGE,
        // while the saved record keeps the connection type WIFI.
        assertEquals("6000 of 1048576 bytes", text(activity, R.id.progress));
        assertEquals("EDGE", text(activity, R.id.networktype));
        assertEquals("WIFI", new DatabaseHelper(activity).getAllRecords().get(0).getNetworkType());
    }
}
