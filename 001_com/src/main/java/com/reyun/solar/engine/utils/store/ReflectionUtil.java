package com.reyun.solar.engine.utils.store;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helpers for calling methods by name. getMethod resolves public methods only, including inherited
 * ones.
 */
public class ReflectionUtil {
    public static Object invokeInstanceMethod(Object obj, String methodName, Class[] parameterTypes, Object... objArr) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return invokeMethod(obj.getClass(), methodName, obj, parameterTypes, objArr);
    }

    /**
     * The advertising id client is looked up by name, so the SDK needs no compile-time link to it.
     * ClassNotFoundException is thrown when the library is absent, and the call blocks, so keep it
     * off the main thread.
     */
    public static Object getAdvertisingInfoObject(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class[] clsArr = new Class[1];
        clsArr[0] = Context.class;
        Object[] objArr = new Object[1];
        objArr[0] = context;
        return invokeStaticMethod("com.google.android.gms.ads.identifier.AdvertisingIdClient", "getAdvertisingIdInfo", clsArr, objArr);
    }

    public static Object invokeStaticMethod(String clsName,
                                            String methodName,
                                            Class[] parameterTypes,
                                            Object... objArr)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The receiver is null because the target is static.
        return invokeMethod(Class.forName(clsName), methodName, null, parameterTypes, objArr);
    }

    public static Object invokeMethod(Class cls,
                                      String methodName,
                                      Object obj,
                                      Class[] parameterTypes,
                                      Object... objArr)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method declaredMethod = cls.getMethod(methodName, parameterTypes);
        if (declaredMethod == null) {
            return null;
        }
        return declaredMethod.invoke(obj, objArr);
    }
}
