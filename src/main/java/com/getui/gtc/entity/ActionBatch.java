/*
 * Builds a batch of action items from a JSON string held in a parameter map, marks items already
 * consumed using a second delimited id list, and can write the batch back out as JSON. parse fills
 * a SparseArray keyed by each item's numeric id, and lookup by id, positional access and removal
 * all go through that array. Each ActionItem is also Parcelable so single items can cross Android
 * component boundaries, with a fixed field order shared by the parcel constructor and
 * writeToParcel.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.H9dee1a04;

import com.getui.gtc.log.GtcLogger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionBatch {
    /**
     * Read from the same key as each item's taskId, so one key name serves both levels of the
     * JSON.
     */
    private String batchId;
    /**
     * Keyed by actionId; SparseArray keeps keys in ascending order, so positional methods see
     * items sorted by id, not in input order.
     */
    public SparseArray<ActionItem> actions;

    public ActionBatch() {
        this.actions = new SparseArray<>();
    }

    public static ActionBatch parse(Map<String, String> params) {
        // These three keys are resolved up front because each is used more than once, either read
        // twice or tested with has before being read.
        String timeKey = H9dee1a04._se_v1("").intern();
        String enabledKey = H9dee1a04._se_v1("").intern();
        String idKey = H9dee1a04._se_v1("").intern();
        String batchJson = params.get(H9dee1a04._se_v1("").intern());
        // A missing or empty batch parameter yields null without any parsing.
        if (TextUtils.isEmpty(batchJson)) {
            return null;
        } else {
            ActionBatch batch = null;

            try {
                // Every required field is read with a throwing getter, so one missing or mistyped
                // field in any item lands in the catch below and the whole batch is discarded, not
                // just that item.
                JSONObject json = new JSONObject(batchJson);
                ActionBatch parsed = new ActionBatch();
                parsed.batchId = json.getString(idKey);
                JSONArray actionArray = json.getJSONArray(H9dee1a04._se_v1("").intern());
                // An empty action array still produces a non-null batch with no actions.
                if (actionArray != null && actionArray.length() > 0) {
                    int index = 0;

                    for(int count = actionArray.length(); index < count; ++index) {
                        JSONObject actionJson = actionArray.getJSONObject(index);
                        ActionBatch.ActionItem item = new ActionBatch.ActionItem();
                        item.actionId = actionJson.getInt(H9dee1a04._se_v1("").intern());
                        item.taskId = actionJson.getString(idKey);
                        item.title = actionJson.getString(H9dee1a04._se_v1("").intern());
                        item.content = actionJson.getString(H9dee1a04._se_v1("").intern());
                        item.type = actionJson.getString(H9dee1a04._se_v1("").intern());
                        item.extra = actionJson.getString(H9dee1a04._se_v1("").intern());
                        item.link = actionJson.getString(H9dee1a04._se_v1("").intern());
                        // Optional; when absent, enabled keeps its default false.
                        if (actionJson.has(enabledKey)) {
                            item.enabled = actionJson.getBoolean(enabledKey);
                        }

                        if (actionJson.has(timeKey)) {
                            String timeText = actionJson.getString(timeKey);
                            // Also optional; when absent, timeMillis stays 0. A text of "90"
                            // becomes 90000, while non-numeric text is logged and stored as 0.
                            long time = 0L;

                            try {
                                // seconds to milliseconds
                                time = Long.parseLong(timeText) * 1000L;
                            } catch (Exception e) {
                                GtcLogger.error(e);
                            }

                            item.timeMillis = time;
                        }

                        // A later item with the same actionId replaces the earlier one.
                        parsed.actions.put(item.actionId, item);
                    }
                }

                // Assigned only after every item parsed, which is why a failure anywhere leaves
                // batch null.
                batch = parsed;
            } catch (Throwable t) {
                GtcLogger.error(t);
            }

            // The consumed list is applied only to a successfully parsed batch.
            String consumedIds = params.get(H9dee1a04._se_v1("").intern());
            if (batch != null && !TextUtils.isEmpty(consumedIds)) {
                String[] idParts = consumedIds.split(H9dee1a04._se_v1("").intern());
                int index = 0;

                for(int count = idParts.length; index < count; ++index) {
                    String idPart = idParts[index];

                    // Parts that are not integers are skipped silently and ids with no matching
                    // action are ignored, so for parts "3", "x", "9" where only action 3 exists,
                    // only item 3 is marked.
                    try {
                        ActionBatch.ActionItem item = batch.findAction(Integer.parseInt(idPart));
                        if (item != null) {
                            item.consumed = true;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            return batch;
        }
    }

    /**
     * index is a position from 0 to actions.size() - 1, mapped to the key at that position and
     * then looked up, so successive indexes return items in ascending actionId order.
     */
    public final ActionItem getActionAt(int index) {
        return this.actions.get(this.actions.keyAt(index));
    }

    public final String toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put(H9dee1a04._se_v1("").intern(), this.batchId);
            JSONArray actionArray = new JSONArray();
            json.put(H9dee1a04._se_v1("").intern(), actionArray);
            int index = 0;

            for(int count = this.actions.size(); index < count; ++index) {
                // Each item's JSON string is parsed back into an object so the array holds nested
                // objects rather than quoted strings.
                ActionBatch.ActionItem item = this.actions.get(this.actions.keyAt(index));
                JSONObject itemJson = new JSONObject(item.toJson());
                actionArray.put(index, itemJson);
            }
        } catch (Exception e) {
            // A failure part way leaves the output with whatever was put before it.
            GtcLogger.warn(e);
        }

        return json.toString();
    }

    /**
     * Takes an actionId, unlike getActionAt and removeAction, which take positions.
     */
    public final ActionItem findAction(int actionId) {
        return this.actions.get(actionId);
    }

    /**
     * index is a position in the sorted array, not an actionId; passing an id here removes
     * whichever item sits at that position.
     */
    public final void removeAction(int index) {
        this.actions.removeAt(index);
    }

    /**
     * consumed is set only by parse and travels in the parcel form, but toJson does not write it.
     */
    public static final class ActionItem implements Parcelable {
        public int actionId;
        public String taskId;
        public String title;
        public String content;
        public String extra;
        public String link;
        public long timeMillis;
        public String type;
        public boolean enabled;
        public boolean consumed;
        /**
         * Required by Parcelable to rebuild items through the parcel constructor.
         */
        public static final Creator<ActionItem> CREATOR = new Creator<ActionItem>() {
            @Override
            public ActionBatch.ActionItem createFromParcel(Parcel parcel) {
                return new ActionBatch.ActionItem(parcel);
            }

            @Override
            public ActionBatch.ActionItem[] newArray(int size) {
                return new ActionBatch.ActionItem[size];
            }
        };

        public ActionItem() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side without
         * the other shifts every later field.
         */
        public ActionItem(Parcel parcel) {
            this.actionId = parcel.readInt();
            this.taskId = parcel.readString();
            this.title = parcel.readString();
            this.content = parcel.readString();
            this.extra = parcel.readString();
            this.link = parcel.readString();
            this.timeMillis = parcel.readLong();
            this.type = parcel.readString();
            // Booleans travel as one byte each, nonzero meaning true.
            this.enabled = parcel.readByte() != 0;
            this.consumed = parcel.readByte() != 0;
        }

        public final String toJson() {
            JSONObject json = new JSONObject();

            try {
                json.put(H9dee1a04._se_v1("").intern(), this.actionId);
                json.put(H9dee1a04._se_v1("").intern(), this.taskId);
                json.put(H9dee1a04._se_v1("").intern(), this.title);
                json.put(H9dee1a04._se_v1("").intern(), this.content);
                json.put(H9dee1a04._se_v1("").intern(), this.type);
                json.put(H9dee1a04._se_v1("").intern(), this.enabled);
                // Written as a decimal string of milliseconds, for example 90000 as "90000".
                json.put(H9dee1a04._se_v1("").intern(), String.valueOf(this.timeMillis));
                json.put(H9dee1a04._se_v1("").intern(), this.link);
                json.put(H9dee1a04._se_v1("").intern(), this.extra);
            } catch (Exception e) {
                // Errors are logged and the partly filled object is still returned as text.
                GtcLogger.warn(e);
            }

            return json.toString();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.actionId);
            parcel.writeString(this.taskId);
            parcel.writeString(this.title);
            parcel.writeString(this.content);
            parcel.writeString(this.extra);
            parcel.writeString(this.link);
            parcel.writeLong(this.timeMillis);
            parcel.writeString(this.type);
            parcel.writeByte((byte)(this.enabled ? 1 : 0));
            parcel.writeByte((byte)(this.consumed ? 1 : 0));
        }
    }
}
