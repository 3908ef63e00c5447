package com.lanvavik.theme;

import android.content.Context;

import com.lanvavik.theme.util.ThemeConfig;

/**
 * A theme with the launcher versions it needs, from the launcher.versions key of theme.prop, a
 * comma separated list whose first element is the lowest launcher versionCode.
 */
public class ThemeSpec extends ThemeInfo {

    private final int[] launcherVersions;

    public ThemeSpec(Context cxt, ThemeConfig config) {
        super(cxt, config);
        String[] versions = config.getProperty("launcher.versions").split(",");
        launcherVersions = new int[versions.length];
        for (int i = 0; i < versions.length; i++) {
            // Elements are trimmed, so "100, 110" gives {100, 110}. An empty or non-numeric
            // element throws NumberFormatException.
            launcherVersions[i] = Integer.parseInt(versions[i].trim());
        }
    }

    public int[] getLauncherVersions() {
        // Returns the live array, not a copy.
        return launcherVersions;
    }
}
