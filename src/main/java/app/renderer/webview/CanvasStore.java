package app.renderer.webview;

import java.util.HashMap;
import java.util.Map;

/**
 * HtmlRenderer's FrameCanvas for each view index.
 */
public class CanvasStore {
    public final Map<Integer, FrameCanvas> entries = new HashMap<>();
}
