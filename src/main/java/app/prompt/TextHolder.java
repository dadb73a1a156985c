/*
 * Pairs a fixed index with a text value that callers set afterwards.
 */
package app.prompt;

public final class TextHolder {

    public final int index;
    public String text;

    public TextHolder(int index) {
        this.index = index;
    }

}
