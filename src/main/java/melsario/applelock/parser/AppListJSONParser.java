/*
 * Downloads the app list on a worker thread, parses its data array into AppList items, caches the
 * raw reply and hands the items to the activity on the main thread. The caller must be both an
 * Activity and an AppListListener, since the result is posted with runOnUiThread and delivered
 * through the listener. When the request or the parse fails, nothing is cached and no callback
 * runs, so the screen keeps whatever it showed.
 */
package melsario.applelock.parser;

import android.app.Activity;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Fetches the app list, a JSON object {"data": [{"app_name": "..."}, ...]}, and turns it into
 * AppList items.
 */
public class AppListJSONParser {

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> appLists);

        void OnAppListReceivedExit(ArrayList<AppList> appLists);
    }

    /**
     * Fetches url off the main thread. A reply that parses is kept under "exit_json", the cache
     * read when offline, and its apps reach OnAppListReceivedExit on the main thread. A failed
     * fetch hands on nothing.
     */
    public <T extends Activity & AppListListener> void SelectAllAppsExit(final T activity, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String reply = fetch(url);
                    final ArrayList<AppList> appLists =
                            SetAppListPropertiesFromJSONArray(new JSONObject(reply).getJSONArray("data"));
                    // Reached only after the parse above succeeded, so the cache always holds a
                    // reply that parses.
                    PreferencesUtils.getInstance(activity).setPrefString("exit_json", reply);
                    // Views may only be touched on the main thread, so the callback is posted
                    // there rather than called from the worker.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.OnAppListReceivedExit(appLists);
                        }
                    });
                } catch (IOException | JSONException e) {
                    // Failures are only logged; the activity gets no callback.
                    Log.w("AppListJSONParser", "app list not fetched from " + url, e);
                }
            }
        }).start();
    }

    /**
     * Each element must be an object with a string app_name; a missing key throws JSONException
     * and the whole list is dropped. An empty array gives an empty list, and the order of the
     * array is kept.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) throws JSONException {
        ArrayList<AppList> appLists = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            appLists.add(new AppList(jsonArray.getJSONObject(i).getString("app_name")));
        }
        return appLists;
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both waits are capped at 10 s, so an unreachable or silent server ends the thread
        // instead of hanging it.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // For an HTTP error status such as 500, getInputStream throws IOException, so an error
        // body never reaches the parser.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder reply = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with newlines, so the reply gains a trailing newline that the
                // JSON parser ignores but string comparisons must trim.
                reply.append(line).append('\n');
            }
            return reply.toString();
        } finally {
            // Runs whether reading succeeded or threw, releasing the connection.
            connection.disconnect();
        }
    }
}
