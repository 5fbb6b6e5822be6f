/*
 * Invokes public methods by name through Java reflection, so a class such as Google Play services'
 * AdvertisingIdClient can be called without a compile-time dependency. The instance and static
 * helpers both funnel into invokeMethod, which does the lookup and the call and passes reflection
 * exceptions on to the caller.
 */
package com.reyun.solar.engine.utils.store;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil {
    public static Object invokeInstanceMethod(Object receiver, String methodName, Class[] parameterTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The method is looked up on the receiver's runtime class, so receiver must be non-null.
        return invokeMethod(receiver.getClass(), methodName, receiver, parameterTypes, args);
    }

    public static Object getAdvertisingInfoObject(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = Context.class;
        Object[] args = new Object[1];
        args[0] = context;
        // Calls the static getAdvertisingIdInfo(Context); a ClassNotFoundException means the
        // library is not on the classpath.
        return invokeStaticMethod("com.google.android.gms.ads.identifier.AdvertisingIdClient", "getAdvertisingIdInfo", parameterTypes, args);
    }

    public static Object invokeStaticMethod(String className,
                                            String methodName,
                                            Class[] parameterTypes,
                                            Object... args)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Static call, so the receiver passed to invoke is null.
        return invokeMethod(Class.forName(className), methodName, null, parameterTypes, args);
    }

    public static Object invokeMethod(Class clazz,
                                      String methodName,
                                      Object receiver,
                                      Class[] parameterTypes,
                                      Object... args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getMethod finds only public methods, including inherited ones, and throws
        // NoSuchMethodException when no match exists.
        Method method = clazz.getMethod(methodName, parameterTypes);
        if (method == null) {
            return null;
        }
        return method.invoke(receiver, args);
    }
}
