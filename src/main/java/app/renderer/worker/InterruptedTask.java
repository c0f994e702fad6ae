/*
 * A CleanupTask subclass with no members of its own; its run() only stops the worker.
 */
package app.renderer.worker;

public class InterruptedTask extends CleanupTask {

    public InterruptedTask(WebViewWorker worker) {
        super(worker);
    }
}
