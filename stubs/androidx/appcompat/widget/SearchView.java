// Stand-in for AndroidX AppCompat's SearchView (not served by the registries here): a search box
// with a go button, a voice button and a close button, with only the members the app uses, under
// the names it uses.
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
    public CharSequence h;
    /** The text field. */
    public final EditText ㅞzb;
    /** The go button. */
    public final View ㅣzb;
    /** The voice button. */
    public final View ㄲzb;
    /** The close button. */
    public final View closeButton;
    /** Voice search is on. */
    public boolean g;
    /** The box is collapsed to its icon. */
    public boolean ㅎzb;
    public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;

    public SearchView(Context context) {
        super(context);
        ㅞzb = new EditText(context);
        ㅣzb = new ImageView(context);
        ㄲzb = new ImageView(context);
        closeButton = new ImageView(context);
        addView(ㅞzb, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(ㅣzb);
        addView(ㄲzb);
        addView(closeButton);
        ㅞzb.addTextChangedListener(new SearchTextWatcher(this, 1));
        ㅞzb.setOnFocusChangeListener(new UrlFocusListener(this, 1));
        ㄲzb(false);
        ㅡzb();
    }

    /** The go button shows while there is text. */
    public void ㄲzb(boolean hasText) {
        ㅣzb.setVisibility(hasText && !ㅎzb ? VISIBLE : GONE);
    }

    /** The close button shows while there is text. */
    public void ㅡzb() {
        closeButton.setVisibility(TextUtils.isEmpty(ㅞzb.getText()) ? GONE : VISIBLE);
    }

    /** Refreshes the drawable state of the text field after a change. */
    public void ㄱzb() {
        ㅞzb.refreshDrawableState();
    }
}
