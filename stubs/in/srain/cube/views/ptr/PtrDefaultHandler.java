// Stand-in for ultra-ptr's PtrDefaultHandler (served only as an AAR without these members): what a
// pull-to-refresh frame asks, with the members the app calls.
package in.srain.cube.views.ptr;

import android.view.View;

import app.refresh.RefreshHandler;

public abstract class PtrDefaultHandler {
    /** May the content be pulled down now. */
    public abstract boolean checkContentCanBePulledDown(View content);

    /** Starts what a refresh does. */
    public abstract void onRefreshBegin(RefreshHandler frame);
}
