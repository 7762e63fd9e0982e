/*
 * Serializable holder for the former message form: task, package, title, text, click type and
 * params. All are set once in the constructor and only read afterwards.
 */
package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;
import java.util.Map;

/** A message in the former serializable form. */
public class MPushMessage implements Serializable {
    private String taskId;
    private String packageName;
    private String title;
    private String content;
    private int clickType;
    private Map<String, String> params;

    public MPushMessage(String taskId, String packageName, String title, String content, int clickType,
            Map<String, String> params) {
        this.taskId = taskId;
        this.packageName = packageName;
        this.title = title;
        this.content = content;
        this.clickType = clickType;
        // The map is kept as given, so later changes by the caller show through getParams.
        this.params = params;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getClickType() {
        return clickType;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
