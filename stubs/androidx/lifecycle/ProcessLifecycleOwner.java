// Stand-in for AndroidX Lifecycle's ProcessLifecycleOwner (lifecycle-process is served only as an
// AAR): its counters and flags that the app reads.
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner {
    /** Started activities. */
    public int mStartedCounter;
    /** Resumed activities. */
    public int mResumedCounter;
    /** A pause was sent. */
    public boolean mPauseSent = true;
    /** A stop was sent. */
    public boolean mStopSent = true;
    public final LifecycleRegistry mRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }
}
