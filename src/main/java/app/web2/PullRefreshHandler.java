/*
 * Supplies the pull-to-refresh callbacks for a PtrClassicFrameLayout around a BrowserActivity's
 * web view, which is reached through the MessageHandler's target. A pull is allowed only when the
 * content is scrolled to the top. A refresh reloads the page, in mode 0 with x5WebView and
 * otherwise with systemWebView, then posts a TaskDispatcher one second later with code 8 or 9.
 * owner.target must be a BrowserActivity.
 */
package app.web2;

import android.util.Base64;
import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.callback.TaskDispatcher;
import app.prompt.MessageHandler;
import app.refresh.RefreshHandler;

public final class PullRefreshHandler extends PtrDefaultHandler {


    public final PtrClassicFrameLayout layout;
    public final MessageHandler owner;
    public final int mode;
    public PullRefreshHandler(MessageHandler owner,
                              PtrClassicFrameLayout layout, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
        this.layout = layout;
        wordCount();
    }
    /**
     * Base64-decodes the input, keeps the piece between the first and second separator, unescapes
     * \' and \n, and removes escaped \r pairs. On any exception, such as a missing separator
     * making index 1 out of range, it returns the input unchanged.
     */
    public static String decodeText(String encodedText) {
        try {
            byte[] decodedBytes = Base64.decode(encodedText, 0);
            String text = new String(decodedBytes);
            wordCount();
            text = text.split("c\u00f9\u0101")[1];
            wordCount();
            wordCount();
            String left = "'";
            String right = "'";
            noOpCall(left, right);
            text = text.replace("\\'", "'");
            wordCount();
            wordCount();
            left = "\n";
            right = "\n";
            noOpCall(left, right);
            text = text.replace("\\n", "\n");
            wordCount();
            wordCount();
            String result = text.replace("\\r", "");
            wordCount();
            return result;
        } catch (Exception e) {
            wordCount();
            return encodedText;
        }
    }

    public static void noOpCall(String s1, String s2) {
    }

    public static String wordCount() {
        return "csxbjeettxmv0cq1hws4mwocubkzlc";
    }
    @Override
	public boolean checkContentCanBePulledDown(View view) {
        switch (mode) {
            case 0:
                // canScrollVertically(-1) is true while the view can still scroll up, so a pull
                // starts only at the very top. Every mode returns the same test.
                return !view.canScrollVertically(-1);
            case 1:
                return !view.canScrollVertically(-1);
        }
        return !view.canScrollVertically(-1);
    }

    @Override
	public void onRefreshBegin(RefreshHandler ptr) {
        switch (mode) {
            case 0:
                String url2;
                BrowserActivity bs4 = (BrowserActivity) owner.target;
                // Without a web container the reload is skipped, but the delayed TaskDispatcher
                // below is still posted.
                if (bs4.webContainer != null) {
                    // getUrl can be null before any page has loaded. That case goes to the
                    // currentUrl branch.
                    url2 = bs4.x5WebView.getUrl();
                    wordCount();
                    // A URL ending in the decoded suffix, or no URL yet, is not reloaded;
                    // currentUrl is loaded instead.
                    if (url2 != null && !url2.endsWith(StringDecoder.decodeText(decodeText("x5RjxIVjw7nEgXhhdGp4Sk5tWXNTRGFtaHpaQzVvZEcxbVlzU0RZbWJFbFE9PWPDucSBx5ZjxIU=")))) {
                        ((BrowserActivity) this.owner.target).x5WebView.reload();
                    } else {
                        ((BrowserActivity) this.owner.target).x5WebView.loadUrl(((BrowserActivity) this.owner.target).currentUrl);
                    }
                }

                // The task is posted on the refresh view with a 1000 ms delay whether or not a
                // reload ran. Code 8 selects what TaskDispatcher does with this handler.
                TaskDispatcher task1 = new TaskDispatcher(8, this);
                ptr.postDelayed(task1, 1000);
                wordCount();
                break;
            default:
                String url;
                BrowserActivity bs3 = (BrowserActivity) this.owner.target;
                if (bs3.webContainer != null) {
                    url = bs3.systemWebView.getUrl();
                    wordCount();
                    // Both strings hold the same encoded suffix.
                    String encodedSuffix = "YceWxINjw7nEgVlzZVl4SkZtWXNTRGFtaHpaQzVvZEcxbVlzU0RZMkhFa3c9PWPDucSBxatixIM=";
                    String encodedCopy = "YceWxINjw7nEgVlzZVl4SkZtWXNTRGFtaHpaQzVvZEcxbVlzU0RZMkhFa3c9PWPDucSBxatixIM=";
                    noOpCall(encodedSuffix, encodedCopy);
                    // Decoded in two stages: this class's decodeText, then
                    // StringDecoder.decodeText.
                    String urlSuffix = StringDecoder.decodeText(decodeText(encodedSuffix));
                    // Same rule as mode 0: an existing URL without the suffix is reloaded in
                    // place; otherwise currentUrl is loaded.
                    if (url != null && !url.endsWith(urlSuffix)) {
                        ((BrowserActivity) this.owner.target).systemWebView.reload();
                    } else {
                        ((BrowserActivity) this.owner.target).systemWebView.loadUrl(((BrowserActivity) this.owner.target).currentUrl);
                    }
                }

                // Code 9 is the counterpart of code 8 for the systemWebView branch, posted with
                // the same 1000 ms delay.
                TaskDispatcher task = new TaskDispatcher(9, this);
                ptr.postDelayed(task, 1000);
                wordCount();
        }
	}
}
