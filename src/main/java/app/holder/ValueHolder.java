package app.holder;

/** One value. */
public final class ValueHolder {
    public Object value;
}
