package app.views;

import java.util.WeakHashMap;

/** Animators running on views. */
public final class ViewAnimatorRegistry {
    public static final WeakHashMap<Object, Object> animators = new WeakHashMap<>();

    private ViewAnimatorRegistry() {
    }
}
