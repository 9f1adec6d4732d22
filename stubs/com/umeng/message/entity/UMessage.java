/*
 * Stand-in for the Umeng push SDK's message (com.umeng.message.entity.UMessage): the fields the app
 * reads, parsed from the raw message JSON ({"display_type":..,"body":{"title":..,"custom":..}}).
 */
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public static final String DISPLAY_TYPE_CUSTOM = "custom";

    private final JSONObject raw;
    public String display_type;
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public String after_open;
    public int builder_id;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        display_type = raw.optString("display_type");
        JSONObject body = raw.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
        custom = body.optString("custom");
        after_open = body.optString("after_open");
        builder_id = body.optInt("builder_id");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
