/*
 * Adds nothing to CleanupTask, so running it only calls the worker's stop().
 */
package app.renderer.worker;

public class ExecutionErrorTask extends CleanupTask {

    public ExecutionErrorTask(WebViewWorker worker) {
        super(worker);
    }
}
