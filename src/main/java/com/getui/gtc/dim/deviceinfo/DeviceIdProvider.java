/*
 * Chooses a device-identifier source from the upper-cased manufacturer name and reads an
 * identifier from it in one of three ways: binding to a vendor service and calling it over a raw
 * Binder transaction, querying a content provider, or reflectively calling a method on a loaded
 * class. createIdProvider runs once during class initialization to fill the static provider field,
 * which stays null when no case matches. Callers set appContext, check isAvailable, and call
 * getValue, which only reads once sourceReady is true. For service-based sources, isSupported must
 * bind before getId has a proxy to call. Non-empty results are cached in static fields and reused.
 */
package com.getui.gtc.dim.deviceinfo;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceIdProvider {

    private Callback listener = null;
    /**
     * Volatile so that double-checked locking in instance() never hands out a reference to a
     * partly constructed object.
     */
    private static volatile DeviceIdProvider instance = null;
    public static Context appContext;
    /**
     * Built during class initialization from Build.MANUFACTURER, so it is fixed for the life of
     * the process and is null on unmatched devices.
     */
    public static final IdProvider provider = createIdProvider();
    /**
     * Gates getValue; nothing in this class sets it true, so callers must set it once the source
     * is prepared.
     */
    public static boolean sourceReady = false;
    public static boolean extraFlag = false;
    public static ThreadPoolExecutor threadPool;

    public static DeviceIdProvider instance() {
        if (instance == null) {
            synchronized (DeviceIdProvider.class) {
                if (instance == null) {
                    instance = new DeviceIdProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Any Throwable from the provider's check, including a null context inside it, is swallowed
     * and reported as false.
     */
    public static boolean isAvailable() {
        try {
            if (appContext == null) {
                return false;
            }
            if (provider == null) {
                return false;
            }
            return provider.isPresent(appContext);
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Returns null unless a context exists, a provider was matched and sourceReady is set;
     * failures in the provider also yield null.
     */
    public static String getValue() {
        try {
            if (appContext == null) {
                return null;
            }
            if (provider != null && sourceReady) {
                return provider.getId(appContext);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Several manufacturer names map to the same provider class, and the switch leaves the result
     * null for any name without a case.
     */
    private static IdProvider createIdProvider() {
        IdProvider instance = null;
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        // each case matches the hash of a manufacturer name and then confirms it with equals
        switch (manufacturer.hashCode()) {
            case -2053026509:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    instance = new TypeOneProvider();
                }
                break;
            case -1712043046:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    instance = new DefaultProvider();
                }
                break;
            case -1706170181:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    instance = new ReflectionProvider();
                }
                break;
            case -1134767290:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    instance = new ReflectionProvider();
                }
                break;
            case 89198:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    instance = new TypeOneProvider();
                }
                break;
            case 2018896:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    instance = new TypeFourProvider();
                }
                break;
            case 2255112:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    instance = new UriProvider();
                }
                break;
            case 2432928:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    instance = new SignatureProvider();
                }
                break;
            case 2634924:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    instance = new UriProvider();
                }
                break;
            case 68924490:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    instance = new TypeNineProvider();
                }
                break;
            case 73239724:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    instance = new QueryProvider();
                }
                break;
            case 77852109:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    instance = new ReflectionProvider();
                }
                break;
            case 1670208650:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    instance = new TypeTwoProvider();
                }
                break;
            case 1972178256:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    instance = new TypeNineProvider();
                }
                break;
            case 2141820391:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    instance = new TypeNineProvider();
                }
                break;
            default:
                break;
        }
        return instance;
    }

    /**
     * isPresent checks that the source exists on the device, isSupported prepares it (for service
     * sources it binds), and getId reads the identifier.
     */
    public interface IdProvider {
        boolean isPresent(Context context);

        String getId(Context context);

        boolean isSupported(Context context);
    }


    /**
     * Identifies the service by package, optional class name, optional action and interface
     * descriptor. cachedValue, cachedAvailable, checkDone and initLatch are static, so every
     * subclass instance shares one cache and one latch. A latch of count one stays open once
     * counted down, so later waits return at once.
     */
    public static class BaseProvider implements IdProvider {
        private ServiceConnector connector;
        private static String cachedValue;
        private static boolean cachedAvailable, checkDone;

        private String className, packageName, action, descriptor;
        private static final CountDownLatch initLatch = new CountDownLatch(1);

        public BaseProvider(String packageName, String className, String action, String descriptor) {
            this.packageName = packageName;
            this.className = className;
            this.action = action;
            this.descriptor = descriptor;
        }

        /**
         * Hooks for subclasses; a null or empty value is skipped by transactString, so the base
         * class sends no string arguments at all.
         */
        public String getPackageName(Context context) {
            return null;
        }

        public String getSignature(Context context) {
            return null;
        }

        public String extraParam() {
            return null;
        }

        @Override
        public boolean isPresent(Context context) {
            if (checkDone) {
                return cachedAvailable;
            }
            boolean available = false;
            if (context != null && !TextUtils.isEmpty(packageName)) {
                PackageInfo packageInfo;
                try {
                    PackageManager packageManager = context.getPackageManager();
                    packageInfo = packageManager.getPackageInfo(packageName, 0);
                    // On API 28 and above the result is returned directly without setting
                    // checkDone, so each call repeats the package lookup.
                    if (Build.VERSION.SDK_INT >= 28) {
                        return packageInfo != null && packageInfo.getLongVersionCode() >= 1L;
                    }
                } catch (Throwable ignored) {
                    // A lookup failure, such as the package not being installed, returns false
                    // without caching.
                    return false;
                }
                // A version code of at least one counts as an installed, usable package.
                available = packageInfo != null && packageInfo.versionCode > 0;
            }
            cachedAvailable = available;
            checkDone = true;
            return cachedAvailable;
        }

        /**
         * Sent as the Binder transaction code, so subclasses override it to select a different
         * remote method.
         */
        public int protocolVersion() {
            return 1;
        }

        /**
         * Needs a proxy created by a prior isSupported call; without one it just returns whatever
         * is cached, possibly null.
         */
        @Override
        public String getId(Context context) {
            if (!TextUtils.isEmpty(cachedValue)) {
                return cachedValue;
            }
            if (connector != null && connector.proxy != null) {
                try {
                    cachedValue = connector.proxy.transactString(
                            getPackageName(context),
                            getSignature(context),
                            extraParam(),
                            protocolVersion());
                    // Once a non-empty identifier is in hand the service is no longer needed, so
                    // the binding is released.
                    if (!TextUtils.isEmpty(cachedValue) && connector != null) {
                        context.unbindService(connector);
                    }
                } catch (Throwable ignored) { }
            }
            return cachedValue;
        }

        /**
         * Returns the result of bindService after waiting up to one second for the connection, as
         * done in ServiceConnector.connect.
         */
        @Override
        public boolean isSupported(Context context) {
            if (context == null) {
                return false;
            }
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }
            // The connector is created once and reused, so repeated calls do not rebind after a
            // proxy exists.
            if (connector == null) {
                connector = new ServiceConnector(descriptor, initLatch);
            }
            Intent intent = new Intent();
            // With no class name the intent names only the package, leaving the system to resolve
            // the service within it.
            if (TextUtils.isEmpty(className)) {
                intent.setPackage(packageName);
            } else {
                intent.setComponent(new ComponentName(packageName, className));
            }
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
            return connector.connect(context, intent);
        }
    }

    /**
     * providerFound is static and shared across subclasses, while checked is per instance, so a
     * new instance re-runs the check and overwrites the shared flag.
     */
    public static class UriBasedProvider implements IdProvider {

        private String authority, path;
        public static boolean providerFound;
        public boolean checked = false;
        private static String cachedValue;
        public String[] projection;

        public UriBasedProvider(String authority, String path) {
            this.authority = authority;
            this.path = path;
        }

        @Override
        public boolean isPresent(Context context) {
            if (checked) {
                return providerFound;
            }
            if (context == null) {
                return false;
            }
            try {
                PackageManager manager = context.getPackageManager();
                if (manager != null) {
                    // resolveContentProvider returns null when no provider is registered for the
                    // authority.
                    providerFound = manager.resolveContentProvider(authority, 0) != null;
                } else {
                    providerFound = false;
                }
            } catch (Throwable e) {
                providerFound = false;
            }
            checked = true;
            return providerFound;

        }

        @Override
        public String getId(Context context) {
            if (!TextUtils.isEmpty(cachedValue)) {
                return cachedValue;
            }
            // The URI is assembled as a decoded prefix, the authority, a decoded separator and the
            // path.
            Uri uri = Uri.parse(StringDecoder._se_v1("").intern() +
                    authority +
                    StringDecoder._se_v1("").intern() +
                    path);
            Cursor cursor = null;
            try {
                // The projection array is passed in the selection-arguments position of query,
                // with null columns, selection and sort order.
                cursor = context.getContentResolver().query(
                        uri,
                        null,
                        null,
                        projection,
                        null);
                if (cursor != null) {
                    // The result of moveToFirst is not checked; if the following read throws on an
                    // empty cursor or missing column, the catch leaves the value null.
                    cursor.moveToFirst();
                    cachedValue = cursor.getString(cursor.getColumnIndex(
                            StringDecoder._se_v1("").intern()));
                }
            } catch (Throwable ignored) {
                cachedValue = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return cachedValue;
        }

        /**
         * Content providers need no binding, so there is nothing to prepare.
         */
        @Override
        public boolean isSupported(Context context) {
            return true;
        }
    }

    /**
     * Binds to an explicit service component with no action and uses transaction code one.
     */
    public final static class TypeOneProvider extends BaseProvider {

        public TypeOneProvider() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    null,
                    StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Same explicit-component binding as TypeOneProvider, but calls transaction code two.
     */
    public final static class TypeTwoProvider extends BaseProvider {

        public TypeTwoProvider() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    null,
                    StringDecoder._se_v1("").intern());
        }

        @Override
        public int protocolVersion() {
            return 2;
        }
    }

    /**
     * Binds by explicit component and action, and calls transaction code two.
     */
    public final static class TypeFourProvider extends BaseProvider {

        public TypeFourProvider() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }

        @Override
        public int protocolVersion() {
            return 2;
        }
    }

    /**
     * No class name, so binding resolves the service inside the package by action alone.
     */
    public final static class TypeNineProvider extends BaseProvider {

        public TypeNineProvider() {
            super(StringDecoder._se_v1("").intern(),
                    null,
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Same binding shape as TypeOneProvider with its own package, class and descriptor.
     */
    public final static class DefaultProvider extends BaseProvider {

        public DefaultProvider() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    null,
                    StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Turns the asynchronous bindService callback into a blocking call by waiting on the shared
     * latch. onServiceConnected is delivered on the main thread, so calling connect from the main
     * thread makes the wait run out before the binder can arrive.
     */
    public final static class ServiceConnector implements ServiceConnection {

        public RemoteInterface proxy;
        private String descriptor;
        private IBinder binder;
        private CountDownLatch latch;

        public ServiceConnector(String descriptor, CountDownLatch latch) {
            this.descriptor = descriptor;
            this.latch = latch;
        }

        public boolean connect(Context context, Intent intent) {
            if (context == null) {
                return false;
            }
            // An existing proxy means the service is already bound, so no new bind is made.
            if (proxy != null) {
                return true;
            }
            try {
                boolean succeed = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                // The wait's result is ignored; on a timeout the binder is still null, wrap
                // returns null and proxy stays unset even if bindService itself succeeded.
                latch.await(1, TimeUnit.SECONDS);
                proxy = RemoteInterface.wrap(binder, descriptor);
                return succeed;
            } catch (Throwable e) {
                //do nothing
            }
            return false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binder = service;
                latch.countDown();
            } catch (Throwable e) {
                //do nothing
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            proxy = null;
            binder = null;
        }
    }

    public static interface Callback {
    }

    /**
     * Minimal hand-written Binder proxy that sends strings to the remote service and reads one
     * string back.
     */
    public final static class RemoteInterface implements IInterface {
        private String descriptor;
        private IBinder remote;

        private RemoteInterface(IBinder remote, String descriptor) {
            this.remote = remote;
            this.descriptor = descriptor;
        }

        /**
         * queryLocalInterface returns a local object only when the service lives in this process;
         * otherwise a new proxy wraps the remote binder.
         */
        public static RemoteInterface wrap(IBinder binder, String descriptor) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(descriptor);
            if (iin instanceof RemoteInterface) {
                return (RemoteInterface) iin;
            }
            return new RemoteInterface(binder, descriptor);
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Writes the interface token, then only the non-empty strings in order, so the remote side
         * receives between zero and three arguments. The version is the transaction code. Any
         * failure, including a remote exception rethrown by readException, yields an empty string.
         */
        public String transactString(String param0, String param1, String param2, int version) {
            String result = "";
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                if (!TextUtils.isEmpty(param0)) {
                    data.writeString(param0);
                }
                if (!TextUtils.isEmpty(param1)) {
                    data.writeString(param1);
                }
                if (!TextUtils.isEmpty(param2)) {
                    data.writeString(param2);
                }
                remote.transact(version, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable ignored) {
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception e) {
                    //do nothing
                }
                result = "";
            }
            return result;
        }
    }

    /**
     * When the content provider for its authority is not registered, falls back to querying a
     * second URI and counts the source as present only if a named column holds an expected value.
     */
    public final static class QueryProvider extends UriBasedProvider {
        public QueryProvider() {
            super(StringDecoder._se_v1("").intern(), "");
        }

        @Override
        public boolean isPresent(Context context) {
            // The inherited check runs first and, on success, skips the fallback query.
            if (!super.isPresent(context)) {
                boolean providerFound;
                Uri uri = Uri.parse(StringDecoder._se_v1("").intern());
                try {
                    Cursor cursor = context.getContentResolver().query(
                            uri,
                            null,
                            null,
                            new String[]{StringDecoder._se_v1("").intern()},
                            null);
                    // A null cursor returns false before checked is set, so the next call repeats
                    // the whole check.
                    if (cursor == null) {
                        return false;
                    }
                    cursor.moveToFirst();
                    int index = cursor.getColumnIndex(StringDecoder._se_v1("").intern());
                    if (index >= 0) {
                        String content = cursor.getString(index);
                        if (TextUtils.isEmpty(content)) {
                            return false;
                        }
                        // Presence requires an exact match against the decoded expected text; any
                        // other non-empty content gives false.
                        providerFound = StringDecoder._se_v1("").intern().equals(content);
                    } else {
                        providerFound = false;
                    }
                } catch (Throwable ignored) {
                    // The shared static flag is written directly so later checks by any
                    // UriBasedProvider see the result.
                    UriBasedProvider.providerFound = false;
                    return false;
                }
                UriBasedProvider.providerFound = providerFound;
            } else {
                UriBasedProvider.providerFound = true;
            }
            checked = true;
            return UriBasedProvider.providerFound;

        }

        /**
         * Sets the projection on each call so the inherited query passes this column name.
         */
        @Override
        public String getId(Context context) {
            String field = StringDecoder._se_v1("").intern();
            projection = new String[]{field};
            return super.getId(context);
        }

    }

    /**
     * Plain content-provider source with a fixed authority and path and no extra presence check.
     */
    public final static class UriProvider extends UriBasedProvider {

        public UriProvider() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Reads the identifier by loading a class by name and invoking a method on a fresh instance.
     * isPresent must run first because it is the only place clazz is set.
     */
    public final static class ReflectionProvider implements IdProvider {
        private Class clazz = null;
        private static String cachedResult = null;

        @SuppressLint("PrivateApi")
        @Override
        public boolean isPresent(Context context) {
            try {
                String className = StringDecoder._se_v1("").intern();
                // Stores the loaded class for getId; a failed load leaves the previous value,
                // initially null.
                clazz = Class.forName(className);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        @Override
        public String getId(Context context) {
            if (TextUtils.isEmpty(cachedResult)) {
                try {
                    // If clazz is null the call throws, and the catch leaves the result null.
                    Object instance = clazz.newInstance();
                    Method m = clazz.getMethod(StringDecoder._se_v1("").intern(), Context.class);
                    // String.valueOf turns a null return into the text null, which is non-empty
                    // and so is kept in the cache.
                    cachedResult = String.valueOf(m.invoke(instance, context));
                } catch (Throwable ignored) {
                    cachedResult = null;
                }
            }
            return cachedResult;
        }

        @Override
        public boolean isSupported(Context context) {
            return true;
        }
    }

    /**
     * Sends the calling app's package name, a hex digest of its first signing certificate and a
     * fixed extra parameter, so the service can identify the caller.
     */
    public static final class SignatureProvider extends BaseProvider {
        private String cachedSignature;
        private String cachedPackage;

        public SignatureProvider() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }

        @Override
        public String getPackageName(Context context) {
            if (TextUtils.isEmpty(cachedPackage)) {
                // Caches the host app's own package name in a per-instance field.
                cachedPackage = context.getPackageName();
            }
            return cachedPackage;
        }

        @SuppressLint("PackageManagerGetSignatures")
        @Override
        public String getSignature(Context context) {
            if (TextUtils.isEmpty(cachedSignature)) {
                try {
                    cachedPackage = getPackageName(context);
                    PackageManager pm = context.getPackageManager();
                    @SuppressLint("PackageManagerGetSignatures")
                    PackageInfo packageInfo = pm.getPackageInfo(cachedPackage, PackageManager.GET_SIGNATURES);
                    Signature[] signatures = packageInfo.signatures;
                    // Only the first signature is digested; with none, the signature stays null
                    // and transactString omits it.
                    if (signatures != null && signatures.length > 0) {
                        byte[] signature = signatures[0].toByteArray();
                        MessageDigest md = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
                        byte[] digest = md.digest(signature);
                        StringBuilder ret = new StringBuilder();
                        for (byte b : digest) {
                            // OR-ing in 0x100 forces three hex digits, so dropping the first keeps
                            // a two-digit pair: byte 0x0A becomes 0x10A, "10a", then "0a"; byte -1
                            // becomes 0x1FF, "1ff", then "ff".
                            String hex = Integer.toHexString(b & 0xFF | 0x100).substring(1, 3);
                            ret.append(hex);
                        }
                        cachedSignature = ret.toString();
                    }
                } catch (Throwable ignored) {
                }
            }
            return cachedSignature;
        }

        @Override
        public String extraParam() {
            return StringDecoder._se_v1("").intern();
        }
    }
}
