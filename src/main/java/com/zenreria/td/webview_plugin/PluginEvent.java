package com.zenreria.td.webview_plugin;

/**
 * Taken by WebViewPlugin.dispatchEvent, which does nothing with it.
 */
public interface PluginEvent {
}
