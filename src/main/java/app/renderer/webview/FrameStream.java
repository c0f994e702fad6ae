package app.renderer.webview;

import java.io.ByteArrayOutputStream;

/**
 * Holds one frame's JPEG bytes until HtmlRenderer resets it.
 */
public class FrameStream extends ByteArrayOutputStream {
}
