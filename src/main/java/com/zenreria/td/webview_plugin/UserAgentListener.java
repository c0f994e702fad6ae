package com.zenreria.td.webview_plugin;

/**
 * Implemented by the game: receives the WebView user agent string.
 */
public interface UserAgentListener {
    void onUserAgentStringReceived(String userAgent);
}
