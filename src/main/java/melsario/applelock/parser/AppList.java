/*
 * Holds one app name, fixed at construction and only read afterwards, which is all a grid cell
 * shows.
 */
package melsario.applelock.parser;

/**
 * One app of the exit screen's list: what its grid cell shows.
 */
public class AppList {
    private String appName;

    public AppList(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
