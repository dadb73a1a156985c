/*
 * Reacts to focus changes in one of two modes chosen by kind. For kind 0 it switches the
 * activity's URL field between an empty box for typing and a shortened page title, and it hides
 * the soft keyboard when focus leaves. The web view it reads from depends on whether webContainer
 * is a ClickableWebView. For any other kind it forwards the change to the query-text focus
 * listener of a SearchView.
 */
package app.web2;

import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.web.ClickableWebView;

public final class UrlFocusListener implements View.OnFocusChangeListener {

    // 0: target is the BrowserActivity; otherwise it is a SearchView.
    public final int kind;
    /**
     * Typed as KeyEvent.Callback, which both an Activity and a View implement, so one field can
     * hold either target; onFocusChange casts it according to kind.
     */
    public final KeyEvent.Callback target;

    public UrlFocusListener(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
        marker();
    }

    public static String decodeScript(String str) {
        String str2;
        try {
            String str3 = new String(Base64.decode(str, 0));
            marker();
            // Invalid Base64 or fewer than two pieces after the split throws, and the catch
            // returns the input as given.
            str2 = str3.split("\u01daa\u0111")[1];
        } catch (Exception e) {
            marker();
            return str;
        }

        marker();
        consume("\\'", "\\'");
        marker();
        String replace = str2.replace("\\'", "'");
        marker();
        marker();
        String replace2 = replace.replace("\\n", "\n");
        marker();
        consume("\\r", "\\r");
        marker();
        consume("", "");
        // This removes the literal text backslash-r, not carriage-return characters.
        String replace3 = replace2.replace("\\r", "");
        marker();
        return replace3;
    }

    public static String marker() {
        return "qxnpuz5dxe10j47maqm0z1gdfetgq3mg7w9e5";
    }

    public static void consume(String left, String right) {
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        String title;
        switch (this.kind) {
            case 0:
                BrowserActivity browserActivity = (BrowserActivity) this.target;
                ViewGroup viewGroup = browserActivity.webContainer;
                // With no container set, focus changes do nothing, and the keyboard is not hidden
                // either.
                if (viewGroup != null) {
                    if (hasFocus) {
                        if (viewGroup instanceof ClickableWebView) {
                            // The field is cleared only when a page is loaded, so the user types a
                            // fresh address; with no page, the existing text stays.
                            if (browserActivity.x5WebView.getUrl() != null) {
                                browserActivity.urlEdit.setText("");
                            }
                        } else if (browserActivity.systemWebView.getUrl() != null) {
                            browserActivity.urlEdit.setText("");
                        }
                    } else {
                        if (viewGroup instanceof ClickableWebView) {
                            title = browserActivity.x5WebView.getTitle();
                        } else {
                            title = browserActivity.systemWebView.getTitle();
                        }
                        // Titles of up to 14 characters are shown whole. A 20-character title
                        // shows its first 14 characters plus "...", which makes 17 characters. A
                        // null title is passed to setText as it is.
                        if (title == null || title.length() <= 14) {
                            browserActivity.urlEdit.setText(title);
                        } else {
                            browserActivity.urlEdit.setText(title.subSequence(0, 14) + "...");
                        }
                        ((InputMethodManager) browserActivity.getSystemService(StringDecoder.decodeText(decodeScript("ZO6fiMSTx5phxJF4NVJqeEk5bVlzU0RhVzV3ZFhSZmJXVjBhRzlrWm1MRWc4ZWF4NWJFa1E9PceaYcSR7p+IZcST"))))
                                .hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                marker();
                return;
            default:
                SearchView searchView = (SearchView) this.target;
                View.OnFocusChangeListener onFocusChangeListener = searchView.mOnQueryTextFocusChangeListener;
                if (onFocusChangeListener != null) {
                    // The SearchView is passed as the source view in place of the view that
                    // changed focus, and nothing happens when no listener is set.
                    onFocusChangeListener.onFocusChange(searchView, hasFocus);
                }
                marker();
                return;
        }
    }
}
