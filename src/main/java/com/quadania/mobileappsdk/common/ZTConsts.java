/*
 * Gathers the constants the SDK shares: what codes that tag callback messages, request paths and
 * URLs, and the key names used in JSON bodies, HTTP parameters and shared preferences. It holds
 * only static final fields, grouped into nested classes by where the keys are used, and runs no
 * code. Several groups reuse the same string, such as "account", "game_id", "token" and
 * "auth_code", so those constants name one and the same field in each place.
 */
package com.quadania.mobileappsdk.common;

public final class ZTConsts {

	// SP中的最新版本Key
	final public static String  LATESTVERSION = "LatestVersion";

	final public static String FIRSTINSTALLTIME = "firstInstallTime";

	// 默认字符集
	final public static String ENDCOD = "UTF-8";

	/**
	 * Message的What，方便区分回调
	 * */
	final public static int QUADANIA_LOGIN = 1;
	/**
	 * These what values are all distinct but neither contiguous nor in order
	 * (QUADANIA_CREATE_ORDER is 19 yet follows 23), so a switch on the value can tell each
	 * callback apart, and a new code must not reuse one of them; ZTLibPayWebSdk sends
	 * QUADANIA_INIT, QUADANIA_LOGIN and QUADANIA_PAY.
	 */
	final public static int QUADANIA_PAY = 3;
	final public static int QUADANIA_QUIT = 4;
	final public static int QUADANIA_ANTIADDICTION = 6;
	final public static int QUADANIA_LOGOUT = 7;
	final public static int QUADANIA_INIT = 8;
	final public static int QUADANIA_SWITCH = 9;
	final public static int QUADANIA_MOBILE_BIND = 22;
	final public static int QUADANIA_CLOSE = 23;
	final public static int QUADANIA_CREATE_ORDER = 19;
	final public static int QUADANIA_QQGROUP = 20;
	final public static int QUADANIA_TENCENT_QUERY = 21;

	// 控制回调次数
	public static final long QUADANIA_FOUR = 400;
	public static final class TencentLoginType {
		final public static int WECHAT = 1;
		final public static int QQ = 2;
	}

	public static final class Config {
		public static final String GIANTNETWORKURL = "http://203.0.113.20:8191/MobileSDKService/LoginServlet";

		/**
		 * This entry and the other slash-prefixed ones are only paths, so a request needs a host
		 * in front of them; the first entry, ZONEID_URL and ACTIVE_URL are already complete URLs.
		 */
		public static final String LOGINURL = "/api/account/login";

		public static final String SMSCAPTCHA_URL = "/sms-captcha";
		public static final String AUTH_URL = "/quadania/auth/auth";
		public static final String LOGIN_URL = "/quadania/auth/login";
		public static final String MOBILEREGISTER_URL = "/quadania/auth/mobile-register";
		public static final String QUICKREGISTERURL = "/quadania/auth/quick-register";
		public static final String NETREGISTER_URL = "/quadania/auth/register";
		public static final String IMAGECAPTCHA_URL = "/image-captcha";

		// 网关URL
		public static final String CONVERTURL = "/service/login";// 加密样式示例
		public static final String GEN_ORDER_URL = "/service/create";// 加密样式生成订单
		public static final String PAY_NOTIFY_URL = "/service/notify";

		// 账号接口
		public static final String REGISTERURL = "/api/account/register";
		public static final String BindURL = "/api/account/bind-mobile-send";
		public static final String BindPhoneURL = "/api/account/bind-mobile";
		public static final String REGISTERSMSURL = "/api/account/register-send";
		public static final String CHANGEPWDURL = "/api/account/change-password";
		public static final String CHANGEPWD2URL = "/api/account/change-password2";
		public static final String CHANGEPWDSMSURL = "/api/account/change-password2-send";



		/**
		 * Lookup keys in the dotted "config." form, the same form ZTPromoterUtils passes to
		 * IZTLibBase.getUserInfo() for the promoter id.
		 */
		public static final String APPID = "config.appid";
		public static final String APPKEY = "config.appkey";
		public static final String CHANNELID = "config.channel_id";

		public static final String SDK_CLASS = "config.sdk.class";

		public static final String ZONEID_URL = "http://login.example/game/area-log";

		public static final String ACTIVE_URL = "http://collector.example/active";

	}

	public static final class JSon {

