/*
 * Invokes methods by name through reflection, either on an object or on a class loaded by name.
 * The argument-only entry points work out parameter types from the arguments' runtime classes with
 * toParameterTypes, then hand off to the typed variants. Those look up the declared method on the
 * class, falling back to the direct superclass's declared method, make it accessible and invoke
 * it. Lookup and invocation failures reach callers as the declared checked exceptions.
 */
package com.tencent.tmassistantbase.devicemodels;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Reflection {
    public static Object invoke(Object receiver, String name) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return invokeWithArgs(receiver, name, null);
    }

    /**
     * Searches only methods declared on the receiver's runtime class, then on its direct
     * superclass, so a method declared higher up the hierarchy is not found. A null receiver fails
     * with NullPointerException at getClass.
     */
    public static Object invokeWithTypes(Object receiver, String name, Class<?>[] paramTypes, Object[] params) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Class<? extends Object> objClass = receiver.getClass();
        Method method = null;
        try {
            // The types must match exactly, so int.class and Integer.class select different
            // overloads.
            method = objClass.getDeclaredMethod(name, paramTypes);
        } catch (Exception e) {
            // Fall back to the direct superclass before giving up
            if (objClass.getSuperclass() != null) {
                // If the superclass lacks the method too, this call throws its own
                // NoSuchMethodException, which takes the place of e.
                method = objClass.getSuperclass().getDeclaredMethod(name, paramTypes);
            }
            if (method == null) {
                throw e;
            }
        }
        // Needed so that private and package-private methods can be called as well.
        method.setAccessible(true);
        return method.invoke(receiver, params);
    }

    public static Object invokeWithArgs(Object receiver, String name, Object[] params) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Example: params {Integer 5} gives types {int.class}, so name(int) is looked up and
        // name(Integer) is not.
        return invokeWithTypes(receiver, name, toParameterTypes(params), params);
    }

    public static Object invokeStatic(String className, String name) throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Null params become null parameter types, which getDeclaredMethod reads as a method with
        // no parameters.
        return invokeStaticWithArgs(className, name, (Object[]) null);
    }

    public static Object invokeStaticWithArgs(String className, String name, Object[] params) throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return invokeStaticWithTypes(className, name, params, toParameterTypes(params));
    }

    /**
     * Note the argument order here is params before types, the reverse of invokeWithTypes.
     */
    public static Object invokeStaticWithTypes(String className, String name, Object[] params, Class<?>[] paramTypes) throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Class<?> objClass = Class.forName(className);
        Method method = null;
        try {
            method = objClass.getDeclaredMethod(name, paramTypes);
        } catch (Exception e) {
            // Fall back to the direct superclass before giving up
            if (objClass.getSuperclass() != null) {
                method = objClass.getSuperclass().getDeclaredMethod(name, paramTypes);
            }
            if (method == null) {
                throw e;
            }
        }
        method.setAccessible(true);
        // The Class object is passed as the receiver, which Method.invoke ignores for a static
        // method.
        return method.invoke(objClass, params);
    }

    // Null arguments are taken as String; boxed Integer, Boolean and Long map to their primitive types
    private static Class<?>[] toParameterTypes(Object[] params) {
        // Stays null for null params, which means a no-argument lookup.
        Class<?>[] paramTypes = null;
        if (params != null) {
            paramTypes = new Class<?>[params.length];
            for (int i = 0, count = params.length; i < count; i++) {
                if (params[i] != null) {
                    paramTypes[i] = params[i].getClass();
                } else {
                    paramTypes[i] = String.class;
                }
                // Only these three wrappers are unboxed. Example: {null, true} gives
                // {String.class, boolean.class}, while a Double stays Double.class and will not
                // match a double parameter.
                if (paramTypes[i] == Integer.class) {
                    paramTypes[i] = int.class;
                } else if (paramTypes[i] == Boolean.class) {
                    paramTypes[i] = boolean.class;
                } else if (paramTypes[i] == Long.class) {
                    paramTypes[i] = long.class;
                }
            }
        }
        return paramTypes;
    }
}
