package com.reyun.solar.engine.utils.store;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Lookups of optional classes, fields and methods by name; each returns null (or false) when the
 * class or member is absent.
 */
public class ReflectUtil {

    public static Class getClassFromBinaryName(String className) {
        return getClassByName(className);
    }

    public static Class getClassByName(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The first of the named classes that exists.
     */
    public static Class getCurrentClass(String[] classNames) {
        for (String className : classNames) {
            Class clazz = getClassByName(className);
            if (clazz != null) {
                return clazz;
            }
        }
        return null;
    }

    public static boolean isInstance(Object object, String... classNames) {
        for (String className : classNames) {
            Class clazz = getClassByName(className);
            if (clazz != null && clazz.isInstance(object)) {
                return true;
            }
        }
        return false;
    }

    public static Object findField(String[] classNames, Object object, String... fieldNames) {
        Class clazz = getCurrentClass(classNames);
        return clazz == null ? null : findField(clazz, object, fieldNames);
    }

    /**
     * The value of the first of the named fields declared by the class or one of its superclasses.
     */
    public static Object findField(Class clazz, Object object, String... fieldNames) {
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            for (String fieldName : fieldNames) {
                try {
                    Field field = c.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    return field.get(object);
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Calls the first public method of that name taking as many arguments as given.
     */
    public static Object callMethod(Object object, String methodName, Object... args) {
        if (object == null) {
            return null;
        }
        for (Method method : object.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(object, args);
                } catch (Throwable e) {
                    return null;
                }
            }
        }
        return null;
    }
}
