package fonts;

/** A font file request and the holder that takes the loaded typeface. */
public final class FileHolder {
    public Object holder;
}
