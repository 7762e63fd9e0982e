package com.igexin.push.core.command.handler;

import org.json.JSONObject;

/** Handles one kind of JSON command sent by the push server; returns whether the command was taken. */
public abstract class BaseHandler {
    public abstract boolean handle(Object item, JSONObject json);
}
