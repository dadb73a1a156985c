package app.scheduler;

import java.util.PriorityQueue;

/** Due times in nanoseconds; tells how long to wait for the next one. */
public final class DelayedQueue {
    private final PriorityQueue<Long> due = new PriorityQueue<>();

    public synchronized void add(long dueNanos) {
        due.add(dueNanos);
    }

    /** -1 when nothing is left, 0 after taking a due entry, else the nanoseconds to wait. */
    public synchronized long waitUntilDue(long nowNanos) {
        Long next = due.peek();
        if (next == null) {
            return -1L;
        }
        if (next <= nowNanos) {
            due.poll();
            return 0L;
        }
        return next - nowNanos;
    }
}
