/*
 * Copies each load progress value the WebView reports, from 0 to 100, into the owning
 * WebViewWorker's progress field; any value below 100 returns right after the copy.
 */
package app.renderer.worker;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressClient extends WebChromeClient {
    public final WebViewWorker owner;

    public ProgressClient(WebViewWorker owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        this.owner.progress = newProgress;
        if (newProgress != 100) {
            return;
        }
        throw null;
    }
}
