/*
 * Pairs an errcode with a JSON object that put fills with string values; getJson_obj returns that
 * same live object.
 */
package com.quadania.mobileappsdk.common;

import org.json.JSONException;
import org.json.JSONObject;

public class ZTMessage {

    public int errcode;

    private JSONObject json_obj = new JSONObject();

    public void put(String key, String value) {
        try {
            json_obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJson_obj() {
        return json_obj;
    }
}
