package com.zenreria.td.webview_plugin;

/**
 * One view's latest frame. HtmlRenderer.renderFrame sets bytes to the JPEG it encoded.
 */
public class FrameData {
    public byte[] bytes;

    public FrameData(byte[] bytes) {
        this.bytes = bytes;
    }

    public void dispose() {
        this.bytes = null;
    }
}
