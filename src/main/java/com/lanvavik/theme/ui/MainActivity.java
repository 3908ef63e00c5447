/*
 * Shows the current theme's preview images in a paged carousel with author and version, plus a
 * button that applies the theme. Pressing the button checks that the launcher package is installed
 * and new enough, offers download or upgrade dialogs otherwise, and then applies either directly
 * or through a background task behind a loading dialog. A package broadcast receiver refreshes the
 * button when the launcher is added or removed, and onDestroy dismisses dialogs, cancels the task
 * and unregisters the receiver. Usage events are reported through trackEvent.
 */
package com.lanvavik.theme.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavik.plus.process.ProcessBaseActivity;
import com.lanvavik.theme.ThemeApplier;
import com.lanvavik.theme.ThemeInfo;
import com.lanvavik.theme.ThemeManager;
import com.lanvavik.theme.ThemeSpec;
import com.lanvavik.theme.listener.PageChangeListener;
import com.lanvavik.theme.cny2015.R;
import com.lanvavik.theme.dialog.GrowFromBottomDialog;
import com.lanvavik.theme.util.DialogUtils;
import com.lanvavik.theme.util.DisplayUtils;
import com.lanvavik.theme.util.LauncherDownloader;
import com.lanvavik.theme.util.ThemeConfig;
import com.lanvavik.theme.widget.ImageLoader;
import com.lanvavik.theme.widget.IndicatorView;
import com.lanvavik.theme.widget.LoadingDialog;

import java.util.List;

import org.analytics.report.EventRecord;
import org.analytics.report.ReportTask;
import org.analytics.report.SimpleRecord;
import org.interlaken.common.util.PackageUtils;
import org.interlaken.common.util.PrefUtils;

public class MainActivity extends ProcessBaseActivity implements View.OnClickListener {

    /**
     * 主题
     */
    private ThemeInfo themeInfo;
    /**
     * Preview list of the current theme; when it is null the pager and the indicator both show
     * zero pages.
     */
    private List<ThemeInfo.Preview> themes;
    /**
     * Dialog
     */
    private LoadingDialog loadingDialog;
    private GrowFromBottomDialog downloadDialog;
    private GrowFromBottomDialog installDialog;
    /**
     * Records the installRequire value that installDialog was built with, so showInstallDialog can
     * tell when it must rebuild it.
     */
    private boolean installDialogRequire;
    /**
     * ViewPager页面,图片整体缩放系数
     */
    private float pageScale = 1.0f;
    /**
     * 图片加载器
     */
    private ImageLoader<Integer> previewLoader = new ImageLoader<Integer>("theme-preview", 1, null, 4) {

        @Override
        protected Drawable loadDrawable(Integer position) {
            // Keys are page positions, so this reads the matching entry from themes; the adapter
            // only creates positions below themes.size().
            return themes.get(position).getDrawable();
        }

        @Override
        public boolean isCancelled() {
            return MainActivity.this.isFinishing();
        }

    };
    /**
     * 应用主题按钮
     */
    private TextView applyButton;
    /**
     * 应用主题异步任务
     */
    private ApplyTask applyTask;
    /**
     * 是否注册广播接收器
     */
    private boolean receiverRegistered;
    // 监听App安装/卸载的广播事件
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String data = intent.getDataString();
            // Package broadcast data has the form package:<name>, so everything after the first
            // colon is the package name.
            String packageName = data.substring(data.indexOf(':') + 1);

