/*
 * Finds a named method on the ClassHolder's class and invokes it by reflection, keeping each
 * resolved Method in a static cache shared by all invokers. When the stored parameter types match
 * the number of arguments, invokeOn does an exact public lookup. Otherwise it takes the types from
 * the arguments' runtime classes and searches public methods, then declared ones, by name and
 * assignable parameters, with Placeholder matching any parameter. Any failure is logged at debug
 * level and returned as an InvokeResult without success set to true. invokeStatic passes the Class
 * object as the target, which Method.invoke ignores for static methods.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodInvoker {

    /**
     * Keyed by the string from cacheKey, so a method resolved once is reused by every invoker that
     * produces the same key.
     */
    private static final HashMap<String, Method> methodCache = new HashMap<>();

    private final ClassHolder holder;

    private final String methodName;

    /**
     * Not final, because invokeOn may replace it with the arguments' runtime classes, and later
     * calls on this invoker then build their cache key from the replaced types.
     */
    private Class<?>[] paramTypes;

    public MethodInvoker(ClassHolder holder, String methodName, Class<?>... paramTypes) {
        this.holder = holder;
        this.methodName = methodName;
        this.paramTypes = paramTypes;
    }

    /**
     * Boxes primitive types so isAssignableFrom can compare a primitive parameter with the boxed
     * runtime class of an argument: an int parameter and an Integer argument both become Integer
     * and match.
     */
    private Class<?> wrapPrimitive(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        if (clazz.isPrimitive()) {
            if (boolean.class == clazz) {
                return Boolean.class;
            } else if (int.class == clazz) {
                return Integer.class;
            } else if (long.class == clazz) {
                return Long.class;
            } else if (short.class == clazz) {
                return Short.class;
            } else if (byte.class == clazz) {
                return Byte.class;
            } else if (double.class == clazz) {
                return Double.class;
            } else if (float.class == clazz) {
                return Float.class;
            } else if (char.class == clazz) {
                return Character.class;
            } else if (void.class == clazz) {
                return Void.class;
            }
        }
        return clazz;
    }

    private Method findMethod() throws NoSuchMethodException, ClassNotFoundException {
        Class<?> tryClazz = holder.getClazz();
        // getMethods covers public methods, inherited ones included; the second loop adds this
        // class's own non-public methods. The first match is returned.
        for (Method method : tryClazz.getMethods()) {
            if (matches(method, methodName, paramTypes)) {
                return method;
            }
        }
        for (Method method : tryClazz.getDeclaredMethods()) {
            if (matches(method, methodName, paramTypes)) {
                return method;
            }
        }
        throw new NoSuchMethodException(
                StringDecoder._se_v1("").intern() + methodName
                        + StringDecoder._se_v1("").intern() + Arrays.toString(paramTypes)
                        + StringDecoder._se_v1("").intern() + tryClazz);
    }

    private boolean matches(Method method, String methodName, Class<?>[] argumentTypes) {
        return method.getName().equals(methodName)
                && parametersMatch(method.getParameterTypes(), argumentTypes);
    }

    private boolean parametersMatch(Class<?>[] methodTypes, Class<?>[] argumentTypes) {
        if (methodTypes.length != argumentTypes.length) return false;
        for (int i = 0; i < argumentTypes.length; i++) {
            Class<?> methodParamType = methodTypes[i];
            Class<?> argumentParamType = argumentTypes[i];
            // Example: a method (String, long) against types {String, Long} matches, because long
            // is boxed to Long; a Placeholder type passes any position.
            if (argumentParamType != Placeholder.class
                    && !wrapPrimitive(methodParamType).isAssignableFrom(wrapPrimitive(argumentParamType))) {
                return false;
            }
        }
        return true;
    }

    /**
     * get cache key
     *
     * @return cache key
     * @throws ClassNotFoundException
     */
    private String cacheKey() throws ClassNotFoundException {
        // Class name, method name and parameter type names are joined with no separator, so
        // m(String) on a.B gives "a.Bmjava.lang.String".
        StringBuilder cacheKey = new StringBuilder(holder.getClazz().getName());
        cacheKey.append(methodName);
        for (Class<?> paramType : paramTypes) {
            cacheKey.append(paramType.getName());
        }
        return cacheKey.toString();
    }

    @SuppressWarnings("unchecked")
    public <T> InvokeResult<T> invokeOn(Object instance, Object... args) {
        InvokeResult<T> result = new InvokeResult<T>();
        try {
            String cacheKey = cacheKey();
            Method method = methodCache.get(cacheKey);
            if (method == null) {
                // getMethod finds only public methods with exactly these types.
                if (paramTypes.length == args.length) {
                    method = holder.getClazz().getMethod(methodName, paramTypes);
                } else {
                    if (args.length > 0) {
                        // Runtime classes stand in for the declared types, so a null argument
                        // throws here and the call ends unsuccessful. With no arguments, the
                        // stored types are kept for the search.
                        paramTypes = new Class<?>[args.length];
                        for (int i = 0; i < args.length; i++) {
                            paramTypes[i] = args[i].getClass();
                        }
                    }
                    method = findMethod();
                }
                // Stored under the key computed before paramTypes was replaced.
                methodCache.put(cacheKey, method);
            }
            // Needed to call a non-public method found through getDeclaredMethods.
            method.setAccessible(true);
            result.value = (T) method.invoke(instance, args);
            result.success = true;
        } catch (Exception e) {
            DebugLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return result;
    }

    public <T> InvokeResult<T> invokeStatic(Object... args) {
        try {
            return invokeOn(holder.getClazz(), args);
        } catch (ClassNotFoundException e) {
            return new InvokeResult<T>();
        }
    }

    /**
     * A marker type: an argument type of Placeholder in parametersMatch matches any parameter
     * type.
     */
    public class Placeholder {
    }

}
