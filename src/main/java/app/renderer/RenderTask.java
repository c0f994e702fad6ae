/*
 * Asks the renderer to schedule one frame for its index, then removes any still-pending posts of
 * itself from its handler so a queued duplicate does not schedule a second frame.
 */
package app.renderer;

import android.os.Handler;

public class RenderTask implements Runnable{

    public final int index;
    public final Handler handler;
    public final HtmlRenderer renderer;

    public RenderTask(HtmlRenderer renderer, int index,Handler handler) {
        this.renderer = renderer;
        this.index = index;
        this.handler = handler;
    }


    @Override
    public void run() {
        renderer.scheduleFrame(index);
        handler.removeCallbacks(this);
    }
}
