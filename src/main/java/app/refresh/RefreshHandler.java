package app.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;

/**
 * A frame whose content can be pulled down to refresh. A drag down that the handler allows moves
 * the content; let go past the threshold, it starts the refresh (status 3) until refreshComplete
 * puts the content back (status 1).
 */
public abstract class RefreshHandler extends RelativeLayout {
    public static final int INIT = 1;
    public static final int LOADING = 3;
    public static final int COMPLETE = 4;

    public int status = INIT;
    public final ScrollChecker scrollChecker = new ScrollChecker();
    protected PtrDefaultHandler ptrHandler;
    private final int touchSlop;
    private final float threshold;
    private float downY;
    private boolean dragging;

    protected RefreshHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    private View content() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && status == INIT && ptrHandler != null
                && event.getY() - downY > touchSlop && ptrHandler.checkContentCanBePulledDown(content())) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Content that takes no touches leaves the whole gesture to the frame, which then starts the drag here.
        if (!dragging && !onInterceptTouchEvent(event)) {
            return super.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        float offset = Math.max(0f, (event.getY() - downY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content().setTranslationY(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= threshold && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    content().setTranslationY(threshold);
                    startRefresh();
                } else {
                    content().setTranslationY(0f);
                }
                break;
            default:
                break;
        }
        return true;
    }

    protected void startRefresh() {
        status = LOADING;
        ptrHandler.onRefreshBegin(this);
    }

    /** True when the refresh was started by the frame itself rather than by a pull. */
    public boolean isAutoRefresh() {
        return false;
    }

    /** Ends the refresh: the content goes back up. */
    public void refreshComplete() {
        content().setTranslationY(0f);
        status = INIT;
    }

    public static final class ScrollChecker {
        /** The content is still scrolling back. */
        public boolean running;
    }
}
