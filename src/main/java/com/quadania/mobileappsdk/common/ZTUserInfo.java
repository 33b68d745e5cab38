/*
 * A string key-value store with a private constructor; set overwrites, putAll copies each
 * string-named property over existing keys, and get returns null for an unknown key.
 */
package com.quadania.mobileappsdk.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ZTUserInfo {

    private final Map<String, String> values = new HashMap<String, String>();

    private ZTUserInfo() {
    }

    public String get(String key) {
        return values.get(key);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void putAll(Properties properties) {
        for (String key : properties.stringPropertyNames()) {
            values.put(key, properties.getProperty(key));
        }
    }
}
