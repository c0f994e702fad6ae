/*
 * A Handler on the looper it is given, which is the main looper in WebViewWorker, that first
 * checks whether the worker's background thread has been interrupted. When it has, as after
 * WebViewWorker.stop, the message is dropped, or an IllegalStateException is raised if
 * throwOnInterrupt is set.
 */
package app.renderer.worker;

import android.os.Handler;
import android.os.Looper;

import app.renderer.worker.content.RenderContent;

public class RenderHandler extends Handler {
    public final boolean throwOnInterrupt;
    public final RenderContent callback;
    public final int width;
    public final int height;
    public final int delay;
    public final WebViewWorker owner;

    public RenderHandler(WebViewWorker owner, Looper looper, final boolean throwOnInterrupt, int width, int height, int delay) {
        super(looper);
        this.owner = owner;
        this.throwOnInterrupt = throwOnInterrupt;
        this.callback = null;
        this.width = width;
        this.height = height;
        this.delay = delay;
    }

    public void handleMessage(android.os.Message msg) {
        if (owner.thread.isInterrupted()) {
            if (throwOnInterrupt) {
                throw new IllegalStateException();
            }
            return;
        }
        // no content is ever set, so rendering fails here
        throw null;
    }
}
