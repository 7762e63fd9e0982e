/*
 * Gathers StatRecord counts in memory, grouped by group id and name, and persists them to numbered
 * files through CacheFiles. addRecord does nothing until setCacheMap supplies a map, and
 * saveRecords empties that map after writing. flush later reads every stat file, deletes it and
 * passes its lines to uploadLines.
 */
package com.xiaomi.offlinecache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLog;
import com.xiaomi.push.StatFileUtils;
import com.xiaomi.stats.data.PushMessage;
import com.xiaomi.stats.data.StatRecord;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StatCache implements CacheSink {
	/**
	 * Outer key is group id plus group name, inner key is encodeKey's event key. The map is
	 * supplied from outside and is cleared in place by saveRecords.
	 */
	private HashMap<String, HashMap<String, PushMessage>> cacheMap;
	public Context context;

	public StatCache(Context context) {
		this.context = context;
	}

	@Override
	public final void flush() {
		Context context = this.context;
		String label = StringDecoder.decode("").intern();
		String name = StringDecoder.decode("")
				.intern();
		StatFileUtils.prepareFiles(context, label, name);
		File[] files = StatFileUtils.listFiles(this.context, name);
		if ((files == null)
				|| (files.length <= 0)) {
			return;
		}
		for (File file : files) {
			if (file == null) {
				continue;
			}
			// The lines are fully read into memory before the file is deleted, so deleting it does
			// not lose them before uploadLines runs.
			List<String> lines = CacheFiles.readRecords(file.getAbsolutePath());
			file.delete();
			uploadLines(lines);
		}
	}

	@Override
	public final void addRecord(PushMessage record) {
		if (!(record instanceof StatRecord))
			return;
		if (this.cacheMap == null)
			return;

		StatRecord statRecord = (StatRecord) record;

		String groupKey = String.valueOf(statRecord.groupId)
				+ StringDecoder
						.decode("").intern() + statRecord.groupName;

		String recordKey = CacheFiles.encodeKey(statRecord);
		HashMap<String, PushMessage> records = this.cacheMap.get(groupKey);
		if (records == null)
			records = new HashMap<String, PushMessage>();
		// Counts are merged into the incoming record itself. For example, a previous count of 2
		// and total of 10 plus an incoming count of 1 and total of 4 store the incoming object
		// with 3 and 14.
		StatRecord previous = (StatRecord) records.get(recordKey);
		if (previous != null) {
			statRecord.count += previous.count;
			statRecord.total += previous.total;
		}
		records.put(recordKey, statRecord);
		this.cacheMap.put(groupKey, records);
	}

	@Override
	public final void setCacheMap(HashMap<String, HashMap<String, PushMessage>> map) {
		this.cacheMap = map;
	}

	public void uploadLines(List<String> lines) {
		StatFileUtils.uploadLines(this.context, lines);
	}

	@Override
	public final void saveRecords() {
		if (this.cacheMap == null) return;

		if (this.cacheMap.size() > 0) {
			Iterator<String> keys = this.cacheMap.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				HashMap<String, PushMessage> records = this.cacheMap.get(key);
				if (records != null) {
					if (records.size() > 0) {
					PushMessage[] messages = new PushMessage[records
							.size()];
					records.values().toArray(messages);
					// All records in a group share groupId and groupName, so the first record
					// names the file. A non-positive id or empty name gives an empty name, and
					// basePath becomes the directory path itself.
					PushMessage first = messages[0];
					int groupId = first.groupId;
					String groupName = first.groupName;
					String fileName;
					if ((groupId > 0) && (!TextUtils.isEmpty(groupName))) {
						fileName = String.valueOf(groupId) + StringDecoder.decode("").intern()
						+ groupName;
					} else {
						fileName = "";
					}
					String targetPath = null;
					File dir = context.getExternalFilesDir(StringDecoder.decode("").intern());
					String basePath = null;
					if (dir == null) {
						PushLog.warn(StringDecoder.decode("").intern());
					} else {
						if (!dir.exists())
							dir.mkdirs();

						basePath = new File(dir, fileName).getAbsolutePath();
					}
					// use the first numbered file that is accepted
					if (!TextUtils.isEmpty(basePath))
						for (int i = 0; i < 20; i++) {
						String candidate = basePath + i;
						boolean usable = StatFileUtils.isUsable(context, candidate);

						if (usable) {
							targetPath = candidate;
							break;
						}
					}

					if (!TextUtils.isEmpty(targetPath))
						CacheFiles.appendRecords(targetPath, messages);
				}}
			}
		}
		// The map is cleared whether or not each group was written, so unwritten records are
		// dropped.
		this.cacheMap.clear();
	}

}
