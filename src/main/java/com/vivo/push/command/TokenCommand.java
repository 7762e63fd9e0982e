/*
 * A PushCommand of type 2013 carrying one token string; the no-argument form leaves token null for
 * decode to fill. encode and decode handle only the token entry and do not call the parent's
 * versions.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;
import com.vivo.push.PushCommand;

public final class TokenCommand extends PushCommand {
    private String token;

    public TokenCommand() {
        super(2013);
    }

    public TokenCommand(String token) {
        this();
        this.token = token;
    }

    @Override
    public final void encode(CommandBundle bundle) {
        bundle.putString(StringDecoder._se_v1("").intern(), this.token);
    }

    @Override
    public final void decode(CommandBundle bundle) {
        this.token = bundle.getString(StringDecoder._se_v1("").intern());
    }
}
