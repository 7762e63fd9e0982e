/*
 * Base command for acting on one target app, holding its package name, target, status, code and
 * optional extra text. getStatus works out the status lazily from the target or package name and
 * caches it, while encode and decode move these fields through a CommandBundle. Subclasses call
 * super.encode and super.decode first and add their own entries after.
 */
package com.vivo.push.command;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;
import com.vivo.push.PushCommand;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Logger;

public class AppCommand extends PushCommand {
    private int code;
    private String extra;
    private String packageName = null;
    /**
     * -1 means the status has not been worked out yet; getStatus fills it on first use.
     */
    private int status = -1;
    private String target;
    private long timestamp = -1;

    public AppCommand(int type, String target) {
        super(type);
        this.target = target;
    }

    /**
     * When status is -1 it looks up the status of target, or of packageName if target is empty,
     * and keeps the result. If both are empty it returns -1 without storing anything, so a later
     * call tries again.
     */
    public final int getStatus(Context context) {
        if (this.status == -1) {
            String str = this.target;
            if (TextUtils.isEmpty(str)) {
                Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                str = getPackageName();
                if (TextUtils.isEmpty(str)) {
                    Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    return -1;
                }
            }
            this.status = AppUtils.getAppStatus(context, str);
            // a set extra value overrides the looked-up status
            if (!TextUtils.isEmpty(this.extra)) {
                this.status = 2;
            }
        }
        return this.status;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void encode(CommandBundle parcel) {
        String str = this.packageName;
        parcel.putString(StringDecoder._se_v1("").intern(), str);
        str = this.target;
        parcel.putString(StringDecoder._se_v1("").intern(), str);
        parcel.putLong(StringDecoder._se_v1("").intern(), 323L);
        int i = this.status;
        parcel.putInt(StringDecoder._se_v1("").intern(), i);
        // The extra entry is written only when extra is non-empty, so a receiver gets no extra
        // entry for an empty one.
        if (!TextUtils.isEmpty(this.extra)) {
            str = this.extra;
            parcel.putString(StringDecoder._se_v1("").intern(), str);
        }
    }

    @Override
    public void decode(CommandBundle parcel) {
        this.packageName = parcel.getString(StringDecoder._se_v1("").intern());
        this.target = parcel.getString(StringDecoder._se_v1("").intern());
        this.timestamp = parcel.getLong(StringDecoder._se_v1("").intern(), 0L);
        // A missing status entry decodes as 0, not -1, so getStatus then returns 0 without doing a
        // lookup.
        this.status = parcel.getInt(StringDecoder._se_v1("").intern(), 0);
        this.extra = parcel.getString(StringDecoder._se_v1("").intern());
    }

    public final int getCode() {
        return this.code;
    }

    public final void clearExtra() {
        this.extra = null;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
