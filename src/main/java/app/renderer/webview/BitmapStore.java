package app.renderer.webview;

import java.util.HashMap;
import java.util.Map;

/**
 * HtmlRenderer's BitmapHolder for each view index.
 */
public class BitmapStore {
    public final Map<Integer, BitmapHolder> entries = new HashMap<>();
}
