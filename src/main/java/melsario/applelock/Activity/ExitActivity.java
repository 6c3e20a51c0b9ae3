/*
 * Shows a yes/no exit confirmation screen with a grid of apps below it. onCreate binds the two
 * buttons and then calls setNetworkdetail. When online, that method asks AppListJSONParser for the
 * exit list and fills the grid from Utils.exitAppLists if that list is non-empty. When offline, it
 * rebuilds the list from the JSON cached under the "exit_json" preference. Every source ends in
 * showAppList, which copies the entries into exitAppLists and attaches a new AppListAdapterBack.
 * Yes finishes with RESULT_OK, No finishes without setting a result, and a NetworkChangeReceiver
 * is registered only between onResume and onPause.
 */
package melsario.applelock.Activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melsario.applelock.Adapter.AppListAdapterBack;
import melsario.applelock.R;
import melsario.applelock.parser.AppList;
import melsario.applelock.parser.AppListJSONParser;
import melsario.applelock.parser.NetworkChangeReceiver;
import melsario.applelock.parser.PreferencesUtils;
import melsario.applelock.parser.Utils;

public class ExitActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    GridView appListGrid;
    private TextView no;
    private TextView yes;
    AppListJSONParser appListParser;
    private PreferencesUtils pref;
    /**
     * Backing list for the grid adapter; showAppList clears and refills it, so it never holds
     * entries from two loads at once.
     */
    ArrayList<AppList> exitAppLists;
    BroadcastReceiver networkReceiver;

    /**
     * The list is created here, before any network callback or cache read can fill it in
     * showAppList.
     */
    private void bindConfirmExit() {
        exitAppLists = new ArrayList<>();
        appListGrid = findViewById(R.id.gvAppList);
        no = findViewById(R.id.btnNo);
        yes = findViewById(R.id.btnYes);

        // RESULT_OK tells the launching activity that the user confirmed leaving; No only
        // finishes, so the caller sees the default RESULT_CANCELED.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.enter_transition, 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored; the user has to answer with yes or no.
    }

    private void requestAppListExit() {
        appListParser.SelectAllAppsExit(this, Utils.strURLExitHalf);
    }

    /**
     * Required by AppListListener; this screen only uses the exit callback, so the general list is
     * ignored.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> appLists) {
    }

    @Override
    public void OnAppListReceivedExit(ArrayList<AppList> appLists) {
        // A null or empty response leaves both the shared Utils.exitAppLists and whatever the grid
        // already shows untouched.
        if (appLists != null && appLists.size() > 0) {
            Utils.exitAppLists = appLists;
            showAppList(appLists);
        }
    }


    private void showAppList(ArrayList<AppList> appLists) {
        exitAppLists.clear();
        for (int i = 0; i < appLists.size(); i++) {
            exitAppLists.add(appLists.get(i));
            Log.d("size", "showAppList: " + exitAppLists.size());
        }

        final AppListAdapterBack lockListAdapterBack = new AppListAdapterBack(ExitActivity.this, exitAppLists);
        // runOnUiThread runs the block immediately when called on the main thread and otherwise
        // posts it there, so setAdapter happens on the main thread whichever thread delivers the
        // list.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                appListGrid.setAdapter(lockListAdapterBack);
            }
        });
        appListGrid.setVisibility(View.VISIBLE);
    }

    private void showMoreApps() {
        String strJson = pref.getPrefString("exit_json");
        // A null or empty cache means nothing to show; a malformed string or a missing "data" key
        // throws JSONException, which is logged and leaves the grid as it was.
        if (!TextUtils.isEmpty(strJson)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(strJson);
                JSONArray jsonArray = obj.getJSONArray("data");
                if (jsonArray.length() != 0) {

                    ArrayList<AppList> appList = appListParser.SetAppListPropertiesFromJSONArray(jsonArray);
                    showAppList(appList);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        appListParser = new AppListJSONParser();
        pref = PreferencesUtils.getInstance(this);
        bindConfirmExit();
        setNetworkdetail();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setNetworkdetail() {
        if (Utils.CheckNet(ExitActivity.this)) {

            requestAppListExit();

            if (Utils.exitAppLists.size() > 0) {
                showAppList(Utils.exitAppLists);
            } else {
                requestAppListExit();
            }
        } else {
            // Offline: fall back to the cached list
            showMoreApps();

        }
    }
}
