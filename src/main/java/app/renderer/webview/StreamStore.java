package app.renderer.webview;

import java.util.HashMap;
import java.util.Map;

/**
 * HtmlRenderer's FrameStream for each view index.
 */
public class StreamStore {
    public final Map<Integer, FrameStream> entries = new HashMap<>();
}
