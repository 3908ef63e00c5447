package org.interlaken.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the maker's utility library, which is not served: asks PackageManager.
 */
public class PackageUtils {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
