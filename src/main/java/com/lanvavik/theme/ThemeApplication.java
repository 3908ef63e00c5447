package com.lanvavik.theme;

import android.app.Application;

/**
 * Hands the application context to ThemeManager and ThemeApplier, which MainActivity reaches
 * statically.
 */
public class ThemeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Both run before any activity is created, so static callers find a context.
        ThemeManager.getInstance().init(this);
        ThemeApplier.init(this);
    }
}
