/*
 * Static helpers for device details, network state, permissions, shell commands, file I/O and byte
 * encoding of objects. toBytes and deserialize form a pair: toBytes prefixes a one-byte tag
 * (OBJECT for Java serialization, PARCELABLE for an Android Parcel), and deserialize reads that
 * tag to pick the decoder. On the Parcel side, a list of Parcelables is wrapped in ParcelableList
 * when encoded and unwrapped when decoded. getTelephonyInfo calls a named TelephonyManager method
 * by reflection, using getMethodParamTypes to find its parameter types. Many methods catch every
 * Throwable, log it through LogHelper and return a fallback value instead of throwing.
 */
package com.getui.gtc.dim.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.getui.gtc.base.util.io.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：设备相关操作工具
 *
 */
@SuppressWarnings("unused")
public final  class DeviceUtils {
    /**
     * Prefix-to-value table read only by mapPrefix; groups of keys share one value, so several
     * different prefixes give the same result.
     */
    private static final Map<String, String> aliasMap = new HashMap<String, String>() {{
        String firstKey = H9dee1a04._se_v1("").intern();
        String firstValue = H9dee1a04._se_v1("").intern();
        put(firstKey, firstValue);
        put(H9dee1a04._se_v1("").intern(), firstValue);
        put(H9dee1a04._se_v1("").intern(), firstValue);
        put(H9dee1a04._se_v1("").intern(), firstValue);

        String secondKey = H9dee1a04._se_v1("").intern();
        String secondValue = H9dee1a04._se_v1("").intern();
        put(secondKey, secondValue);
        put(H9dee1a04._se_v1("").intern(), secondValue);
        put(H9dee1a04._se_v1("").intern(), secondValue);

        String thirdKey = H9dee1a04._se_v1("").intern();
        String thirdValue = H9dee1a04._se_v1("").intern();
        put(thirdKey, thirdValue);
        put(H9dee1a04._se_v1("").intern(), thirdValue);
        put(H9dee1a04._se_v1("").intern(), thirdValue);

        put(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
        put(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
    }};

    /**
     * 取出手机卡相关信息
     *
     * @param method 需要调用的方法，如 getImei 方法等
     */
    @MutableMethod(name = "imei,imsi,iccid")
    public static Object getTelephonyInfo(int slotID, String method, Context context) {
        Object obj = null;
        try {
            // A negative slot or a null service skips the call and returns null; any reflection
            // failure is logged and also gives null.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(H9dee1a04._se_v1("").intern());
            if (tm != null && slotID >= 0) {
                // The parameter types come from getMethodParamTypes, but the call always passes
                // just slotID, so it succeeds only for a method taking one argument that accepts
                // an int.
                Method mimei = tm.getClass().getMethod(method, getMethodParamTypes(method));
                obj = mimei.invoke(tm, slotID);
            }
        } catch (Throwable t) {
            LogHelper.warnThrowable(t);
        }
        return obj;
    }

    private static final byte OBJECT = 0;
    private static final byte PARCELABLE = 1;

    /**
     * bytes 转对象
     */
    public static Object deserialize(byte[] data) throws Exception {
        // Layout is one tag byte followed by the payload from serializeObject or
        // marshalParcelable; an empty array throws ArrayIndexOutOfBoundsException here.
        byte type = data[0];
        byte[] value = new byte[data.length - 1];
        System.arraycopy(data, 1, value, 0, data.length - 1);
        switch (type) {
            case OBJECT:
                return deserializeObject(value);
            case PARCELABLE:
                Object obj = unmarshalParcelable(value);
                // toBytes wraps a list of Parcelables in ParcelableList, so the wrapper is
                // stripped here to give back the list itself.
                if (obj instanceof ParcelableList) {
                    return ((ParcelableList) obj).items;
                } else {
                    return obj;
                }
            default:
                // Any tag other than OBJECT or PARCELABLE is rejected with a RuntimeException.
                throw new RuntimeException(H9dee1a04._se_v1("").intern());
        }
    }

    /**
     * ip 由 int 转 String
     */
    public static String formatIpv4(int ipv4) {
        StringBuilder sb = new StringBuilder();
        String separator = H9dee1a04._se_v1("").intern();
        // Octets are taken from the low byte upward, so 0x0100A8C0 yields 192, 168, 0, 1 in that
        // order, joined by the separator.
        sb.append(ipv4 & 0xff).append(separator);
        sb.append((ipv4 >> 8) & 0xff).append(separator);
        sb.append((ipv4 >> 16) & 0xff).append(separator);
        // The 0xff mask keeps the top octet in 0..255 even though >> sign-extends negative values.
        sb.append((ipv4 >> 24) & 0xff);
        return sb.toString();
    }

    /**
     * 按前缀匹配映射值，无匹配时返回默认值
     */
    public static String mapPrefix(String ip) {
        final String defaultValue = H9dee1a04._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(ip)) {
                // Null or empty input returns the default without scanning the table.
                return defaultValue;
            } else {
                // The first entry whose key is a prefix of ip wins; HashMap iteration order is
                // unspecified, so when two keys both prefix the same ip, either value may come
                // back.
                for (Map.Entry<String, String> entry : aliasMap.entrySet()) {
                    if (ip.startsWith(entry.getKey())) {
                        return entry.getValue();
                    }
                }
            }
        } catch (Throwable t) {
            LogHelper.warnThrowable(t);
        }
        return defaultValue;
    }

