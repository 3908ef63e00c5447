/*
 * Each loadImage call tags the view with its key, then either serves a cached drawable at once or
 * shows the placeholder and queues loadDrawable on a pool thread. The result is posted to the main
 * looper, where it is cached and set only if the view's tag still equals that key.
 */
package com.lanvavik.theme.widget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads drawables on worker threads and sets them on image views on the main thread, keeping the
 * last few in memory. A view waits for the key that was last asked for it.
 */
public abstract class ImageLoader<T> {

    private final ExecutorService executor;
    private final Drawable placeholder;
    private final LruCache<T, Drawable> cache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(final String threadName, int threadCount, Drawable placeholder, int cacheSize) {
        // All pool threads share one name; at most threadCount loads run together and the rest
        // wait in the pool's queue.
        this.executor = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, threadName);
            }
        });
        this.placeholder = placeholder;
        // Without a sizeOf override, LruCache counts entries, so cacheSize is the number of
        // drawables kept.
        this.cache = new LruCache<T, Drawable>(cacheSize);
    }

    protected abstract Drawable loadDrawable(T key);

    public boolean isCancelled() {
        return false;
    }

    public void loadImage(final T key, final ImageView view) {
        view.setTag(key);
        Drawable kept = cache.get(key);
        if (kept != null) {
            view.setImageDrawable(kept);
            return;
        }

        view.setImageDrawable(placeholder);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked once, before loading; it returns false here, so only an override can
                // skip queued work.
                if (isCancelled()) {
                    return;
                }
                final Drawable drawable = loadDrawable(key);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (drawable != null) {
                            // A null result is not cached, so the next request for that key loads
                            // again.
                            cache.put(key, drawable);
                        }
                        // A view asked for key B after key A keeps B's picture when A's load lands
                        // late.
                        if (key.equals(view.getTag())) {
                            view.setImageDrawable(drawable);
                        }
                    }
                });
            }
        });
    }
}