		// IMEI
		public static final String HARDWAREID = "hardwareId";
		// 设备型号
		public static final String HARDWARE = "hardware";
		public static final String PACKAGEID = "packageId";
		// 系统版本
		public static final String OSVERSION = "osVersion";
		// 操作系统
		public static final String SYSTEM = "system";
		// 分辨率
		public static final String RESOLUTION = "resolution";
		// 渠道号
		public static final String CHANNEL = "channel";
		// 运营商渠道号
		public static final String CARRIER = "carrier";
		// 手机应用名称
		public static final String APPNAME = "appName";
		// IP地址
		public static final String APPIP = "appIP";
		// 安装时间
		public static final String INSTALLTIME = "installTime";
		// 已使用时间
		public static final String USETIME = "useTime";

		public static final String ADDMONEY = "addMoney";

		public static final String ERRMSG = "errmsg";

		// 用于标示操作
		public static final String ACTION = "action";

		public static final String OPERATION = "operation";

		/**
		 * Unlike the key names around it, this is message text for the user, saying that an
		 * interface returned data in a bad format.
		 */
		public static final String MSG_FORMAT_ERR = "接口返回数据格式有误";
	}

	/**
	 * Field names for account, role and zone data; ACCOUNT and GAMEID hold the same strings as
	 * their HTTPParams and SharePreferenceParams namesakes, and TOKEN matches JsonParams.TOKEN.
	 */
	public static final class User {
		// 账号ID
		public static final String ACCID = "accid";
		// 账号名
		public static final String ACCOUNT = "account";
		// 游戏角色ID
		public static final String CHARID = "charid";
		// 游戏角色等级
		public static final String CHARLEVEL = "charlevel";
		// 游戏角色名称
		public static final String CHARNAME = "charname";
		// 区号
		public static final String ZONEID = "zoneId";
		// 区名
		public static final String ZONENAME = "zoneName";
		// 游戏币数量
		public static final String CREDIT = "credit";

		// 游戏编号
		public static final String GAMEID = "game_id";
		// 游戏模式
		public static final String GAMEMODE = "game_mode";
		// 第三方接入加密样式的票据（来自网关）
		public static final String TOKEN = "token";
		// 第三方通过网关返回的订单id
		public static final String ORDER_ID = "order_id";
	}

	/**
	 * Request parameter names, except GAMETESTSTATUS, which holds the value "2" rather than a
	 * name.
	 */
	public static final class HTTPParams {
		// OSTYPE
		public static final String OSTYPE = "os_type";
		// 机器类型
		public static final String MOBILE_TYPE = "device_type";
		// 账号
		public static final String ACCOUNT = "account";
		// 密码
		public static final String PASSWORD = "password";
		// 游戏编号
		public static final String GAMEID = "game_id";

		// GAMETESTSTATUS
		public static final String GAMETESTSTATUS = "2";

		public static final String MAC = "mac";

		public static final String IP = "ip";

		// 手机号
		public static final String MOBILE = "mobile";

		// IMEI
		public static final String IMEI = "imei";
	}

	/**
	 * ACCOUNT/PASSWORD and NETWORKACCOUNT/NETWORKPASSWORD are separate key pairs, so the two sets
	 * of credentials are stored apart and do not overwrite each other; ZTPromoterUtils keeps its
	 * own "promoterid" key outside this group.
	 */
	public static final class SharePreferenceParams {
		// 账号SP键
		public static final String ACCOUNT = "account";
		// 密码SP键
		public static final String PASSWORD = "password";

		public static final String NETWORKACCOUNT = "networkaccount";
		public static final String NETWORKPASSWORD = "networkpassword";
		// 最新版本SP键
		public static final String LATEST_VERSION = "LatestVersion";

		public static final String GAME_ID = "game_id";
		public static final String CHANNEL_ID = "channel_id";

		public static final String AUTH_CODE = "auth_code";

		public static final String LAST_LOGIN_TIME = "last_login_time";
		public static final String LASTLOGINTYPE = "lastlogintype";
	}

	/**
	 * Field names read from interface responses; AUTH_CODE has the same string as the preference
	 * key of the same name.
	 */
	public static final class JsonParams {
		// 接口返回的码
		public static final String CODE = "code";

		// 授权码
		public static final String AUTH_CODE = "auth_code";

		// 游戏token
		public static final String TOKEN = "token";

		// 用户id
		public static final String UID = "uid";
	}
}
