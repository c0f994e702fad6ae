package app.renderer.webview;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts frame tasks to the main looper, so each frame is drawn later on the UI thread.
 */
public class FrameScheduler {
    private static Handler handler;

    public static void init() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static void schedule(int index, Runnable task) {
        handler.post(task);
    }
}
