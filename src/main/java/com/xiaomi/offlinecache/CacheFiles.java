/*
 * Keeps per-event counters in line-based text files, one key part and one counter part per line.
 * appendRecords takes a lock on a companion lock file and reads the whole file into a map with
 * readMap. It adds each message's count and total to any stored pair and rewrites the file with
 * writeMap. readRecords takes the same kind of lock, turns each valid line back into a StatRecord
 * with parseRecord and parseCounters, and returns the records' serialized forms. Keys come from
 * encodeKey, and parseRecord splits them back in the same field order.
 */
package com.xiaomi.offlinecache;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLog;
import com.xiaomi.push.IoUtils;
import com.xiaomi.stats.data.PushMessage;
import com.xiaomi.stats.data.StatRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class CacheFiles {
	/**
	 * Joins groupId, groupName, eventType and eventId with one shared separator; parseRecord
	 * expects exactly this order, so changing it breaks reading of existing files.
	 */
	public static String encodeKey(StatRecord record) {
		int groupId = record.groupId;
		String separator = StringDecoder.decode("").intern();
		return groupId + separator + record.groupName
				+ separator + record.eventType
				+ separator + record.eventId;
	}

	public static List<String> readRecords(String path) {
		List<String> lines = new ArrayList<String>();

		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			RandomAccessFile lockAccess = null;
			FileLock fileLock = null;
			File lockFile = null;
			BufferedReader reader = null;
			try {
				String line;
				// The lock lives on a separate file derived from the data path, so the data file
				// itself can be deleted and rewritten while the lock is held.
				lockFile = new File(path
						+ StringDecoder.decode("").intern());
				IoUtils.prepareFile(lockFile);
				lockAccess = new RandomAccessFile(lockFile, StringDecoder.decode("").intern());
				fileLock = lockAccess.getChannel().lock();

				reader = new BufferedReader(new FileReader(
						path));
				while ((line = reader.readLine()) != null) {
					// Each line must hold a non-empty key part and a non-empty counter part;
					// anything else is skipped rather than failing the whole read.
					String[] parts = line.split(StringDecoder.decode("").intern());

					if ((parts.length < 2)
							|| (TextUtils.isEmpty(parts[0]))
							|| (TextUtils.isEmpty(parts[1])))
						continue;
					StatRecord record = parseRecord(parts[0]);
					String countersText = parts[1];
					long[] counters;
					// A line is kept only when both the key and the counters parse; parseCounters
					// returns zeros, not null, when the counter part has fewer than two fields.
					if ((record != null) && ((counters = parseCounters(countersText)) != null)) {
						record.count = counters[0];
						record.total = counters[1];
					} else {
						record = null;
					}
					if (record != null)
						lines.add(record.serialize());
				}
			} catch (Exception e) {
				PushLog.error(e);
			} finally {
				if ((fileLock != null) && (fileLock.isValid())) {
					try {
						fileLock.release();
					} catch (IOException e) {
						PushLog.error(e);
					}
				}
				IoUtils.closeQuietly(lockAccess);
				IoUtils.closeQuietly(reader);
				// The lock file is removed after each read, so the next caller recreates it
				// through prepareFile.
				if (lockFile != null)
					lockFile.delete();
			}
		}
		return lines;
	}

	/**
	 * Replaces the file with the map's contents, in HashMap iteration order. A null or empty map
	 * leaves any existing file untouched.
	 */
	private static void writeMap(String path,
			HashMap<String, String> map) {
		if ((!TextUtils.isEmpty(path))
				&& (map != null)
				&& (map.size() != 0)) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(
						file));
				Iterator<String> keys = map.keySet().iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					String value = map.get(key);
					writer.write(key
							+ StringDecoder.decode("").intern() + value);
					writer.newLine();
				}

			} catch (Exception e) {
				PushLog.error(e);
			} finally {
				IoUtils.closeQuietly(writer);
			}
		}
	}

	/**
	 * Merges messages into the stored counters. For example, a stored count of 3 and total of 5
	 * plus a message with count 2 and total 4 are written back as 5 and 9.
	 */
	public static void appendRecords(String path, PushMessage[] messages) {
		if ((messages.length <= 0)
		|| (TextUtils.isEmpty(path))) {
			return;
		}
		else {
			RandomAccessFile lockAccess = null;
			FileLock fileLock = null;
			try {

				File lockFile = new File(path
						+ StringDecoder.decode("").intern());
				IoUtils.prepareFile(lockFile);
				lockAccess = new RandomAccessFile(lockFile, StringDecoder.decode("").intern());
				fileLock = lockAccess.getChannel().lock();
				// The file is read only after the lock is held, so two writers cannot both read
				// the old contents and lose each other's additions.
				HashMap<String, String> stored = readMap(path);

					for (PushMessage message : messages) {
						// skip missing entries
						if (message == null) continue;

							String key = encodeKey((StatRecord) message);

							long count = ((StatRecord) message).count;
							long total = ((StatRecord) message).total;
							// Entries with no key, a count of zero or less, or a negative total
							// are dropped, so stored counts stay positive.
							if ((TextUtils.isEmpty(key)) ||
									(count <= 0L) ||
									(total < 0L)) continue;

									String value;

									String storedValue = stored.get(key);
									boolean empty = TextUtils.isEmpty(storedValue);

									String separator = StringDecoder.decode("").intern();
										if (empty) {
												value = count + separator + total;

										} else {
											long[] counters = parseCounters(storedValue);

											// A stored pair that fails to parse or is out of range
											// is discarded, and the message's own values replace
											// it.
											if ((counters != null) && (counters[0] > 0L) && (counters[1] >= 0L)) {
												 count += counters[0];
												 total += counters[1];
													value = count + separator + total;

											} else {
												value = count + separator + total;

											}
										}
									stored.put(key, value);

					}

				// The whole file is rewritten while the lock is still held, and the lock is
				// released only in finally.
				writeMap(path, stored);

			} catch (Throwable e) {
				PushLog.info(StringDecoder
						.decode("").intern());
			} finally {
				// if locked status ,must unlock
				if ((fileLock != null) && (fileLock.isValid())) {
					try {
						fileLock.release();
					} catch (IOException e) {
						PushLog.error(e);
					}
				}
				IoUtils.closeQuietly(lockAccess);
			}
		}
	}

	/**
	 * Returns {count, total}, or {0, 0} when the text has fewer than two fields. It returns null
	 * when a field is not a number or the text is null, because the exception is caught.
	 */
	private static long[] parseCounters(String text) {
		long[] counters = new long[2];
		try {
			String[] parts = text.split(StringDecoder.decode("").intern());
			if (parts.length >= 2) {
				counters[0] = Long.parseLong(parts[0].trim());
				counters[1] = Long.parseLong(parts[1].trim());
			}
		} catch (Exception e) {
			counters = null;
			PushLog.error(e);
		}
		return counters;
	}

	/**
	 * Not locked itself; appendRecords calls it while holding the lock. When two lines share a
	 * key, the later line wins.
	 */
	private static HashMap<String, String> readMap(String path) {
		HashMap<String, String> map = new HashMap<String, String>();
		if ((!TextUtils.isEmpty(path)) && (new File(path).exists())) {
				BufferedReader reader = null;
				try {

					reader = new BufferedReader(new FileReader(path));
					String line;
					while (true) {
						line = reader.readLine();
						if (line == null) break;

							String[] parts = line.split(StringDecoder.decode("").intern());
							if ((parts.length >= 2)
									&& (!TextUtils.isEmpty(parts[0]))
									&& (!TextUtils.isEmpty(parts[1]))) {
								map.put(parts[0], parts[1]);
							}

					}
				} catch (Exception e) {
					PushLog.error(e);
				} finally {
					IoUtils.closeQuietly(reader);
				}
		}

		return map;
	}

	private static StatRecord parseRecord(String text) {

			StatRecord record = null;
			try {
				String[] parts;
				if (TextUtils.isEmpty(text)) {
					parts = null;
				} else {
					parts = text.split(StringDecoder.decode("").intern());
				}

				// At least four non-empty fields are needed, in encodeKey's order; otherwise the
				// method returns null.
				if ((parts != null) && (parts.length >= 4)
						&& (!TextUtils.isEmpty(parts[0]))
						&& (!TextUtils.isEmpty(parts[1]))
						&& (!TextUtils.isEmpty(parts[2]))
						&& (!TextUtils.isEmpty(parts[3]))) {
						record = new StatRecord();
						record.groupId = Integer.parseInt(parts[0]);
						record.groupName = parts[1];
						record.eventType = Integer.parseInt(parts[2]);
						record.eventId = Integer.parseInt(parts[3]);
				}
			} catch (Exception e) {
				PushLog.info(StringDecoder.decode("")
						.intern());
			}

			return record;

	}
}
