package com.zenreria.td.webview_plugin;

import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

/**
 * Hands a script result, or the page HTML given to window.HTMLOUT.processHTML, to the plugin's
 * JavaScript listener under the view's index.
 */
public class ScriptResultCallback implements ValueCallback<String> {
    public final int index;
    public final WebViewPlugin plugin;

    public ScriptResultCallback(int index, WebViewPlugin plugin) {
        this.index = index;
        this.plugin = plugin;
    }

    @Override
    public void onReceiveValue(String value) {
        plugin.jsListener.onJavascriptExecuted(value, index);
    }

    @JavascriptInterface
    public void processHTML(String html) {
        plugin.jsListener.onJavascriptExecuted(html, index);
    }
}
