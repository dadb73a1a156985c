package app.callback;

/** A download as the launcher sees it: name is the address, text the file path. */
public final class Request {
    public final UrlTask task;
    public final String name;
    public final String text;
    public final boolean encrypted;
    public final String key;
    public final int mode;

    public Request(UrlTask task) {
        this.task = task;
        this.name = task.url;
        this.text = task.path;
        this.encrypted = false;
        this.key = null;
        this.mode = 0;
    }

    /** Bit 1: download again even when the file is there. */
    public int getFlags() {
        return task.force ? 1 : 0;
    }
}
