package org.analytics.report;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the analytics library, which is not served: one event of a package at a time.
 */
public class EventRecord extends Record {

    public String packageName;
    public int eventId;
    public long timestamp;

    public EventRecord(Context context) {
        super(context);
    }

    @Override
    protected void writeFields(Uri.Builder form) {
        form.appendQueryParameter("package", packageName)
                .appendQueryParameter("event", String.valueOf(eventId))
                .appendQueryParameter("time", String.valueOf(timestamp));
    }
}
