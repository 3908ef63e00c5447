package com.lanvavik.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the launcher "Sample Home", a host program that is not rebuilt: its theme
 * provider (authority com.lanvavik.launcher.theme), which keeps the launcher's current theme and
 * applies the theme it is asked to.
 */
public class ThemeProvider extends ContentProvider {

    private String currentTheme;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        if ("applyTheme".equals(method)) {
            currentTheme = arg;
            reply.putInt("result", 1);
        }
        reply.putString("themeId", currentTheme);
        return reply;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
