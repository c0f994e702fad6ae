/*
 * Renders to a Bitmap by splitting the work between a one-thread executor and the main thread. A
 * BitmapCallable runs inside a FutureTask on the executor. Meanwhile WebViewSetupTask, posted to
 * the main Looper, sets up a WebViewWorker built from the size, scale, transparency and background
 * fields and hands it the same callable. The calling thread then waits on the future for up to
 * timeout seconds. After that it posts one follow-up task to the main thread for the outcome:
 * success, interruption, timeout or execution error.
 */
package com.zenreria.td.webview_plugin.html2bitmap;

import app.renderer.worker.BitmapCallable;
import app.renderer.worker.CleanupTask;
import app.renderer.worker.ExecutionErrorTask;
import app.renderer.worker.InterruptedTask;
import app.renderer.worker.SuccessTask;
import app.renderer.worker.TimeoutTask;
import app.renderer.worker.WebViewSetupTask;
import app.renderer.worker.WebViewWorker;
import app.renderer.worker.content.WebViewContent;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import androidx.annotation.Nullable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Html2Bitmap {

    public final Context context;
    @Nullable public Integer backgroundColor;
    public boolean transparent;

    public final int width;
    public final int height;
    public final int scale;
    /**
     * Seconds, as passed to bitmapFuture.get; it is not final, so it is set after construction.
     */
    public long timeout;
    public final WebViewContent webViewContent;

    /**
     * Sets every final field to zero or null and leaves the other fields at their defaults.
     */
    public Html2Bitmap() {
        this.width = 0;
        this.context = null;
        this.height = 0;
        this.webViewContent = null;
        this.scale = 0;
    }

    @Nullable
    public Bitmap getBitmap() {
        Bitmap bitmap = null;

        final BitmapCallable bitmapCallable = new BitmapCallable();
        FutureTask<Bitmap> bitmapFuture = new FutureTask<>(bitmapCallable);
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(bitmapFuture);
        // The pool's thread ends once the one task is done.
        executor.shutdown();
        Handler mainThreadHandler = new Handler(context.getMainLooper());
        WebViewWorker webViewWorker =
                new WebViewWorker(context, width, height, scale, transparent, backgroundColor);

        mainThreadHandler.post(new WebViewSetupTask(webViewWorker, bitmapCallable));

        try {
            // Blocks the calling thread until the callable returns or the timeout elapses.
            bitmap = bitmapFuture.get(timeout, TimeUnit.SECONDS);
            mainThreadHandler.post(new SuccessTask(webViewWorker));
        } catch (InterruptedException e) {
            //@TODO Log errors here
            try {
                // If this post throws, a cleanup task is posted instead and the throwable is
                // rethrown.
                mainThreadHandler.post(new InterruptedTask(webViewWorker));
            } catch (Throwable t) {
                mainThreadHandler.post(new CleanupTask(webViewWorker));
                throw t;
            }
        } catch (TimeoutException e) {
            //@TODO Log errors here
            bitmapFuture.cancel(true);
            mainThreadHandler.post(new TimeoutTask(webViewWorker));
        } catch (ExecutionException e) {
            //@TODO Log errors here
            mainThreadHandler.post(new ExecutionErrorTask(webViewWorker));
        }

        // Still null on the interrupted, timeout and execution-error paths.
        return bitmap;
    }

    public WebViewContent getWebViewContent() {
        return null;
    }

}
