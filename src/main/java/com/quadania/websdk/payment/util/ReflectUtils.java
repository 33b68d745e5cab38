/*
 * Each lookup goes through Resources.getIdentifier with the app's own package name and a fixed
 * resource type, so a name that does not exist yields 0 instead of throwing.
 */
package com.quadania.websdk.payment.util;

import android.content.Context;

/** 按名字查找应用包内的资源 id **/
public class ReflectUtils {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
