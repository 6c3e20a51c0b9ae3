/*
 * Feeds a grid with one text cell per entry of the list it is given, each cell showing only that
 * entry's app name. The count, the items and the cells all read that same list by position, so the
 * list must not shrink while the grid is shown.
 */
package melsario.applelock.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import melsario.applelock.R;
import melsario.applelock.parser.AppList;

/**
 * The exit screen's grid: each cell shows one app's name.
 */
public class AppListAdapterBack extends BaseAdapter {
    private Context context;
    private ArrayList<AppList> appLists;

    public AppListAdapterBack(Context context, ArrayList<AppList> appLists) {
        this.context = context;
        this.appLists = appLists;
    }

    @Override
    public int getCount() {
        return appLists.size();
    }

    @Override
    public Object getItem(int position) {
        return appLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same app only while the list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it comes and a new one is inflated only when the grid has
        // none to hand back; the cast needs item_app_list's root view to be a TextView.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = (TextView) LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false);
        }
        cell.setText(appLists.get(position).getAppName());
        return cell;
    }
}
