/*
 * Owns a background HandlerThread and two handlers: a RenderHandler on the main looper and a
 * WorkerHandler on the background thread's looper. The WebView itself is created later by
 * WebViewSetupTask, which also sets listener, while ProgressClient writes progress. stop() tears
 * everything down and expects that setup has already run.
 */
package app.renderer.worker;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.renderer.worker.content.RenderContent;

public class WebViewWorker {
    @NonNull
    public final Handler workerHandler;
    public final int maxSize;
    public RenderListener listener;
    @NonNull
    public final RenderContent bitmapHolder;
    @NonNull
    public final Context context;
    @NonNull
    public final HandlerThread thread = new HandlerThread("Html2BitmapHandlerThread");
    @Nullable
    public final CanvasCache canvasCache;
    @NonNull
    public final Handler uiHandler;
    public final int textZoom;
    public int progress;
    @Nullable
    public final Integer initialTextZoom;
    public WebView webView;

    @AnyThread
    public WebViewWorker(@NonNull Context context, int maxSize, int textZoom, int timeout, boolean throwOnInterrupt, @Nullable Integer initialTextZoom) {
        this.context = context;
        this.bitmapHolder = null;
        this.maxSize = maxSize;
        this.textZoom = textZoom;
        this.initialTextZoom = initialTextZoom;
        this.canvasCache = null;
        this.uiHandler = new RenderHandler(this, Looper.getMainLooper(), throwOnInterrupt, textZoom, maxSize, timeout);
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        this.thread.start();
        this.workerHandler = new WorkerHandler(this, this.thread.getLooper(), textZoom);
    }

    /**
     * Needs webView to have been set by WebViewSetupTask. Pending messages on both handlers are
     * cleared before the thread is interrupted, so RenderHandler drops or rejects anything that
     * still arrives, and quit ends the background looper.
     */
    @MainThread
    public void stop() {
        this.webView.stopLoading();
        this.uiHandler.removeCallbacksAndMessages(null);
        this.workerHandler.removeCallbacksAndMessages(null);
        this.thread.interrupt();
        this.thread.quit();
    }
}
