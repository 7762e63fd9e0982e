/*
 * Checks the host app and device before the push service acts: manifest setup, debuggable state,
 * network and screen state, notification permission, quiet hours, expiry, and server-sent lists of
 * packages, prefixes, keywords and device rules. Most checks read their inputs from the static
 * fields of ServerSettings and CoreConfig, so those must be filled first, and
 * CoreConfig.appContext must be set for the checks that use it. updateNetworkState and
 * updateScreenState are the only methods that write shared state, into CoreConfig.
 * verifyManifestConfiguration throws a GetuiPushException at the first missing piece, and does so
 * only for debuggable builds. Most other checks catch every Throwable and return a fixed fallback,
 * mostly false.
 */
package com.igexin.push.util;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.base.log.user.LogServiceClient;
import com.igexin.push.config.ServerSettings;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.bean.DependencyNode;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkEnvironmentChecker {

    /**
     * Used as the log tag and as the prefix of every LogUtil line in this class.
     */
    private static final String TAG = "";
    /**
     * Cached result of isDebuggable: null means not yet read, 1 means debuggable, -1 means not;
     * clearCache sets it back to null.
     */
    private static Integer debuggableState;
    private static final String BLANK_TEXT = "";
    private static final String EMPTY_TEXT = "";

    /**
     * Returns the class name of the first service in this app's own package that handles the given
     * action, or null when none matches or the query throws.
     */
    private static String findServiceNameByAction(Context context, String str) {
        Intent intent = new Intent();
        intent.setAction(str);
        // Setting the package keeps services of other apps from answering the action.
        intent.setPackage(context.getPackageName());
        try {
            Iterator<ResolveInfo> it = context.getPackageManager().queryIntentServices(intent, 0).iterator();
            while (it.hasNext()) {
                ResolveInfo next = it.next();
                ServiceInfo serviceInfo = next.serviceInfo;
                // Entries without ServiceInfo or with an empty name are skipped, so a later
                // matching entry can still be returned.
                if (serviceInfo != null && !TextUtils.isEmpty(serviceInfo.name)) {
                    return next.serviceInfo.name;
                }
            }
            return null;
        } catch (Throwable unused) {
            return null;
        }
    }

    // Removes a node and, recursively, every dependency whose in-degree drops to zero.
    private static void removeNode(Map<String, DependencyNode> map, String str) {
        DependencyNode node = map.get(str);
        // The node leaves the map before its dependencies are visited, so a later lookup of the
        // same name finds nothing and the node is never pruned twice.
        map.remove(str);
        for (String dependName : node.dependencies) {
            DependencyNode dependNode = map.get(dependName);
            if (dependNode != null) {
                // A name listed twice in one dependency list was counted twice, so it is also
                // decremented twice here.
                int remaining = dependNode.inDegree - 1;
                dependNode.inDegree = remaining;
                if (remaining == 0) {
                    removeNode(map, dependName);
                }
            }
        }
    }

    /**
     * Returns true only when every configured check finds nothing: no listed package is installed
     * and no listed lookup hits. If the package list equals the disabled marker, the result is
     * false and the lookups are never tried.
     */
    public static boolean isBlockedEnvironment() {
        String separator = StringDecoder._se_v1("").intern();
        String disabledValue = StringDecoder._se_v1("").intern();
        try {
            if (disabledValue.equals(ServerSettings.blockedPackages)) {
                return false;
            }
            // Any installed package from the list ends the check with false; isPackageAvailable
            // treats a failed getPackageInfo call as not installed.
            for (String packageName : ServerSettings.blockedPackages.split(separator)) {
                if (isPackageAvailable(packageName)) {
                    return false;
                }
            }
            if (disabledValue.equals(ServerSettings.blockedLookups)) {
                return false;
            }
            String[] lookups = ServerSettings.blockedLookups.split(separator);
            // The class and its one-String-parameter method are resolved once before the loop; if
            // either is missing, the catch below returns false.
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method method = cls.getMethod(StringDecoder._se_v1("").intern(), new Class[]{String.class});
            method.setAccessible(true);
            for (String lookupName : lookups) {
                if (matchesLookup(cls, method, lookupName)) {
                    return false;
                }
            }
            // Reached only after both lists were walked without a single hit.
            return true;
        } catch (Throwable unused) {
            // A null list in ServerSettings also ends here, because split on null throws.
            return false;
        }
    }

    /**
     * Tells whether the given time falls in the daily silent window that starts at silentTimeBegin
     * and lasts silentTimeDuration hours. A duration of zero turns the window off.
     */
    public static boolean isInQuietHours(long timeMillis) {
        if (ServerSettings.silentTimeDuration == 0) {
            return false;
        }
        Date date = new Date(timeMillis);
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Field 11 of Calendar is HOUR_OF_DAY, 0 to 23, in the device's default time zone.
        int hour = instance.get(11);
        // The end hour wraps past midnight by subtracting 24 once; for example begin 22 with
        // duration 8 gives 30, then 6.
        int endHour = ServerSettings.silentTimeBegin + ServerSettings.silentTimeDuration;
        if (endHour >= 24) {
            endHour -= 24;
        }
        int startHour = ServerSettings.silentTimeBegin;
        // Window within one day, e.g. begin 9, duration 3: hours 9, 10 and 11 match and 12 does
        // not.
        if (startHour < endHour) {
            if (hour >= startHour && hour < endHour) {
                return true;
            }
        } else if (startHour > endHour && ((hour >= 0 && hour < endHour) || (hour >= startHour && hour < 24))) {
            return true;
        }
        // When start equals end, as with a duration of 24, neither branch matches and the result
        // is false.
        return false;
    }

    /** Forgets what the checks have cached, so that the next check reads it again. */
    public static void clearCache() {
        debuggableState = null;
    }

    /**
     * Reads the debuggable flag once and caches it in debuggableState; later calls ignore the
     * context until clearCache runs.
     */
    public static boolean isDebuggable(Context context) {
        if (debuggableState == null) {
            // Bit value 2 of ApplicationInfo.flags is FLAG_DEBUGGABLE.
            debuggableState = (context.getApplicationInfo().flags & 2) == 0 ? -1 : 1;
        }
        return debuggableState.intValue() > 0;
    }

    /**
     * Returns true only when the activity class resolves in the app and its declared theme is
     * exactly Theme_Translucent_NoTitleBar. Otherwise it logs why and returns false.
     */
    public static boolean isActivityDeclared(Context context, Class cls) {
        try {
            if (context == null) {
                Log.e(TAG, StringDecoder._se_v1("").intern());
                return false;
            }
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(new Intent(context, cls), 0);
            if (queryIntentActivities == null || queryIntentActivities.size() <= 0) {
                Log.e(TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(cls.getName()).append(StringDecoder._se_v1("").intern()).toString());
                return false;
            } else if (packageManager.getActivityInfo(new ComponentName(context.getPackageName(), cls.getName()), 128).theme == android.R.style.Theme_Translucent_NoTitleBar) {
                return true;
            } else {
                Log.e(TAG, new StringBuilder(cls.getName()).append(StringDecoder._se_v1("").intern()).toString());
                return false;
            }
        } catch (Throwable th) {
            // A NameNotFoundException from getActivityInfo also lands here and gives false.
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + th.toString());
            return false;
        }
    }

    /**
     * True when at least one service matches the intent; a null context, a null or empty list, or
     * a thrown error gives false.
     */
    public static boolean isServiceResolvable(Intent intent, Context context) {
        if (context == null) {
            return false;
        }
        try {
            List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 0);
            return queryIntentServices != null && queryIntentServices.size() > 0;
        } catch (Throwable th) {
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + th.toString());
            return false;
        }
    }

    // A failing lookup counts as a hit as well.
    private static boolean matchesLookup(Class<?> cls, Method method, String str) {
        Object obj;
        try {
            // Passing cls as the receiver works for a static method, where the receiver is
            // ignored; a null return counts as no hit.
            obj = method.invoke(cls, new Object[]{str});
        } catch (Exception unused) {
            return true;
        }
        return obj != null;
    }

    /**
     * True when the named package has a launcher entry; any exception, including a missing
     * appContext, gives false.
     */
    public static boolean hasLaunchIntent(String str) {
        try {
            return CoreConfig.appContext.getPackageManager().getLaunchIntentForPackage(str) != null;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * With cls null, checks the service named by CoreConstants.defaultName. Otherwise it checks
     * cls itself, and the default-named class gets its own log message. On success it loads the
     * class by name, so a class that cannot be loaded also yields false through the catch.
     */
    private static <T extends Service> boolean isServiceDeclared(String str, Context context, Class<T> cls) {
        try {
            if (cls == null && !isServiceResolvable(new Intent(context, Class.forName(CoreConstants.defaultName)), context)) {
                Log.e(str, StringDecoder._se_v1("").intern());
                return false;
            } else if (cls != null && CoreConstants.defaultName.equals(cls.getName()) && !isServiceResolvable(new Intent(context, cls), context)) {
                Log.e(str, StringDecoder._se_v1("").intern());
                return false;
            } else if (cls != null && !isServiceResolvable(new Intent(context, cls), context)) {
                Log.e(str, new StringBuilder(StringDecoder._se_v1("").intern()).append(cls.getName()).append(StringDecoder._se_v1("").intern()).toString());
                return false;
            } else {
                if (cls != null) {
                    // Loading by name confirms the class can be found by its name, not just
                    // referenced.
                    Class.forName(cls.getName());
                }
                return true;
            }
        } catch (Throwable th) {
            Log.e(TAG, th.toString());
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + th.toString());
            return false;
        }
    }

    // Builds a dependency graph from the JSON entries and prunes it from its roots; any node left over lies on a cycle.
    public static boolean hasCyclicDependency(JSONObject jSONObject) {
        // The JSON keys are resolved once per call and reused for every entry.
        String secondBranchKey = StringDecoder._se_v1("").intern();
        String sourceKey = StringDecoder._se_v1("").intern();
        String rightKey = StringDecoder._se_v1("").intern();
        String firstBranchKey = StringDecoder._se_v1("").intern();
        String leftKey = StringDecoder._se_v1("").intern();
        String targetKey = StringDecoder._se_v1("").intern();
        String itemsKey = StringDecoder._se_v1("").intern();
        String typeKey = StringDecoder._se_v1("").intern();
        String nameKey = StringDecoder._se_v1("").intern();
        try {
            Map<String, DependencyNode> nodes = new HashMap<>();
            // A missing or mistyped top-level array, or an item that is not a JSONObject, throws
            // and gives false through the catch.
            JSONArray jSONArray = jSONObject.getJSONArray(StringDecoder._se_v1("").intern());
            for (int index = 0; index < jSONArray.length(); index++) {
                JSONObject entry = (JSONObject) jSONArray.get(index);
                DependencyNode node = new DependencyNode();
                if (entry.has(nameKey)) {
                    // A repeated name is reported as a cycle right away, without building the
                    // graph.
                    if (nodes.containsKey(entry.getString(nameKey))) {
                        return true;
                    }
                    node.name = entry.getString(nameKey);
                    List<String> dependencies = new ArrayList<>();
                    // Entries without a type key never enter the map, so they are neither counted
                    // nor pruned, and names that point at them are ignored.
                    if (entry.has(typeKey)) {
                        String type = entry.getString(typeKey);
                        boolean isGroup = StringDecoder._se_v1("").intern().equals(type);
                        String dependKey = StringDecoder._se_v1("").intern();
                        // A group entry depends on the dependKey value of each of its items and
                        // also on its own dependKey.
                        if (isGroup) {
                            if (entry.has(itemsKey)) {
                                JSONArray items = entry.getJSONArray(itemsKey);
                                for (int itemIndex = 0; itemIndex < items.length(); itemIndex++) {
                                    JSONObject item = (JSONObject) items.get(itemIndex);
                                    if (item.has(dependKey)) {
                                        dependencies.add(item.getString(dependKey));
                                    }
                                }
                            }
                            if (entry.has(dependKey)) {
                                dependencies.add(entry.getString(dependKey));
                            }
                        } else if (StringDecoder._se_v1("").intern().equals(type)) {
                            if (entry.has(targetKey)) {
                                dependencies.add(entry.getString(targetKey));
                            }
                            if (entry.has(dependKey)) {
                                dependencies.add(entry.getString(dependKey));
                            }
                        } else if (StringDecoder._se_v1("").intern().equals(type)) {
                            if (entry.has(leftKey)) {
                                dependencies.add(entry.getString(leftKey));
                            }
                            if (entry.has(rightKey)) {
                                dependencies.add(entry.getString(rightKey));
                            }
                        } else if (StringDecoder._se_v1("").intern().equals(type)) {
                            if (entry.has(firstBranchKey)) {
                                dependencies.add(entry.getString(firstBranchKey));
                            }
                            if (entry.has(secondBranchKey)) {
                                dependencies.add(entry.getString(secondBranchKey));
                            }
                            if (entry.has(dependKey)) {
                                dependencies.add(entry.getString(dependKey));
                            }
                        } else if (StringDecoder._se_v1("").intern().equals(type)) {
                            if (entry.has(sourceKey)) {
                                dependencies.add(entry.getString(sourceKey));
                            }
                            if (entry.has(dependKey)) {
                                dependencies.add(entry.getString(dependKey));
                            }
                        } else if (!StringDecoder._se_v1("").intern().equals(type) && entry.has(dependKey)) {
                            dependencies.add(entry.getString(dependKey));
                        }
                        node.dependencies = dependencies;
                        nodes.put(node.name, node);
                    }
                }
            }
            // Roots start as all nodes; every node that some node depends on is taken out below,
            // leaving those with in-degree zero.
            List<DependencyNode> roots = new ArrayList<>(nodes.values());
            for (Map.Entry<String, DependencyNode> value : nodes.entrySet()) {
                List<String> list = value.getValue().dependencies;
                if (list != null) {
                    for (String dependName : list) {
                        // Dependencies on names that are not in the map are skipped and add no
                        // in-degree.
                        DependencyNode dependNode = nodes.get(dependName);
                        if (dependNode != null) {
                            dependNode.inDegree++;
                            if (roots.contains(dependNode)) {
                                roots.remove(dependNode);
                            }
                        }
                    }
                }
            }
            // Pruning from each root cascades through removeNode. Example: A→B, B→C makes A the
            // only root; removing A frees B, then C, and the map ends empty.
            Iterator<DependencyNode> it = roots.iterator();
            while (it.hasNext()) {
                removeNode(nodes, it.next().name);
            }
            // Nodes on a cycle keep an in-degree of at least one, and so do nodes that a cycle
            // depends on. Example: A→B, B→A leaves no roots and two nodes, so the result is true;
            // A→A alone is also true.
            if (nodes.size() <= 0) {
                return false;
            }
            LogUtil.log(TAG + StringDecoder._se_v1("").intern());
            return true;
        } catch (Throwable th) {
            // Any parsing error reports no cycle rather than a cycle.
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + th.toString());
            return false;
        }
    }

    // Combines the two flags of a device rule according to the named mode.
    private static boolean evaluateRule(boolean firstFlag, boolean secondFlag, String str) {
        // An empty or null mode gives false.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int ruleIndex = -1;
        // The hash codes only preselect a mode; equals confirms it, so a different string with the
        // same hash still maps to -1.
        int hashCode = str.hashCode();
        if (hashCode != -1655966961) {
            if (hashCode != -109592092) {
                if (hashCode != 105888445) {
                    if (hashCode != 110331239) {
                        if (hashCode == 1984153269 && str.equals(StringDecoder._se_v1("").intern())) {
                            ruleIndex = 4;
                        }
                    } else if (str.equals(StringDecoder._se_v1("").intern())) {
                        ruleIndex = 3;
                    }
                } else if (str.equals(StringDecoder._se_v1("").intern())) {
                    ruleIndex = 2;
                }
            } else if (str.equals(StringDecoder._se_v1("").intern())) {
                ruleIndex = 1;
            }
        } else if (str.equals(StringDecoder._se_v1("").intern())) {
            ruleIndex = 0;
        }
        // Index 0 returns the first flag, 1 and 3 require both flags, 2 accepts either, 4 returns
        // the second, and an unknown mode gives false.
        if (ruleIndex == 0) {
            return firstFlag;
        }
        if (ruleIndex != 1) {
            if (ruleIndex == 2) {
                return firstFlag || secondFlag;
            } else if (ruleIndex == 3) {
                // When both flags are true, control falls through to the combined return below,
                // which gives true.
                if (!firstFlag || !secondFlag) {
                    return false;
                }
            } else if (ruleIndex != 4) {
                return false;
            } else {
                return secondFlag;
            }
        }
        return firstFlag && secondFlag;
    }

    /**
     * The comparison is strict, so the exact expiry millisecond still counts as not expired.
     */
    public static boolean isExpired() {
        return System.currentTimeMillis() > ServerSettings.expireTime;
    }

    public static boolean areNotificationsEnabled(Context context) {
        try {
            // Calls a no-argument boolean method on NotificationManager by reflection; a missing
            // method or service throws into the catch.
            return ((Boolean) NotificationManager.class.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[0]).invoke((NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern()), new Object[0])).booleanValue();
        } catch (Throwable unused) {
            // When the state cannot be read, notifications are assumed to be enabled.
            return true;
        }
    }

    /**
     * True only when both arguments are non-null and at least one activity resolves; errors give
     * false.
     */
    public static boolean isActivityResolvable(Intent intent, Context context) {
        if (intent != null && context != null) {
            try {
                List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);
                if (queryIntentActivities != null) {
                    if (queryIntentActivities.size() > 0) {
                        return true;
                    }
                }
            } catch (Throwable unused) {
            }
        }
        return false;
    }

    public static boolean startsWithConfiguredPrefix(String str) {
        try {
            // An empty list or the disabled marker turns the check off.
            if (TextUtils.isEmpty(ServerSettings.prefixList) || StringDecoder._se_v1("").intern().equals(ServerSettings.prefixList)) {
                return false;
            }
            // split drops trailing empty items, so a list made only of separators yields no items,
            // hence the empty check below.
            List asList = Arrays.asList(ServerSettings.prefixList.split(StringDecoder._se_v1("").intern()));
            if (asList.isEmpty()) {
                return false;
            }
            Iterator it = asList.iterator();
            while (it.hasNext()) {
                // An empty item between two separators is an empty prefix, and every string starts
                // with it; a null str throws and gives false.
                if (str.startsWith((String) it.next())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable unused) {
        }
        return false;
    }

    /**
     * Verifies the manifest pieces the push SDK needs and throws GetuiPushException at the first
     * one missing, so only one problem is reported per call. A null context throws at once.
     */
    public static void verifyManifestConfiguration(Context context) throws GetuiPushException {
        boolean libraryExists;
        if (context == null) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        Context applicationContext = context.getApplicationContext();
        // Release builds skip every check below.
        if (!isDebuggable(applicationContext)) {
            return;
        }
        // The native library must be in the app's nativeLibraryDir; its absence is logged with the
        // full path before the exception.
        File file = new File(applicationContext.getApplicationInfo().nativeLibraryDir, StringDecoder._se_v1("").intern());
        if (!file.exists()) {
            LogServiceClient.getInstance().info(StringDecoder._se_v1("").intern() + TAG + StringDecoder._se_v1("").intern() + (StringDecoder._se_v1("").intern() + file.getAbsolutePath() + StringDecoder._se_v1("").intern()));
            libraryExists = false;
        } else {
            libraryExists = true;
        }
        if (!libraryExists) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        try {
            // Flag 128 is GET_META_DATA; at least one of the two metadata keys must hold a
            // non-empty value.
            ApplicationInfo applicationInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), 128);
            if (applicationInfo == null || applicationInfo.metaData == null) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            } else if (TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder._se_v1("").intern())) && TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
        } catch (PackageManager.NameNotFoundException unused) {
        }
        // A NameNotFoundException above skips the metadata check entirely. PushService must
        // resolve, and only the first resolved entry is examined.
        List<ResolveInfo> queryIntentServices = applicationContext.getPackageManager().queryIntentServices(new Intent(applicationContext, PushService.class), 0);
        if (queryIntentServices != null) {
            if (queryIntentServices.size() != 0) {
                ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
                // The same process-name suffix is required of PushService, GActivity and
                // PushActivity.
                String processSuffix = StringDecoder._se_v1("").intern();
                if (serviceInfo != null && !serviceInfo.processName.endsWith(processSuffix)) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                List<ResolveInfo> queryIntentActivities = applicationContext.getPackageManager().queryIntentActivities(new Intent(applicationContext, GActivity.class), 0);
                if (queryIntentActivities != null) {
                    if (queryIntentActivities.size() != 0) {
                        // A null ActivityInfo skips the process, theme and exported checks for
                        // GActivity.
                        ActivityInfo activityInfo = queryIntentActivities.get(0).activityInfo;
                        if (activityInfo != null) {
                            if (!activityInfo.processName.endsWith(processSuffix)) {
                                throw new GetuiPushException(StringDecoder._se_v1("").intern());
                            } else if (activityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                                throw new GetuiPushException(StringDecoder._se_v1("").intern());
                            } else if (!activityInfo.exported) {
                                throw new GetuiPushException(StringDecoder._se_v1("").intern());
                            }
                        }
                        // PushActivity needs the suffix and the translucent theme but, unlike
                        // GActivity, not exported.
                        List<ResolveInfo> pushActivities = applicationContext.getPackageManager().queryIntentActivities(new Intent(applicationContext, PushActivity.class), 0);
                        if (pushActivities != null) {
                            if (pushActivities.size() != 0) {
                                ActivityInfo pushActivityInfo = pushActivities.get(0).activityInfo;
                                if (pushActivityInfo != null) {
                                    if (!pushActivityInfo.processName.endsWith(processSuffix)) {
                                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                    } else if (pushActivityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                    }
                                }
                                // PushReceiver must resolve as a broadcast receiver; a null or
                                // empty list throws in the branches at the end.
                                List<ResolveInfo> queryBroadcastReceivers = applicationContext.getPackageManager().queryBroadcastReceivers(new Intent(applicationContext, PushReceiver.class), 0);
                                if (queryBroadcastReceivers != null) {
                                    if (queryBroadcastReceivers.size() != 0) {
                                        try {
                                            // Flag 4096 is GET_PERMISSIONS, which fills
                                            // requestedPermissions.
                                            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 4096);
                                            if (packageInfo != null) {
                                                String[] requestedPermissions = packageInfo.requestedPermissions;
                                                if (requestedPermissions == null) {
                                                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                                } else if (requestedPermissions.length == 0) {
                                                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                                } else {
                                                    // Six permissions must be requested; they are
                                                    // checked in this order and the first missing one
                                                    // decides the message.
                                                    List<String> permissions = Arrays.asList(requestedPermissions);
                                                    if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                                                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                                    } else if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                                                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                                    } else if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                                                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                                    } else if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                                                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                                    } else if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                                                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                                    } else if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                                                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                                    }
                                                }
                                            }
                                        } catch (PackageManager.NameNotFoundException ignored) {
                                        }
                                        // SystemInfoHelper gives PushService's ServiceInfo as the
                                        // first element of its result; it must exist, carry the
                                        // suffix, be exported and declare no permission.
                                        ServiceInfo pushServiceInfo = SystemInfoHelper.findServiceComponent(applicationContext, PushService.class).first;
                                        if (pushServiceInfo == null) {
                                            throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                        } else if (!pushServiceInfo.processName.endsWith(processSuffix)) {
                                            throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                        } else if (!pushServiceInfo.exported) {
                                            throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                        } else if (!TextUtils.isEmpty(pushServiceInfo.permission)) {
                                            throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                        } else if (SystemInfoHelper.findServiceComponent(applicationContext, GTIntentService.class).first == null) {
                                            throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                        }
                                    } else {
                                        // These trailing branches fire when a query above returns
                                        // an empty list or null. From here outward they belong to
                                        // the receiver, PushActivity, GActivity and PushService
                                        // queries, each with an empty-list case and then a null
                                        // case.
                                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                    }
                                } else {
                                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                                }
                            } else {
                                throw new GetuiPushException(StringDecoder._se_v1("").intern());
                            }
                        } else {
                            throw new GetuiPushException(StringDecoder._se_v1("").intern());
                        }
                    } else {
                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                    }
                } else {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
            } else {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
        } else {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Type 1 is ConnectivityManager.TYPE_WIFI; only the type of the active network is checked, not
     * whether it is connected. Nothing here is caught, so a missing appContext throws to the
     * caller.
     */
    public static boolean isWifiConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) CoreConfig.appContext.getSystemService(StringDecoder._se_v1("").intern())).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getType() == 1;
    }

    public static boolean containsConfiguredKeyword(String str) {
        try {
            // An empty input, an empty list or the disabled marker gives false.
            if (TextUtils.isEmpty(str) || TextUtils.isEmpty(ServerSettings.keywordList) || StringDecoder._se_v1("").intern().equals(ServerSettings.keywordList)) {
                return false;
            }
            ArrayList arrayList = new ArrayList();
            // Keywords are matched as plain substrings; an empty item between two separators
            // matches any non-empty input.
            arrayList.addAll(Arrays.asList(ServerSettings.keywordList.split(StringDecoder._se_v1("").intern())));
            if (arrayList.isEmpty()) {
                return false;
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                if (str.contains((String) it.next())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable unused) {
        }
        return false;
    }

    /**
     * Sets CoreConfig.wifiState from the Wi-Fi network (type 1): 1 while connected or connecting,
     * 0 otherwise.
     */
    public static void updateNetworkState() {
        NetworkInfo.State state = ((ConnectivityManager) CoreConfig.appContext.getSystemService(StringDecoder._se_v1("").intern())).getNetworkInfo(1).getState();
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            CoreConfig.wifiState = 1;
        } else {
            CoreConfig.wifiState = 0;
        }
    }

    /**
     * True when the app's metadata, read with GET_META_DATA, holds a non-empty value for one key;
     * any error gives false.
     */
    private static boolean hasMetaDataValue(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null && !TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))) {
                    return true;
                }
            }
            return false;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Finds the first rule that fits this device and returns evaluateRule for the given mode. No
     * fitting rule, an empty setting or the disabled marker all give true; a parse error, such as
     * a non-numeric SDK bound, gives false.
     */
    public static boolean matchesDeviceRule(String str) {
        String itemSeparator = StringDecoder._se_v1("").intern();
        try {
            if (!TextUtils.isEmpty(ServerSettings.deviceRules)) {
                if (!StringDecoder._se_v1("").intern().equalsIgnoreCase(ServerSettings.deviceRules)) {
                    String[] rules = ServerSettings.deviceRules.split(StringDecoder._se_v1("").intern());
                    if (rules.length > 0) {
                        String brand = Build.BRAND;
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Lowercasing here and on each keyword below makes the ROM match
                        // case-insensitive.
                        String romInfo = PackageUtil.getRomInfo().toLowerCase();
                        for (String rule : rules) {
                            String[] ruleParts = rule.split(StringDecoder._se_v1("").intern());
                            // A rule needs four parts: brand, minimum SDK, ROM keywords and a pair
                            // of flags; other shapes are skipped.
                            if (ruleParts.length == 4) {
                                String ruleBrand = ruleParts[0];
                                int minSdk = Integer.parseInt(ruleParts[1]);
                                String ruleRoms = ruleParts[2];
                                String[] flags = ruleParts[3].split(itemSeparator);
                                // The brand matches ignoring case and the SDK bound is inclusive.
                                // Parsing uses Boolean.parseBoolean, so anything other than "true"
                                // in any case reads as false.
                                if (brand.equalsIgnoreCase(ruleBrand) && sdkInt >= minSdk && flags.length == 2) {
                                    boolean firstFlag = Boolean.parseBoolean(flags[0]);
                                    boolean secondFlag = Boolean.parseBoolean(flags[1]);
                                    // The wildcard marker in the ROM field applies the rule to
                                    // every ROM of the brand.
                                    if (StringDecoder._se_v1("").intern().equals(ruleRoms)) {
                                        return evaluateRule(firstFlag, secondFlag, str);
                                    }
                                    String[] romKeywords = ruleRoms.split(itemSeparator);
                                    if (romKeywords.length > 0) {
                                        for (String romKeyword : romKeywords) {
                                            // A brand and SDK match without a ROM keyword hit
                                            // moves on to the next rule.
                                            if (romInfo.contains(romKeyword.toLowerCase())) {
                                                return evaluateRule(firstFlag, secondFlag, str);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return true;
                    }
                }
            }
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Writes 1 to CoreConfig.screenState when PowerManager reports the screen on, else 0.
     */
    public static void updateScreenState() {
        CoreConfig.screenState = ((PowerManager) CoreConfig.appContext.getSystemService(StringDecoder._se_v1("").intern())).isScreenOn() ? 1 : 0;
    }

    /**
     * Checks for the same library file as verifyManifestConfiguration and logs its absolute path
     * when it is missing.
     */
    private static boolean hasNativeLibrary(Context context) {
        File file = new File(context.getApplicationInfo().nativeLibraryDir, StringDecoder._se_v1("").intern());
        if (file.exists()) {
            return true;
        }
        String str = StringDecoder._se_v1("").intern() + file.getAbsolutePath() + StringDecoder._se_v1("").intern();
        LogServiceClient.getInstance().info(StringDecoder._se_v1("").intern() + TAG + StringDecoder._se_v1("").intern() + str);
        return false;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
     * to false here.
     */
    private static boolean isPackageAvailable(String str) {
        try {
            CoreConfig.appContext.getPackageManager().getPackageInfo(str, 0);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * True only when an active network exists in CONNECTED state; a connecting network counts as
     * unavailable. Each outcome is logged, and errors give false.
     */
    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) CoreConfig.appContext.getSystemService(StringDecoder._se_v1("").intern());
            if (connectivityManager == null) {
                LogUtil.log(TAG + StringDecoder._se_v1("").intern());
                return false;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + activeNetworkInfo);
            if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                // The logged label picks type 0 (TYPE_MOBILE), type 1 (TYPE_WIFI) or any other
                // type.
                LogUtil.log(TAG + (activeNetworkInfo.getType() == 0 ? StringDecoder._se_v1("").intern() : activeNetworkInfo.getType() == 1 ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()) + StringDecoder._se_v1("").intern());
                return true;
            }
            LogUtil.log(TAG + StringDecoder._se_v1("").intern());
            return false;
        } catch (Throwable th) {
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + th.toString());
            return false;
        }
    }

    /**
     * Compares the current time against a fixed millisecond value; the boundary itself counts as
     * past.
     */
    public static boolean isPastCutoff() {
        return System.currentTimeMillis() >= 1182566108138L;
    }

    /**
     * Returns true when some entry names this device's brand, ignoring case, with an inclusive SDK
     * range that contains the running SDK. An empty setting gives false.
     */
    public static boolean isBrandAndSdkInRange() {
        String rangeSeparator = StringDecoder._se_v1("").intern();
        String brandSeparator = StringDecoder._se_v1("").intern();
        String ranges = ServerSettings.brandSdkRanges;
        if (TextUtils.isEmpty(ranges)) {
            return false;
        }
        try {
            for (String entry : ranges.split(StringDecoder._se_v1("").intern())) {
                // Entries lacking either separator are skipped.
                if (entry.contains(brandSeparator) && entry.contains(rangeSeparator)) {
                    // The brand is the text before the first brand separator; the rest must split
                    // into exactly two numbers.
                    String brand = entry.substring(0, entry.indexOf(brandSeparator));
                    String[] bounds = entry.substring(entry.indexOf(brandSeparator) + 1).split(rangeSeparator);
                    if (bounds.length == 2) {
                        int minSdk = Integer.parseInt(bounds[0]);
                        int maxSdk = Integer.parseInt(bounds[1]);
                        // Example: an entry with bounds 21 and 29 matches SDK 26 on that brand but
                        // not SDK 30, and the loop then goes on to later entries.
                        if (Build.BRAND.equalsIgnoreCase(brand)) {
                            int sdkInt = Build.VERSION.SDK_INT;
                            if (sdkInt >= minSdk && sdkInt <= maxSdk) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        } catch (Throwable unused) {
            return false;
        }
    }
}
