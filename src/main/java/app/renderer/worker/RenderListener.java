package app.renderer.worker;

/**
 * What WebViewSetupTask hands the worker as its listener.
 */
public interface RenderListener {
}
