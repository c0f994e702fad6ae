/*
 * Renders HTML or URLs in offscreen WebViews and turns each view's drawing into JPEG frames that
 * are handed to the plugin listener. Every view is identified by an integer index. createWebView
 * fills five stores (view, bitmap, canvas, stream and frame holder) under that index; renderFrame
 * reads all five, and disposeWebView releases and removes them. View creation, loading and
 * disposal are posted to the UI thread through runOnUiThread, while frames are requested through
 * FrameScheduler. RenderWebViewClient starts those frame requests once a page finishes and retunes
 * the shared frameDelay against frameCount.
 */
package app.renderer;

import app.renderer.webview.BitmapHolder;
import app.renderer.webview.BitmapStore;
import app.renderer.webview.CanvasStore;
import app.renderer.webview.FrameCanvas;
import app.renderer.webview.FrameScheduler;
import app.renderer.webview.FrameStore;
import app.renderer.webview.FrameStream;
import app.renderer.webview.OffscreenWebView;
import app.renderer.webview.StreamStore;
import app.renderer.webview.WebViewStore;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zenreria.td.webview_plugin.FrameData;
import com.zenreria.td.webview_plugin.ScriptResultCallback;
import com.zenreria.td.webview_plugin.WebViewPlugin;

public class HtmlRenderer {

    public CanvasStore canvases;
    public FrameStore frameHolders;
    public BitmapStore bitmaps;
    public StreamStore streams;
    public WebViewStore webViews;

    public final Activity activity;

    /**
     * Milliseconds between frames, starting at 200 (5 per second); RenderWebViewClient raises it
     * when all views together would exceed frameCount frames per second.
     */
    public double frameDelay = 1000.0 / 5.0;

    /**
     * Receives each encoded frame through callback.onFrameUpdate and is passed to every
     * ScriptResultCallback this renderer creates.
     */
    public WebViewPlugin listener;

    /**
     * Frames-per-second budget shared by all views; while it is 0, RenderWebViewClient leaves
     * frameDelay alone and ends its frame loop after the first frame.
     */
    public int frameCount = 0;

    /**
     * The view that loadPage builds. WebViewPlugin.createWebViewWithIndex sets it.
     */
    public int index;

    public HtmlRenderer(Activity activity, WebViewPlugin listener) {

        // The scheduler is initialised once per renderer, before any view exists to be scheduled.
        FrameScheduler.init();
        this.listener = listener;


        this.activity = activity;
        this.frameHolders = new FrameStore();
        this.bitmaps = new BitmapStore();
        this.canvases = new CanvasStore();
        this.streams = new StreamStore();
        this.webViews = new WebViewStore();
    }


    /**
     * Loads html with empty base and history URLs; it must run on the UI thread and after
     * createWebView for the same index, or there is no view to load into.
     */
    private void loadHtml( final int index, final String html){
            OffscreenWebView webView = this.webViews.entries.get(index);

            webView.loadDataWithBaseURL("",html,"text/html","UTF-8", "");

    }


    /**
     * Needs all five entries for the index, so calling it after disposeWebView throws inside the
     * scheduled task.
     */
    private void renderFrame(final int index){

        final OffscreenWebView webView = this.webViews.entries.get(index);
        final BitmapHolder bitmap = this.bitmaps.entries.get(index);
        final FrameCanvas canvas = this.canvases.entries.get(index);
        final FrameStream stream = this.streams.entries.get(index);
        final FrameData frameHolder = this.frameHolders.entries.get(index);

        // Drawing into the canvas built over this index's bitmap in createWebView fills
        // bitmap.image, which is then encoded as JPEG at quality 100.
        webView.draw(canvas);
        bitmap.image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // The frame holder receives its byte array from the stream before the listener is called
        // with it.
        frameHolder.bytes = stream.toByteArray();

        this.listener.callback.onFrameUpdate(frameHolder, index);
        // Clearing the stream after the callback lets the next frame start from an empty stream
        // instead of being appended.
        stream.reset();
    }

