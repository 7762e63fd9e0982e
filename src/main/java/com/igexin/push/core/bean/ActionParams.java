/*
 * Holds an action's label, text, link and style strings, plus a private data string, on top of
 * what BaseActionBean provides. Label, text and link start empty, data starts null, and style gets
 * its starting value in the constructor.
 */
package com.igexin.push.core.bean;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionParams extends BaseActionBean {
    private String data;
    public String label = "";
    public String text = "";
    public String link = "";
    public String style;

    public ActionParams() {
        // Interned, so this value is the same String instance as any other interned copy of the
        // same text.
        this.style = StringDecoder._se_v1("").intern();
    }

    private String getData() {
        return data;
    }

    private void setData(String data) {
        this.data = data;
    }

    private String getLabel() {
        return label;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    private String getText() {
        return text;
    }

    private void setText(String text) {
        this.text = text;
    }

    private String getLink() {
        return link;
    }

    private void setLink(String link) {
        this.link = link;
    }

    private String getStyle() {
        return style;
    }

    private void setStyle(String style) {
        this.style = style;
    }
}
