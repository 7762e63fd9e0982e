/*
 * Reads certificate data from an APK file through reflection. readCertificates first calls
 * invokeReflectively, which loads a class named by a decoded string, builds an instance and runs a
 * decoded method on the file. It then passes the result to getFieldValue twice, reading one field
 * into signatures and one into names. Each reflective failure is logged and becomes null, so
 * readCertificates never throws on these paths and always returns a holder.
 */
package com.huawei.updatesdk.certificate;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.common.log.impl.writer.HiLogger;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;

class CertificateReader {
    /**
     * Either field stays null when the reflective call fails or the read value has an unexpected
     * type, so callers must check both.
     */
    public static class Certificates {
        public ArrayMap<String, ArraySet<PublicKey>> signatures;
        public ArraySet<String> names;
    }

    /**
     * Looks the field up on the class named by a decoded string, not on the object's runtime
     * class, and then reads it from the given object. Any lookup or access failure is logged under
     * the decoded tag and yields null.
     */
    private static Object getFieldValue(Object object, String fieldName) {
        String tag = StringDecoder.decode("").intern();
        String classname = StringDecoder.decode("").intern();
        String msg;
        try {
            Class<?> clazz = Class.forName(classname);
            Field field = clazz.getDeclaredField(fieldName);
            return field.get(object);
        }
        catch(ClassNotFoundException e) {
            msg = StringDecoder.decode("").intern();
        }
        catch(NoSuchFieldException e) {
            msg = StringDecoder.decode("").intern();
        }
        catch(IllegalAccessException e) {
            msg = StringDecoder.decode("").intern();
        }
        catch (NoSuchFieldError e) {
            msg = StringDecoder.decode("").intern();
        }
        HiLogger.error(tag, msg);
        return null;
    }

    /**
     * Creates a new instance through the no-argument constructor on every call. It then invokes
     * the decoded method with the file and 0 as the int argument, and returns that result or null
     * after logging.
     */
    private static Object invokeReflectively(File apkfile) {
        String tag = StringDecoder.decode("").intern();
        String classname = StringDecoder.decode("").intern();
        String msg;
        try {
            Class<?> clazz = Class.forName(classname);

            String methodName = StringDecoder.decode("").intern();
            Class<?>[] parameterTypes = { File.class, int.class };
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            return method.invoke(clazz.newInstance(), apkfile, 0);
        }
        catch (ClassNotFoundException e) {
            msg = StringDecoder.decode("").intern();
        }
        catch(NoSuchMethodException e) {
            msg = StringDecoder.decode("").intern();
        }
        catch(InstantiationException e) {
            msg = StringDecoder.decode("").intern();
        }
        catch(IllegalAccessException e) {
            msg = StringDecoder.decode("").intern();
        }
        catch(InvocationTargetException e) {
            msg = StringDecoder.decode("").intern();
        }
        catch (Exception e) {
            msg = StringDecoder.decode("").intern() + e.getMessage();
        }
        HiLogger.error(tag, msg);
        return null;
    }

    @SuppressWarnings({"unchecked"})
    public static Certificates readCertificates(File apkfile) {
        Certificates certs = new Certificates();

        Object result = invokeReflectively(apkfile);
        // A null result means reflection failed. An empty holder is returned rather than null.
        if (result == null) {
            return certs;
        }

        Object detailsObj = getFieldValue(result, StringDecoder.decode("").intern());
        // The instanceof check guards the unchecked cast. A null or differently typed value leaves
        // signatures null.
        if (detailsObj instanceof ArrayMap<?, ?>) {
            certs.signatures = (ArrayMap<String, ArraySet<PublicKey>>) detailsObj;
        }

        Object namesObj = getFieldValue(result, StringDecoder.decode("").intern());
        if (namesObj instanceof ArraySet<?>) {
            certs.names = (ArraySet<String>)namesObj;
        }
        return certs;
    }
}
