package app.renderer;

import app.renderer.webview.OffscreenWebView;

/**
 * The listener that HtmlRenderer gives each of its views.
 */
public class RendererWebViewListener implements OffscreenWebView.Listener {
    public final HtmlRenderer renderer;

    public RendererWebViewListener(HtmlRenderer renderer) {
        this.renderer = renderer;
    }
}
