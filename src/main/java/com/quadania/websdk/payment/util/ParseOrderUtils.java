/*
 * Splits an order string on & into a map; a null input gives an empty map.
 */
package com.quadania.websdk.payment.util;

import java.util.HashMap;
import java.util.Map;

/** 解析形如 key="value"&key="value" 的订单串 **/
public class ParseOrderUtils {

	public static Map<String, String> parse(String order) {

		Logger.getLogger().i("----------ParseOrderUtils-----------> " + order);

		Map<String, String> maps = new HashMap<String, String>();
		if (order != null ) {
			String[] params_all = order.split("&");
			if (params_all != null) {
				for (String params : params_all) {
					// Drops the last character of each pair, the closing quote, then splits at the
					// first =", so key="a=b" gives key to a=b; pairs without =" are skipped.
					params = params.substring(0, Math.max(params.length() - 1, 0));
					String[] v = params.split("=\"", 2);
					if (v.length > 1) {
						maps.put(v[0], v[1]);
					}
				}
			}
		}
		return maps;
	}
}
