/*
 * A Handler bound to the WebViewWorker's background looper that keeps its owner and the timeout
 * value the worker passes in.
 */
package app.renderer.worker;

import android.os.Handler;
import android.os.Looper;

import app.renderer.worker.content.RenderContent;

public class WorkerHandler extends Handler {
    public final RenderContent callback;
    public final int timeout;
    public final WebViewWorker owner;

    public WorkerHandler(WebViewWorker owner, Looper looper, int timeout) {
        super(looper);
        this.owner = owner;
        this.callback = null;
        this.timeout = timeout;
    }

    public void handleMessage(android.os.Message msg) {
        // no content is ever set, so handling fails here
        throw null;
    }
}
