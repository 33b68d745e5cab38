/*
 * Groups string constants: the server base URLs, the parameter names SDKLibPlatform writes into
 * the GammPayFactory map, and package and scheme names for payment clients. Every value is a
 * compile-time constant.
 */
package com.quadania.websdk.payment.util;

public class ConstantsUtil {

	public static class URL {
		 public static final String APP_SHIP_URL = "http://sdk.pay.example:8000/app";
		 public static final String BASIC_URL = "http://sdk.pay.example:8000";
	}


	/**
	 * WebPayActivity sends map keys unencoded as query names, so renaming a value here renames
	 * that parameter in the page URL.
	 */
	public static class KEY {
		public static final String APPID = "appid";
		public static final String FEE = "fee";
		public static final String NOTIFY = "notify";
		public static final String ORDER3RD = "order3rd";
		public static final String PAYPEOPLE = "paypeople";
		public static final String PID = "pid";
		public static final String SUBJECT = "subject";
		public static final String TIMESTAMP = "timestamp";
		public static final String SIGN = "sign";
		public static final String UID = "uid";
		public static final String PAYID = "payid";
		public static final String MISHORIZONTALSCREEN = "mIsHorizontalScreen";
	}

	public static class Data {
		public static final String WEIXIN_PACKAGE = "com.tencent.mm";
		public static final String SCHAMENAME  ="schemename";

		public static final String SCHAME_UMPAY  ="umpay";
		public static final String SCHAME_UMPAY_ORDER  ="umpaystr";
		public static final String UMPAY_PACKAGE  ="com.umspay.nocard.websdk";

		public static final String SCHAME_ALIPAY_DUT  ="alipay.dut" ;

		public static final String SCHAME_WEIXINHTMLPAY = "wxh5";

	}
}
