/*
 * Reaches the launcher package four ways: package lookups for its versionCode and default-home
 * status, calls into its theme ContentProvider to read or set the current theme, an explicit home
 * intent carrying a theme id, and a broadcast limited to its package. All state is one static
 * application context, so init must run before any other method, as ThemeApplication does in
 * onCreate.
 */
package com.lanvavik.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

/**
 * Talks to the launcher: its package, its theme ContentProvider and its home screen.
 */
public class ThemeApplier {

    private static final String LAUNCHER_PACKAGE = "com.lanvavik.launcher";
    private static final Uri THEME_PROVIDER = Uri.parse("content://com.lanvavik.launcher.theme");
    private static final String EXTRA_THEME_ID = "themeId";

    private static Context context;

    public static void init(Context cxt) {
        context = cxt.getApplicationContext();
    }

    /**
     * The launcher's installed versionCode, or -1 when it is not installed.
     */
    @SuppressWarnings("deprecation")
    public static int getLauncherVersion() {
        try {
            return context.getPackageManager().getPackageInfo(LAUNCHER_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isApplied() {
        Bundle reply = callLauncher("getTheme", null);
        // A null reply and a different theme id both read as not applied, so an absent launcher
        // never counts as in use.
        return reply != null && context.getPackageName().equals(reply.getString(EXTRA_THEME_ID));
    }

    /**
     * Asks the launcher to apply this app's theme; 1 is success.
     */
    public static int apply() {
        Bundle reply = callLauncher("applyTheme", context.getPackageName());
        // A reply without a result key also yields 0, since Bundle.getInt defaults to 0.
        return reply != null ? reply.getInt("result") : 0;
    }

    /**
     * True when the launcher is the default home app.
     */
    public static boolean canApplyDirectly() {
        ResolveInfo home = context.getPackageManager().resolveActivity(homeIntent(),
                PackageManager.MATCH_DEFAULT_ONLY);
        // Only a resolved activity in the launcher package counts; no match or any other package
        // gives false.
        return home != null && home.activityInfo != null &&
                LAUNCHER_PACKAGE.equals(home.activityInfo.packageName);
    }

    public static void applyDirectly(String themeId) {
        // The held context is the application context, not an activity, so starting an activity
        // from it needs a new task.
        Intent intent = homeIntent().setPackage(LAUNCHER_PACKAGE)
                .putExtra(EXTRA_THEME_ID, themeId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void notifyFinished(String themeId) {
        // setPackage limits the broadcast to the launcher alone.
        context.sendBroadcast(new Intent("com.lanvavik.launcher.action.THEME_FINISHED").setPackage(LAUNCHER_PACKAGE)
                .putExtra(EXTRA_THEME_ID, themeId));
    }

    private static Intent homeIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    }

    /**
     * Null when the launcher or its provider is missing.
     */
    private static Bundle callLauncher(String method, String arg) {
        try {
            return context.getContentResolver().call(THEME_PROVIDER, method, arg, null);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
