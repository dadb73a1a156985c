/*
 * Runs one of seventeen numbered kinds of action, or a default toolbar action, choosing the branch
 * from the kind set at construction and casting the payload to the type that branch expects. The
 * branches cover lifecycle and fragment bookkeeping, pull-to-refresh completion, per-frame
 * auto-scrolling, a guarded request launch and QR decoding from an image file. The auto-scroll
 * branch reposts the same instance for the next animation frame, so one object may run many times.
 * decodeText is the shared helper that turns the embedded encoded strings into text before they
 * pass through StringDecoder.
 */
package app.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Hashtable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import base.BaseActivity;
import com.google.zxing.common.HybridBinarizer;
import app.browser.BrowserActivity;
import app.browser.R;
import app.browser.StringDecoder;
import app.torch.activity.TorchActivity;
import app.config.AppConfig;
import app.config.Flags;
import app.drawable.SpinnerDrawable;
import app.events.ErrorEvent;
import app.holder.ValueHolder;
import callback.BoolCallback;
import com.google.zxing.qrcode.QRCodeReader;
import app.refresh.RefreshHandler;
import app.scanner.BitmapLuminance;
import app.scheduler.DelayedQueue;
import app.scroll.AutoScroller;
import app.scroll.ScrollState;
import app.scroll.ScrollTargets;
import app.task.TaskRunner;
import app.ui.Toasts;
import app.views.ViewPosting;
import app.web2.DownloadTask;
import app.web2.PullRefreshHandler;
import app.web2.ViewActionListener;
import app.widget.OverflowMenuPresenter;
import app.widget.PressableView;

/**
 * Runnable that performs one of several small tasks, chosen by {@code kind}, on {@code payload}.
 */
