// Stand-in for AndroidX AppCompat's SearchView (not served by the registries here): a search box
// with a go button, a voice button and a close button, with only the members the app uses.
package androidx.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.web2.SearchTextWatcher;
import app.web2.UrlFocusListener;

public class SearchView extends LinearLayout {
    /** The query as typed. */
    public CharSequence mUserQuery;
    /** The text field. */
    public final EditText mSearchSrcTextView;
    /** The go button. */
    public final View mGoButton;
    /** The voice button. */
    public final View mVoiceButton;
    /** The close button. */
    public final View mCloseButton;
    /** Voice search is on. */
    public boolean mVoiceButtonEnabled;
    /** The box is collapsed to its icon. */
    public boolean mIconified;
    public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;

    public SearchView(Context context) {
        super(context);
        mSearchSrcTextView = new EditText(context);
        mGoButton = new ImageView(context);
        mVoiceButton = new ImageView(context);
        mCloseButton = new ImageView(context);
        addView(mSearchSrcTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mGoButton);
        addView(mVoiceButton);
        addView(mCloseButton);
        mSearchSrcTextView.addTextChangedListener(new SearchTextWatcher(this, 1));
        mSearchSrcTextView.setOnFocusChangeListener(new UrlFocusListener(this, 1));
        updateSubmitButton(false);
        updateCloseButton();
    }

    /** The go button shows while there is text. */
    public void updateSubmitButton(boolean hasText) {
        mGoButton.setVisibility(hasText && !mIconified ? VISIBLE : GONE);
    }

    /** The close button shows while there is text. */
    public void updateCloseButton() {
        mCloseButton.setVisibility(TextUtils.isEmpty(mSearchSrcTextView.getText()) ? GONE : VISIBLE);
    }

    /** Refreshes the text field's drawable state after a change (there is no separate submit area). */
    public void updateSubmitArea() {
        mSearchSrcTextView.refreshDrawableState();
    }
}
