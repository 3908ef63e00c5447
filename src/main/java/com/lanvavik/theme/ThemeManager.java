package com.lanvavik.theme;

import android.content.Context;

import com.lanvavik.theme.util.ThemeConfig;

/**
 * Holds the theme that this app package carries.
 */
public class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    private Context context;
    private ThemeSpec currentTheme;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before the first getCurrentTheme, or the theme is built on a null context.
     */
    public void init(Context cxt) {
        context = cxt.getApplicationContext();
    }

    /**
     * The theme is built once, on the first call.
     */
    public synchronized ThemeInfo getCurrentTheme() {
        // If construction throws, currentTheme stays null and the next call tries again.
        if (currentTheme == null) {
            currentTheme = new ThemeSpec(context, new ThemeConfig(context));
        }
        return currentTheme;
    }
}
