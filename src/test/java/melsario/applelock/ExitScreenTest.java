/*
 * Drives the exit screen end to end under Robolectric: each test opens settings, presses Back to
 * get the intent the exit screen is started with, and builds that screen against a local HTTP
 * server that serves APPS. Connectivity is switched by swapping the shadow's active network, and
 * the grid is read by polling its adapter while idling the main looper, because the list arrives
 * from a worker thread.
 */
package melsario.applelock;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import melsario.applelock.Activity.ExitActivity;
import melsario.applelock.parser.PreferencesUtils;
import melsario.applelock.parser.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exit screen that Back on the settings screen opens, and its app grid.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    /**
     * Three apps, so a fetched grid reads "Notes Maps Clock" in that order.
     */
    private static final String APPS = "{\"data\": [{\"app_name\": \"Notes\"}, {\"app_name\": \"Maps\"}, {\"app_name\": \"Clock\"}]}";

    private Application app;
    private HttpServer server;
    /**
     * Bumped only after the body has been written and closed, so a count of one means a client has
     * had a full reply.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Read by the handler on every request, so a test can set it before opening the screen to make
     * every reply an error.
     */
    private int status = 200;
    private LockSettingActivity settingsScreen;
    private ShadowActivity.IntentForResult exitIntent;
    private NetworkInfo connectedNetwork;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the settings screen makes no permission request before Back is
        // pressed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The list is static, so it is cleared to keep a list from an earlier fetch out of the
        // grid.
        Utils.exitAppLists = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is then read back into the address the
        // exit screen fetches from.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/apps", exchange -> {
            byte[] reply = APPS.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
            requests.incrementAndGet();
        });
        server.start();
        Utils.strURLExitHalf = "http://localhost:" + server.getAddress().getPort() + "/apps";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private ExitActivity pressBackOnSettings() {
        settingsScreen = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
        settingsScreen.onBackPressed();
        // The settings screen starts the exit screen for a result; the intent is kept so tests can
        // hand that result back later.
        exitIntent = shadowOf(settingsScreen).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exitIntent.intent.getComponent().getClassName());
        return Robolectric.buildActivity(ExitActivity.class, exitIntent.intent).setup().get();
    }

    private void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first real network is remembered so it can be put back after going offline.
        if (connectedNetwork == null) {
            connectedNetwork = connectivity.getActiveNetworkInfo();
        }
        // A null active network makes Utils.CheckNet report offline.
        shadowOf(connectivity).setActiveNetworkInfo(online ? connectedNetwork : null);
    }

    /**
     * The names that the grid shows, given up to 5 s to become the expected ones.
     */
    private String awaitGrid(ExitActivity exitScreen, String expected) throws InterruptedException {
        String names = null;
        // At most 200 rounds of 25 ms, about 5 s, and the loop ends as soon as the names match.
        for (int i = 0; i < 200 && !expected.equals(names); i++) {
            Thread.sleep(25);
            // Idling runs the callback that the fetch thread posted to the main thread.
            shadowOf(app.getMainLooper()).idle();
            ListAdapter adapter = ((GridView) exitScreen.findViewById(R.id.gvAppList)).getAdapter();
            StringBuilder shown = new StringBuilder();
            // A null adapter, before any list arrived, gives an empty string.
            for (int cell = 0; adapter != null && cell < adapter.getCount(); cell++) {
                // Each cell is built fresh with no recycled view; names are joined with spaces and
                // the trailing space trimmed.
                shown.append(((TextView) adapter.getView(cell, null, null)).getText()).append(' ');
            }
            names = shown.toString().trim();
        }
        return names;
    }

    @Test
    public void backOpensExitScreenWithFetchedAppsAndYesClosesApp() throws Exception {
        ExitActivity exitScreen = pressBackOnSettings();

        assertEquals("Notes Maps Clock", awaitGrid(exitScreen, "Notes Maps Clock"));
        // The cached reply ends with the newline that fetch appends, hence the trim.
        assertEquals(APPS, PreferencesUtils.getInstance(app).getPrefString("exit_json").trim());

        // Back alone must leave the exit screen open; only Yes closes it.
        exitScreen.onBackPressed();
        assertFalse(exitScreen.isFinishing());
        exitScreen.findViewById(R.id.btnYes).performClick();
        assertTrue(exitScreen.isFinishing());
        // The exit screen's result code is handed to settings, which closes too after Yes.
        shadowOf(settingsScreen).receiveResult(exitIntent.intent, shadowOf(exitScreen).getResultCode(), null);
        assertTrue(settingsScreen.isFinishing());
    }

    @Test
    public void noReturnsToSettings() throws Exception {
        ExitActivity exitScreen = pressBackOnSettings();
        exitScreen.findViewById(R.id.btnNo).performClick();
        assertTrue(exitScreen.isFinishing());
        // After No, settings receives the result and stays open.
        shadowOf(settingsScreen).receiveResult(exitIntent.intent, shadowOf(exitScreen).getResultCode(), null);
        assertFalse(settingsScreen.isFinishing());
    }

    @Test
    public void offlineShowsCachedListAndNetworkChangeFetchesAgain() throws Exception {
        // The cache is seeded and the network taken down before the screen opens.
        PreferencesUtils.getInstance(app).setPrefString("exit_json", "{\"data\": [{\"app_name\": \"Cached\"}]}");
        setOnline(false);
        ExitActivity exitScreen = pressBackOnSettings();
        assertEquals("Cached", awaitGrid(exitScreen, "Cached"));
        // Offline, the screen reads the cache and never contacts the server.
        assertEquals(0, requests.get());

        setOnline(true);
        // The broadcast reaches NetworkChangeReceiver, which fetches again now that the network is
        // back.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getMainLooper()).idle();
        assertEquals("Notes Maps Clock", awaitGrid(exitScreen, "Notes Maps Clock"));
    }

    @Test
    public void failedFetchOrEmptyCacheShowsNothing() throws Exception {
        // Every reply is a 500, so every fetch fails.
        status = 500;
        ExitActivity exitScreen = pressBackOnSettings();
        // Waits up to 5 s for two requests to be answered, then 300 ms more for the fetch threads
        // to give up before the looper is idled.
        for (int i = 0; i < 200 && requests.get() < 2; i++) {
            Thread.sleep(25);
        }
        Thread.sleep(300);
        shadowOf(app.getMainLooper()).idle();
        // No adapter was ever set and nothing was cached.
        assertNull(((GridView) exitScreen.findViewById(R.id.gvAppList)).getAdapter());
        assertEquals("", PreferencesUtils.getInstance(app).getPrefString("exit_json"));

        setOnline(false);
        // Offline with an empty cache, a fresh exit screen shows no grid either.
        ExitActivity offline = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertNull(((GridView) offline.findViewById(R.id.gvAppList)).getAdapter());
    }
}
