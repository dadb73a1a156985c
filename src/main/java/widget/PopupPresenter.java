/*
 * Lists the calls a spinner's popup answers; of these, SpinnerView uses setAdapter, isShowing and
 * showPopup, and always shows it at offset 0,0.
 */
package widget;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

/** How a SpinnerView shows its choices. */
public interface PopupPresenter {
    void dismiss();

    boolean isShowing();

    void logError(int value);

    int getSelectionOffset();

    void showPopup(int horizontalOffset, int verticalOffset);

    int getPaddingOffset();

    Drawable getIcon();

    CharSequence getTitle();

    void setTitle(CharSequence title);

    void logIconError(Drawable drawable);

    void logMessageError(int value);

    void setAdapter(ListAdapter adapter);

    void logResultError(int value);
}
