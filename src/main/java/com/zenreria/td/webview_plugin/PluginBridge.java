package com.zenreria.td.webview_plugin;

/**
 * Taken by WebViewPlugin.attachBridge, which does nothing with it.
 */
public interface PluginBridge {
}
