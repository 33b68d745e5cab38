package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * 游戏实现的回调, what 取值见 ZTConsts
 */
public interface IZTListener {
    void onFinished(int what, int errcode, JSONObject json);
}
