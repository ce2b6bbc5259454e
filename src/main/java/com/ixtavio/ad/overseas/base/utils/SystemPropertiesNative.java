/*
 * Reaches the hidden android.os.SystemProperties class through reflection to read and write system
 * properties. The class is resolved once at load and shared by every method. Each call looks up
 * its method again and invokes it statically with a null receiver. If the class is missing or a
 * call throws, the getters log and return a fixed fallback rather than the caller's default.
 */
package com.ixtavio.ad.overseas.base.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemPropertiesNative {
    private static final String TAG = "System";
    /**
     * Resolved during class initialization and null when the class cannot be loaded. Each getter
     * and set checks for null before use.
     */
    private static final Class<?> sClassSystemProperties = findClass("android.os.SystemProperties");

    public SystemPropertiesNative() {
    }

    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the shared reference as is, which is null when the lookup at load failed.
     */
    public static Class<?> getClassSystemProperties() {
        return sClassSystemProperties;
    }

    /**
     * Returns null, not def, both when the class is missing and when reflection throws. def
     * applies only when the call succeeds and the property is unset.
     */
    public static String get(String key, String def) {
        if (sClassSystemProperties == null) {
            return null;
        } else {
            try {
                Method getMethod = sClassSystemProperties.getMethod("get",
                        new Class[]{String.class, String.class});
                return (String) getMethod.invoke(null, new Object[]{key, def});
            } catch (Throwable thr) {
                Log.e("System", "get sys " + key + " error :" + thr.getMessage());
                return null;
            }
        }
    }

    /**
     * Passes null as the default, so an unset property, a missing class and a failed call all come
     * back as null.
     */
    public static String get(String key) {
        return get(key, null);
    }

    /**
     * Does nothing when the class is missing. Any Throwable from the lookup or the invoke is only
     * logged, so the caller cannot tell that the write failed.
     */
    public static void set(String key, String val) {
        if (sClassSystemProperties != null) {
            try {
                Method setMethod = sClassSystemProperties.getMethod("set",
                        new Class[]{String.class, String.class});
                setMethod.invoke(null, new Object[]{key, val});
            } catch (Throwable thr) {
                Log.e("System", "set sys properties error :" + thr.getMessage());
            }

        }
    }

    /**
     * A missing class or a failed call returns false whatever def is. On success, the boxed
     * Boolean from invoke is unwrapped.
     */
    public static boolean getBoolean(String key, boolean def) {
        if (sClassSystemProperties == null) {
            return false;
        } else {
            try {
                Method getMethod = sClassSystemProperties.getMethod("getBoolean",
                        new Class[]{String.class, Boolean.TYPE});
                return ((Boolean) getMethod.invoke(null, new Object[]{key, def})).booleanValue();
            } catch (Throwable thr) {
                Log.e("System", "get sys " + key + " error :" + thr.getMessage());
                return false;
            }
        }
    }

    /**
     * Follows the same pattern as getBoolean with 0 as the fixed fallback. For example,
     * getInt(key, 5) returns 0, not 5, if reflection throws.
     */
    public static int getInt(String key, int def) {
        if (sClassSystemProperties == null) {
            return 0;
        } else {
            try {
                Method getMethod = sClassSystemProperties.getMethod("getInt",
                        new Class[]{String.class, Integer.TYPE});
                return ((Integer) getMethod.invoke(null, new Object[]{key, def})).intValue();
            } catch (Throwable thr) {
                Log.e("System", "get sys " + key + " error :" + thr.getMessage());
                return 0;
            }
        }
    }
}
