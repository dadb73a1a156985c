// Stand-in for AndroidX Lifecycle's ProcessLifecycleOwner (lifecycle-process is served only as an
// AAR): its counters and flags under the names the app reads.
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner {
    /** Started activities. */
    public int ㅏzb;
    /** Resumed activities. */
    public int ㅐzb;
    /** A pause was sent. */
    public boolean ㅑzb = true;
    /** A stop was sent. */
    public boolean ㅒzb = true;
    public final LifecycleRegistry ㅔzb = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return ㅔzb;
    }
}
