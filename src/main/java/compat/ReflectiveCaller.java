package compat;

import java.lang.reflect.Method;

/** The methods found by reflection that TaskRunner's default kind calls. */
public final class ReflectiveCaller {
    public static Method method;
    public static Method fallbackMethod;

    private ReflectiveCaller() {
    }
}
