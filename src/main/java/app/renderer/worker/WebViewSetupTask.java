/*
 * Sets up the worker's WebView. It installs the listener, creates the view from the worker's
 * context with zoom and the vertical scrollbar off, applies initialTextZoom only when it is
 * non-null, and attaches a ProgressClient that reports load progress back to the worker.
 */
package app.renderer.worker;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class WebViewSetupTask implements Runnable {
    public final WebViewWorker worker;
    public final RenderListener listener;

    public WebViewSetupTask(WebViewWorker worker, RenderListener listener) {
        this.worker = worker;
        this.listener = listener;
    }

    @Override
    public void run() {
        worker.listener = this.listener;
        // Whole-document drawing is process-wide and has to be enabled before any WebView is
        // created, so it comes before the view is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        worker.webView = new WebView(worker.context);
        worker.webView.setInitialScale(100);
        worker.webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = worker.webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        Integer initialTextZoom = worker.initialTextZoom;
        if (initialTextZoom != null) {
            settings.setTextZoom(initialTextZoom);
        }
        worker.webView.setWebChromeClient(new ProgressClient(worker));
        throw null;
    }
}
