/*
 * Keeps one network channel's list of push-server addresses: a ConnectivityChecker per host that
 * probes it, a map of restored or probed AddressEntry values, and a ConnectResult holding the
 * connect order plus the retry state. The constructor restores the list from a saved JSON string
 * when it is recent and names only current default addresses, else builds it from SDKUrlConfig's
 * defaults, then restores the retry state from a second JSON string. refreshIfDue starts fresh
 * probes once the list is old; each result goes to the subclass's strategy, which calls addXfr
 * and, on success, scheduleSave, whose delayed saveToLocal writes the list back through
 * ChannelManager. entryLock is taken around xfrEntries, cacheLock around xfrsByKey in addXfr and
 * clearXfrs, and ConnectResult's own lock around its list.
 */
package com.igexin.push.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.base64.DnsResolver;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.XfrConfig;
import com.igexin.push.core.ConnectionConfig;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.control.ConnectionController;
import com.igexin.push.core.prefs.ChannelManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class XfrChannel
{
    private static final String logTag;
    /**
     * Wall-clock ms of the last restore, probe start or save of the list; loadDefaults sets 0,
     * which makes the age huge so the next refreshIfDue finds the list due.
     */
    public long lastUpdateTime;
    /**
     * Made by the first scheduleSave and kept; its thread runs the delayed saves.
     */
    private Handler handler;
    /**
     * Host to the checker probing it; LinkedHashMap keeps insertion order, which reloadDefaults
     * uses to drop the oldest checkers and to pair the rest with defaults by position.
     */
    public final Map<String, ConnectivityChecker> xfrEntries;
    /**
     * Host to the latest restored or probed entry; a later entry for the same host replaces the
     * earlier one.
     */
    public final Map<String, AddressEntry>        xfrsByKey;
    private final Object                          cacheLock;
    private final Object                          entryLock;
    /**
     * Connect order and retry state for this channel; its list changes through updateEntries and
     * the re-sort in addXfr.
     */
    public        ConnectResult                   state;
    private final Comparator<Map.Entry<String, AddressEntry>> weightComparator;

    static {
        // Log prefix built once from a StringDecoder string and the class name; every log line of
        // this class starts with it.
        logTag = new StringBuilder(StringDecoder._se_v1("").intern()).append(XfrChannel.class.getName()).toString();
    }

    /**
     * s is a saved address-list JSON and s2 a saved retry-state JSON. Loading the list calls
     * addEntry and through it the abstract getStrategy while the subclass fields are still unset,
     * so getStrategy has to work at that point.
     */
    public XfrChannel(final String s, final String s2) {
        this.xfrEntries = new LinkedHashMap<String, ConnectivityChecker>();
        this.xfrsByKey = new HashMap<String, AddressEntry>();
        this.cacheLock = new Object();
        this.entryLock = new Object();
        this.state = new ConnectResult();
        // Orders address entries by their weight, ascending
        this.weightComparator = new Comparator<Map.Entry<String, AddressEntry>>() {
            @Override
            public final int compare(final Map.Entry<String, AddressEntry> first, final Map.Entry<String, AddressEntry> second) {
                return (int) (first.getValue().getExpireTime() - second.getValue().getExpireTime());
            }
        };
        // When SDKUrlConfig.hasMultipleXfr() is false, defaults are loaded and the retry state in
        // s2 is skipped entirely.
        if (!SDKUrlConfig.hasMultipleXfr()) {
            this.loadDefaults();
            return;
        }
        // Same checks as loadFromJson, written inline; each way out of the block leaves the list
        // loaded, either restored or from defaults, before the retry state is read.
        loadXfrs:
        {
            if (!TextUtils.isEmpty(s)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                }
                catch (JSONException ex) {}
                // Unparsable JSON is caught and leaves jsonObject null, which takes the defaults
                // path like an empty object.
                if (jsonObject != null && jsonObject.length() != 0) {
                    final String timeKey = StringDecoder._se_v1("").intern();
                    // A missing or non-numeric time leaves lastUpdateTime at 0, so the age is the
                    // whole current time and the cache counts as expired unless cacheValidity is
                    // longer than that.
                    if (jsonObject.has(timeKey)) {
                        try {
                            this.lastUpdateTime = jsonObject.getLong(timeKey);
                        }
                        catch (JSONException ex2) {}
                    }
                    // Math.abs makes a saved time in the future, as after the clock was set back,
                    // count by its distance too.
                    if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) < XfrConfig.cacheValidity) {
                        final String xfrsKey = StringDecoder._se_v1("").intern();
                        JSONArray array = null;
                        if (jsonObject.has(xfrsKey)) {
                            try {
                                array = jsonObject.getJSONArray(xfrsKey);
                            }
                            catch (JSONException ex3) {
                            }
                        }
                        if (array != null && array.length() != 0) {
                            final List<String> xfrNames = parseXfrNames(array);
                            if (!xfrNames.isEmpty()) {
                                final List<String> defaultXfrList = SDKUrlConfig.getDefaultXfrList();
                                final ArrayList<String> list = new ArrayList<String>(defaultXfrList);
                                list.retainAll(xfrNames);
                                // retainAll keeps the defaults that appear among the saved names,
                                // so equal sizes mean every saved name (without repeats) is still
                                // a default: defaults [a, b, c] and saved [a, c] give [a, c] and
                                // restore; saved [a, d] gives [a], size 1 against 2, and falls
                                // back to defaults.
                                if (list.size() == xfrNames.size()) {
                                    LogUtil.log(XfrChannel.logTag + StringDecoder._se_v1("").intern());
                                    // Restores the saved entries with their probe data instead of
                                    // building fresh ones.
                                    this.restoreXfrs(array);
                                    break loadXfrs;
                                }
                                LogUtil.log(XfrChannel.logTag + StringDecoder._se_v1("").intern());
                                list.clear();
                                defaultXfrList.clear();
                                xfrNames.clear();
                                this.loadDefaults();
                            }
                            else {
                                this.loadDefaults();
                            }
                            break loadXfrs;
                        }
                        this.loadDefaults();
                        break loadXfrs;
                    }
                    this.loadDefaults();
                    break loadXfrs;
                }
                this.loadDefaults();
            }
            else {
                this.loadDefaults();
            }
        }
        // The retry state is restored whichever way the list was loaded, as long as
        // hasMultipleXfr() held.
        if (!TextUtils.isEmpty(s2)) {
            JSONObject jsonObject2 = null;
            try {
                jsonObject2 = new JSONObject(s2);
            }
            catch (JSONException ex4) {}
            if (jsonObject2 == null || jsonObject2.length() == 0) {
                return;
            }
            // Each field is read on its own; a missing or mistyped one keeps ConnectResult's
            // initial value.
            final String retryKey = StringDecoder._se_v1("").intern();
            if (jsonObject2.has(retryKey)) {
                try {
                    this.state.retryCount = jsonObject2.getInt(retryKey);
                }
                catch (JSONException ex5) {}
            }
            final String firstFailKey = StringDecoder._se_v1("").intern();
            if (jsonObject2.has(firstFailKey)) {
                try {
                    this.state.firstFailTime = jsonObject2.getLong(firstFailKey);
                }
                catch (JSONException ex6) {}
            }
            final String lastFailKey = StringDecoder._se_v1("").intern();
            if (jsonObject2.has(lastFailKey)) {
                try {
                    this.state.lastFailTime = jsonObject2.getLong(lastFailKey);
                }
                catch (JSONException ex7) {}
            }
            final String stateKey = StringDecoder._se_v1("").intern();
            if (jsonObject2.has(stateKey)) {
                try {
                    // fromCode maps an unknown code to NORMAL; PENDING also raises stateChanged,
                    // matching what setState(PENDING) does.
                    this.state.state = ConnectResult.StateType.fromCode(jsonObject2.getInt(stateKey));
                    if (this.state.state == ConnectResult.StateType.PENDING) {
                        this.state.stateChanged.set(true);
                    }
                }
                catch (JSONException ex8) {}
            }
        }
    }

    /**
     * Builds one entry from a saved JSON object, reading the same optional fields as restoreXfrs;
     * returns null without the host key, and a mistyped field throws JSONException to the caller.
     */
    private static AddressEntry parseXfr(JSONObject jsonObject) throws JSONException {
        final String hostKey = StringDecoder._se_v1("").intern();
        if (!jsonObject.has(hostKey)) {
            return null;
        }
        final AddressEntry addressEntry = new AddressEntry();
        addressEntry.setHost(jsonObject.getString(hostKey));
        final String portKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(portKey)) {
            addressEntry.port = jsonObject.getInt(portKey);
        }
        final String addressKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(addressKey)) {
            addressEntry.address = jsonObject.getString(addressKey);
        }
        final String expireKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(expireKey)) {
            addressEntry.expireTime = jsonObject.getLong(expireKey);
        }
        final String timestampKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(timestampKey)) {
            addressEntry.timestamp = jsonObject.getLong(timestampKey);
        }
        final String validKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(validKey)) {
            addressEntry.valid = jsonObject.getBoolean(validKey);
        }
        return addressEntry;
    }

    /**
     * Collects one string per saved object; the first element that is not an object or lacks that
     * key ends the loop, and the names read so far are returned.
     */
    private static List<String> parseXfrNames(final JSONArray jsonArray) {
        final ArrayList<String> list = new ArrayList<String>();
        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                list.add(jsonArray.getJSONObject(i).getString(StringDecoder._se_v1("").intern()));
            }
        }
        catch (Exception ex) {}
        return list;
    }

    /**
     * Rebuilds the list from SDKUrlConfig's defaults and marks it as never refreshed with
     * lastUpdateTime 0.
     */
    private void loadDefaults() {
        this.lastUpdateTime = 0L;
        final boolean primary = this.isPrimaryChannel();
        final String resetValue = StringDecoder._se_v1("").intern();
        // Overwrites this channel's own stored address list, under the same flag saveToLocal uses,
        // with a fixed reset value, but only when the matching CoreConfig string is set.
        if (primary) {
            if (CoreConfig.connectionInfoAlt != null) {
                ChannelManager.getInstance().updateConnectionInfo(resetValue, true);
            }
        }
        else if (CoreConfig.connectionInfo != null) {
            ChannelManager.getInstance().updateConnectionInfo(resetValue, false);
        }
        final List<String> defaults = SDKUrlConfig.getDefaultXfrList();
        final ArrayList<AddressEntry> list = new ArrayList<AddressEntry>();
        for (final String s : defaults) {
            // The port is the third field of splitEntry; a non-numeric one makes parseInt throw
            // NumberFormatException out of loadDefaults.
            final AddressEntry addressEntry = new AddressEntry(s, Integer.parseInt(DnsResolver.splitEntry(s)[2]));
            // Checkers are added only for two or more defaults; a single default gets no checker,
            // so startEntries never probes it.
            if (defaults.size() > 1) {
                this.addEntry(addressEntry);
            }
            list.add(addressEntry);
        }
        // updateEntries sorts the list and sets currentIndex to 0, so the first address in that
        // order is tried first.
        this.state.updateEntries(list);
        defaults.clear();
    }

    private static List<String> getDefaults() {
        return SDKUrlConfig.getDefaultXfrList();
    }

    private void addEntry(final AddressEntry entry) {
        final ConnectivityChecker checker = new ConnectivityChecker();
        // Only CHANNEL_B checkers start with connected set.
        checker.connected = (this.getChannelType() == PushConstants.ChannelType.CHANNEL_B);
        checker.setListener(this.getStrategy());
        checker.entry = entry;
        synchronized (this.entryLock) {
            // Keyed by host: a second entry with the same host replaces the first checker in the
            // map.
            this.xfrEntries.put(entry.getHost(), checker);
        }
    }

    /**
     * Same decision as the constructor's first block, as early returns: any missing, stale,
     * unparsable or non-default piece leads to loadDefaults, otherwise restoreXfrs.
     */
    private void loadFromJson(final String s) {
        if (TextUtils.isEmpty(s)) {
            this.loadDefaults();
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
        }
        catch (JSONException ex) {}
        if (jsonObject == null || jsonObject.length() == 0) {
            this.loadDefaults();
            return;
        }
        final String timeKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(timeKey)) {
            try {
                this.lastUpdateTime = jsonObject.getLong(timeKey);
            }
            catch (JSONException ex2) {}
        }
        if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) >= XfrConfig.cacheValidity) {
            this.loadDefaults();
            return;
        }
        final String xfrsKey = StringDecoder._se_v1("").intern();
        JSONArray array = null;
        if (jsonObject.has(xfrsKey)) {
            try {
                array = jsonObject.getJSONArray(xfrsKey);
            }
            catch (JSONException ex3) {}
        }
        if (array == null || array.length() == 0) {
            this.loadDefaults();
            return;
        }
        final List<String> xfrNames = parseXfrNames(array);
        if (xfrNames.isEmpty()) {
            this.loadDefaults();
            return;
        }
        final List<String> defaultXfrList = SDKUrlConfig.getDefaultXfrList();
        final List<String> list = new ArrayList<String>(defaultXfrList);
        list.retainAll(xfrNames);
        if (list.size() != xfrNames.size()) {
            LogUtil.log(XfrChannel.logTag + StringDecoder._se_v1("").intern());
            list.clear();
            defaultXfrList.clear();
            xfrNames.clear();
            this.loadDefaults();
            return;
        }
        LogUtil.log(XfrChannel.logTag + StringDecoder._se_v1("").intern());
        this.restoreXfrs(array);
    }

    /**
     * Turns each saved object into an AddressEntry, registers it in xfrsByKey, gives it a checker
     * and finally hands the list to state.updateEntries for sorting.
     */
    private void restoreXfrs(final JSONArray jsonArray) {
        final String validKey = StringDecoder._se_v1("").intern();
        final String timestampKey = StringDecoder._se_v1("").intern();
        final String expireKey = StringDecoder._se_v1("").intern();
        final String addressKey = StringDecoder._se_v1("").intern();
        final String portKey = StringDecoder._se_v1("").intern();
        final String logTag = XfrChannel.logTag;
        final String errorPrefix = StringDecoder._se_v1("").intern();
        final String hostKey = StringDecoder._se_v1("").intern();
        final List<AddressEntry> list = new ArrayList<AddressEntry>();
        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                AddressEntry parseXfr = null;
                // Every field but the host is optional and keeps AddressEntry's default when
                // absent.
                if (jsonObject.has(hostKey)) {
                    parseXfr = new AddressEntry();
                    parseXfr.setHost(jsonObject.getString(hostKey));
                    if (jsonObject.has(portKey)) {
                        parseXfr.port = jsonObject.getInt(portKey);
                    }
                    if (jsonObject.has(addressKey)) {
                        parseXfr.address = jsonObject.getString(addressKey);
                    }
                    if (jsonObject.has(expireKey)) {
                        parseXfr.expireTime = jsonObject.getLong(expireKey);
                    }
                    if (jsonObject.has(timestampKey)) {
                        parseXfr.timestamp = jsonObject.getLong(timestampKey);
                    }
                    if (jsonObject.has(validKey)) {
                        parseXfr.valid = jsonObject.getBoolean(validKey);
                    }
                }
                if (parseXfr != null) {
                    this.xfrsByKey.put(parseXfr.getHost(), parseXfr);
                }
                else {
                    // Reached only for an object without the host key, so getString throws; the
                    // catch then drops the restored map and falls back to the full default list.
                    try {
                        parseXfr = createXfr(jsonObject.getString(hostKey));
                    }
                    catch (Exception ex) {
                        LogUtil.log(logTag + errorPrefix + ex.toString());
                        this.xfrsByKey.clear();
                        this.loadDefaults();
                        return;
                    }
                }
                if (parseXfr != null) {
                    this.addEntry(parseXfr);
                    list.add(parseXfr);
                }
            }
            // Reached only when every object parsed; otherwise the outer catch logs and
            // updateEntries is skipped, leaving any checkers already added in place.
            this.state.updateEntries(list);
        }
        catch (Exception ex2) {
            LogUtil.log(logTag + errorPrefix + ex2.toString());
        }
    }

    /**
     * Restores retry count, failure times and state from a saved session JSON, like the
     * constructor's second half; empty or unparsable input changes nothing.
     */
    private void applyJsonConfig(final String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
        }
        catch (JSONException ex) {}
        if (jsonObject == null || jsonObject.length() == 0) {
            return;
        }
        final String retryKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(retryKey)) {
            try {
                this.state.retryCount = jsonObject.getInt(retryKey);
            }
            catch (JSONException ex2) {}
        }
        final String firstFailKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(firstFailKey)) {
            try {
                this.state.firstFailTime = jsonObject.getLong(firstFailKey);
            }
            catch (JSONException ex3) {}
        }
        final String lastFailKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(lastFailKey)) {
            try {
                this.state.lastFailTime = jsonObject.getLong(lastFailKey);
            }
            catch (JSONException ex4) {}
        }
        final String stateKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(stateKey)) {
            try {
                this.state.state = ConnectResult.StateType.fromCode(jsonObject.getInt(stateKey));
                if (this.state.state == ConnectResult.StateType.PENDING) {
                    this.state.stateChanged.set(true);
                }
            }
            catch (JSONException ex5) {}
        }
    }

    /**
     * Entry for a host string with its port from the third splitEntry field; parseInt throws on a
     * non-numeric port.
     */
    private static AddressEntry createXfr(final String s) {
        final AddressEntry addressEntry = new AddressEntry();
        final String[] splitEntry = DnsResolver.splitEntry(s);
        addressEntry.setHost(s);
        addressEntry.port = Integer.parseInt(splitEntry[2]);
        return addressEntry;
    }

    /**
     * Writes the same reset value as loadDefaults to the stored address lists under both flags,
     * the ones saveToLocal uses for each channel.
     */
    public static void resetCacheState() {
        final ChannelManager channelManager = ChannelManager.getInstance();
        final String resetValue = StringDecoder._se_v1("").intern();
        channelManager.updateConnectionInfo(resetValue, true);
        ChannelManager.getInstance().updateConnectionInfo(resetValue, false);
    }

    public static String getLogTag() {
        return XfrChannel.logTag;
    }

    private void clearXfrs() {
        synchronized (this.cacheLock) {
            this.xfrsByKey.clear();
        }
    }

    /**
     * Due once the age reaches 2 * cacheValidity - 3600; with cacheValidity 3,600,000 that is
     * 7,196,400 ms. Otherwise, if no KeepAliveTask run is pending, it is rescheduled for
     * |cacheValidity - age|, so an age of 1,000,000 gives 2,600,000 ms.
     */
    private boolean shouldRefresh() {
        final long elapsed = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
        final long validity = XfrConfig.cacheValidity;
        if (elapsed >= 2L * validity - 3600L) {
            LogUtil.log(XfrChannel.logTag + StringDecoder._se_v1("").intern() + validity / 1000L + StringDecoder._se_v1("").intern());
            KeepAliveTask.running.set(true);
            return true;
        }
        // getAndSet lets only the first caller reschedule until the running flag is cleared
        // elsewhere; the due branch sets it too, so no timer is armed after a due result.
        if (!KeepAliveTask.running.getAndSet(true)) {
            final long delay = Math.abs(validity - elapsed);
            KeepAliveTask.getInstance().reschedule(delay, TimeUnit.MILLISECONDS);
            LogUtil.log(XfrChannel.logTag + StringDecoder._se_v1("").intern() + delay);
        }
        return false;
    }

    private boolean isPrimaryChannel() {
        return this.getChannelType() == PushConstants.ChannelType.CHANNEL_A;
    }

    public abstract int getChannelType();

    public abstract ConnectListener getStrategy();

    /**
     * Linear scan over the host keys under entryLock; null when no checker has that host, also for
     * a null argument.
     */
    public final ConnectivityChecker getEntry(final String s) {
        synchronized (this.entryLock) {
            for (final Map.Entry<String, ConnectivityChecker> entry : this.xfrEntries.entrySet()) {
                if (entry.getKey().equals(s)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Strategy callback after a probe: records the entry by host, then re-sorts the connect order
     * and goes back to its first address.
     */
    public final void addXfr(final AddressEntry addressEntry) {
        synchronized (this.cacheLock) {
            this.xfrsByKey.put(addressEntry.getHost(), addressEntry);
        }
        final ConnectResult state = this.state;
        // sortedEntries is only re-sorted here, not extended; an entry gets into it through
        // updateEntries.
        synchronized (state.lock) {
            state.currentIndex = 0;
            Collections.sort(state.sortedEntries, state.entryComparator);
        }
    }

    /**
     * Same age test as shouldRefresh, inline; when due, startEntries probes every checker again,
     * otherwise it only makes sure a KeepAliveTask run is scheduled.
     */
    public final void refreshIfDue() {
        int due = 1;
        final long elapsed = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
        final long validity = XfrConfig.cacheValidity;
        if (elapsed >= 2L * validity - 3600L) {
            LogUtil.log(XfrChannel.logTag + StringDecoder._se_v1("").intern() + validity / 1000L + StringDecoder._se_v1("").intern());
            KeepAliveTask.running.set(true);
        }
        else {
            if (!KeepAliveTask.running.getAndSet(true)) {
                final long delay = Math.abs(validity - elapsed);
                KeepAliveTask.getInstance().reschedule(delay, TimeUnit.MILLISECONDS);
                LogUtil.log(XfrChannel.logTag + StringDecoder._se_v1("").intern() + delay);
            }
            due = 0;
        }
        if (due == 0) {
            LogUtil.log(XfrChannel.logTag + StringDecoder._se_v1("").intern());
            return;
        }
        LogUtil.log(XfrChannel.logTag + StringDecoder._se_v1("").intern());
        this.startEntries();
    }

    /**
     * Detaches each checker from the strategy before checkNow, so results from this pass reach
     * neither addXfr nor scheduleSave.
     */
    public final void resetEntries() {
        synchronized (this.entryLock) {
            for (final Map.Entry<String, ConnectivityChecker> entry : this.xfrEntries.entrySet()) {
                entry.getValue().setListener(null);
                entry.getValue().checkNow();
            }
        }
    }

    /**
     * Points the checkers at the current defaults, reusing existing ones by position: three
     * checkers and two defaults release the first, oldest one and reuse the other two; one checker
     * and three defaults reuse it for the first and make two new ones.
     */
    public final void reloadDefaults() {
        this.resetEntries();
        this.clearXfrs();
        final List<String> defaultXfrList = SDKUrlConfig.getDefaultXfrList();
        synchronized (this.entryLock) {
            // size is the count before trimming; afterwards list holds min(size, defaults)
            // checkers, so index < size picks a reused one exactly for the positions list covers.
            final int size = this.xfrEntries.size();
            final int defaultCount = defaultXfrList.size();
            int index = 0;
            if (defaultCount < size) {
                final int excess = size - defaultXfrList.size();
                final Iterator<Map.Entry<String, ConnectivityChecker>> iterator = this.xfrEntries.entrySet().iterator();
                int removed = 0;
                while (iterator.hasNext() && removed < excess) {
                    iterator.next().getValue().release();
                    iterator.remove();
                    ++removed;
                }
            }
            // Copied out before clear so the checkers can be put back under their new hosts.
            final List<ConnectivityChecker> list = new ArrayList<ConnectivityChecker>(this.xfrEntries.values());
            this.xfrEntries.clear();
            final ArrayList<AddressEntry> addressEntries = new ArrayList<AddressEntry>();
            while (index < defaultXfrList.size()) {
                final AddressEntry addressEntry = new AddressEntry();
                final String[] splitEntry = DnsResolver.splitEntry(defaultXfrList.get(index));
                addressEntry.setHost(defaultXfrList.get(index));
                addressEntry.port = Integer.parseInt(splitEntry[2]);
                // Reused checkers keep the null listener set by resetEntries until startEntries
                // attaches the strategy; new ones from addEntry get it at once.
                if (index < size) {
                    final ConnectivityChecker connectivityChecker = list.get(index);
                    connectivityChecker.entry = addressEntry;
                    this.xfrEntries.put(addressEntry.getHost(), connectivityChecker);
                }
                else {
                    this.addEntry(addressEntry);
                }
                addressEntries.add(addressEntry);
                ++index;
            }
            this.state.updateEntries(addressEntries);
        }
    }

    /**
     * Releases every checker and leaves only the first default in the connect order, with no
     * checker to probe it; an empty default list makes get(0) throw.
     */
    public final void resetToFirst() {
        this.resetEntries();
        this.clearXfrs();
        final List<String> defaultXfrList = SDKUrlConfig.getDefaultXfrList();
        synchronized (this.entryLock) {
            final Iterator<Map.Entry<String, ConnectivityChecker>> iterator = this.xfrEntries.entrySet().iterator();
            while (iterator.hasNext()) {
                iterator.next().getValue().release();
            }
            this.xfrEntries.clear();
            final ArrayList<AddressEntry> list = new ArrayList<AddressEntry>();
            final AddressEntry addressEntry = new AddressEntry();
            final String[] splitEntry = DnsResolver.splitEntry(defaultXfrList.get(0));
            addressEntry.setHost(defaultXfrList.get(0));
            addressEntry.port = Integer.parseInt(splitEntry[2]);
            list.add(addressEntry);
            this.state.updateEntries(list);
            list.clear();
        }
    }

    /**
     * Stamps the refresh time first, so a refreshIfDue during the probes finds the list fresh;
     * then each checker gets the strategy back, its entry cleared when present, and a new probe
     * submitted.
     */
    public final void startEntries() {
        this.lastUpdateTime = System.currentTimeMillis();
        synchronized (this.entryLock) {
            for (final Map.Entry<String, ConnectivityChecker> entry : this.xfrEntries.entrySet()) {
                entry.getValue().setListener(this.getStrategy());
                if (entry.getValue().entry != null) {
                    entry.getValue().entry.clear();
                }
                entry.getValue().submitProbe();
            }
        }
    }

    /**
     * Stamps lastUpdateTime and writes it with every checker's entry as JSON through
     * ChannelManager, under the channel's own flag (true for CHANNEL_A).
     */
    public final synchronized void saveToLocal() {
        this.lastUpdateTime = System.currentTimeMillis();
        final JSONObject jsonObject = new JSONObject();
        final JSONArray jsonArray = new JSONArray();
        synchronized (this.entryLock) {
            try {
                jsonObject.put(StringDecoder._se_v1("").intern(), this.lastUpdateTime);
                // The array is added before it is filled; JSONObject keeps the reference, so the
                // later puts show up in the saved string.
                jsonObject.put(StringDecoder._se_v1("").intern(), jsonArray);
                for (final Map.Entry<String, ConnectivityChecker> entry : this.xfrEntries.entrySet()) {
                    // An entry whose toJson returns null is left out; any exception ends the loop,
                    // keeping what was added so far.
                    final JSONObject json = entry.getValue().entry.toJson();
                    if (json != null) {
                        jsonArray.put(json);
                    }
                }
            }
            catch (Exception ex) {}
        }
        // Empty only when the first put failed; then nothing is written.
        if (jsonObject.length() > 0) {
            if (this.isPrimaryChannel()) {
                ChannelManager.getInstance().updateConnectionInfo(jsonObject.toString(), true);
            }
            else {
                ChannelManager.getInstance().updateConnectionInfo(jsonObject.toString(), false);
            }
        }
    }

    /**
     * Acts only on PENDING: moves to CONFIRMED, which through setState also clears stateChanged,
     * then calls ConnectionController.resetConnection(true); NORMAL and CONFIRMED are only logged.
     */
    public final synchronized void confirmState() {
        final ConnectResult.StateType state = this.state.state;
        LogUtil.log(ConnectResult.TAG + StringDecoder._se_v1("").intern() + this.state.state);
        if (this.state.state == ConnectResult.StateType.PENDING) {
            this.state.setState(ConnectResult.StateType.CONFIRMED);
            ConnectionConfig.Holder.getInstance();
            ConnectionController.resetConnection(true);
        }
    }

    public final void scheduleSave() {
        // The class lock makes creation of the handler thread one at a time across both channels;
        // each channel still gets its own thread.
        synchronized (XfrChannel.class) {
            if (this.handler == null) {
                final HandlerThread handlerThread = new HandlerThread(StringDecoder._se_v1("").intern());
                handlerThread.start();
                this.handler = new Handler(handlerThread.getLooper());
            }
        }
        // Handler matches tokens by reference; intern() gives the same instance for equal strings,
        // so this token can match the one the save was posted with.
        this.handler.removeCallbacksAndMessages(StringDecoder._se_v1("").intern());
        // Saves five seconds later; a newer call replaces a pending save
        this.handler.postAtTime(new Runnable() {
            @Override
            public final void run() {
                XfrChannel.getLogTag();
                // Any Throwable is swallowed so a failed save does not end the handler thread.
                try {
                    XfrChannel.this.saveToLocal();
                }
                catch (Throwable ignored) {}
            }
        }, StringDecoder._se_v1("").intern(), SystemClock.uptimeMillis() + 5000L);
    }

    /**
     * Writes retry count, first and last failure time and state code through updateSessionInfo
     * under the channel's flag; these are the four fields the constructor restores from s2.
     */
    public final synchronized void saveState() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), this.state.retryCount);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.state.firstFailTime);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.state.lastFailTime);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.state.state.code);
        }
        catch (Exception ex) {}
        if (jsonObject.length() > 0) {
            if (this.isPrimaryChannel()) {
                ChannelManager.getInstance().updateSessionInfo(jsonObject.toString(), true);
            }
            else {
                ChannelManager.getInstance().updateSessionInfo(jsonObject.toString(), false);
            }
        }
    }
}
