package app.renderer.worker;

/**
 * The type of WebViewWorker.canvasCache.
 */
public interface CanvasCache {
}