            if (!TextUtils.isEmpty(packageName) &&
                    packageName.equals("com.lanvavik.launcher")) {
                // 只处理安装和卸载事件
                if (Intent.ACTION_PACKAGE_ADDED.equals(action) ||
                        Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    updateApplyButton();
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_detail_activity);
        // 初始化数据
        themeInfo = ThemeManager.getInstance().getCurrentTheme();
        themes = themeInfo.getPreviews();
        final int themeSize = (themes != null ? themes.size() : 0);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(2);
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed at once so the adapter is set up only on the first layout pass, when the
                // pager's size is known.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // With more than one preview each page is narrowed so neighbours show at the
                // sides: height 960 px, width 760 px and 20 dp converted to 40 px give 0.5625 ×
                // 960 / 720 = 0.75 of the pager width. A single preview keeps the scale of 1.0.
                if (themes != null && themes.size() > 1) {
                    pageScale = 0.5625f * viewPager.getHeight() /
                            (viewPager.getWidth() - DisplayUtils.dpToPx(MainActivity.this, 20.0f));
                }

                ThemePagerAdapter adapter = new ThemePagerAdapter();
                viewPager.setAdapter(adapter);
                viewPager.setClipToPadding(false);
                viewPager.setPageMargin(DisplayUtils.dpToPx(MainActivity.this, 10.0f));
            }
        });

        final IndicatorView indicatorView = (IndicatorView) findViewById(R.id.indicator_view);
        // INVISIBLE rather than GONE keeps the indicator's space in the layout when there is
        // nothing to page through.
        if (themeSize <= 1) {
            indicatorView.setVisibility(View.INVISIBLE);
        }
        indicatorView.setCount(themeSize);
        indicatorView.setIndicatorSelected(0);
        viewPager.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageChanged(int position) {
                indicatorView.setIndicatorSelected(position);
            }

        });

        // 应用主题按钮
        applyButton = (TextView) findViewById(R.id.apply_theme);
        // 主题作者
        final TextView authorView = (TextView) findViewById(R.id.author);
        authorView.setText(getString(R.string.theme_author_, themeInfo.getAuthor()));
        // 主题版本
        final TextView versionView = (TextView) findViewById(R.id.version);
        versionView.setText(getString(R.string.theme_version, themeInfo.getVersionCode()));

        //汇报首次打开应用程序
        if (PrefUtils.getString(this, "r_cl_i", null) == null) {
            SimpleRecord report = new SimpleRecord(this, 210);
            final ReportTask call = new ReportTask(this,
                    new ThemeConfig(this).buildUrl(), report);
            call.send();
        }

        // 更新应用主题按钮状态
        updateApplyButton();
        // 注册App变化的广播接收器
        registerPackageReceiver();
    }

    private void updateApplyButton() {
        // Once the theme is applied the button reads "in use" and no longer starts the apply flow.
        if (ThemeApplier.isApplied()) {
            applyButton.setText(R.string.theme_using);
            applyButton.setOnClickListener(null);
        } else {
            applyButton.setText(R.string.theme_apply);
            applyButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_theme:
                // Order of checks: missing launcher gives the download dialog; an unknown
                // installed version (-1) or one below the theme's minimum gives the install dialog
                // without "apply anyway"; a theme version newer than the launcher gives it with
                // that button; otherwise the theme is applied. Example: minimum 300, installed
                // 320, theme versionCode 330 shows the optional dialog, while 310 applies at once.
                if (!PackageUtils.isInstalled(this, "com.lanvavik.launcher")) {
                    showDownloadDialog();
                } else {
                    // The cast requires the current theme to be a ThemeSpec, and index 0 requires
                    // at least one launcher version.
                    ThemeSpec spec = (ThemeSpec) themeInfo;
                    int minVc = spec.getLauncherVersions()[0];
                    int installedVc = ThemeApplier.getLauncherVersion();
                    if (installedVc == -1 || minVc > installedVc) {
                        showInstallDialog(true);
                    } else {
                        int curVc = themeInfo.getVersionCode();
                        if (curVc > installedVc) {
                            showInstallDialog(false);
                        } else {
                            trackEvent(getApplicationContext(), 1006);
                            applyTheme();
                        }
                    }
                }
                break;
        }
    }

    private void showInstallDialog(boolean installRequire) {
        // Event 1003 is tracked on every request, even when the existing dialog is reused.
        trackEvent(getApplicationContext(), 1003);
        // The dialog is reused while installRequire stays the same; a different value rebuilds it
        // with or without the right button.
        if (installDialog == null || installDialogRequire != installRequire) {
            installDialogRequire = installRequire;
            installDialog = new GrowFromBottomDialog(this, R.drawable.x_apus_logo,
                    R.string.apus, R.string.upgrade_apus_des, R.string.upgrade,
                    installRequire ? 0 : R.string.apply_anyway);
            installDialog.setListener(new GrowFromBottomDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(int clickId) {
                    switch (clickId) {
                        case R.id.btn_left:
                            trackEvent(getApplicationContext(), 1004);
                            LauncherDownloader.startLauncherDownload(MainActivity.this);
                            break;

                        case R.id.btn_right:
                            trackEvent(getApplicationContext(), 1005);
                            applyTheme();
                            break;
                    }

                    // GrowFromBottomDialog dismisses itself again after this callback; that second
                    // call does nothing because DialogUtils skips a dialog that is no longer
                    // showing.
                    DialogUtils.dismissDialog(installDialog);
                }

            });
        }

        DialogUtils.showDialog(installDialog);
    }

    private void showDownloadDialog() {
        trackEvent(getApplicationContext(), 1001);
        // Built once and reused, since its content never varies.
        if (downloadDialog == null) {
            downloadDialog = new GrowFromBottomDialog(this, R.drawable.x_apus_logo,
                    R.string.apus, R.string.download_apus_des, R.string.download, 0);

            downloadDialog.setListener(new GrowFromBottomDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(int clickId) {
                    // With no right button, every callback comes from the left download button.
                    trackEvent(getApplicationContext(), 1002);
                    LauncherDownloader.startLauncherDownload(MainActivity.this);
                    DialogUtils.dismissDialog(downloadDialog);
                }

            });
        }

        DialogUtils.showDialog(downloadDialog);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish() call, whichever path closes the screen.
        ThemeApplier.notifyFinished(themeInfo.getThemeId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DialogUtils.dismissDialog(loadingDialog);
        DialogUtils.dismissDialog(downloadDialog);
        DialogUtils.dismissDialog(installDialog);

        // cancel(true) interrupts the background apply, and per AsyncTask onPostExecute then does
        // not run on the destroyed activity.
        if (applyTask != null) {
            applyTask.cancel(true);
            applyTask = null;
        }

        unregisterPackageReceiver();
    }

    private void applyTheme() {
        // A direct apply completes here and closes the screen; otherwise the apply runs in
        // ApplyTask behind the loading dialog, and the null check keeps repeated presses from
        // starting a second task.
        if (ThemeApplier.canApplyDirectly()) {
            ThemeApplier.applyDirectly(themeInfo.getThemeId());
            finish();
        } else {
            // Created once and kept; ApplyTask shows it in onPreExecute.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setMessage(R.string.theme_applying);
            }

            if (applyTask == null) {
                applyTask = new ApplyTask();
                applyTask.execute();
            }
        }
    }

    private void trackEvent(Context context, int eventId) {
        // Each event is tagged with the launcher package and the current time and sent to a URL
        // built from a freshly loaded ThemeConfig, so theme.prop is read on every call.
        final EventRecord report = new EventRecord(context);
        report.packageName = "com.lanvavik.launcher";
        report.eventId = eventId;
        report.timestamp = System.currentTimeMillis();

        final ReportTask call = new ReportTask(context,
                new ThemeConfig(context).buildUrl(), report);
        call.send();
    }

    private void registerPackageReceiver() {
        // receiverRegistered prevents registering the same receiver twice; exceptions from
        // registerReceiver are swallowed.
        if (!receiverRegistered) {
            receiverRegistered = true;
            final IntentFilter filter = new IntentFilter();
            // The package data scheme is needed for the package broadcasts, which carry a package:
            // URI, to match this filter.
            filter.addDataScheme("package");
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            try {
                registerReceiver(packageReceiver, filter);
            } catch (Exception ignored) {
            }
        }
    }

    private void unregisterPackageReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(packageReceiver);
        }

        // Reset unconditionally so a later registerPackageReceiver call can register again.
        receiverRegistered = false;
    }

    /**
     * Runs ThemeApplier.apply() off the main thread. A result of 1 shows a success toast and
     * closes the screen; any other value tracks event 601 and shows a failure toast naming the
     * theme.
     */
    private class ApplyTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(loadingDialog);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return ThemeApplier.apply();
        }

        @Override
        protected void onPostExecute(Integer result) {
            DialogUtils.dismissDialog(loadingDialog);
            // Cleared first so applyTheme can start a new task after a failure.
            applyTask = null;

            if (result == 1) {
                Toast.makeText(MainActivity.this, R.string.theme_apply_success, Toast.LENGTH_SHORT).show();
                ThemeApplier.notifyFinished(themeInfo.getThemeId());

                finish();
            } else {
                trackEvent(getApplicationContext(), 601);
                Toast.makeText(MainActivity.this, getString(
                        R.string.theme_apply_failed, themeInfo.getName()), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Inflates one page per preview, hands its ImageView to previewLoader keyed by position, and
     * gives every page the same width fraction, pageScale.
     */
    private class ThemePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return themes == null ? 0 : themes.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are their own key objects, because instantiateItem returns the inflated view
            // itself.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = getLayoutInflater();
            // attachToRoot is false because the view is added to the container explicitly below.
            View pageView = inflater.inflate(R.layout.theme_detail_pager_item, container, false);
            ImageView imgView = (ImageView) pageView.findViewById(R.id.img);

            previewLoader.loadImage(position, imgView);

            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public float getPageWidth(int position) {
            return pageScale;
        }

    }
}
