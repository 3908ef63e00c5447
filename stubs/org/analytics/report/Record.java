package org.analytics.report;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the analytics library, which is not served: a record that ReportTask posts as a
 * form body, naming the reporting app.
 */
public abstract class Record {

    private final String app;

    protected Record(Context context) {
        app = context.getPackageName();
    }

    protected abstract void writeFields(Uri.Builder form);

    String toForm() {
        Uri.Builder form = new Uri.Builder().appendQueryParameter("app", app);
        writeFields(form);
        return form.build().getEncodedQuery();
    }
}
