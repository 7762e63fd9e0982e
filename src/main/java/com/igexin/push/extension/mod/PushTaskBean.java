package com.igexin.push.extension.mod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A push task received from the server: its ids, its steps by action id, and where it stands. */
public class PushTaskBean {
    private String appid;
    private String messageId;
    private String taskId;
    private String id;
    private int currentActionid;
    private int perActionid;
    private boolean stop;
    /** The task's steps, keyed by action id. */
    public final Map<String, BaseActionBean> actions = new ConcurrentHashMap<>();

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCurrentActionid() {
        return currentActionid;
    }

    /** Moves to another step; the one left becomes the previous step. */
    public void setCurrentActionid(int currentActionid) {
        this.perActionid = this.currentActionid;
        this.currentActionid = currentActionid;
    }

    public int getPerActionid() {
        return perActionid;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public BaseActionBean getBaseAction(String actionId) {
        return actions.get(actionId);
    }
}
