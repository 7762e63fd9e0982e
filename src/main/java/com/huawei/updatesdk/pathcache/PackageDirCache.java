/*
 * Returns a digest of an installed package's APK and caches it at two levels. One level is an
 * in-memory map per package name, and the other is stamp and hash strings persisted in
 * SettingsStore. A lookup first checks the memory entry against lastUpdateTime and versionCode. On
 * a miss it compares a persisted stamp to decide whether the stored hash is still valid. It
 * recomputes with FileUtils.digestFile only when needed.
 */
package com.huawei.updatesdk.pathcache;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.service.storage.SettingsStore;
import com.huawei.updatesdk.support.util.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class PackageDirCache {
    /**
     * This singleton is created lazily inside the synchronized getInstance.
     */
    private static PackageDirCache instance;

    /**
     * Keyed by package name. It lives only as long as the process, while the SettingsStore copies
     * persist.
     */
    private final Map<String, PackageCacheEntry> entries = new HashMap();

    private PackageDirCache() {
    }

    public static synchronized PackageDirCache getInstance() {
        if (null == instance) {
            instance = new PackageDirCache();
        }
        return instance;
    }

    public String getApkHash(final PackageInfo packageInfo) {
        // Returns null when the info or package name is null, or when sourceDir is empty.
        if (packageInfo != null && packageInfo.packageName != null
                && !TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir)) {
            PackageCacheEntry entry = this.entries.get(packageInfo.packageName);
            // The cached hash is reused only when both lastUpdateTime and versionCode match. A
            // difference in either one goes to the persisted check.
            if (entry == null || entry.getLastUpdateTime() != packageInfo.lastUpdateTime
                    || entry.getVersionCode() != packageInfo.versionCode) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(packageInfo.lastUpdateTime);
                stringBuilder.append(packageInfo.versionCode);
                stringBuilder.append(packageInfo.packageName);
                // The fields are concatenated without separators. For example, lastUpdateTime
                // 5000, versionCode 12 and name a.b give "500012a.b".
                String stamp = stringBuilder.toString();
                String prefix = StringDecoder.decode("").intern();
                StringBuilder stampKeyBuilder = new StringBuilder();
                stampKeyBuilder.append(prefix);
                stampKeyBuilder.append(packageInfo.packageName);
                String stampKey = stampKeyBuilder.toString();
                prefix = StringDecoder.decode("").intern();
                StringBuilder hashKeyBuilder = new StringBuilder();
                hashKeyBuilder.append(prefix);
                hashKeyBuilder.append(packageInfo.packageName);
                String hashKey = hashKeyBuilder.toString();
                // The stored stamp tells whether the package changed since the hash was computed
                boolean changed = !TextUtils.equals(stamp, SettingsStore.getInstance().getString(stampKey));
                if (changed) {
                    SettingsStore.getInstance().putString(stampKey, stamp);
                }
                String hash = SettingsStore.getInstance().getString(hashKey);
                // The hash is recomputed when none is stored or when the stamp differed, so a hash
                // stored before an update is not reused.
                if (TextUtils.isEmpty(hash) || changed) {
                    hash = FileUtils.digestFile(packageInfo.applicationInfo.sourceDir,
                            StringDecoder.decode("").intern());
                    SettingsStore.getInstance().putString(hashKey, hash);
                }
                // This replaces any stale entry so the next call with the same info hits memory.
                entry = new PackageCacheEntry();
                entry.setHash(hash);
                entry.setLastUpdateTime(packageInfo.lastUpdateTime);
                entry.setVersionCode(packageInfo.versionCode);
                entries.put(packageInfo.packageName, entry);
                return hash;
            }
            return entry.getHash();
        } else {
            return null;
        }
    }
}