    /**
     * Posts three UI-thread tasks in order: build the view at index, load html into it, then
     * release the view at disposeIndex when that is 0 or more. runOnUiThread keeps this order
     * whether it is called on or off the UI thread, so loading never comes before creation. A
     * negative disposeIndex, such as -1, disposes nothing.
     */
    public void renderPage(final String html,final int index, final int disposeIndex,  final boolean reloadFlag, final int width, final int height){
        try{


            activity.runOnUiThread(new Runnable() {
                public void run() {

                    createWebView(index,width, height);


                }
            });

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    loadHtml(index, html);
                }
            });

            if(disposeIndex >= 0){
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        disposeWebView(disposeIndex);
                    }
                });
            }


        }  catch (Exception e) {
            // Only failures while posting land here; when called off the UI thread, errors inside
            // the tasks are raised later on that thread.
            Log.e("Acme Renderer1",e.toString());
        }

    }

    /**
     * Runs script in the view at index and sends its result to a ScriptResultCallback for that
     * index. It does not switch threads, so callers must already be on the UI thread; a missing
     * view is swallowed by the catch.
     */
    public void evaluateScript(String script , final int index) {
        try {
            OffscreenWebView webView = this.webViews.entries.get(index);
            webView.evaluateJavascript(script, new ScriptResultCallback(index, this.listener));
        } catch (Exception e) {
            // evaluation failures are ignored
        }
    }

    /**
     * On the UI thread, builds the view at this renderer's index at width by height and loads url.
     */
    public void loadPage(String url, int width, int height, boolean round, int targetWidth, int targetHeight) {
        // round is passed on as the task's reloadFlag, and the main-thread Handler is used by the
        // task only to remove its own pending callbacks.
        activity.runOnUiThread(new LoadUrlTask(this, index, round, width, height, url, new Handler(Looper.getMainLooper())));
    }

    public void loadUrl(final String url, final int index) {
        // Navigation calls are posted because WebView methods belong on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                webViews.get(index).loadUrl(url);
            }
        });
    }

    public void reload(final int index) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                webViews.get(index).reload();
            }
        });
    }

    /**
     * Releases each resource for index and removes its entry, in the same order renderFrame reads
     * them. One try covers all five steps, so a missing entry or a failure at any step is logged
     * and leaves the later stores untouched.
     */
    public void disposeWebView(int index){



            try {
                OffscreenWebView webView = this.webViews.entries.get(index);
                webView.destroy();
                this.webViews.entries.remove(Integer.valueOf(index));

                BitmapHolder bitmap = this.bitmaps.entries.get(index);
                bitmap.image.recycle();
                this.bitmaps.entries.remove(Integer.valueOf(index));

                FrameCanvas canvas = this.canvases.entries.get(index);
                canvas.drawColor(Color.BLACK);
                this.canvases.entries.remove(Integer.valueOf(index));

                FrameStream stream = this.streams.entries.get(index);
                stream.reset();
                // A close failure is swallowed on its own, so the stream entry is still removed
                // and the frame holder is still disposed.
                try {
                    stream.close();
                } catch (Exception ex) {
                    // closing failures are ignored
                }
                this.streams.entries.remove(Integer.valueOf(index));

                FrameData frameHolder = this.frameHolders.entries.get(index);
                frameHolder.dispose();
                this.frameHolders.entries.remove(Integer.valueOf(index));

            } catch (Exception e) {
                Log.e("disposeWebView exc: ", e.toString());
            }

    }

    /**
     * Builds a view and its drawing resources at width by height and stores them under index,
     * replacing any view already there; it must run on the UI thread because it constructs a
     * WebView.
     */
    public final void createWebView(int index, int width, int height){

        FrameData frameHolder = new FrameData(new byte[0]);
        // With resolution 1 the sizes are unchanged, so 320 by 240 stays 320 by 240; the view and
        // bitmap both use the scaled sizes.
        int resolution = 1;
        width = width * resolution;
        height = height * resolution;


        final OffscreenWebView webView = new OffscreenWebView(activity, new RendererWebViewListener(this));
        webView.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        webView.setLayoutParams(params);
        // The view is never attached to a window, so it is measured and laid out by hand to give
        // draw a width by height area.
        webView.measure(0, 0);
        webView.layout(0, 0, width, height);
        webView.setInitialScale(100);
        WebSettings webSettings = webView.getSettings();


        // Remote WebView debugging is turned on only for debuggable builds on KitKat or newer, and
        // the setting applies to every WebView in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setWebViewClient(new RenderWebViewClient(this, index));
        // Page scripts can reach a ScriptResultCallback for this index under the JavaScript name
        // HTMLOUT.
        webView.addJavascriptInterface(new ScriptResultCallback(index, this.listener), "HTMLOUT");

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        BitmapHolder bitmap = new BitmapHolder();
        // ARGB_8888 uses 4 bytes per pixel, so a 320 by 240 view holds a 307,200-byte bitmap until
        // it is disposed.
        bitmap.image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        FrameCanvas canvas = new FrameCanvas(bitmap);
        FrameStream stream = new FrameStream();

        // The stores are filled only after everything above has succeeded, so a failure there
        // leaves no partial entries for the index. A view already at the index is released first.
        if (this.webViews.entries.containsKey(index)) {
            disposeWebView(index);
        }
        this.frameHolders.entries.put(index, frameHolder);
        this.bitmaps.entries.put(index, bitmap);
        this.canvases.entries.put(index, canvas);
        this.streams.entries.put(index, stream);
        this.webViews.entries.put(index, webView);

    }

    /**
     * Hands a renderFrame call for index to FrameScheduler; errors raised while scheduling are
     * logged instead of thrown.
     */
    public final void scheduleFrame(final int index) {
        try{
            FrameScheduler.schedule( index, new Runnable() {
                public void run() {
                    renderFrame(index);
                }
            });
        } catch (Exception e) {
            Log.e("Acme Renderer2",e.toString());
        }
    }

}
