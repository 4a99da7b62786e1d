package com.alvotia.core;

/**
 * Checks for optional classes and methods on the classpath.
 */
public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    /**
     * Catches Throwable so that linkage errors while loading also read as absent; forName also
     * initializes the class.
     */
    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * getMethod finds public methods only, inherited ones included.
     */
    public static boolean hasMethod(String className, String methodName, Class<?>... parameterTypes) {
        try {
            Class.forName(className).getMethod(methodName, parameterTypes);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
