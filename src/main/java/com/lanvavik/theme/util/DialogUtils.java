/*
 * Wraps Dialog.show and dismiss so they are skipped when the dialog's context is an Activity that
 * is finishing, and swallows any Throwable they raise. Null dialogs are ignored.
 */
package com.lanvavik.theme.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * 防止出现在Activity 已经不存在的时候，使用dialog.show或dialog.dismiss出来的错误/
 */
public class DialogUtils {
    /**
     * 防止dialog.show()时出现莫名其妙的异常
     */
    public static void showDialog(Dialog dialog) {
        if (dialog != null) {
            try {
                Context ctx = dialog.getContext();
                // A non-Activity context never counts as finishing, so the dialog is still shown.
                boolean ctxFinishing = ctx != null && ctx instanceof Activity &&
                        ((Activity) ctx).isFinishing();
                if (!ctxFinishing) {
                    // The isShowing check makes repeated calls harmless: an already visible dialog
                    // is left as it is.
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }
            } catch (Throwable th) {
                // none
            }
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            try {
                Context ctx = dialog.getContext();
                boolean ctxFinishing = ctx != null && ctx instanceof Activity &&
                        ((Activity) ctx).isFinishing();
                // For a finishing Activity dismissal is skipped, leaving the dialog unchanged.
                if (!ctxFinishing) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } catch (Throwable th) {
                // none
            }
        }
    }
}
