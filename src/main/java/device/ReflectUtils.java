package device;

import java.lang.reflect.Method;

/** A flashlight switch found by reflection on some devices; none is found by default. */
public final class ReflectUtils {
    public static Object receiver;
    public static Method method;

    private ReflectUtils() {
    }

    public static Object invoke(Method method, Object receiver, Object[] args) {
        try {
            return method.invoke(receiver, args);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
