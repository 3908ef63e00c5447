/*
 * Drives MainActivity in Robolectric, installing the launcher package at chosen versionCodes with
 * or without its theme provider. Each test then clicks the apply button and checks the resulting
 * sheet, loading dialog, toast, started intent, download request or HTTP report. Work that ends on
 * background threads posts back to the main looper, so tests wait with awaitOnMain.
 */
package com.lanvavik.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanvavik.launcher.ThemeProvider;
import com.lanvavik.theme.cny2015.R;
import com.lanvavik.theme.ui.MainActivity;
import com.lanvavik.theme.util.ThemeConfig;
import com.lanvavik.theme.widget.IndicatorView;
import com.lanvavik.theme.widget.LoadingDialog;
import com.sun.net.httpserver.HttpServer;

import org.interlaken.common.util.PrefUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Must match the package ThemeApplier looks up, or installing it here changes nothing for the
     * app.
     */
    private static final String LAUNCHER = "com.lanvavik.launcher";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the condition holds, for work that ends on a background thread. */
    static void awaitOnMain(Callable<Boolean> condition) throws Exception {
        // Each pass checks the condition, fails once 5000 ms have passed, runs queued main-looper
        // tasks, then sleeps 10 ms; a condition already true returns without idling.
        for (long end = System.currentTimeMillis() + 5000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private MainActivity open() {
        // setup() takes the activity through create, start and resume, so the button text and
        // pager are in place when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Installs the stand-in launcher at a versionCode, with or without its theme provider. */
    static ThemeProvider installLauncher(int versionCode, boolean withProvider) {
        PackageInfo info = new PackageInfo();
        info.packageName = LAUNCHER;
        info.versionCode = versionCode;
        // Once installed, getPackageInfo finds the package and ThemeApplier.getLauncherVersion
        // returns this versionCode instead of -1.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Registering the provider under the authority in ThemeApplier's URI lets
        // ContentResolver.call reach it; without it callLauncher returns null.
        return withProvider ? Robolectric.setupContentProvider(ThemeProvider.class, "com.lanvavik.launcher.theme") : null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static MainActivity click(MainActivity activity) {
        activity.findViewById(R.id.apply_theme).performClick();
        return activity;
    }

    private static Dialog shownDialog() {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensTheThemeWithItsPreviews() {
        MainActivity activity = open();
        assertEquals("Author: Lanvavik Studio", text(activity.findViewById(R.id.author)));
        assertEquals("Version: 120", text(activity.findViewById(R.id.version)));
        assertEquals("Apply", text(activity.findViewById(R.id.apply_theme)));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Three previews are expected from the theme_previews array, and moving the pager to the
        // last page must reach the indicator's selection.
        assertEquals(3, pager.getAdapter().getCount());
        IndicatorView indicator = (IndicatorView) activity.findViewById(R.id.indicator_view);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(3, indicator.getCount());
        pager.setCurrentItem(2);
        assertEquals(2, indicator.getIndicatorSelected());
    }

    @Test
    public void appliesThroughTheLauncherAndThenReadsInUse() throws Exception {
        // At versionCode 120 the click goes straight to applying behind the loading dialog instead
        // of opening a sheet.
        ThemeProvider launcher = installLauncher(120, true);
        MainActivity activity = click(open());
        assertTrue(shownDialog() instanceof LoadingDialog);

        awaitOnMain(() -> activity.isFinishing());
        // The provider now holds this package as its theme, which is what isApplied reads, so a
        // fresh activity shows the in-use label.
        assertEquals(app.getPackageName(), launcher.call("getTheme", null, null).getString("themeId"));
        assertEquals("Theme applied", ShadowToast.getTextOfLatestToast());
        assertEquals("In use", text(open().findViewById(R.id.apply_theme)));
    }

    @Test
    public void aMissingProviderShowsTheFailure() throws Exception {
        // With no provider, apply gets no reply and returns 0; the activity shows a failure toast
        // and stays open.
        installLauncher(120, false);
        MainActivity activity = click(open());
        awaitOnMain(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Could not apply Chinese New Year 2015", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theDefaultHomeLauncherTakesTheThemeAsItComesUp() {
        installLauncher(120, true);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = LAUNCHER;
        info.activityInfo.name = LAUNCHER + ".Home";
        // A home-intent resolve entry in the launcher package makes canApplyDirectly true, so the
        // click skips the provider and starts the launcher's home activity with the theme id.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, info);

        MainActivity activity = click(open());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LAUNCHER, started.getPackage());
        assertEquals(app.getPackageName(), started.getStringExtra("themeId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theButtonFollowsTheLauncherInstall() {
        MainActivity activity = open();
        assertEquals("Apply", text(activity.findViewById(R.id.apply_theme)));
        // The theme is set in the provider before the package-added broadcast, so when the
        // activity handles that broadcast it finds the theme applied; idle delivers it.
        installLauncher(120, true).call("applyTheme", app.getPackageName(), null);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LAUNCHER)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("In use", text(activity.findViewById(R.id.apply_theme)));
        click(activity);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutTheLauncherTheDownloadSheetStartsTheDownload() {
        click(open());
        Dialog sheet = shownDialog();
        assertEquals("Sample Home", text(sheet.findViewById(R.id.title)));
        assertEquals(app.getString(R.string.download_apus_des), text(sheet.findViewById(R.id.content)));
        sheet.findViewById(R.id.btn_left).performClick();
        assertFalse(sheet.isShowing());

        DownloadManager manager = (DownloadManager) app.getSystemService(app.DOWNLOAD_SERVICE);
        // The sheet's left button enqueues exactly one request, to the theme.prop host plus the
        // download path, titled with the launcher's name.
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(new ThemeConfig(app).getProperty("apus.theme.host") + "/getLauncherFromBooster.php",
                shadowOf(request).getUri().toString());
        assertEquals("Sample Home", shadowOf(request).getTitle());
    }

    @Test
    public void anOldLauncherGetsTheUpgradeSheetWithOneButton() {
        // 99 is expected to get the upgrade sheet with its second button hidden.
        installLauncher(99, true);
        MainActivity activity = click(open());
        Dialog sheet = shownDialog();
        assertEquals("Upgrade", text(sheet.findViewById(R.id.btn_left)));
        assertEquals(View.GONE, sheet.findViewById(R.id.btn_right).getVisibility());
        sheet.findViewById(R.id.btn_close).performClick();
        assertFalse(sheet.isShowing());

        // Reinstalling at 110 without a provider shows the right button on the next click of the
        // same activity, so the version is read at each click.
        installLauncher(110, false);
        click(activity);
        assertEquals(View.VISIBLE, shownDialog().findViewById(R.id.btn_right).getVisibility());
    }

    @Test
    public void aLauncherBelowTheThemeVersionCanApplyAnyway() throws Exception {
        ThemeProvider launcher = installLauncher(110, true);
        MainActivity activity = click(open());
        // At 110 the sheet offers a second button that applies despite the version gap.
        View applyAnyway = shownDialog().findViewById(R.id.btn_right);
        assertEquals(View.VISIBLE, applyAnyway.getVisibility());
        applyAnyway.performClick();
        awaitOnMain(() -> activity.isFinishing());
        assertEquals(app.getPackageName(), launcher.call("getTheme", null, null).getString("themeId"));
    }

    @Test
    public void reportsTheFirstOpenOnceAndTheSteps() throws Exception {
        ThemeConfig config = new ThemeConfig(app);
        String host = config.getProperty("rt.host1");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost",
                Integer.parseInt(host.substring(host.indexOf(':') + 1))), 0);
        // The handler runs on the server's thread while the test reads the list, so the list must
        // be thread-safe.
        List<String> reports = new CopyOnWriteArrayList<String>();
        server.createContext(config.getProperty("rt.path"), exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // ReportTask keeps the first 200 reply body as the client id, so this body is what
            // r_cl_i must equal.
            byte[] reply = "client-7".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            open();
            awaitOnMain(() -> PrefUtils.getString(app, "r_cl_i", null) != null);
            assertEquals("client-7", PrefUtils.getString(app, "r_cl_i", null));
            assertTrue(reports.get(0).contains("type=210"));

            // The second open adds no first-open report, so the click's event 1001 for the
            // launcher package is the second body; the sheet's left button then sends 1002.
            click(open());
            awaitOnMain(() -> reports.size() == 2);
            assertTrue(reports.get(1).contains("package=" + LAUNCHER + "&event=1001"));
            shownDialog().findViewById(R.id.btn_left).performClick();
            awaitOnMain(() -> reports.size() == 3);
            assertTrue(reports.get(2).contains("event=1002"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
