/*
 * Loads configuration modules that are declared as meta-data on the ServiceDiscovery service.
 * getModuleNames reads that service's meta-data, keeps the keys whose value matches a fixed marker
 * and splits each into a class name and an optional priority. It returns the names in ascending
 * priority order. loadModules instantiates each name through createModule, initializes it with the
 * shared context and concatenates the ConfigSource lists the modules return. Failures are logged
 * and skipped, not thrown.
 */
package com.huawei.agconnect.core.loader;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.H9dee1a04;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConfigSource;
import unnamed.ModuleRegistrar;

/** Module loader. */
public class ModuleLoader {
    public final Context context;

    public ModuleLoader(final Context context) {
        this.context = context;
    }

    public final <T extends ModuleRegistrar> T createModule(final String name) {
        final String exceptionCallsFormat = H9dee1a04._se_v1("").intern();
        final String tag = H9dee1a04._se_v1("").intern();

        try {
            // A class that is not a ModuleRegistrar is rejected with a log and null, before any
            // instance is made.
            final Class<?> clazz = Class.forName(name);
            if (!ModuleRegistrar.class.isAssignableFrom(clazz)) {
                Log.e(tag, clazz + H9dee1a04._se_v1("").intern());
                return null;
            }
            // newInstance needs an accessible no-argument constructor; otherwise the exceptions
            // below are caught and null is returned. The cast to T is unchecked.
            return (T) Class.forName(name).newInstance();
        } catch (final ClassNotFoundException classNotFound) {
            Log.e(tag, H9dee1a04._se_v1("").intern() + classNotFound.getMessage());
        } catch (final InstantiationException instantiationEx) {
            Log.e(tag, exceptionCallsFormat + instantiationEx.getLocalizedMessage());
        } catch (final IllegalAccessException illegalAccessEx) {
            Log.e(tag, exceptionCallsFormat + illegalAccessEx.getLocalizedMessage());
        }
        return null;
    }

    public List<ConfigSource> loadModules() {
        final String tag = H9dee1a04._se_v1("").intern();
        Log.i(tag, H9dee1a04._se_v1("").intern());

        final List<String> moduleNames = getModuleNames();

        final List<ConfigSource> configPathList = new ArrayList<>();
        for (final String name : moduleNames) {
            final ModuleRegistrar moduleLoader = createModule(name);
            if (moduleLoader != null) {
                // Modules are initialized before collectItems is called, in sorted priority order;
                // a null module or a null item list adds nothing.
                moduleLoader.initialize(context);
                final List<ConfigSource> collectItems = moduleLoader.collectItems(context);
                if (collectItems != null) {
                    configPathList.addAll(collectItems);
                }
            }
        }
        Log.i(tag, H9dee1a04._se_v1("").intern() + configPathList.size());
        return configPathList;
    }

    public final List<String> getModuleNames() {
        final List<String> result = new ArrayList<>();

        final Bundle bundle = getMetaData();
        if (bundle == null) {
            return result;
        }
        final Map<String, Integer> priorities = new HashMap<>(10);
        for (final String key : bundle.keySet()) {
            // getString yields null for values that are not strings, and null never equals the
            // marker, so those keys are skipped.
            final String value = bundle.getString(key);
            if (H9dee1a04._se_v1("").intern().equals(value)) {
                // the key is a class name, optionally followed by a priority
                final String[] nameOptions = key.split(H9dee1a04._se_v1("").intern());
                final String tag = H9dee1a04._se_v1("").intern();
                // A non-numeric priority drops the key after logging, rather than falling back to
                // the default.
                if (nameOptions.length == 2) {
                    try {
                        final int priority = Integer.parseInt(nameOptions[1]);
                        // Priorities are keyed by class name, so a class listed under two keys
                        // keeps the priority from whichever key is processed last.
                        priorities.put(nameOptions[0], priority);
                    } catch (final NumberFormatException e) {
                        Log.e(tag, H9dee1a04._se_v1("").intern() + e.getMessage());
                    }
                } else if (nameOptions.length == 1) {
                    // default priority when none is given
                    priorities.put(nameOptions[0], 1000);
                } else {
                    Log.e(tag, H9dee1a04._se_v1("").intern() + key);
                }
            }
        }

        final List<Map.Entry<String, Integer>> priorityList = new ArrayList<>(priorities.entrySet());
        // Equal priorities have no defined relative order, because the entries come from a
        // HashMap.
        Collections.sort(priorityList, new PriorityComparator());

        for (final Map.Entry<String, Integer> entry : priorityList) {
            result.add(entry.getKey());
        }
        return result;
    }

    public final Bundle getMetaData() {
        final String tag = H9dee1a04._se_v1("").intern();
        final PackageManager pm = context.getPackageManager();
        // Every failure path returns null, which getModuleNames treats as no modules.
        if (pm == null) {
            return null;
        }
        try {
            final ServiceInfo serviceInfo = pm.getServiceInfo(
                    new ComponentName(context, ServiceDiscovery.class), PackageManager.GET_META_DATA);
            if (serviceInfo != null) {
                // metaData is null when the service declares none; getModuleNames then returns an
                // empty list.
                return serviceInfo.metaData;
            }
            Log.e(tag, H9dee1a04._se_v1("").intern());
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e(tag, H9dee1a04._se_v1("").intern() + e.getLocalizedMessage());
        }
        return null;
    }

    public static class PriorityComparator
            implements Serializable, Comparator<Map.Entry<String, Integer>> {
        private PriorityComparator() {
        }

        @Override
        public int compare(final Map.Entry<String, Integer> item1, final Map.Entry<String, Integer> item2) {
            // A negative difference puts item1 first; for example, 5 against 1000 gives -995, so
            // lower values sort earlier.
            return item1.getValue() - item2.getValue();
        }
    }
}
