package app.callback;

/** Work that a TaskDispatcher of kind 0 runs. */
public interface Worker {
    void execute();
}
