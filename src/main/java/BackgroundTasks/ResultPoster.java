package BackgroundTasks;

/** Takes the result of a ResultCallable. */
public interface ResultPoster {
    void post(Object result);
}
