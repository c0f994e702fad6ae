package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;
import com.zenreria.td.webview_plugin.FrameData;
import com.zenreria.td.webview_plugin.WebViewPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Plays Unity's part: loads a page through the plug-in and prints what comes back. Robolectric is
 * the Android host, and its WebView does not load pages, so the example ends the page load itself.
 * Run: mvn -B test -Dtest=UnityHostExample -Durl=http://localhost/page -Dwidth=320 -Dheight=240
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        String url = System.getProperty("url", "http://localhost/");
        int width = Integer.getInteger("width", 320);
        int height = Integer.getInteger("height", 240);

        // Unity's player sets the game's Activity.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

        WebViewPlugin plugin = new WebViewPlugin();
        plugin.createWebView();
        plugin.setCallback((FrameData frame, int index) -> {
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(frame.bytes, 0, frame.bytes.length, size);
            System.out.println("frame " + index + ": " + frame.bytes.length + " bytes of JPEG, "
                    + size.outWidth + "x" + size.outHeight);
        });
        plugin.setJsListener((result, index) -> System.out.println("script " + index + ": " + result));
        plugin.setUserAgentListener(userAgent -> System.out.println("user agent: " + userAgent));

        plugin.fetchUserAgent();
        plugin.scheduleLoad(url, 0, false, width, height);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The web engine's part: the page finishes loading.
        WebView view = plugin.pluginCore.webViews.get(0);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
