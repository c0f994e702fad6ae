package app.renderer.worker;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

/**
 * The worker's listener, whose call gives Html2Bitmap the bitmap it holds.
 */
public class BitmapCallable implements Callable<Bitmap>, RenderListener {
    public Bitmap bitmap;

    @Override
    public Bitmap call() {
        return bitmap;
    }
}
