package app.webview;

import android.webkit.JavascriptInterface;

import app.web2.DownloadTask;

/** The system page's JavaScript bridge: the same calls as JsBridge2 on the X5 page. */
public final class JsBridge {
    public final WebViewController controller;
    private final JsBridge2 bridge = new JsBridge2(null);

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
        controller.activity.runOnUiThread(new DownloadTask(controller.activity, JsBridge2.baseName(fileName), dataUrl, 1));
    }
}
