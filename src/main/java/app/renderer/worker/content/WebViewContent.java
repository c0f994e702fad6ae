package app.renderer.worker.content;

/**
 * The type of Html2Bitmap.webViewContent.
 */
public interface WebViewContent {
}
