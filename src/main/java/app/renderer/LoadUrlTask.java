package app.renderer;

import android.os.Handler;
import android.webkit.WebView;

/**
 * When posted, creates the view at width by height and loads url into it. Running it again for the
 * same index builds a new view in place of the old one.
 */
public class LoadUrlTask implements Runnable {
    public final HtmlRenderer renderer;
    public final int index;
    public final boolean reloadFlag;
    public final int width;
    public final int height;
    public final String url;
    public final Handler handler;

    public LoadUrlTask(HtmlRenderer renderer, int index, boolean reloadFlag, int width, int height, String url, Handler handler) {
        this.renderer = renderer;
        this.index = index;
        this.reloadFlag = reloadFlag;
        this.width = width;
        this.height = height;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {

        renderer.createWebView(index, width, height);

        WebView webView = renderer.webViews.get(index);
        webView.loadUrl(url);

        // Drops any further pending posts of this same task from the handler.
        handler.removeCallbacks(this);
    }
}
