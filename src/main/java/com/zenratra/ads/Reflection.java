/*
 * Calls public methods by name through java.lang.reflect, so callers can reach classes that may be
 * absent at run time. A missing class or method, or an exception thrown by the target, reaches the
 * caller as an exception.
 */
package com.zenratra.ads;

import java.lang.reflect.Method;

class Reflection {
    static Object invokeStaticMethod(String className, String methodName,
                              Class[] parameterTypes, Object... parameters)
            throws Exception {
        Class clazz = Class.forName(className);
        return invokeMethod(clazz, methodName, null, parameterTypes,
                parameters);
    }

    static Object invokeInstanceMethod(Object instance, String methodName,
                                Class[] parameterTypes, Object... parameters)
            throws Exception {
        Class clazz = instance.getClass();
        return invokeMethod(clazz, methodName, instance, parameterTypes,
                parameters);
    }

    /**
     * getMethod finds public methods only, including inherited ones. Null parameter types select a
     * no-argument method, and a null instance is used for static calls.
     */
    private static Object invokeMethod(Class clazz, String methodName,
                                Object instance, Class[] parameterTypes,
                                Object... parameters) throws Exception {
        Method method = clazz.getMethod(methodName, parameterTypes);
        return method.invoke(instance, parameters);

    }
}
