/*
 * Loads classes by name through reflection and builds instances through public constructors, so
 * callers can use classes that may or may not be present at runtime. Every factory logs the
 * request and resolves a constructor with Class.getConstructor. On any exception it logs the
 * exception class name and returns null instead of throwing. The string-name and varargs overloads
 * all end in the three-argument string version, which does the actual lookup.
 */
package com.galnevex.businesssdk.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.Arrays;

public class ClassUtil {

    /**
     * True only when Class.forName can load the name, and loading also runs the class's static
     * initializer. Only ClassNotFoundException is caught, so linkage or initializer errors reach
     * the caller.
     */
    public static boolean existClass(String classnameFull) {
        boolean result = false;
        try {
            if (null == Class.forName(classnameFull)) {
                result = false;
            } else {
                result = true;
            }
        } catch (ClassNotFoundException e) {
            Logger.v("ClassUtil", "exist() ClassNotFoundException " + classnameFull);
        }
        return result;
    }

    public static <T> T createFromClass(String classnameFull) {
        return createFromClass(classnameFull, new Class[]{}, new Object[]{});
    }

    /**
     * The returned T is an unchecked cast, so a wrong expected type fails at the caller's
     * assignment, not here. getConstructor sees only public constructors and needs the exact
     * declared types, so for example Context.class will not match a constructor declared with
     * Activity.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createFromClass(String classnameFull, Class[] paramTypes, Object[] params) {
        Logger.v("ClassUtil", "ClassUtil createFromClass() " + classnameFull + "   params " + Arrays.toString(params));
        Object instance = null;
        try {
            Class classz = Class.forName(classnameFull);
            Constructor<T> ctor = classz.getConstructor(paramTypes);
            ctor.setAccessible(true);
            instance = ctor.newInstance(params);
        } catch (Exception e) {
            Logger.d("ClassUtil", "ClassUtil createFromClass() params " + classnameFull + e.getClass().getName());
            instance = null;
        }
        return (T) instance;
    }

    @SuppressWarnings("unchecked")
    public static <T> T createFromClass(Class<?> classz, Class[] paramTypes, Object[] params) {
        Logger.v("ClassUtil", "ClassUtil createFromClass() " + classz + "   params " + Arrays.toString(params));
        Object instance = null;
        try {
            Constructor<T> ctor = (Constructor<T>) classz.getConstructor(paramTypes);
            ctor.setAccessible(true);
            instance = ctor.newInstance(params);
        } catch (Exception e) {
            Logger.d("ClassUtil", "ClassUtil createFromClass() params " + classz + e.getClass().getName());
            instance = null;
        }
        return (T) instance;
    }

    /**
     * Parameter types come from the runtime classes of the arguments, except that any Activity
     * maps to Activity.class and any other Context to Context.class. For example, passing an
     * Activity and 5 looks up a constructor (Activity, Integer), so a constructor taking a
     * primitive int is not found and null is returned. Elements must be non-null, since getClass
     * runs outside the catch.
     */
    public static <T> T createFromClass(String classnameFull, Object... params) {
        Class[] paramsTypes = new Class[params.length];
        for (int i = 0; i < params.length; i++) {
            Object param = params[i];
            if (param instanceof Activity) {
                paramsTypes[i] = Activity.class;
            } else if (param instanceof Context) {
                paramsTypes[i] = Context.class;
            } else {
                paramsTypes[i] = param.getClass();
            }
        }

        return createFromClass(classnameFull, paramsTypes, params);
    }

    @SuppressWarnings("unchecked")
    public static <T> T createFromClass(Class<?> clazz) {
        Logger.v("ClassUtil", "ClassUtil createFromClass() " + clazz);
        Object instance = null;
        try {
            // Passing null as the varargs array asks for the public no-argument constructor, and
            // newInstance(null) likewise passes no arguments.
            Constructor<T> ctor = (Constructor<T>) clazz.getConstructor(null);
            ctor.setAccessible(true);
            instance = ctor.newInstance(null);
        } catch (Exception e) {
            Logger.d("ClassUtil", "ClassUtil createFromClass() " + clazz + e.getClass().getName());
            instance = null;
        }
        return (T) instance;
    }
}
