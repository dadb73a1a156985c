/*
 * Gives the system page the same JavaScript calls as the X5 page. The image and source calls go to
 * an X5JsBridge made without a host, and down saves the data address.
 */
package app.webview;

import android.webkit.JavascriptInterface;

import app.web2.DownloadTask;

/** The system page's JavaScript bridge: the same calls as X5JsBridge on the X5 page. */
public final class JsBridge {
    public final WebViewController controller;
    private final X5JsBridge bridge = new X5JsBridge(null);

    public JsBridge(WebViewController controller) {
        this.controller = controller;
    }

    @JavascriptInterface
    public void openImage(String src) {
        bridge.openImage(src);
    }

    @JavascriptInterface
    public void getSource(String html) {
        bridge.getSource(html);
    }

    @JavascriptInterface
    public void down(String dataUrl, String fileName) {
        // The file name is reduced with X5JsBridge.baseName, and the DownloadTask in mode 1 runs
        // on the UI thread to save into Downloads.
        controller.activity.runOnUiThread(new DownloadTask(controller.activity, X5JsBridge.baseName(fileName), dataUrl, 1));
    }
}
