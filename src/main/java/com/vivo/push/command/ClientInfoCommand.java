/*
 * An AppCommand for client details: app id, alias, token and region, sent as type 2006 when
 * primary is true and 2007 otherwise. Its entries follow the parent's in the bundle, and
 * clearAlias and clearToken drop those values before the next encode.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

public final class ClientInfoCommand extends AppCommand {
    private String alias;
    private String appId;
    private boolean flag = false;
    private String region;
    private String token;

    public ClientInfoCommand(boolean primary, String target) {
        super(primary ? 2006 : 2007, target);
    }

    @Override
    public final void encode(CommandBundle parcel) {
        super.encode(parcel);
        parcel.putString(StringDecoder._se_v1("").intern(), this.appId);
        parcel.putLong(StringDecoder._se_v1("").intern(), 323L);
        parcel.putString(StringDecoder._se_v1("").intern(), this.alias);
        parcel.putString(StringDecoder._se_v1("").intern(), this.token);
        parcel.putString(StringDecoder._se_v1("").intern(), this.region);
    }

    public final void clearAlias() {
        this.alias = null;
    }

    @Override
    public final void decode(CommandBundle parcel) {
        // Reads the parent's fields first, mirroring encode, then this class's four strings.
        super.decode(parcel);
        this.appId = parcel.getString(StringDecoder._se_v1("").intern());
        this.alias = parcel.getString(StringDecoder._se_v1("").intern());
        this.token = parcel.getString(StringDecoder._se_v1("").intern());
        this.region = parcel.getString(StringDecoder._se_v1("").intern());
    }

    public final void clearToken() {
        this.token = null;
    }

    @Override
    public final String toString() {
        // The text ends with the command type, so a 2006 command and a 2007 command print
        // differently.
        return StringDecoder._se_v1("").intern() + getCommandType();
    }
}