public final class TaskDispatcher
implements Runnable {

    /**
     * Selects the branch in run and equals. Any value outside 0 to 16 falls to the default branch,
     * which treats the payload as a Toolbar.
     */
    public final int kind;
    /**
     * Must be of the type the chosen kind casts it to, otherwise run fails with a
     * ClassCastException.
     */
    public final Object payload;

    public TaskDispatcher(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * The int argument is not stored. The instance is fixed to kind 13 with the holder as payload.
     */
    public TaskDispatcher(ValueHolder holder, int ignored) {
        this.kind = 13;
        this.payload = holder;
    }

    /**
     * Returns the same fixed string on every call.
     */
    public static String token() {
        return "mbbegwtn4o2nkiun82g3yjptdco";
    }

    public static void trace(String first, String second) {
    }

    /**
     * Base64-decodes the text, keeps the part after the separator and unescapes quotes and line breaks.
     * Returns the input unchanged when it cannot be decoded.
     */
    public static String decodeText(String encoded) {
        String body;
        try {
            String decoded = new String(Base64.decode(encoded, 0));
            // Index 1 is the text after the first separator. With no separator the split yields
            // one element, the index throws, and the catch returns the input as given. A Base64
            // failure takes the same path.
            body = decoded.split("\u01da\u01d4\u0113")[1];
        }
        catch (Exception exception) {
            return encoded;
        }
        // The replacements run in this order: a backslash before a quote is dropped, a backslash
        // followed by n becomes one newline character, and a backslash followed by r is removed
        // entirely.
        String unquoted = body.replace("\\'", "'");
        String withNewlines = unquoted.replace("\\n", "\n");
        return withNewlines.replace("\\r", "");
    }

    /**
     * Blocks the current thread until the queue reports -1. A positive result is a wait in
     * nanoseconds, and zero loops at once and asks again.
     */
    private void waitUntilDue() {
        while (true) {
            long remaining = ((DelayedQueue)this.payload).waitUntilDue(System.nanoTime());
            if (remaining == -1L) {
                return;
            }
            if (remaining > 0L) {
                // Object.wait takes milliseconds plus a nanosecond remainder, so 2,500,000 ns
                // splits into 2 ms and 500,000 ns.
                long millis = remaining / 1000000L;
                long nanos = remaining - 1000000L * millis;
                DelayedQueue queue = (DelayedQueue)this.payload;
                // Waiting requires holding the queue's monitor, so a notify on the same queue can
                // end the wait early. An interrupt also ends it, and the loop then asks the queue
                // again.
                synchronized (queue) {
                    try {
                        queue.wait(millis, (int)nanos);
                    }
                    catch (InterruptedException interruptedException) {}
                }
            }
        }
    }

    @Override
    public boolean equals(Object object) {
        // Only kind 1 widens equality. Every other kind compares by identity alone.
        switch (this.kind) {
            default: {
                return super.equals(object);
            }
            case 1: 
        }
        // Kind 1 is also equal to its payload object itself, so a collection lookup made with the
        // payload can match this task.
        return super.equals(object) || object == this.payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                // Opens the toolbar's overflow menu only when both its menu view and that view's
                // presenter exist. Otherwise nothing happens.
                ActionMenuView actionMenuView = ((Toolbar)this.payload).mMenuView;
                if (actionMenuView == null) break;
                OverflowMenuPresenter presenter = actionMenuView.mPresenter;
                if (presenter == null) break;
                presenter.showOverflowMenu();
                break;
            }
            case 2: {
                RefreshHandler refreshHandler = (RefreshHandler)this.payload;
                // The status is set before the check, so it is COMPLETE whether or not the refresh
                // runs here.
                refreshHandler.status = RefreshHandler.COMPLETE;
                // While the scroll checker is running an auto refresh, completion is left to that
                // path.
                if (refreshHandler.scrollChecker.running && refreshHandler.isAutoRefresh()) break;
                refreshHandler.refreshComplete();
                break;
            }
            case 5: {
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner)this.payload;
                int n = owner.mResumedCounter;
                LifecycleRegistry registry = owner.mRegistry;
                // A resumed count of zero means no activity is resumed, so ON_PAUSE is sent and
                // recorded.
                if (n == 0) {
                    owner.mPauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                // ON_STOP follows only after a pause has been sent and no activity is started,
                // which keeps pause before stop.
                if (owner.mStartedCounter == 0 && owner.mPauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.mStopSent = true;
                    break;
                }
                break;
            }
            case 16: {
                // The pending reference is cleared before the drawable state is refreshed, so the
                // view computes its state without the pending press.
                PressableView pressableView = (PressableView)this.payload;
                pressableView.pending = null;
                pressableView.drawableStateChanged();
                break;
            }
            case 6: {
                // Runs on the calling thread and returns only when the queue reports -1.
                this.waitUntilDue();
                break;
            }
            // Hides the bottom bar of the activity reached through the callback's target.
            case 7: {
                ((ViewActionListener)((BoolCallback)this.payload).target).activity.bottomBar.setVisibility(View.GONE);
                break;
            }
            // Passing true runs the fragment manager's pending transactions now.
            case 4: {
                ((androidx.fragment.app.FragmentManager)this.payload).execPendingActions(true);
                break;
            }
            case 0: {
                ((Worker)this.payload).execute();
                break;
            }
            case 15: {
                // Marks the spinner running and invalidates it so it redraws with the new state.
                SpinnerDrawable spinnerDrawable = (SpinnerDrawable)this.payload;
                spinnerDrawable.setRunning(true);
                spinnerDrawable.invalidateSelf();
                break;
            }
            case 1: {
                LaunchState listener = (LaunchState)this.payload;
                // Only state 10 may launch. Any other state dispatches a message with the
                // listener's tag and current state, then stops.
                if (listener.state != 10) {
                    String encoded = "ZsO6xIXHmseUxJN4NXJEdWNTTFptTEVnMGhwWjJnZ1kyOXVZM1Z5Y21WdWRDQmpZWFZ6WlN3Z2RHaHBjeUIwWVhOcklDVmtJSGRwYkd3Z2JtOTBJSE4wWVhKMExDQmlaV05oZFhObElIUm9aU0J2WmlCemRHRjBkWE1nYVhOdVhDZDBJSFJ2VEdGMWJtTm9VRzl2YkRvZ0pXUm1Zc1NEeDV4aXhJcz3HmseUxJNhxavEhw==";
                    AppConfig.dispatch(listener, StringDecoder.decodeText(decodeText(encoded)), listener.getTag(), listener.state);
                    break;
                }
                Request request = listener.request;
                RequestQueue requestQueue = RequestQueueHolder.INSTANCE.getQueue();
                try {
                    // A request already in the queue is left as is, and nothing else runs.
                    if (requestQueue.isQueued(request)) break;
                    // The state is read again under the listener's lock and set to 11 there, so
                    // two runs that both passed the first check cannot both launch.
                    synchronized (listener.lock) {
                        if (listener.state != 10) {
                            String encoded = "xatjxIfHmseUxJN4NVR1bjRqRWpXWml4SU5JYVdkb0lHTnZibU4xY25KbGJuUWdZMkYxYzJVc0lIUm9hWE1nZEdGemF5QWxaQ0IzYVd4c0lHNXZkQ0J6ZEdGeWRDd2dkR2hsSUhOMFlYUjFjeUJqWVc1Y0ozUWdZWE56YVdkdUlIUnZJSFJ2Um1sc1pVUnZkMjVzYjJGa1UyVnlkbWxqWlN3Z1ltVmpZWFZ6WlNCMGFHVWdjM1JoZEhWeklHbHpibHduZENCMGIweGhkVzVqYUZCdmIydzZJQ1ZrWm1MRWc4Tzh4NXpFalE9Pceax5TEk2bHmMSJ";
                            AppConfig.dispatch(listener, StringDecoder.decodeText(decodeText(encoded)), listener.getTag(), listener.state);
                            break;
                        }
                        listener.state = 11;
                    }
                    RequestListeners listeners = Dispatcher.instance;
                    listeners.add(request);
                    int flags = request.getFlags();
                    String text = request.text;
                    boolean encrypted = request.encrypted;
                    String key = request.key;
                    // The path stays null when no text is set, or when it is marked encrypted but
                    // has no key.
                    String path = null;
                    if (text != null) {
                        if (encrypted) {
                            if (key != null) {
                                path = Flags.resolve(text, key);
                            }
                        } else {
                            path = text;
                        }
                    }
                    // When the flags and path are handled here, the launch stops without calling
                    // the checker.
                    if (AppConfig.tryHandle(flags, path, false, true)) break;
                    BoolCallback callback = FeedbackSender.instance;
                    String name = request.name;
                    int mode = request.mode;
                    // The checker's result says whether the request started. It receives the name,
                    // raw text, encrypted flag and mode, not the resolved path.
                    boolean started = ((Checker)callback.target).check(name, text, encrypted, mode);
                    // A state of -2 after the check takes priority over its result. A message is
                    // dispatched, and a started request also has its tag passed to the feedback
                    // callback.
                    if (listener.state == -2) {
                        String encoded = "x5xhxInHmseUxJNaV1BFajJaaXhJTklhV2RvSUdOdmJtTjFjbkpsYm5RZ1kyRjFjMlVzSUhSb2FYTWdkR0Z6YXlBbFpDQjNhV3hzSUdKbElIQmhkWE5sWkN4aVpXTmhkWE5sSUc5bUlIUm9aU0J6ZEdGMGRYTWdhWE1nY0dGMWMyVmtMQ0J6YnlCMGFHVWdjR0YxYzJVZ1lXTjBhVzl1SUcxMWMzUWdZbVVnWVhCd2JHbGxaR1ppeElQSG1NZVl4STg9x5rHlMSTx5bDvMSL";
                        AppConfig.dispatch(listener, StringDecoder.decodeText(decodeText(encoded)), listener.getTag());
                        if (started) {
                            callback.accept(listener.getTag());
                        }
                    } else if (!started) {
                        // A request that did not start and is not queued is reported as an error.
                        // If it is missing from the listener list, it is first removed from the
                        // queue and added to the list, so onError finds it there.
                        if (!requestQueue.isQueued(request)) {
                            String message = StringDecoder.decodeText(decodeText("w7xkxIvHmseUxJN4NXBqeEpGbVlzU0RUMk5qZFhJZ1ZXNXJibTkzYmlCRmNuSnZjaXdnZDJobGJpQnlaWEYxWlhOMElIUnZJSE4wWVhKMElHMWhlV0psSUhOdmJXVWdjSEp2WW14bGJTQnBiaUJpYVc1a1pYSXNJRzFoZVdKbElIUm9aU0J3Y205alpYTnpJSGRoY3lCcmFXeHNaV1FnYVc0Z2RXNWxlSEJsWTNSbFpDNW1Zc1NEWTJURWtRPT3HmseUxJPDuWLEjQ=="));
                            ErrorEvent errorEvent = listener.toEvent(new RuntimeException(message));
                            ArrayList requests = listeners.requests;
                            if (requests.isEmpty() || !requests.contains(request)) {
                                requestQueue.remove(request);
                                listeners.add(request);
                            }
                            listeners.onError(request, errorEvent);
                        }
                    } else {
                        // A started request with no pause is removed from the queue.
                        requestQueue.remove(request);
                    }
                }
                catch (Throwable throwable) {
                    // Any failure in the launch path, including one thrown by a callback, is
                    // printed and reported through the dispatcher's error handler for this
                    // request.
                    throwable.printStackTrace();
                    Dispatcher.instance.onError(request, listener.toEvent(throwable));
                }
                break;
            }
            case 14: {
                AutoScroller autoScroller = (AutoScroller)this.payload;
                // An inactive scroller ends the chain, since nothing reposts this task.
                if (autoScroller.active) {
                    ScrollState scrollState = autoScroller.state;
                    // The first frame stamps the start time and sets lastTime, giving later frames
                    // a base for elapsed time. A stopTime of -1 marks that no stop has been
                    // requested yet.
                    if (autoScroller.starting) {
                        autoScroller.starting = false;
                        long startTime = scrollState.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scrollState.stopTime = -1L;
                        scrollState.lastTime = startTime;
                        scrollState.stopValue = 0.5f;
                    }
                    // Once a stop time is set, the scroll ends after the ramp-down duration has
                    // passed beyond it.
                    boolean finished = scrollState.stopTime > 0L
                            && AnimationUtils.currentAnimationTimeMillis() > scrollState.stopTime + scrollState.rampDownDuration;
                    if (!finished && autoScroller.hasMore()) {
                        View view = autoScroller.view;
                        // ACTION_CANCEL is sent once, so the view drops the touch gesture it is
                        // tracking.
                        if (autoScroller.needsCancel) {
                            autoScroller.needsCancel = false;
                            long uptime = SystemClock.uptimeMillis();
                            MotionEvent event = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            view.onTouchEvent(event);
                            event.recycle();
                        }
                        // A lastTime of zero means the starting frame never ran, so no elapsed
                        // time can be computed.
                        if (scrollState.lastTime == 0L) {
                            String encoded = "ZcO5xJPHmseUxJNZbVBFaFdaaXhJTkRZVzV1YjNRZ1kyOXRjSFYwWlNCelkzSnZiR3dnWkdWc2RHRWdZbVZtYjNKbElHTmhiR3hwYm1jZ2MzUmhjblFvS1daaXhJUER1Y084eElVPceax5TEk8ecxavElQ==";
                            String message = StringDecoder.decodeText(decodeText(encoded));
                            throw new RuntimeException(message);
                        }
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        float f = scrollState.interpolate(now);
                        long elapsed = now - scrollState.lastTime;
                        scrollState.lastTime = now;
                        // The factor 4f(1 - f) peaks at 1 when f is 0.5 and is 0 when f is 0 or 1.
                        // With 16 ms elapsed, f at 0.5 and scale 2, the delta is 32. With f at
                        // 0.25 it is 16 × 0.75 × 2 = 24. The int cast truncates toward zero.
                        int delta = (int)(elapsed * (f * 4.0f + -4.0f * f * f) * scrollState.scale);
                        ScrollTargets.apply(autoScroller.target, delta);
                        // Reposting this same instance for the next animation frame continues the
                        // scroll until it finishes or the scroller has nothing more to scroll.
                        ViewPosting.postOnAnimation(view, this);
                        break;
                    }
                    // Clearing active makes any later run of this task return at once.
                    autoScroller.active = false;
                    break;
                }
                break;
            }
            case 3: {
                // Only an IllegalStateException whose message matches the decoded text is
                // swallowed. Any other message is rethrown to the caller.
                try {
                    ((BaseActivity)this.payload).onBackPressed();
                }
                catch (IllegalStateException illegalStateException) {
                    String message = illegalStateException.getMessage();
                    if (!TextUtils.equals(message, StringDecoder.decodeText(decodeText("YWTEg8eax5TEk1pXVEVpV1ppeElORFlXNGdibTkwSUhCbGNtWnZjbTBnZEdocGN5QmhZM1JwYjI0Z1lXWjBaWElnYjI1VFlYWmxTVzV6ZEdGdVkyVlRkR0YwWldaaXhJUEhsTU82eElrPceax5TEk8O8ZsSF")))) throw illegalStateException;
                }
                break;
            }
            case 8: 
            case 9: {
                PtrClassicFrameLayout layout = ((PullRefreshHandler)this.payload).layout;
                // The delay is the minimum show time less the wall-clock time elapsed since the
                // refresh began. With 1000 and 300 ms elapsed it is 700 and is posted again; zero or
                // less runs now.
                int n = (int)(layout.mLoadingMinTime - (System.currentTimeMillis() - layout.mLoadingStartTime));
                if (n <= 0) {
                    layout.status = RefreshHandler.COMPLETE;
                    if (layout.scrollChecker.running && layout.isAutoRefresh()) break;
                    layout.refreshComplete();
                    break;
                }
                // The layout's completion runnable runs after the remaining time, and the refresh
                // ends then.
                layout.postDelayed(layout.mPerformRefreshCompleteDelay, n);
                break;
            }
            case 10: {
                // Both toast branches show the same string resource. They differ only in how the
                // context is reached from the runner's target.
                Context context = ((BrowserActivity)((BoolCallback)((TaskRunner)this.payload).target).target).activity;
                Toasts.showToast(context, context.getString(R.string.no_app_to_open));
                break;
            }
            case 11: {
                Context context = ((DownloadTask)((TaskRunner)this.payload).target).browser.activity;
                Toasts.showToast(context, context.getString(R.string.no_app_to_open));
                break;
            }
            case 12: {
                TorchActivity torchActivity = (TorchActivity)this.payload;
                String path = torchActivity.selectedPath;
                Result result = null;
                // A null or empty path skips decoding and reports failure.
                if (!TextUtils.isEmpty(path)) {
                    Hashtable hints = new Hashtable();
                    DecodeHintType hint = DecodeHintType.CHARACTER_SET;
                    // The character set hint tells the reader how to turn byte content in the code
                    // into text.
                    String encodedCharset = "Yu6fiMSBx5rHlMSTWldQRWgyWml4SU5WVkVZNFptTEVnOE82WmNTSMeax5TEk8eUx5zEgw==";
                    hints.put(hint, StringDecoder.decodeText(decodeText(encodedCharset)));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the image size, without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    options.inJustDecodeBounds = false;
                    // The sample size aims for a height near 200 pixels. A 1000 pixel image gives
                    // 5, while a 150 pixel one gives 0, which is raised to 1 because sizes below 1
                    // are not a reduction.
                    int n = (int)(options.outHeight / 200.0f);
                    options.inSampleSize = n > 0 ? n : 1;
                    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                    // A file that cannot be decoded gives a null bitmap, which leads to the
                    // failure message.
                    if (bitmap != null) {
                        BitmapLuminance luminance = new BitmapLuminance(bitmap);
                        HybridBinarizer binarizer = new HybridBinarizer(luminance);
                        BinaryBitmap image = new BinaryBitmap(binarizer);
                        QRCodeReader reader = new QRCodeReader();
                        try {
                            // Not-found, checksum and format errors are printed and leave the
                            // result null.
                            result = reader.decode(image, hints);
                        }
                        catch (NotFoundException notFoundError) {
                            notFoundError.printStackTrace();
                        }
                        catch (ChecksumException checksumError) {
                            checksumError.printStackTrace();
                        }
                        catch (FormatException formatError) {
                            formatError.printStackTrace();
                        }
                    }
                }
                // Success sends message 101 with the decoded text to the activity's handler. Any
                // failure sends 102 with no object.
                if (result != null) {
                    Message message = new Message();
                    message.what = 101;
                    message.obj = result.getText();
                    torchActivity.handler.sendMessage(message);
                    break;
                }
                Message message = new Message();
                message.what = 102;
                torchActivity.handler.sendMessage(message);
                break;
            }
            case 13: {
                Object value = ((ValueHolder)this.payload).value;
                break;
            }
        }
    }
}
