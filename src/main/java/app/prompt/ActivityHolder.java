package app.prompt;

/** A screen that MessageHandler's mode 0 reports to. */
public interface ActivityHolder {
}
