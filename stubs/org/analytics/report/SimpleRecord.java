package org.analytics.report;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the analytics library, which is not served: a record of one type, such as 210
 * for the first open.
 */
public class SimpleRecord extends Record {

    private final int type;

    public SimpleRecord(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void writeFields(Uri.Builder form) {
        form.appendQueryParameter("type", String.valueOf(type));
    }
}
