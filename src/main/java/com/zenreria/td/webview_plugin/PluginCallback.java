package com.zenreria.td.webview_plugin;

/**
 * Implemented by the game: receives each drawn frame as JPEG bytes with its view index.
 */
public interface PluginCallback {
    void onFrameUpdate(FrameData frame, int index);
}
