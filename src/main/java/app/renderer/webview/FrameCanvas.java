package app.renderer.webview;

import android.graphics.Canvas;

/**
 * Draws into the holder's image.
 */
public class FrameCanvas extends Canvas {

    public FrameCanvas(BitmapHolder holder) {
        super(holder.image);
    }
}
