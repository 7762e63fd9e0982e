/*
 * Keeps an in-memory list of MessageRecord entries mirrored to a SQLite table. loadFromDatabase
 * fills the list, dropping stale or over-retried rows. addMessage, updateMessage and removeById
 * change the list at once and queue a StorageTask on TaskScheduler that applies the same change to
 * the database later. The CopyOnWriteArrayList lets the lookups and counts iterate while other
 * threads add or remove. addMessage enforces per-type caps.
 */
package com.igexin.push.core.prefs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.NameCodec;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.config.ServerSettings;
import com.igexin.push.core.bean.MessageRecord;
import com.igexin.push.task.StorageTask;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageCache implements DatabaseListener {
    private static final String EMPTY = "";
    /**
     * Overall list limit. Records of type 2 and 7 are accepted even when it is reached.
     */
    private static final int MAX_MESSAGES = 318;
    private static final int MAX_TYPE3_MESSAGES = 300;
    private static volatile MessageCache instance;
    /**
     * Public and mutable. Entries added here directly bypass the caps and the database mirroring.
     */
    public final List<MessageRecord> messages = new CopyOnWriteArrayList<>();

    private MessageCache() {
    }

    private int countByType(byte type) {
        int count = 0;
        for (MessageRecord messageRecord : this.messages) {
            if (messageRecord.type == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds the row written by each StorageTask. Content is stored as NameCodec-encoded bytes of
     * the string in the default charset. A null record yields null values, which removeById can
     * pass on when the id was not in memory.
     */
    public static ContentValues toContentValues(MessageRecord messageRecord) {
        if (messageRecord == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder._se_v1(EMPTY).intern(), messageRecord.id);
        contentValues.put(StringDecoder._se_v1(EMPTY).intern(), NameCodec.encode(messageRecord.content.getBytes()));
        contentValues.put(StringDecoder._se_v1(EMPTY).intern(), messageRecord.type);
        contentValues.put(StringDecoder._se_v1(EMPTY).intern(), messageRecord.time);
        contentValues.put(StringDecoder._se_v1(EMPTY).intern(), messageRecord.count);
        return contentValues;
    }

    public static MessageCache getInstance() {
        if (instance == null) {
            synchronized (MessageCache.class) {
                if (instance == null) {
                    instance = new MessageCache();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the new time and increments the retry count in memory, then queues an update of the row
     * matching the id. Returns false, touching nothing, when the id is not in the list.
     */
    public final boolean updateMessage(long id, long time) {
        MessageRecord findById = findById(id);
        if (findById != null) {
            findById.time = time;
            findById.count++;
            TaskScheduler.getInstance().submitTask(new StorageTask(toContentValues(findById)) {
                @Override
                public final void execute() {
                    database.update(StringDecoder._se_v1(EMPTY).intern(), values, StringDecoder._se_v1(EMPTY).intern(), new String[]{String.valueOf(id)});
                }
            }, true, true);
            return true;
        }
        return false;
    }

    /**
     * Picks the first match in list order, which is insertion order, so the earliest-added record
     * of that type goes. removeById also queues deletion of its row. Any throwable is ignored.
     */
    private void removeFirstByType(byte type) {
        MessageRecord messageRecord = null;
        try {
            Iterator<MessageRecord> it = this.messages.iterator();
            while (true) {
                if (it.hasNext()) {
                    MessageRecord next = it.next();
                    if (next.type == type) {
                        messageRecord = next;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (messageRecord != null) {
                removeById(messageRecord.id, true);
            }
        } catch (Throwable ignored) {
        }
    }

    private List<MessageRecord> getMessages() {
        return this.messages;
    }

    /**
     * Linear scan that returns the first record with this id, or null when none matches.
     */
    public final MessageRecord findById(long id) {
        for (MessageRecord messageRecord : this.messages) {
            if (messageRecord.id == id) {
                return messageRecord;
            }
        }
        return null;
    }

    @Override // com.igexin.push.core.prefs.DatabaseListener
    public final void initTable(SQLiteDatabase database) {
    }

    @Override // com.igexin.push.core.prefs.DatabaseListener
    public final void loadFromDatabase(SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            // The cursor reads columns by position 0 to 4 as id, content, type, time and count.
            // The projection order must match those indexes.
            cursor = database.query(StringDecoder._se_v1(EMPTY).intern(), new String[]{StringDecoder._se_v1(EMPTY).intern(), StringDecoder._se_v1(EMPTY).intern(), StringDecoder._se_v1(EMPTY).intern(), StringDecoder._se_v1(EMPTY).intern(), StringDecoder._se_v1(EMPTY).intern()}, null, null, null, null, null);
            long currentTimeMillis = System.currentTimeMillis();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    byte type = (byte) cursor.getInt(2);
                    long time = cursor.getLong(3);
                    int count = cursor.getInt(4);
                    // Drop records older than three days or retried too often
                    if ((time != 0 && currentTimeMillis - time > 259200000) || count >= ServerSettings.maxResendCount - 1) {
                        // The record is not in the list yet, so this only queues deletion of the
                        // stored row.
                        removeById(id, true);
                    } else {
                        List<MessageRecord> list = this.messages;
                        String content = new String(NameCodec.decode(cursor.getBlob(1)));
                        MessageRecord messageRecord = new MessageRecord(id, content, type, time);
                        messageRecord.count = count;
                        list.add(messageRecord);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    @Override // com.igexin.push.core.prefs.DatabaseListener
    public final void release() {
    }

    /**
     * Once 318 records are held, only types 2 and 7 get in. Type 2 and type 7 records first evict
     * the earliest record of their own type. Types 3, 5, 6 and 8 have their own caps: 300, 3, 10
     * and 3. For example, a fourth type 5 record returns without being added or stored. Other
     * types are limited only by the overall cap.
     */
    public final void addMessage(MessageRecord messageRecord) {
        if (this.messages.size() < MAX_MESSAGES || messageRecord.type == 2 || messageRecord.type == 7) {
            byte type = messageRecord.type;
            if (type == 2) {
                removeFirstByType(type);
            } else if (type == 3) {
                if (countByType((byte) 3) >= MAX_TYPE3_MESSAGES) {
                    return;
                }
            } else if (type == 5) {
                if (countByType((byte) 5) >= 3) {
                    return;
                }
            } else if (type == 6) {
                if (countByType((byte) 6) >= 10) {
                    return;
                }
            } else if (type != 7) {
                if (type == 8 && countByType((byte) 8) >= 3) {
                    return;
                }
            } else {
                removeFirstByType(type);
            }
            // Added to memory first; the queued replace then inserts the row or overwrites one
            // with the same key.
            this.messages.add(messageRecord);
            TaskScheduler.getInstance().submitTask(new StorageTask(toContentValues(messageRecord)) {
                @Override
                public final void execute() {
                    database.replace(StringDecoder._se_v1(EMPTY).intern(), null, values);
                }
            }, false, true);
        }
    }

    /**
     * Removes the record from memory if present. Deletion of the row with this id is queued either
     * way. The immediate flag feeds the first scheduler argument, and its negation the second.
     */
    public final void removeById(long id, boolean immediate) {
        MessageRecord findById = findById(id);
        if (findById != null) {
            this.messages.remove(findById);
        }
        TaskScheduler.getInstance().submitTask(new StorageTask(toContentValues(findById)) {
            @Override
            public final void execute() {
                database.delete(StringDecoder._se_v1(EMPTY).intern(), StringDecoder._se_v1(EMPTY).intern(), new String[]{String.valueOf(id)});
            }
        }, immediate, !immediate);
    }
}
