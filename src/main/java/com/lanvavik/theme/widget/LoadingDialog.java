/*
 * Shows a dialog in the app's dialog style with the loading_dialog layout; setMessage fills its
 * message text view from a string resource.
 */
package com.lanvavik.theme.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lanvavik.theme.cny2015.R;

/**
 * A spinner with a message.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.loading_dialog);
    }

    public void setMessage(int resId) {
        ((TextView) findViewById(R.id.message)).setText(resId);
    }
}