    /**
     * 执行命令
     *
     * @return 命令执行的结果
     */
    public static String execCommand(String command, String def) {
        String result = "";
        StringBuilder sb = new StringBuilder(H9dee1a04._se_v1("").intern());
        // The command line is the fixed prefix parts followed by command; Runtime.exec splits it
        // on whitespace into arguments.
        sb.append(H9dee1a04._se_v1("").intern()).append(command);
        try {
            Process process = Runtime.getRuntime().exec(sb.toString());
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String temp;
            while ((temp = reader.readLine()) != null) {
                // Lines are concatenated with no separator, so multi-line output comes back as one
                // run-on string; only standard output is read.
                result += temp;
            }
        } catch (Exception e) {
            // An exception while starting or reading discards any partial output and returns def.
            result = def;
        }
        return result;
    }

    /**
     * 校验权限，未授予时抛出异常
     */
    public static void requirePermission(Context context, String permission, boolean force) {
        try {
            // The force argument is replaced by the real grant state; the caller's value decides
            // the outcome only if this check throws.
            force = context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            LogHelper.warnThrowable(t);
        }
        // Throws IllegalStateException with the permission name in its message when the permission
        // is not granted.
        if (!force) {
            throw new IllegalStateException(new StringBuilder(H9dee1a04._se_v1("").intern())
                    .append(permission).append(H9dee1a04._se_v1("").intern()).toString());
        }
    }


