package com.zenreria.td.webview_plugin;

/**
 * Implemented by the game: receives script results and page HTML with their view index.
 */
public interface JavascriptListener {
    void onJavascriptExecuted(String result, int index);
}
