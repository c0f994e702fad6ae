package app.renderer.worker;

/**
 * Stops the worker. Html2Bitmap posts it, or one of its subclasses for each outcome, to the main
 * thread, where WebViewWorker.stop() must run.
 */
public class CleanupTask implements Runnable {
    public final WebViewWorker worker;

    public CleanupTask(WebViewWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.stop();
    }
}
