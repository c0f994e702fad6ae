/*
 * Starts and tunes the frame loop for one view index once its page finishes loading. The loading
 * flag links the callbacks: onPageStarted clears it, shouldOverrideUrlLoading sets it, and
 * onPageFinished starts the loop only if no link navigation happened since the last page start.
 * The loop schedules frames through the renderer and adjusts the shared frameDelay against
 * frameCount.
 */
package app.renderer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import app.renderer.webview.BaseWebViewClient;
import app.renderer.webview.OffscreenWebView;

public class RenderWebViewClient  extends BaseWebViewClient  {
    public final HtmlRenderer renderer;
    public final int index;
    public boolean loading;

    public RenderWebViewClient(HtmlRenderer renderer, int index) {
        this.renderer = renderer;
        this.index = index;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loading = false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        loading = true;
        final OffscreenWebView webView = this.renderer.webViews.get(this.index);
        // only touch-clickable views follow links
        if (webView.touchClickable) {
            return false;
        }
        // For views that are not touch-clickable, returning true blocks the link, and the URL is
        // only logged after 100 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("Click happened", "Url:" + url);
                handler.removeCallbacks(this);
            }
        }, 100);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!loading) {

            // The Handler binds to the UI thread's looper, where WebViewClient callbacks arrive;
            // the first frame is scheduled 2 seconds after the page finishes.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {

                    renderer.scheduleFrame(index);

                    // With no frame budget the loop ends after this first frame, which also keeps
                    // frameLimit from being 0 in the division below.
                    if (renderer.frameCount == 0) {
                        handler.removeCallbacks(this);
                        return;
                    }
                    double viewCount = renderer.webViews.entries.size();
                    double framesPerSecond = 1000.0 / renderer.frameDelay;
                    double frameLimit = renderer.frameCount;
                    // Example: 3 views at the initial 200 ms delay want 3 × 5 = 15 frames per
                    // second. With frameCount 10 that is over budget, so frameDelay becomes 3000 /
                    // 10 = 300 ms, after which 3 × 3.33 = 10 no longer exceeds it.
                    if (viewCount * framesPerSecond > frameLimit) {
                        renderer.frameDelay = (1000.0 * viewCount) / frameLimit;
                    }

                    // The loop repeats every second until the view is gone from the store or is
                    // marked pageReady.
                    if (renderer.webViews.get(index) == null || renderer.webViews.get(index).pageReady) {
                        handler.removeCallbacks(this);
                    } else {
                        handler.postDelayed(this, 1000);
                    }

                }
            }, 2000);
        }
    }
}
