/*
 * Robolectric tests drive WebViewPlugin the way the game does. Each test starts in setUp, which
 * sets the activity and installs listeners that record frames, script results and user agents into
 * lists in arrival order. Tests then call plugin methods and advance the main looper's clock with
 * idle so that posted and delayed tasks run. Robolectric's WebView does not load pages, so the
 * tests play the engine's part by calling the view's WebViewClient callbacks directly.
 */
package com.zenreria.td.webview_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.renderer.HtmlRenderer;
import app.renderer.webview.OffscreenWebView;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest {
    /**
     * Every load uses this URL, and assertView compares the view's last loaded URL against it.
     */
    private static final String URL = "http://localhost/page";

    /**
     * JUnit builds a new test instance for each test, so every test gets a fresh plugin and empty
     * lists.
     */
    private final WebViewPlugin plugin = new WebViewPlugin();
    private final List<String> frames = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private final List<String> userAgents = new ArrayList<>();

    @Before
    public void setUp() {
        // The plugin reads its activity from this static field, so it is set before any plugin
        // call.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.setCallback((frame, index) -> {
            // With inJustDecodeBounds the decoder only reads the header into outWidth and
            // outHeight and builds no bitmap.
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(frame.bytes, 0, frame.bytes.length, size);
            // 0xFF 0xD8 is the JPEG start-of-image marker, which confirms each frame is JPEG.
            assertEquals((byte) 0xFF, frame.bytes[0]);
            assertEquals((byte) 0xD8, frame.bytes[1]);
            // Records a frame for index 2 at 64 by 48 as "2:64x48".
            frames.add(index + ":" + size.outWidth + "x" + size.outHeight);
        });
        plugin.setJsListener((result, index) -> results.add(index + ":" + result));
        plugin.setUserAgentListener(userAgents::add);
    }

    private static void idle(long millis) {
        // Runs every main-looper task that falls due within the given number of milliseconds of
        // virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Creates the plug-in and schedules a load of view index, as the game does. */
    private OffscreenWebView load(int index, int width, int height) {
        plugin.createWebView();
        plugin.scheduleLoad(URL, index, false, width, height);
        idle(100);
        // Reads the view back from the renderer's store; this is null if nothing was created at
        // the index.
        return plugin.pluginCore.webViews.get(index);
    }

    /** The web engine's part: the page loads and finishes. */
    private static void finishPage(WebView view) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Calls onPageStarted before onPageFinished, in the same order as a real engine.
        client.onPageStarted(view, URL, null);
        client.onPageFinished(view, URL);
    }

    private static void assertView(WebView view, String url, int width, int height) {
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertEquals(width, view.getLayoutParams().width);
        assertEquals(height, view.getLayoutParams().height);
    }

    @Test
    public void scheduleLoadSendsOneFrameOfTheViewAfterItsPageFinishes() {
        OffscreenWebView view = load(2, 64, 48);
        assertView(view, URL, 64, 48);

        finishPage(view);
        // The frame is due exactly 2000 ms after the page finishes: none has arrived at 1999 ms,
        // and one arrives at the 2000th.
        idle(1999);
        assertTrue(frames.isEmpty());
        idle(1);
        assertEquals(List.of("2:64x48"), frames);
    }

    @Test
    public void scheduleLoadFromAThreadWithoutALooperStillLoads() throws Exception {
        plugin.createWebView();
        // A plain new thread has no Looper, and the test expects the load to reach the view anyway
        // once the main looper idles.
        Thread caller = new Thread(() -> plugin.scheduleLoad(URL, 2, false, 64, 48));
        caller.start();
        caller.join();
        idle(100);
        assertView(plugin.pluginCore.webViews.get(2), URL, 64, 48);
    }

    @Test
    public void capturePageLoadsIntoTheRenderersIndex() {
        plugin.createWebViewWithIndex(3);
        plugin.capturePage(URL, 50, 40, false, 0, 0);
        OffscreenWebView first = plugin.pluginCore.webViews.get(3);
        // Keeps the first bitmap now, because the second capture replaces the holder's entry at
        // index 3.
        Bitmap firstImage = plugin.pluginCore.bitmaps.entries.get(3).image;
        assertView(first, URL, 50, 40);

        plugin.capturePageWithOptions("http://localhost/other", 30, 20, false, 0, 0, true);
        assertView(plugin.pluginCore.webViews.get(3), "http://localhost/other", 30, 20);
        // The view that the new one replaces is released.
        assertTrue(shadowOf(first).wasDestroyCalled());
        assertTrue(firstImage.isRecycled());
    }

    @Test
    public void renderPageMakesTheViewAndDisposesOnlyANonNegativeIndex() {
        plugin.createWebView();
        HtmlRenderer renderer = plugin.pluginCore;
        // A dispose index of -1 removes nothing, so the first view is still alive after this call.
        renderer.renderPage("<p>one</p>", 1, -1, false, 40, 30);
        OffscreenWebView first = renderer.webViews.get(1);
        assertEquals("<p>one</p>", shadowOf(first).getLastLoadDataWithBaseURL().data);
        assertFalse(shadowOf(first).wasDestroyCalled());

        // Disposing index 1 while rendering into index 2 leaves only key 2 in all five stores.
        renderer.renderPage("<p>two</p>", 2, 1, false, 40, 30);
        assertEquals("<p>two</p>", shadowOf(renderer.webViews.get(2)).getLastLoadDataWithBaseURL().data);
        assertTrue(shadowOf(first).wasDestroyCalled());
        for (Map<Integer, ?> store : List.of(renderer.webViews.entries, renderer.bitmaps.entries,
                renderer.canvases.entries, renderer.streams.entries, renderer.frameHolders.entries)) {
            assertEquals(Set.of(2), store.keySet());
        }
    }

    @Test
    public void screenshotsSendOneFrameOfTheView() {
        load(1, 32, 24);
        plugin.fullScreenShot(1);
        // idle(0) runs only tasks that are already due, so fullScreenShot's frame comes with no
        // delay.
        idle(0);
        assertEquals(List.of("1:32x24"), frames);

        plugin.scheduleScreenshot(1);
        // The scheduled screenshot is due after 100 ms: nothing at 99 ms, a second frame at 100
        // ms.
        idle(99);
        assertEquals(1, frames.size());
        idle(1);
        assertEquals(List.of("1:32x24", "1:32x24"), frames);
    }

    @Test
    public void evaluateScriptReturnsTheResultUnderTheIndex() {
        OffscreenWebView view = load(4, 20, 20);
        plugin.evaluateScript("1 + 1", 4);
        assertEquals("1 + 1", shadowOf(view).getLastEvaluatedJavascript());

        // Plays the engine returning "2" for the script, which the listener records as "4:2".
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("2");
        assertEquals(List.of("4:2"), results);
    }

    @Test
    public void processHtmlHandsTheMarkupToTheListener() throws Exception {
        OffscreenWebView view = load(5, 20, 20);
        plugin.processHtml(5);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));

        Object htmlOut = shadowOf(view).getJavascriptInterface("HTMLOUT");
        Method processHtml = htmlOut.getClass().getMethod("processHTML", String.class);
        // Android exposes only methods annotated with @JavascriptInterface to page scripts, so the
        // test checks the annotation before calling.
        assertNotNull(processHtml.getAnnotation(JavascriptInterface.class));
        processHtml.invoke(htmlOut, "<html><body>hi</body></html>");
        assertEquals(List.of("5:<html><body>hi</body></html>"), results);
    }

    @Test
    public void userAgentReachesBothListeners() {
        // A fresh WebView on the same activity gives the user agent string the plugin should
        // report.
        String expected = new WebView(UnityPlayer.currentActivity).getSettings().getUserAgentString();
        plugin.fetchUserAgent();
        assertEquals(List.of(expected), userAgents);

        plugin.createWebView();
        // Besides returning the agent, the call sends it to the script listener under index 6.
        assertEquals(expected, plugin.fetchUserAgentAndNotify(6));
        assertEquals(List.of("6:" + expected), results);
    }

    @Test
    public void reloadAndClearingReachTheView() {
        ShadowWebView view = shadowOf(load(7, 20, 20));
        plugin.reloadView(7);
        assertEquals(1, view.getReloadInvocations());
        plugin.clearHistory2(7);
        assertTrue(view.wasClearHistoryCalled());
        // clearHistory2 clears history only; clearAllData also clears the cache and form data.
        assertFalse(view.wasClearCacheCalled());

        ShadowWebView other = shadowOf(load(8, 20, 20));
        plugin.clearAllData(8);
        assertTrue(other.wasClearHistoryCalled() && other.wasClearCacheCalled() && other.wasClearFormDataCalled());
    }

    @Test
    public void frameLoopRepeatsWhileFrameCountIsSetUntilThePageIsReady() {
        OffscreenWebView view = load(0, 20, 20);
        plugin.pluginCore.frameCount = 2;
        finishPage(view);
        idle(4000);
        assertEquals(3, frames.size());
        // One view at 200 ms asks for 5 frames a second, more than 2, so the delay becomes 500 ms.
        assertEquals(500.0, plugin.pluginCore.frameDelay, 0.0);

        view.pageReady = true;
        // Once the page is ready, only one more frame comes in 5000 ms, so the count goes from 3
        // to 4.
        idle(5000);
        assertEquals(4, frames.size());
    }

    @Test
    public void frameLoopStopsAfterOneFrameWhenFrameCountIsZero() {
        // frameCount keeps its initial value here, so a single frame arrives in 10 s and the delay
        // stays at 200 ms.
        finishPage(load(0, 20, 20));
        idle(10000);
        assertEquals(1, frames.size());
        assertEquals(200.0, plugin.pluginCore.frameDelay, 0.0);
    }

    @Test
    public void onlyTouchClickableViewsFollowLinks() {
        OffscreenWebView view = load(0, 20, 20);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A view that is not touch-clickable gets true here, so the link is not followed.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://localhost/link"));
        // Unlike finishPage, this skips onPageStarted, and the test expects no frame even after
        // 3000 ms.
        client.onPageFinished(view, URL);
        idle(3000);
        assertTrue(frames.isEmpty());

        view.setTouchClickable(true);
        assertFalse(client.shouldOverrideUrlLoading(view, "http://localhost/link"));
    }

    @Test
    public void callsBeforeCreateWebViewThrow() {
        // Before createWebView the plugin has no renderer, so these calls fail with
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> plugin.scheduleLoad(URL, 0, false, 20, 20));
        assertThrows(NullPointerException.class, () -> plugin.clearAllData(0));
        assertThrows(NullPointerException.class, () -> plugin.fetchUserAgentAndNotify(0));
    }

    @Test
    public void missingIndexIsOnlyLogged() {
        plugin.createWebView();
        plugin.clearAllData(9);
        plugin.pluginCore.disposeWebView(9);
        // The tags must match exactly, including the trailing ": " in the second one; a missing
        // index only logs once and does not throw.
        assertEquals(1, ShadowLog.getLogsForTag("clearAllData exc").size());
        assertEquals(1, ShadowLog.getLogsForTag("disposeWebView exc: ").size());
    }
}
