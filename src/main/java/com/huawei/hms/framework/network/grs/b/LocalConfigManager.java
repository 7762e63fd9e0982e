/*
 * Loads local routing configuration from assets and answers per-service route lookups from it.
 * Loading first parses a named file through the subclass steps in f, then scans each asset whose
 * name matches a pattern, where g parses country rules into the pending list b and services into
 * the config a. Service names are deduplicated across files through seenServices, so the first
 * file to define a service wins. Pending rules are merged into countryGroups by a(GrsBaseInfo). A
 * lookup returns nothing until the flag d is true, and the flag e decides whether route details
 * and country rules are parsed at all.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.CountryResolver;
import com.huawei.hms.framework.network.grs.store.GrsConfigStore;
import com.huawei.hms.framework.network.grs.util.AssetReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地配置管理类，用于加载和解析本地路由配置
 */
public abstract class LocalConfigManager {
    // 为true时解析服务路由详情及国家规则
    public boolean e = false;

    // 国家码映射
    public Map<String, String> countryGroups = new ConcurrentHashMap<>(16);

    // 待合并的国家规则
    public List<com.huawei.hms.framework.network.grs.local.model.CountryRule> b;

    // 加载状态
    public boolean d = false;

    // 本地服务配置
    public com.huawei.hms.framework.network.grs.local.model.LocalAppConfig a;

    // 已解析的服务名
    public Set<String> seenServices = new HashSet<>(16);

    /**
     * 从配置文件中解析路由配置
     *
     * @param content 文件内容
     * @return int
     */
    private int f(String content) {
        // Empty or null content fails with -1 before any parsing step runs.
        if (TextUtils.isEmpty(content)) {
            return -1;
        }

        // Steps run in order b (only when e is true), then a, then e; the first nonzero code is
        // returned and the later steps are skipped.
        if (e) {
            int code = b(content);
            if (code != 0) {
                return code;
            }
        }

        int code = a(content);
        if (code != 0) {
            return code;
        }

        return e(content);
    }

    /**
     * 由子类实现的解析步骤，仅在e为true时调用
     *
     * @param content 文件内容
     * @return 0表示成功
     */
    public abstract int b(String content);

    /**
     * 由子类实现的解析步骤
     *
     * @param content 文件内容
     * @return 0表示成功
     */
    public abstract int a(String content);

    /**
     * 由子类实现的解析步骤
     *
     * @param content 文件内容
     * @return 0表示成功
     */
    public abstract int e(String content);

    /**
     * 从配置文件中解析国家规则和服务配置
     *
     * @param content 文件内容
     * @return int
     */
    private int g(String content) {
        // Empty or null content returns -1.
        if (TextUtils.isEmpty(content)) {
            return -1;
        }

        if (e) {
            // Country rules are parsed only while no pending rules are held, so once a file fills
            // b, rules in later files are ignored until a(GrsBaseInfo) merges and clears b.
            if (this.b == null || this.b.isEmpty()) {
                int code = c(content);
                if (code != 0) {
                    return code;
                }
            }
        }

        // The service parse decides the return value; a failed rule parse returns early, before
        // any services are read.
        return d(content);
    }

