/*
 * Exposes web-view rendering operations to a Unity host. createWebView or createWebViewWithIndex
 * builds an HtmlRenderer from Unity's current activity and this object, and stores it in
 * pluginCore. Most other methods forward to that renderer, with an index choosing the view.
 * Several of them throw NullPointerException while pluginCore is still null, so one of the create
 * methods must run first. Loads and screenshots can be deferred by 100 ms through a Handler, and
 * each task is also given that handler. The setters only store listeners in public fields.
 */
package com.zenreria.td.webview_plugin;

import app.renderer.HtmlRenderer;
import app.renderer.LoadUrlTask;
import app.renderer.RenderTask;
import app.renderer.webview.OffscreenWebView;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenreria.td.webview_plugin.html2bitmap.Html2Bitmap;
import com.unity3d.player.UnityPlayer;

public class WebViewPlugin {
  public PluginCallback callback;
  public JavascriptListener jsListener;
  public UserAgentListener userAgentListener;
  /**
   * Set by either create method; calling one again replaces the renderer held here.
   */
  public HtmlRenderer pluginCore;

  public void createWebView() {
    pluginCore = new HtmlRenderer(UnityPlayer.currentActivity, this);
  }

  public void setCallback(PluginCallback cbk) {
    callback = cbk;
  }

  public void setJsListener(JavascriptListener listener) {
    jsListener = listener;
  }

  public void dispatchEvent(PluginEvent evt) { }

  public void setUserAgentListener(UserAgentListener listener) {
    userAgentListener = listener;
  }

  public void attachBridge(PluginBridge bridge) { }

  /**
   * Creates an offscreen view just to read its user agent, reports it, then destroys the view.
   */
  public void fetchUserAgent() {
    OffscreenWebView webView = new OffscreenWebView(UnityPlayer.currentActivity);

    String userAgent = webView.getUserAgent();
    // userAgentListener must already have been set through setUserAgentListener.
    userAgentListener.onUserAgentStringReceived(userAgent);
    webView.destroy();
  }

  public void scheduleLoad(String url, int index, boolean round, int targetWidth, int targetHeight){
    if(pluginCore == null){
      throw new NullPointerException();
    }
    try {
        // The load runs on the main thread's Looper, so it is scheduled from any calling thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        // LoadUrlTask receives the renderer, every load parameter and the same handler it is
        // posted on.
        mHandler.postDelayed(new LoadUrlTask(pluginCore, index, round, targetWidth, targetHeight, url, mHandler), 100);
    } catch (Exception e) {
      // failures while scheduling are ignored
    }
  }

  /**
   * Unlike scheduleLoad, this calls the renderer at once on the calling thread, with no delay.
   */
  public void capturePage(String url, int width, int height, boolean round, int targetWidth, int targetHeight){
    pluginCore.loadPage(url, width, height, round, targetWidth, targetHeight);
  }

  public void capturePageWithOptions(String url, int width, int height, boolean round, int targetWidth, int targetHeight, boolean transparent){
    pluginCore.loadPage(url, width, height, round, targetWidth, targetHeight);
  }

  public void evaluateScript(String script, int index) {
    pluginCore.evaluateScript(script, index);
  }

  public String fetchUserAgentAndNotify(int index) {
    if(pluginCore == null){
      throw new NullPointerException();
    }
    OffscreenWebView webView = new OffscreenWebView(pluginCore.activity);

    String userAgent = webView.getSettings().getUserAgentString();
    webView.destroy();
    // The result goes to the JavaScript listener reached through pluginCore.listener, not to
    // userAgentListener. The index is only passed through.
    pluginCore.listener.jsListener.onJavascriptExecuted(userAgent, index);
    return userAgent;
  }

  public void reloadView(int index) {
    pluginCore.reload(index);
  }
  /**
   * Any exception from looking up the view or clearing its history is swallowed.
   */
  public void clearHistory2(int index) {
    if(pluginCore == null){
      throw new NullPointerException();
    }
    try {
      pluginCore.webViews.get(index).clearHistory();
    }catch (Exception e) {
      // failures are ignored
    }
  }

  public void clearAllData(int index) {
    if(pluginCore == null){
      throw new NullPointerException();
    }
    // The three clears run in order. An exception in one step skips the steps after it and is only
    // logged.
    try {
      pluginCore.webViews.get(index).clearHistory();
      pluginCore.webViews.get(index).clearCache(true);
      pluginCore.webViews.get(index).clearFormData();
    } catch (Exception e) {
      Log.e("clearAllData exc", e.toString());
    }
  }

  public void processHtml(int index) {
    // innerHTML leaves out the html element's own tags, so the script wraps the markup in them
    // again before passing it to processHTML on the page's HTMLOUT object.
    pluginCore.loadUrl( "javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');", index);
  }
  public void onTouch(int action, float x, float y) {
  }

  public void onScroll(int index, float x, float y) {

  }

  public void fullScreenShot(int index) {
    if(pluginCore == null){
      throw new NullPointerException();
    }
    try {
      new Html2Bitmap();
      // Asks the renderer for a frame at once, while scheduleScreenshot waits 100 ms.
      pluginCore.scheduleFrame(index);
    } catch (Exception e) {
      // failures are ignored
    }
  }
  public void scheduleScreenshot(int index) {
    if(pluginCore == null){
      throw new NullPointerException();
    }
    // This Handler needs a Looper on the calling thread. With no try here, a failure reaches the
    // caller.
    Handler mHandler = new Handler();
    mHandler.postDelayed(new RenderTask(pluginCore, index, mHandler), 100);
  }
  public void createWebViewWithIndex(int index) {
    // Unlike createWebView, sets the renderer's index before storing it in pluginCore.
    HtmlRenderer renderer = new HtmlRenderer(UnityPlayer.currentActivity, this);
    renderer.index = index;
    pluginCore = renderer;
  }
}
