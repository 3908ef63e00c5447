package org.interlaken.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stand-in for the maker's utility library, which is not served: the app's default
 * SharedPreferences.
 */
@SuppressWarnings("deprecation")
public class PrefUtils {

    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