    @SuppressLint(value = {"MissingPermission"})
    @MutableMethod(name = "networkActive")
    public static boolean isNetworkActive(Context context) {
        boolean networkActive = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(H9dee1a04._se_v1("").intern());
            NetworkInfo info = connManager.getActiveNetworkInfo();
            // No active network gives null info and so false; a failure is logged and also gives
            // false.
            networkActive = info != null && info.isAvailable();
        } catch (Throwable e) {
            LogHelper.warnThrowable(e);
        }
        return networkActive;
    }


    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkType")
    public static boolean isMobileNetwork(Context context) {
        boolean mobileNetwork = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(H9dee1a04._se_v1("").intern());
            NetworkInfo info = connManager.getActiveNetworkInfo();
            // Compares the active network's type with TYPE_MOBILE; no active network or a failure
            // yields false.
            mobileNetwork = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (Throwable e) {
            LogHelper.warnThrowable(e);
        }
        return mobileNetwork;
    }

    /**
     * 判断是否有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Starts as true, so if the package manager call throws, the permission is reported as
        // held.
        boolean hasPerm = true;
        try {
            hasPerm = context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            LogHelper.warnThrowable(t);
        }
        return hasPerm;
    }




    /**
     * 判断 App 是否处于前台
     */
    public static boolean isAppForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(H9dee1a04._se_v1("").intern());
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> pis = activityManager.getRunningAppProcesses();
                if (pis == null) {
                    return false;
                }
                for (ActivityManager.RunningAppProcessInfo pi : pis) {
                    // Only a process whose name equals the package name is considered, so
                    // processes named with a suffix never count.
                    if (pi.processName.equals(context.getPackageName())) {
                        // Only IMPORTANCE_FOREGROUND counts; visible or foreground-service
                        // importance returns false.
                        if (pi.importance ==
                                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Failures are logged at error level, then false is returned.
            LogHelper.error(e);
        }
        return false;
    }


    /**
     * 写 byte[] 到文件
     */
    public static boolean writeBytesToFile(byte[] content, File file) throws Exception {
        // Null content writes nothing and returns false; an empty array creates or truncates the
        // file and returns true.
        if (content == null) {
            return false;
        }
        ByteArrayInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new ByteArrayInputStream(content);
            // FileOutputStream truncates an existing file; open or write errors reach the caller
            // after both streams are closed in finally.
            os = new FileOutputStream(file);
            int len;
            // Copies in 521-byte chunks.
            byte[] bytes = new byte[521];
            while ((len = is.read(bytes)) != -1) {
                os.write(bytes, 0, len);
            }
            os.flush();
            return true;
        } finally {
            IOUtils.safeClose(is);
            IOUtils.safeClose(os);
        }
    }

    /**
     * 读取文件内容转 byte[]
     */
    public static byte[] readFileBytes(File file) throws Exception {
        FileInputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            is = new FileInputStream(file);
            os = new ByteArrayOutputStream();
            int len;
            byte[] bytes = new byte[521];
            while ((len = is.read(bytes)) != -1) {
                os.write(bytes, 0, len);
            }
            os.flush();
            return os.toByteArray();
        } finally {
            IOUtils.safeClose(is);
            IOUtils.safeClose(os);
        }
    }

    /**
     * 对象转 bytes
     */
    public static byte[] toBytes(Object obj) throws Exception {
        // Parcelable is checked before Serializable, so Parcel encoding is used for classes that
        // are both.
        if (obj instanceof Parcelable) {
            return marshalParcelable((Parcelable) obj);
        } else if (obj instanceof List && !((List) obj).isEmpty() && ((List) obj).get(0) instanceof Parcelable) {
            return marshalParcelable(new ParcelableList((List<Parcelable>) obj));
        } else if (obj instanceof Serializable) {
            return serializeObject((Serializable) obj);
        } else {
            // Anything else is rejected; a null obj reaches here and throws NullPointerException
            // from getClass.
            throw new IllegalArgumentException(H9dee1a04._se_v1("").intern() + obj.getClass().getName());
        }
    }


    /**
     * 获取指定包名的 PackageInfo
     */
    public static PackageInfo getPackageInfo2(Context context, String pkgName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Requests meta-data and declared services; an unknown package raises
            // NameNotFoundException, which is logged and turned into null.
            return packageManager.getPackageInfo(pkgName, PackageManager.GET_META_DATA | PackageManager.GET_SERVICES);
        } catch (Throwable e) {
            LogHelper.warnThrowable(e);
        }
        return null;
    }

    /**
     * 通过 IP 获 MAC
     */
    public static String getMacByIp(String ip) {
        final int MAX_ARP_COUNT = 256;
        // Empty input, or input equal to a fixed string ignoring case, returns an empty string
        // without running anything.
        if (TextUtils.isEmpty(ip) || H9dee1a04._se_v1("").intern().equalsIgnoreCase(ip)) {
            return "";
        } else {
            BufferedReader bufferedReader = null;
            Process process = null;
            try {
                // Runs a fixed command and reads its standard output line by line.
                process = Runtime.getRuntime().exec(H9dee1a04._se_v1("").intern());

                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                int count = 0;
                String info;

                while ((info = bufferedReader.readLine()) != null) {
                    // a failure on one line is logged and the next line is read
                    try {
                        // A line is used only if it contains one of two markers and not a third;
                        // it must then split into at least six fields.
                        if ((info.contains(H9dee1a04._se_v1("").intern()) || info.contains(H9dee1a04._se_v1("").intern()))
                                && !info.contains(H9dee1a04._se_v1("").intern())) {
                            String[] splits = info.split(H9dee1a04._se_v1("").intern());
                            if (splits.length < 6) continue;

                            // count is tested before it is incremented, so at most 257 qualifying
                            // lines are compared before the loop stops.
                            if (count++ > MAX_ARP_COUNT) {
                                break;
                            }

                            // Field 0 is compared with ip ignoring case; on a match, field 4 with
                            // a pattern stripped out is returned.
                            String device = splits[4].replaceAll(H9dee1a04._se_v1("").intern(), "");
                            if (ip.equalsIgnoreCase(splits[0])) {
                                return device;
                            }
                        }
                    } catch (Throwable t) {
                        LogHelper.warnThrowable(t);
                    }
                }
            } catch (Throwable t) {
                LogHelper.warnThrowable(t);
            } finally {
                // The reader is closed and the process destroyed on every path, including the
                // early return from inside the loop.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        LogHelper.warnThrowable(e);
                    }
                }
                if (process != null) {
                    try {
                        process.destroy();
                    } catch (Throwable t) {
                        LogHelper.warnThrowable(t);
                    }
                }
            }
        }
        // No match, the count limit or a failure all end with an empty string.
        return "";
    }


    /**
     * 当前网络状态是否Wifi连接
     */
    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkType")
    public static boolean isWifiNetwork(Context context) {
        boolean wifiNetwork = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(H9dee1a04._se_v1("").intern());
            NetworkInfo info = connManager.getActiveNetworkInfo();
            // Same pattern as isMobileNetwork, matching TYPE_WIFI instead.
            wifiNetwork = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Throwable t) {
            LogHelper.warnThrowable(t);
        }
        return wifiNetwork;
    }



    private static byte[] marshalParcelable(Parcelable parcelable) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            // writeParcelable records the class name before the data, which lets
            // unmarshalParcelable rebuild the object with readParcelable.
            parcel.writeParcelable(parcelable, 0);
            byte[] temp = parcel.marshall();
            byte[] result = new byte[temp.length + 1];
            // Prepends the PARCELABLE tag that deserialize switches on.
            result[0] = PARCELABLE;
            System.arraycopy(temp, 0, result, 1, temp.length);
            return result;
        } finally {
            if (parcel != null) {
                // The pooled Parcel is recycled on every path and must not be touched afterwards.
                parcel.recycle();
            }
        }
    }


    private static byte[] serializeObject(Serializable obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            byte[] temp = bos.toByteArray();
            byte[] result = new byte[temp.length + 1];
            // Prepends the OBJECT tag; the rest is the standard Java serialization stream.
            result[0] = OBJECT;
            System.arraycopy(temp, 0, result, 1, temp.length);
            return result;
        } finally {
            // Close errors are swallowed so they cannot replace the returned bytes or the original
            // exception.
            try {
                bos.close();
            } catch (Throwable t) {
            }
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (Throwable t) {
            }
        }
    }


    private static Object unmarshalParcelable(byte[] bytes) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end of the data, so it is reset to 0 before
            // reading.
            parcel.setDataPosition(0);
            // Classes are resolved with the class loader of GtcProvider.context(), which must be
            // available before this runs; exceptions propagate to deserialize's caller.
            return parcel.readParcelable(GtcProvider.context().getClassLoader());
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    private static Object deserializeObject(byte[] bytes) {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bis);
            return ois.readObject();
        } catch (Throwable e) {
            LogHelper.warnThrowable(e);
            return null;
        } finally {
            try {
                bis.close();
            } catch (Throwable t) {
            }
            try {
                if ((ois != null)) {
                    ois.close();
                }
            } catch (Throwable t) {
            }
        }
    }

    @MutableMethod(name = "imei,imsi,iccid")
    private static Class[] getMethodParamTypes(String method) {
        Class[] result = null;
        try {
            // getDeclaredMethods includes non-public methods but not inherited ones.
            Method[] methods = TelephonyManager.class.getDeclaredMethods();
            // Stops at the first overload with parameters; if only parameterless matches exist,
            // the last one seen is kept, and null is returned when nothing matches.
            for (int i = 0; i < methods.length; i++) {
                if (method.equals(methods[i].getName())) {
                    result = methods[i].getParameterTypes();
                    if (result.length > 0) {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            LogHelper.warnThrowable(t);
        }
        return result;
    }

}
