package com.lanvavik.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.lanvavik.theme.cny2015.R;
import com.lanvavik.theme.util.ThemeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A theme as this app package describes it: its id is the package name, its name the app's
 * label, its version the package's versionCode, its author from theme.prop and its previews from
 * the theme_previews drawable array.
 */
public class ThemeInfo {

    private final String themeId;
    private final String name;
    private final String author;
    private final int versionCode;
    private final List<Preview> previews = new ArrayList<Preview>();

    public ThemeInfo(Context cxt, ThemeConfig config) {
        themeId = cxt.getPackageName();
        name = cxt.getApplicationInfo().loadLabel(cxt.getPackageManager()).toString();
        author = config.getProperty("author");
        int vc = 0;
        try {
            // If the lookup fails, versionCode stays 0.
            vc = cxt.getPackageManager().getPackageInfo(themeId, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
        }
        versionCode = vc;

        // An entry that is not a resource gives id 0. Its Preview then fails only when it is
        // drawn.
        TypedArray array = cxt.getResources().obtainTypedArray(R.array.theme_previews);
        for (int i = 0; i < array.length(); i++) {
            previews.add(new Preview(cxt, array.getResourceId(i, 0)));
        }
        // Must come after the loop, because a recycled array may not be read again.
        array.recycle();
    }

    public String getThemeId() {
        return themeId;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show in this theme.
     */
    public List<Preview> getPreviews() {
        return previews;
    }

    public static class Preview {

        /**
         * This is whatever context ThemeInfo was given. ThemeManager passes the application
         * context, so a kept Preview holds no activity.
         */
        private final Context context;
        private final int resId;

        Preview(Context cxt, int resId) {
            this.context = cxt;
            this.resId = resId;
        }

        /**
         * Loads the preview picture; called on the image loader's worker thread.
         */
        @SuppressWarnings("deprecation")
        public Drawable getDrawable() {
            return context.getResources().getDrawable(resId);
        }
    }
}
