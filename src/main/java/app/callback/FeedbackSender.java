package app.callback;

import callback.BoolCallback;

public final class FeedbackSender {
    /** The callback whose target starts and pauses the fetches. */
    public static final BoolCallback instance = new BoolCallback(19, new Checker());

    private FeedbackSender() {
    }
}
