/*
 * Read-only model built from a JSON object, holding an image URL, a title and content, each read
 * through JSONTools by key.
 */
package com.garvalio.decorateworker.bean;

import com.garvalio.baseframe.utils.JSONTools;

import org.json.JSONObject;

/**
 * 工人样板与案例
 */
public class CaseSample {
    private String img;
    private String title;
    private String content;// 详情富文本

    /**
     * Fields are set only here; the class has no setters.
     */
    public CaseSample(JSONObject obj) {
        img = JSONTools.getString(obj, "img");
        title = JSONTools.getString(obj, "title");
        content = JSONTools.getString(obj, "content");
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
