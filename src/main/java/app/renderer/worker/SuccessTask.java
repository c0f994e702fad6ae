/*
 * Inherits run() unchanged from CleanupTask, so posting it just stops the worker.
 */
package app.renderer.worker;

public class SuccessTask extends CleanupTask {

    public SuccessTask(WebViewWorker worker) {
        super(worker);
    }
}
