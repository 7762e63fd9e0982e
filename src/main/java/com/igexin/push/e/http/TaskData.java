package com.igexin.push.e.http;

/**
 * What an HTTP task sends and where, and what it does with the answer. {@link SignedHttpTask} runs it: GET when
 * requestData is null, else POST; the answer goes to onSuccess, a failure after the last try to onError.
 * signatureEnabled: the answer is checked against the server's signature headers (on by default).
 */
public abstract class TaskData {
    public String url;
    public byte[] requestData;
    public boolean signatureEnabled = true;
    public boolean resultOk;

    public TaskData(String url) {
        this.url = url;
    }

    public abstract int getTaskType();

    public abstract void onSuccess(byte[] bytes) throws Exception;

    public void onError(Exception exception) {
    }
}