    private int a(String fileName, Context context) {
        // Success needs every subclass step in f to return 0; any other outcome maps to -1.
        String content = AssetReader.readAssetAsString(fileName, context);
        if (f(content) == 0) {
            Logger.i(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
            return 0;
        }
        return -1;
    }

    private int a(Context context) {
        String tag = H9dee1a04._se_v1("").intern();
        AssetManager asset = context.getAssets();
        int result = -1;
        String[] fileList = null;
        try {
            // Only the top level of the assets is listed; an empty or null listing returns -1
            // without parsing anything.
            fileList = asset.list("");
            if (fileList == null || fileList.length <= 0) {
                return result;
            }
            for (String name : fileList) {
                // A file counts only if its name matches the pattern and g returns 0; once any
                // file succeeds, result is 0 and later failures do not reset it.
                if (Pattern.matches(H9dee1a04._se_v1("").intern(), name)
                        && g(AssetReader.readAssetAsString(name, context)) == 0) {
                    Logger.i(tag, H9dee1a04._se_v1("").intern());
                    result = 0;
                }
            }
        } catch (IOException e) {
            // On an I/O error the scan stops and the result reached so far is returned.
            Logger.w(tag, H9dee1a04._se_v1("").intern());
            return result;
        }
        return result;
    }

    /**
     * 从指定文件和assets目录加载本地路由配置
     *
     * @param fileName fileName
     * @param context  context
     * @param isLoad   是否必须
     * @return int
     */
    public int a(String fileName, Context context, boolean isLoad) {
        // When the named file fails and isLoad is true, -1 is returned and the asset scan is
        // skipped; otherwise the scan runs and 0 is returned whatever it found.
        if (a(fileName, context) != 0) {
            if (isLoad) {
                return -1;
            }
        }
        a(context);
        return 0;
    }

    /**
     * 获取本地所有service配置列表
     *
     * @return serviceMapList
     */
    public com.huawei.hms.framework.network.grs.local.model.LocalAppConfig a() {
        return a;
    }

    /**
     * 获取整体内存中数据
     *
     * @param context     context
     * @param cachedInfo  缓存
     * @param mGrsBaseInfo 请求必要数据
     * @param serviceName 服务名
     * @param key         url_Key
     * @param forceUpdate 是否需要强制更新标识
     * @return String
     */
    public String a(Context context, GrsConfigStore cachedInfo, GrsBaseInfo mGrsBaseInfo,
                    String serviceName, String key, boolean forceUpdate) {
        // Delegates the lookup to the map-returning overload and picks one address by key; a key
        // absent from the map also yields null through Map.get.
        Map<String, String> localRoute = a(context, cachedInfo, mGrsBaseInfo, serviceName, forceUpdate);

        if (localRoute == null) {
            Logger.w(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(), serviceName);
            return null;
        }

        return localRoute.get(key);
    }

    private Map<String, String> a(List<com.huawei.hms.framework.network.grs.local.model.CountryRule> countries,
                                  GrsBaseInfo grsBaseInfo, String serviceCodeName) {
        // A fresh map is built per call and seeded with one fixed entry, so a service's own rules
        // never touch the shared countryGroups.
        Map<String, String> ret = new ConcurrentHashMap<>(16);
        ret.put(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
        // Each country code is mapped to b() of every rule whose a() contains it; when several
        // rules match, the last one in the list wins. For example, if the issue and registration
        // countries are the same code, a single entry is written.
        for (com.huawei.hms.framework.network.grs.local.model.CountryRule country : countries) {
            if (country.a().contains(grsBaseInfo.getIssueCountry())) {
                ret.put(grsBaseInfo.getIssueCountry(), country.b());
            }

            if (country.a().contains(grsBaseInfo.getRegCountry())) {
                ret.put(grsBaseInfo.getRegCountry(), country.b());
            }
            if (country.a().contains(grsBaseInfo.getSerCountry())) {
                ret.put(grsBaseInfo.getSerCountry(), country.b());
            }

            // 增加获取本服务的国家码的地址
            if (country.a().contains(serviceCodeName)) {
                Logger.v(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
                ret.put(serviceCodeName, country.b());
            }
        }
        return ret;
    }

    public int c(String countries) {
        JSONArray countryArray = null;
        String countryTag = H9dee1a04._se_v1("").intern();
        String tag = H9dee1a04._se_v1("").intern();
        // b is replaced before parsing, so a failure leaves it as an empty list rather than
        // keeping earlier rules.
        b = new ArrayList<>(16);
        try {
            JSONObject config = new JSONObject(countries);
            // The rule array comes from the first key if present, otherwise from a second key;
            // with neither, an error is logged and -1 returned.
            if (config.has(countryTag)) {
                countryArray = config.getJSONArray(countryTag);
            } else if (config.has(H9dee1a04._se_v1("").intern())) {
                countryTag = H9dee1a04._se_v1("").intern();
                countryArray = config.getJSONArray(countryTag);
            } else {
                Logger.e(tag, H9dee1a04._se_v1("").intern());
            }

            if (countryArray == null) {
                return -1;
            }
            // a(JSONArray) returns an empty list on any problem, so this still returns 0 when no
            // rule could be parsed.
            b.addAll(a(countryArray));
        } catch (JSONException e) {
            Logger.w(tag, H9dee1a04._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }

    /**
     * 解析国家规则列表
     *
     * @param countries 国家规则Json数组
     * @return 国家规则列表，解析失败时为空列表
     */
    public List<com.huawei.hms.framework.network.grs.local.model.CountryRule> a(JSONArray countries) {
        // Null or empty input gives an empty list.
        if (countries == null || countries.length() == 0) {
            return new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryRule>();
        }

        String countryKey = H9dee1a04._se_v1("").intern();
        String tag = H9dee1a04._se_v1("").intern();

        try {
            List<com.huawei.hms.framework.network.grs.local.model.CountryRule> countryList =
                new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryRule>(16);
            for (int index = 0; index < countries.length(); index++) {
                JSONObject ruleJson = countries.getJSONObject(index);
                com.huawei.hms.framework.network.grs.local.model.CountryRule rule =
                    new com.huawei.hms.framework.network.grs.local.model.CountryRule();
                // Three strings are required per rule; a missing one throws JSONException, which
                // discards every rule parsed so far and yields an empty list.
                rule.b(ruleJson.getString(
                    H9dee1a04._se_v1("").intern()));
                rule.c(ruleJson.getString(
                    H9dee1a04._se_v1("").intern()));
                rule.a(ruleJson.getString(
                    H9dee1a04._se_v1("").intern()));
                JSONArray countryList1 = null;
                // Country codes come from the first key if present, otherwise from a second key.
                boolean hasCountry = ruleJson.has(countryKey);
                String countryExtend = H9dee1a04._se_v1("").intern();
                if (hasCountry) {
                    countryExtend = countryKey;
                    countryList1 = ruleJson.getJSONArray(countryExtend);
                } else if (ruleJson.has(countryExtend)) {
                    countryList1 = ruleJson.getJSONArray(countryExtend);
                } else {
                    Logger.w(tag, H9dee1a04._se_v1("").intern());
                }

                Set<String> countryCodes = new HashSet<String>(16);
                // A rule without country codes makes the whole method return an empty list,
                // dropping the rules already collected, not just this one.
                if (countryList1 == null || countryList1.length() == 0) {
                    return new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryRule>();
                }
                for (int j = 0; j < countryList1.length(); j++) {
                    // Each element is read as a String; duplicate codes collapse in the set.
                    countryCodes.add((String) countryList1.get(j));
                }
                rule.a(countryCodes);
                countryList.add(rule);
            }

            return countryList;
        } catch (JSONException e) {
            Logger.w(tag, H9dee1a04._se_v1("").intern(), e);
        }
        return new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryRule>();
    }

    /**
     * parseServiceJson
     *
     * @return int
     * 0  成功
     * -1 失败
     */
    public int d(String services) {
        try {
            JSONObject config = new JSONObject(services);
            // The service array under a fixed key is required; a missing key or malformed JSON
            // returns -1. Services added before an error inside b(JSONArray) stay in a and
            // seenServices.
            b(config.getJSONArray(H9dee1a04._se_v1("").intern()));
            return 0;
        } catch (JSONException e) {
            Logger.w(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(), e);
            return -1;
        }
    }

    /**
     * parse service Json
     * add localData
     *
     * @param services JSONArray
     * @throws JSONException Json error
     */
    public void b(JSONArray services) throws JSONException {
        // Null or empty arrays add nothing.
        if (services == null || services.length() == 0) {
            return;
        }
        for (int index = 0; index < services.length(); index++) {
            JSONObject service = services.getJSONObject(index);
            com.huawei.hms.framework.network.grs.local.model.LocalService serviceCache =
                new com.huawei.hms.framework.network.grs.local.model.LocalService();
            String serviceName = service.getString(
                H9dee1a04._se_v1("").intern());
            serviceCache.b(serviceName);
            // A name seen before, in this file or an earlier one, is skipped, so the first
            // definition wins.
            if (seenServices.contains(serviceName)) {
                continue;
            }
            // The name is recorded before the details are read, so a JSON error later in this
            // entry leaves it marked as seen with no service stored for it.
            seenServices.add(serviceName);

            // With e false, only names are collected and nothing is added to a.
            if (!e) {
                continue;
            }

            serviceCache.c(service.getString(
                H9dee1a04._se_v1("").intern()));

            JSONArray routes = service.getJSONArray(
                H9dee1a04._se_v1("").intern());
            String tag = H9dee1a04._se_v1("").intern();
            for (int j = 0; j < routes.length(); j++) {
                JSONObject route = (JSONObject) routes.get(j);
                com.huawei.hms.framework.network.grs.local.model.ServiceRoute serviceConfigCache =
                    new com.huawei.hms.framework.network.grs.local.model.ServiceRoute();
                String tagName1 = H9dee1a04._se_v1("").intern();
                String returnCode;
                // The route's code is read from the first key, then from a second key, and
                // otherwise falls back to a fixed default.
                if (route.has(tagName1)) {
                    returnCode = route.getString(tagName1);
                } else {
                    tagName1 = H9dee1a04._se_v1("").intern();
                    if (route.has(tagName1)) {
                        returnCode = route.getString(tagName1);
                    } else {
                        Logger.v(tag, H9dee1a04._se_v1("").intern());
                        returnCode = H9dee1a04._se_v1("").intern();
                    }
                }
                serviceConfigCache.a(returnCode);

                JSONObject serviceUrls = route.getJSONObject(
                    H9dee1a04._se_v1("").intern());
                Map<String, String> countryMap = new HashMap<String, String>(16);
                // Every key of the URL object is copied with its string value into the route's
                // map.
                for (Iterator<String> serviceUrl = serviceUrls.keys(); serviceUrl.hasNext();) {
                    String countryCode = serviceUrl.next();
                    String urls = serviceUrls.getString(countryCode);
                    countryMap.put(countryCode, urls);
                }
                serviceConfigCache.a(countryMap);

                // Routes are stored on the service under the route's own b() value.
                serviceCache.a(serviceConfigCache.b(), serviceConfigCache);
            }

            List<com.huawei.hms.framework.network.grs.local.model.CountryRule> countryRules1 = null;
            String countryRulesKey = H9dee1a04._se_v1("").intern();
            boolean hasCountryRules = service.has(countryRulesKey);
            String tag1 = H9dee1a04._se_v1("").intern();
            // Service-level rules come from one of two keys; with neither, countryRules1 stays
            // null and lookups for this service fall back to countryGroups.
            if (hasCountryRules) {
                tag1 = countryRulesKey;
                countryRules1 = a(service.getJSONArray(tag1));
            } else if (service.has(tag1)) {
                countryRules1 = a(service.getJSONArray(tag1));
            } else {
                Logger.i(tag, H9dee1a04._se_v1("").intern());
            }

            serviceCache.a(countryRules1);

            // a is created on first use, so it stays null until some service is parsed with e
            // true.
            if (a == null) {
                a = new com.huawei.hms.framework.network.grs.local.model.LocalAppConfig();
            }
            a.a(serviceName, serviceCache);
        }
    }

    /**
     * 获取service服务地址
     *
     * @param context     Context
     * @param cachedInfo  缓存
     * @param mGrsBaseInfo GrsBaseInfo
     * @param serviceName serviceName
     * @param forceUpdate forceUpdate
     * @return Map
     */
    public Map<String, String> a(Context context, GrsConfigStore cachedInfo,
                                 GrsBaseInfo mGrsBaseInfo, String serviceName, boolean forceUpdate) {
        // Lookups return null until d is true.
        if (!d) {
            return null;
        }
        com.huawei.hms.framework.network.grs.local.model.LocalAppConfig serviceMap = a;
        String tag = H9dee1a04._se_v1("").intern();

        if (serviceMap == null) {
            Logger.w(tag, H9dee1a04._se_v1("").intern());
            return null;
        }

        com.huawei.hms.framework.network.grs.local.model.LocalService config = serviceMap.a(serviceName);
        if (config == null) {
            Logger.w(tag, H9dee1a04._se_v1("").intern(), serviceName);
            return null;
        }

        String serviceCountry = config.b();

        // The service's configured value from b() is turned into a country code by
        // CountryResolver; a null result ends the lookup.
        serviceCountry = CountryResolver.resolve(context, cachedInfo, serviceCountry, mGrsBaseInfo, forceUpdate);
        if (serviceCountry == null) {
            Logger.w(tag, H9dee1a04._se_v1("").intern(), config.b());
            return null;
        }

        List<com.huawei.hms.framework.network.grs.local.model.CountryRule> countries = config.a();
        // The service's own rules, if any, take precedence over the shared countryGroups. For
        // example, with no own rules and a resolved code of DE, the group is
        // countryGroups.get("DE"); the route for that group is then fetched and its a() returned,
        // or null when config.a gives no route.
        Map<String, String> tmp = (countries != null && countries.size() != 0)
            ? a(countries, mGrsBaseInfo, serviceCountry) : countryGroups;
        String realCountry = tmp.get(serviceCountry);
        com.huawei.hms.framework.network.grs.local.model.ServiceRoute result = config.a(realCountry);
        if (result == null) {
            return null;
        }
        return result.a();
    }

    /**
     * 按签发、注册、服务国家码合并国家规则到国家码映射
     *
     * @param grsBaseInfo mGrsBaseInfo
     */
    public void a(GrsBaseInfo grsBaseInfo) {
        // The fixed entry is written on every call, even when there are no pending rules.
        countryGroups.put(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
        if (b == null || b.isEmpty()) {
            return;
        }
        // As in the per-service merge, later rules override earlier ones for the same code, and
        // only the issue, registration and service countries are added.
        for (com.huawei.hms.framework.network.grs.local.model.CountryRule countryRule : b) {
            if (countryRule.a().contains(grsBaseInfo.getIssueCountry())) {
                countryGroups.put(grsBaseInfo.getIssueCountry(), countryRule.b());
            }
            if (countryRule.a().contains(grsBaseInfo.getRegCountry())) {
                countryGroups.put(grsBaseInfo.getRegCountry(), countryRule.b());
            }
            if (countryRule.a().contains(grsBaseInfo.getSerCountry())) {
                countryGroups.put(grsBaseInfo.getSerCountry(), countryRule.b());
            }
        }
        // Clearing b makes the merge happen once and lets g parse rules again from the next file.
        b = null;
    }

    public Set<String> b() {
        return seenServices;
    }

    public boolean c() {
        return d;
    }
}
