package org.analytics.report;

import android.content.Context;

import org.interlaken.common.util.PrefUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Stand-in for the analytics library, which is not served: posts a record to a URL off the main
 * thread. The first 200 reply's body is kept as the client id "r_cl_i". A failed send is dropped.
 */
public class ReportTask {

    private static final String KEY_CLIENT_ID = "r_cl_i";

    private final Context context;
    private final String url;
    private final Record record;

    public ReportTask(Context context, String url, Record record) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.record = record;
    }

    public void send() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post();
            }
        }, "report").start();
    }

    private void post() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(record.toForm().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK &&
                    PrefUtils.getString(context, KEY_CLIENT_ID, null) == null) {
                Scanner body = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
                PrefUtils.setString(context, KEY_CLIENT_ID, body.next());
            }
        } catch (Exception e) {
            // dropped: a report never breaks the app
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
