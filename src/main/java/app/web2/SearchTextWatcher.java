/*
 * Watches text changes for two kinds of target chosen by mode. Mode 0 expects a BrowserActivity
 * and reads its urlEdit text after a change. Any other mode expects a SearchView and, on each
 * change, copies the typed text into the view's query state and refreshes its submit, voice and
 * close buttons. beforeTextChanged does the same thing in every mode. decodeText is a separate
 * static Base64 helper.
 */
package app.web2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import app.browser.BrowserActivity;

public final class SearchTextWatcher implements TextWatcher {

    public final int mode;
    public final KeyEvent.Callback target;
    /**
     * callback must be a BrowserActivity for mode 0 and a SearchView for every other mode.
     * Otherwise the first text callback that casts it throws ClassCastException.
     */
    public SearchTextWatcher(KeyEvent.Callback callback, int mode) {
        super();
        this.mode = mode;
        this.target = callback;
        wordCount();

    }

    public static void logPair(String s1, String s2) {
    }

/**
 * Base64-decodes the input and keeps the piece between the first and second separator. It then
 * turns escaped \' and \n into real characters and removes escaped \r pairs. logPair has an empty
 * body, so its calls do not affect the result. Any exception, including a missing separator,
 * returns the input unchanged.
 */
public static String decodeText(String encodedText) {
    try {
        byte[] decodedBytes = Base64.decode(encodedText, 0);
        String text = new String(decodedBytes);
        wordCount();
        text = text.split("d\u01dc\u0115")[1];
        wordCount();
        String left = "\\'";
        String right = "\\'";
        logPair(left, right);
        text = text.replace("\\'", "'");
        wordCount();
        left = "\\n";
        right = "\\n";
        logPair(left, right);
        text = text.replace("\\n", "\n");
        wordCount();
        left = "\\r";
        right = "\\r";
        logPair(left, right);
        String result = text.replace("\\r", "");
        wordCount();
        return result;
    } catch (Exception e) {
        wordCount();
        return encodedText;
    }
}

    public static String wordCount() {
        return "w4xfuumevcphybiwqc87kig44o2vietn55kaggll";
    }
    private  void hookAfterText(Editable editable) {
        wordCount();

    }

    private  void hookBeforeText(int start, int count, int after, CharSequence s) {
        wordCount();

    }

    private  void hookOnText(int start, int before, int count, CharSequence s) {
        wordCount();

    }

    private  void hookTextCount(int start, int before, int count, CharSequence s) {
        wordCount();

    }

    @Override
	public final void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0:
                BrowserActivity bs = (BrowserActivity) this.target;
                String text = null;
                // getText is checked for null before toString is called on it.
                if (bs.urlEdit.getText() != null) {
                    text = bs.urlEdit
                            .getText().toString();
                }

                if (text != null) {
                    text = bs.urlEdit
                            .getText().toString();
                    wordCount();
                }

                wordCount();
                break;
            default:
                wordCount();
                break;
        }
	}

	@Override
	public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        // Runs the same single call in every mode; no state changes before the text changes.
        wordCount();
	}

	@Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
        switch (mode) {
            case 0:
                break;
            default:
                // Copies the current text into mUserQuery first, so that the update calls below
                // see the new query rather than the old one.
                SearchView search = (SearchView) this.target;
                //查询框是否输入了文本
                search.mUserQuery = search.mSearchSrcTextView.getText();
                // TextUtils.isEmpty is true for both null and zero length, so either case counts
                // as no text.
                boolean hasText = !TextUtils.isEmpty(search.mUserQuery);
                search.updateSubmitButton(hasText);
                // The voice button shows only when voice search is on, the box is not iconified and it
                // is empty. Every other case hides it.
                if (search.mVoiceButtonEnabled && !search.mIconified && !hasText) {
                    search.mGoButton.setVisibility(View.GONE);
                    // In this branch the go button is hidden and the voice button takes its place.
                    // In the else branch only the voice button is hidden, and the go button keeps
                    // whatever visibility updateSubmitButton gave it.
                    search.mVoiceButton.setVisibility(View.VISIBLE);
                } else {
                    search.mVoiceButton.setVisibility(View.GONE);
                }
                // These run after the query and the button visibility are updated, so they work
                // from the new state.
                search.updateCloseButton();
                search.updateSubmitArea();
                sequence.toString();
                break;
        }
        wordCount();
	}
}
