package com.lanvavik.theme.util;

import android.content.Context;

public class DisplayUtils {

    /**
     * Density-independent pixels to whole pixels, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        // At density 1.5, 10dp gives 15 px and 3dp gives round(4.5) = 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
