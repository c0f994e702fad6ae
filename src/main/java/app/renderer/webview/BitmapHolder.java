package app.renderer.webview;

import android.graphics.Bitmap;

/**
 * The bitmap that a view's FrameCanvas draws into.
 */
public class BitmapHolder {
    public Bitmap image;
}
