// Stand-in for ultra-ptr's PtrClassicFrameLayout (served only as an AAR without these members):
// the pull-to-refresh frame of app.refresh.RefreshHandler, with the members the app calls.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

import app.callback.TaskDispatcher;
import app.refresh.RefreshHandler;

public class PtrClassicFrameLayout extends RefreshHandler {
    /** The shortest time a refresh shows, in milliseconds. */
    public int mLoadingMinTime = 500;
    /** When the refresh began. */
    public long mLoadingStartTime;
    /** Completes the refresh later. */
    public final Runnable mPerformRefreshCompleteDelay = new TaskDispatcher(2, this);
    public Object lastUpdateTimeRelateObject;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        ptrHandler = handler;
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateTimeRelateObject = object;
    }

    @Override
    protected void startRefresh() {
        mLoadingStartTime = System.currentTimeMillis();
        super.startRefresh();
    }
}
