/*
 * Adds nothing to WebViewClient, so it keeps the platform client's default handling.
 */
package app.renderer.webview;

import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {
}
