package app.renderer.webview;

import java.util.HashMap;
import java.util.Map;

/**
 * HtmlRenderer's OffscreenWebView for each view index.
 */
public class WebViewStore {
    public final Map<Integer, OffscreenWebView> entries = new HashMap<>();

    /**
     * Returns null when there is no view at the index.
     */
    public OffscreenWebView get(int index) {
        return entries.get(index);
    }
}
