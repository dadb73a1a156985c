package app.widget;

import android.content.Context;
import android.view.View;

/** A view whose pressed state changes after a pending action. */
public class PressableView extends View {
    public Runnable pending;

    public PressableView(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
