/*
 * Loads key/value settings from the theme.prop asset and builds the reporting and
 * launcher-download URLs from them.
 */
package com.lanvavik.theme.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ThemeConfig {

    private final Properties props = new Properties();

    public ThemeConfig(Context cxt) {
        InputStream is = null;

        try {
            is = cxt.getAssets().open("theme.prop");
            // A failure here is swallowed; any key not loaded then reads as null, and the stream
            // is closed either way.
            props.load(is);
        } catch (Exception e) {
            // ignored
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public String getProperty(String key) {
        return props.getProperty(key);
    }

    public String pickHost() {
        long hostIndex = System.currentTimeMillis();
        // Current milliseconds modulo 4, plus 1, picks one of rt.host1 to rt.host4: at a time
        // ending in 1003 ms, 1003 % 4 = 3 gives rt.host4.
        hostIndex = hostIndex % 4 + 1;
        return getProperty("rt.host" + hostIndex);
    }

    public String buildUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://");
        sb.append(pickHost());
        sb.append(getProperty("rt.path"));
        return sb.toString();
    }

    public String getLauncherUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getProperty("apus.theme.host"));
        sb.append("/");
        sb.append("getLauncherFromBooster.php");
        return sb.toString();
    }

}
