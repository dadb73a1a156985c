package BackgroundTasks;

/** Work whose result is posted back. */
public interface ResultCallable {
    Object call() throws Exception;
}
