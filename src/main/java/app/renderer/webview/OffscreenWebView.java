/*
 * A WebView subclass carrying two flags that RenderWebViewClient reads: pageReady ends its
 * once-a-second frame loop, and touchClickable decides whether link clicks are followed.
 */
package app.renderer.webview;

import android.content.Context;
import android.webkit.WebView;

public class OffscreenWebView extends WebView {

    public boolean pageReady = false;
    public boolean touchClickable = false;

    public OffscreenWebView(Context context) {
        super(context);
    }

    public OffscreenWebView(Context context, Listener listener) {
        super(context);
    }

    public void setTouchClickable(boolean clickable) {
        this.touchClickable = clickable;
    }

    public String getUserAgent() {
        return getSettings().getUserAgentString();
    }

    public static interface Listener {
    }
}
