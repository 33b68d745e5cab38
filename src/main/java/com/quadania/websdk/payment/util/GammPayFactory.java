/*
 * A single process-wide instance that payment code shares through getInstance; put and get work on
 * an insertion-ordered map, and addActivity collects screens for exit to finish together.
 */
package com.quadania.websdk.payment.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 当前进行中的支付: 参数、横竖屏、类型和支付界面 **/
public class GammPayFactory {

	private static GammPayFactory instance = new GammPayFactory();

	private boolean isLog;
	private boolean mIsHorizontalScreen;
	private int type;
	private Map<String, String> params = new LinkedHashMap<String, String>();
	private List<Activity> activities = new ArrayList<Activity>();

	private GammPayFactory() {
	}

	public static GammPayFactory getInstance() {
		return instance;
	}

	public void setLog(boolean isLog) {
		this.isLog = isLog;
	}

	public boolean isLog() {
		return isLog;
	}

	/** 新的支付: 清空参数, 类型复位 **/
	public void clear() {
		// Only params and type are reset; the log flag, orientation flag and registered activities
		// carry over into the next payment.
		params.clear();
		type = 0;
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	public String get(String key) {
		return params.get(key);
	}

	public Map<String, String> getMap() {
		// Returns the live LinkedHashMap, so iteration follows insertion order and any edits by
		// the caller change the stored parameters.
		return params;
	}

	public void setmIsHorizontalScreen(boolean mIsHorizontalScreen) {
		this.mIsHorizontalScreen = mIsHorizontalScreen;
	}

	public boolean getmIsHorizontalScreen() {
		return mIsHorizontalScreen;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 关闭所有支付界面 **/
	public void exit() {
		// Finishes each activity in registration order, then empties the list, so a second exit
		// finishes nothing.
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
