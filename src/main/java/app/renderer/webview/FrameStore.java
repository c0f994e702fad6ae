package app.renderer.webview;

import com.zenreria.td.webview_plugin.FrameData;

import java.util.HashMap;
import java.util.Map;

/**
 * HtmlRenderer's FrameData for each view index.
 */
public class FrameStore {
    public final Map<Integer, FrameData> entries = new HashMap<>();
}
