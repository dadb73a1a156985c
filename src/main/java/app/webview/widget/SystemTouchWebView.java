package app.webview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import app.browser.BrowserActivity;

/** The system page view; a touch on the page ends editing of the browser's URL bar. */
public class SystemTouchWebView extends WebView {
    public BrowserActivity page;

    public SystemTouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewPage(BrowserActivity page) {
        this.page = page;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (page != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            page.urlEdit.clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }
}
