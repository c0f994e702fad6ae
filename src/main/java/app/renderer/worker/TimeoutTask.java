/*
 * Another empty CleanupTask subclass; running it calls stop() on the worker.
 */
package app.renderer.worker;

public class TimeoutTask extends CleanupTask {

    public TimeoutTask(WebViewWorker worker) {
        super(worker);
    }
}
