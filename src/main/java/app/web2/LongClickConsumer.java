/*
 * Returns true for every action value, which tells Android the long press is consumed, so no
 * further long-click handling runs.
 */
package app.web2;

import android.view.View;

public final class LongClickConsumer implements View.OnLongClickListener {
    public final int action;

    public LongClickConsumer(int action) {
        this.action = action;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.action) {
            case 0:
                return true;
            default:
                return true;
        }
    }
}
