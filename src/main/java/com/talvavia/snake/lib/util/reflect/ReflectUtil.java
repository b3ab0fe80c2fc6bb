/*
 * Reflection helpers that find a class by name, construct it, and call a method matched only by
 * name and argument count, ignoring parameter types. The chosen constructor or method is made
 * accessible, so private ones work too. Each failure is printed and turned into a null result.
 */
package com.talvavia.snake.lib.util.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class ReflectUtil {

    public static Class findClass(String className) {
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return cls;
    }

    public static Object newInstance(Class cls, Object... args) {
        Object ret = null;
        if (null != cls) {
            // getDeclaredConstructors returns no particular order, so when several constructors
            // share an arity, the one used is not fixed.
            Constructor[] constructors = cls.getDeclaredConstructors();
            int paramCount = null == args ? 0 : args.length;
            Constructor constructor = null;
            // Without a match the last declared constructor is tried
            for (Constructor c : constructors) {
                constructor = c;
                Type[] types = c.getGenericParameterTypes();
                if (types.length == paramCount) {
                    break;
                }
            }
            if (null != constructor) {
                constructor.setAccessible(true);
                try {
                    ret = constructor.newInstance(args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    public static Object invokeMethod(Object obj, Class cls, String methodName, Object... args) {
        Object ret = null;
        if (null != cls && null != methodName) {
            // Only methods declared on cls itself are searched, not inherited ones; obj may be
            // null for a static method.
            Method[] methods = cls.getDeclaredMethods();
            int paramCount = null == args ? 0 : args.length;
            Method method = null;
            for (Method m : methods) {
                int mPamCount = null == m.getParameterTypes() ? 0 : m.getParameterTypes().length;
                if (methodName.equals(m.getName()) && paramCount == mPamCount) {
                    method = m;
                    break;
                }
            }
            if (null != method) {
                method.setAccessible(true);
                try {
                    // A null result can mean no match, a failed call, or a method that returns
                    // null or void.
                    ret = method.invoke(obj, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
