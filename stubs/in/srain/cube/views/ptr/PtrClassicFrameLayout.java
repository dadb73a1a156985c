// Stand-in for ultra-ptr's PtrClassicFrameLayout (served only as an AAR without these members):
// the pull-to-refresh frame of app.refresh.RefreshHandler, with the members the app calls under
// the names it calls.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

import app.callback.TaskDispatcher;
import app.refresh.RefreshHandler;
import app.web2.AppConfig;

public class PtrClassicFrameLayout extends RefreshHandler {
    /** The shortest time a refresh shows, in milliseconds. */
    public int ㅞzb = 500;
    /** When the refresh began. */
    public long ㅟzb;
    /** The status as the refresh's completion sets it. */
    public int ㅏzb = INIT;
    public final Scroller ㅚzb = new Scroller();
    /** Completes the refresh later. */
    public final Runnable ㅢzb = new TaskDispatcher(2, this);
    public Object lastUpdateTimeRelateObject;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(AppConfig.Flags handler) {
        ptrHandler = handler;
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateTimeRelateObject = object;
    }

    @Override
    protected void startRefresh() {
        ㅟzb = System.currentTimeMillis();
        ㅏzb = LOADING;
        super.startRefresh();
    }

    public boolean ㅏzb() {
        return canAutoPull();
    }

    public void ㅑzb() {
        performRefresh();
        ㅏzb = INIT;
    }

    public static final class Scroller {
        /** The content is still scrolling back. */
        public boolean ㅑzb;
    }
}
