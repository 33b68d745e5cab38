/*
 * Adapts a game to a channel-specific SDK through one process-wide instance. `newInstance` loads
 * an asset properties file into the shared user info and reflectively builds the subclass named
 * there. Game calls such as init, login, role and pay events record zone, role and account values
 * into that user info, and most other hooks only log. Results go back to the game as `ZTMessage`
 * objects through `sendMessage`, whose main-looper handler adds device or order fields and calls
 * the `IZTListener`. `newInstance` must run before `getInstance` or `getUserInfo` are used,
 * `initQuadaNia` must set the listener before results can be delivered, and the login key "accid"
 * must be present before the login-checked pay calls will start.
 */
package com.quadania.mobileappsdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply `getPlatform`, `getAdapter` and `postPayQuadaNia` and override whichever no-op
 * hooks their channel needs. Only one instance is kept, in the static `mInstanceLib`, and it is
 * created from a class name read from configuration.
 */
public abstract class IZTLibBase {

    //qq登录type
    protected int mTencentLoginType;

    /**
     * Stores the login type so subclasses can choose a login path from it; the base class only
     * keeps the value.
     */
    public void setTencentLoginType(int type){
        mTencentLoginType = type;
    }

    private static final String TAG = "giant";

    private static final String CHANNEL_SDKVERSION = "";

    /**
     * Numeric form of the SDK version, returned by `getSDKVersionCode`; `SDK_VERSION_NAME` below
     * is the string form that `measureNetworkRate` puts into its config URL.
     */
    private static final long mSDKVersionCode = 459L;

    private static final String SDK_VERSION_NAME = "4.5.9";

    /**
     * 框架版本号
     */
    private static final String FRAMEWORK_VERSION = "1.0";

    //根据设定比例统计网速的次数
    private static final String GAME_RUN_COUNT_WITH_RATIO = "network_speed_collect_count";

    /**
     * Preference key holding the last sampling ratio received from the server;
     * `measureNetworkRate` compares each new ratio with it to decide whether to reset the run
     * counter.
     */
    private static final String NETWORK_SPEED_COLLECT_RATIO = "network_speed_collect_ratio";

    /**
     * Prefix of the config JSON request in `measureNetworkRate`, which appends game id, SDK
     * version, channel id and the OS type, joined by dashes, plus ".json".
     */
    private static final String NETWORK_SPEED_COLLECT_BASE_URL = "http://sdk.vendor.example/config/";

    // the instance
    private static IZTLibBase mInstanceLib = null;
    private static ZTUserInfo mInstanceUserInfo = null;
    private static ZTPayInfo mInstancePayInfo = null;

    /**
     * Activity used for preferences, dialogs, toasts and starting intents; `newInstance` and
     * `setActivity` both overwrite it.
     */
    protected Activity mActivity;
    /**
     * Set only by `newInstance`, so it keeps the activity passed at creation even after
     * `setActivity` changes `mActivity`.
     */
    protected Activity mGameActivity;
    /**
     * Set only by `setActivity`.
     */
    protected Activity mLoginActivity;

    //virtual platform,  if you extend this class, return your user center type.
    // we offer platform value.used by us.
    public abstract int getPlatform();

    /**
     * Set by `initQuadaNia`; read back through `getAppName` and `isLandscape`.
     */
    protected String           mAppName;
    protected boolean          mIsLandScape;

    //QQ群key
    private String qqGroupKey = null;

    /**
     * Set by `initQuadaNia`; while it is null, the handler drops every message it receives.
     */
    protected IZTListener mListener = null;
    /**
     * Guards against overlapping pay or order requests. It is read and written only through the
     * synchronized `isPaying` and `clearPaying`.
     */
    private boolean payIng = false;
    private boolean mDebugMode = false;

    /**
     * Bound to the main looper, so listener callbacks always run on the UI thread, whichever
     * thread called `sendMessage`. `dispatchMessage` is overridden so that posted Runnables still
     * run through `super`, and then messages carrying a `ZTMessage` are forwarded to the listener.
     */
    private Handler libBaseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            // Posted Runnables have no `ZTMessage` payload and stop here after `super` has run
            // them. Messages sent before a listener exists are discarded, not queued.
            if (null == mListener || !(msg.obj instanceof ZTMessage)) {
                return;
            }

            ZTMessage data = (ZTMessage)msg.obj;

            // Only a successful login result is enriched with device model (URL-encoded as UTF-8),
            // device id, IP and MAC; failed logins reach the listener unchanged.
            if(0 == data.errcode && ZTConsts.QUADANIA_LOGIN == msg.what) {
                try {
                    data.put("mobile_type", URLEncoder.encode(ZTDeviceInfo.getInstance().getDeviceModel(), "UTF-8"));
                    data.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
                    data.put("ip", ZTDeviceInfo.getInstance().getAppIp());
                    data.put("mac", ZTDeviceInfo.getInstance().getAppMac());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else if(0 == data.errcode && ZTConsts.QUADANIA_PAY == msg.what) {
                // Adds the current pay info's order id to a successful pay result. If no pay info
                // is set, the resulting exception is caught and the message is still forwarded
                // without the field.
                try {
                    data.put("order_id", mInstancePayInfo.getOrderId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.w(TAG, "dispatchMessage, what:" + msg.what + ", errcode: " + data.errcode);
            // The listener receives the message code, the error code (0 for success, -1 for the
            // failures raised in this class) and the message's JSON payload.
            mListener.onFinished(msg.what, data.errcode, data.getJson_obj());

        }
    };


    public String getSDKVersion() {
        return SDK_VERSION_NAME;
    }

    public long getSDKVersionCode() {
        return mSDKVersionCode;
    }

    public String getChannelSDKVersion() {
        return CHANNEL_SDKVERSION;
    }

    public String getFrameworkVersion() {
        return FRAMEWORK_VERSION;
    }


    /**
     * Default logout does nothing; channel subclasses override it.
     */
    public void logoutQuadania() {
        // do nothing if not  implement.
    }


    /***************************************
     *                                     *
     * Game事件通知                          *
     *                                     *
     ***************************************/


    //支付请求中的adapter参数
    protected abstract String getAdapter();


    /***
     * 1. 接收游戏初始化事件
     *
     * @param gameID 游戏ID
     * @param app_name 游戏名称
     * @param is_screen_landscape 游戏是否是横屏
     * @param listener 回调监听
     */
    @SuppressLint("SimpleDateFormat")
    public void initQuadaNia(String gameID, String app_name, boolean is_screen_landscape, IZTListener listener)  {
        // Must run after `newInstance`, because it writes into `getUserInfo()`, which is null
        // until then, and because it relies on `mActivity`.
        Log.d(TAG, "init quadania");
        Log.d(TAG, "The sdk version:" + getSDKVersion() + "----channel SDK version:" + getChannelSDKVersion());

        mAppName = app_name;
        mIsLandScape = is_screen_landscape;

        // From here on, every message sent through `sendMessage` reaches this listener.
        mListener = listener;

        // The game id goes both into the in-memory user info, which pay requests read, and into
        // preferences together with the channel id, which `measureNetworkRate` reads later.
        getUserInfo().set("game_id", gameID);
        //save gameid inner config
        ZTSharedPrefs.putPair(mActivity, "game_id", gameID);
        //save channel id
        ZTSharedPrefs.putPair(mActivity, "channel_id", String.valueOf(getPlatform()));
        // Device info must be initialized before `getAppVersionName` and the device id and MAC
        // reads below.
        ZTDeviceUtil.initDeviceInfo(mActivity);

        final String versionName = ZTDeviceInfo.getInstance().getAppVersionName();

        final String latestVersion = ZTSharedPrefs.getString(mActivity, "LatestVersion");

        if(null != latestVersion && ("" != latestVersion)) {
            ZTGiantCommonUtils.ZTLog.d("game latest version: " + latestVersion);
        }
        // An empty stored "LatestVersion" is treated as the first run. In that case an activation
        // hit is sent, "firstrun" is set, the install time is saved, and the current version is
        // stored so that later launches take the else branch.
        if(null != latestVersion && latestVersion.equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate =  new Date(System.currentTimeMillis());//获取当前时间

            RequestParams params = new RequestParams();
            params.put("channel", String.valueOf(getPlatform()));
            params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
            params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
            params.put("game_id", gameID);

            AsyncHttpClient client = new AsyncHttpClient();

            ZTGiantCommonUtils.ZTLog.d("http://stat.vendor.example/active" + "?" + params.toString());
            // The activation request is fire-and-forget: the response is ignored and failures are
            // not reported.
            client.get("http://stat.vendor.example/active", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                }

            });

            getUserInfo().set("firstrun", "1");
            // The install time is stored as local time text, for example "2024-01-31 09:05:00".
            ZTSharedPrefs.putPair(mActivity, "firstInstallTime", formatter.format(curDate));
            ZTSharedPrefs.putPair(mActivity, "LatestVersion", versionName);
        } else if(!ZTSharedPrefs.getString(mActivity, "LatestVersion").equals(versionName)) {
            ZTSharedPrefs.putPair(mActivity, "LatestVersion", versionName);
        }
    }


    /**
     * 游戏销毁
     */
    public void destroyQuadaNia() {
        // Only logs; it does not release the singleton. `delInstance` does that.
        Log.d(TAG, "onDestroy quadania");
    }


    /***
     * 2. 游戏打开分区
     */
    public void loginQuadaNia(String zone_id, String zone_name, boolean isAutoLogin) {
        // Records the zone and stores the current time in milliseconds, as a string, under
        // "last_login_time"; subclasses add the actual channel login.
        getUserInfo().set("zoneId", zone_id);
        getUserInfo().set("zoneName", zone_name);
        ZTSharedPrefs.putPair(mActivity, "last_login_time", String.valueOf(System.currentTimeMillis()));
        // do nothing if not  implement.
        Log.d(TAG, "login quadania");
    }


    /**
     * 3. 设置分区Id
     */
    public void setZoneId(String zone_id) {
        // Overwrites only the zone id. The zone name kept in user info stays as it was.
        getUserInfo().set("zoneId", zone_id);
        Log.d(TAG, "setZoneId quadania");
    }


    /**
     * Empty hook for subclasses.
     */
    public void setUidAndRoleId(String uid, String roleID) {

    }


    /**
     * 4. 角色登陆成功
     */
    public void loginOkQuadaNia(String roleid, String rolename, String rolelevel, String zoneid, String zone_name) {
        // Records role and zone into user info, where the parameterless `payQuadaNia` and
        // `createOrderQuadaNia` read "zoneId", "zoneName" and "charname".
        getUserInfo().set("charid", roleid);
        getUserInfo().set("charname", rolename);
        getUserInfo().set("charlevel", rolelevel);
        getUserInfo().set("zoneId", zoneid);
        getUserInfo().set("zoneName", zone_name);
        // do nothing if not  implement.
        Log.d(TAG, "loginOK quadania");

        // Every successful role login triggers a config request that may start a network
        // measurement, depending on the server's sampling ratio.
        measureNetworkRate();
    }


    /**
     * 5. 创建Role
     */
    public void createRoleQuadaNia(String roleID, String rolename, String rolelevel, String zoneid, String zone_name) {
        // Stores the same role fields as `loginOkQuadaNia` but starts no network measurement.
        getUserInfo().set("charid", roleID);
        getUserInfo().set("charname", rolename);
        getUserInfo().set("charlevel", rolelevel);
        getUserInfo().set("zoneId", zoneid);
        getUserInfo().set("zoneName", zone_name);
        // do nothing if not  implement.
        Log.d(TAG, "create role quadania");
    }


    /**
     * 6. 角色升级
     */
    public void roleLevelUpQuadaNia(String roleID, String rolename, String zoneid, String zone_name, int role_level) {
        getUserInfo().set("charname", rolename);
        getUserInfo().set("charid", roleID);
        getUserInfo().set("charname", rolename);
        // The int level is stored as a string, matching the other setters, which take the level as
        // a string.
        getUserInfo().set("charlevel", String.valueOf(role_level));
        getUserInfo().set("zoneId", zoneid);
        getUserInfo().set("zoneName", zone_name);
        // do nothing if not  implement.
        Log.d(TAG, "roleLevelUp quadania");
    }


    /**
     * 8. 打开社区
     */
    public void openBBSZTGame(String game_id, String channel_id) {
        Log.d(TAG, "openBBS quadania");
        // The config file name is built as game_id-appVersion-channel_id-android.json. This uses
        // the app version name, whereas `measureNetworkRate` uses the SDK version.
        AsyncHttpClient client = new AsyncHttpClient();
        String getUri = "https://sdk.vendor.example/config/";
        getUri += game_id + "-" + ZTDeviceInfo.getInstance().getAppVersionName() + "-";
        getUri += channel_id+"-";
        getUri += "android" + ".json";
        Log.d(TAG, getUri);
        client.get(getUri, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject json_obj = new JSONObject(response);
                    // The "extra" field is a string that itself contains JSON, so it is parsed a
                    // second time.
                    String extraString = json_obj.getString("extra");
                    JSONObject extra_json = new JSONObject(extraString);
                    // Without a "bbs_url" in the config, nothing is opened and the caller gets no
                    // notice.
                    if(extra_json.has("bbs_url")) {
                        String getBBSURL = extra_json.getString("bbs_url");
                        String bbsURL = "https://bbs.vendor.example/passport.php?action=auth&game_id=" + game_id;
                        // The auth code stays empty unless the user is logged in, so a guest
                        // reaches the community without credentials.
                        String auth_code = "";
                        if(isLogined()){
                            auth_code = ZTSharedPrefs.getString(mActivity, "auth_code");
                        }
                        bbsURL += "&auth_code=" + auth_code;
                        // The target URL is URL-encoded so it survives intact as a single query
                        // value.
                        bbsURL += "&url=" + URLEncoder.encode(getBBSURL, "UTF-8");

                        Log.d(TAG, "bbs url: " + getBBSURL);
                        Intent bbsIntent = new Intent(Intent.ACTION_VIEW);
                        bbsIntent.setData(Uri.parse(bbsURL));
                        // Opens the community in whatever app handles ACTION_VIEW for the URL,
                        // usually a browser.
                        mActivity.startActivity(bbsIntent);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(Throwable error, String content) {
                // HTTP failure only logs the body, if there is one; no message is sent.
                if(!TextUtils.isEmpty(content)) {
                    Log.d(TAG, content);
                }
            }
        });

    }


    /**
     * 9. 获取QQ群状态
     */
    public void isHasJoinQQGroup() {
        // Uses the game id recorded by `initQuadaNia`, so calling this before init puts a null
        // into the URL.
        final String gameid = getUserInfo().get("game_id");
        final int channelid = getPlatform();
        AsyncHttpClient client = new AsyncHttpClient();
        String sdkInfoUrl = "http://sdk.vendor.example/config/";
        sdkInfoUrl += gameid + "-" + ZTDeviceInfo.getInstance().getAppVersionName() + "-";
        sdkInfoUrl += channelid+"-";
        sdkInfoUrl += "android" + ".json";
        Log.d(TAG, sdkInfoUrl);

        client.get(sdkInfoUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                Log.d(TAG, response);
                super.onSuccess(response);
                ZTMessage ztmsg = new ZTMessage();
                // The result starts as failure (-1) and turns to success only when a non-empty key
                // is found, so a missing "channel_config", a missing key or a parse error all
                // report -1.
                ztmsg.errcode = -1;
                try {
                    JSONObject json_obj = new JSONObject(response);
                    JSONObject channel_config_json = null;

                    if(json_obj.has("channel_config")){
                        channel_config_json = json_obj.getJSONObject("channel_config");
                    }

                    if(null != channel_config_json){
                        // get key
                        String qqKey = null;
                        if (channel_config_json.has("qq_group_key")){
                            qqKey = channel_config_json.getString("qq_group_key");
                        }
                        if(!TextUtils.isEmpty(qqKey)   ) {
                            // The key is cached on the instance for a later `joinQQGroup`; a
                            // failed request leaves any earlier key in place.
                            qqGroupKey = qqKey;
                            ztmsg.errcode = 0;
                        }else {
                            Log.d(TAG, "quadania not config the key of QQ group");
                        }

                    }
                } catch (Exception e) {
                    Log.d(TAG, "quadania get channel config error");
                }

                // Exactly one QQGROUP message is sent per response, whether it succeeded or
                // failed, so the caller can always expect a reply.
                getInstance().sendMessage(ZTConsts.QUADANIA_QQGROUP, ztmsg);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.d(TAG, ""+content);
                ZTMessage ztmsg = new ZTMessage();
                ztmsg.errcode = -1;
                // Network failure reports the same -1 as a response with no key.
                getInstance().sendMessage(ZTConsts.QUADANIA_QQGROUP, ztmsg);
            }
        });
    }


    /**
     * 10. 加入QQ群
     */
    public void joinQQGroup() {
        Log.d(TAG, "joinQQGroup quadania qqGroupKey="+qqGroupKey);
        // Uses the key cached by the last successful `isHasJoinQQGroup`; it does not fetch one
        // itself.
        joinQQGroupWithKey(qqGroupKey);
    }


    private void joinQQGroupWithKey(String key) {
        Intent intent = new Intent();
        // The key is appended as the last query value of a fixed deep-link URI handled by an
        // external app.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // When no installed app handles the scheme, `startActivity` throws; that case shows a
            // long toast instead of crashing.
            mActivity.startActivity(intent);
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTToast.showLong(mActivity,"未安装手Q或安装的版本不支持");
        }
    }


    /**
     * 11. 是否已登录
     *
     */
    public boolean isLogined() {
        // "Logged in" means only that user info holds an "accid" value, which channel code is
        // expected to set.
        return null != getUserInfo().get("accid");
    }
    /**
     * 12. 切换account info.
     *
     */
    public void switchAccountQuadaNia() {
        // do nothing if not  implement.
        Log.d(TAG, "switchAccount quadania");
    }

    private String getPayUrl() {
        // The pay host comes from the "config.domain.pay" property loaded by `newInstance`, and
        // "/service/create" is appended to it.
        return getUserInfo().get("config.domain.pay") + "/service/create";
    }

    /**
     * 13. 生成支付信息
     */
    public ZTPayInfo convertPayOrder() {
        // Fills only channel, OS, device and adapter fields; the caller must still set amount,
        // product, order id and the like before paying.
        ZTPayInfo mZTPayInfo = new ZTPayInfo();
        mZTPayInfo.setChannel_id(String.valueOf(getPlatform()));
        mZTPayInfo.setOs_type("android");
        mZTPayInfo.setDevice_type(ZTDeviceInfo.getInstance().getDeviceModel());
        mZTPayInfo.setDevice_udid(ZTDeviceInfo.getInstance().getDeviceId());
        mZTPayInfo.setOs_version(ZTDeviceInfo.getInstance().getOsVersion());
        mZTPayInfo.setAdapter(getAdapter());
        return mZTPayInfo;
	}

    /**
     * 14. 调起渠道充值
     */
    public void payOrderQuadaNia(ZTPayInfo mZTPayInfo) {

        // Entry point for orders the game already created on its side. It skips the server request
        // and the `isPaying` guard and goes straight to the channel pay step.
        mInstancePayInfo = mZTPayInfo;
        try {
            if(mZTPayInfo.getJsonExtra() != null)
            {
                mInstancePayInfo.setJsonExtra(mZTPayInfo.getJsonExtra());
                ZTGiantCommonUtils.ZTLog.d("ZTPayInfo-----extra" + mZTPayInfo.getJsonExtra()+"order_id"+mZTPayInfo.getOrderId());
            }
            final String order_id = mZTPayInfo.getOrderId();
            // A null or empty order id shows an alert and reports PAY with -1, and the channel pay
            // step is never reached.
            if (order_id == null || order_id.length() == 0) {
                ZTGiantCommonUtils.showDialogAlert(mActivity,"错误","创建订单失败");
                ZTMessage msg = new ZTMessage();
                msg.errcode = -1;
                sendMessage(ZTConsts.QUADANIA_PAY, msg);
                return;
            }
            mInstancePayInfo.setOrderId(order_id);
            // Runs on the main thread. `postPayQuadaNia` executes inside this Runnable, while the
            // CREATE_ORDER message is only queued here, so the listener receives it after
            // `postPayQuadaNia` returns.
            libBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = 0;
                    msg.put("order_id", order_id);
                    sendMessage(ZTConsts.QUADANIA_CREATE_ORDER, msg);

                    postPayQuadaNia();
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
            ZTGiantCommonUtils.showDialogAlert(mActivity,"错误","Json解析失败");
            ZTMessage msg = new ZTMessage();
            msg.errcode = -1;
            sendMessage(ZTConsts.QUADANIA_PAY, msg);
        }
    }

    /**
     * Called on the main thread once `getPayInfo()` holds a non-empty order id and any
     * server-supplied JSON extra; the subclass launches the channel's own payment from here.
     */
    protected abstract void postPayQuadaNia();


    /**
     * 14. 调起支付功能
     */
    public boolean payQuadaNia(ZTPayInfo payInfo, String token, String zone_id, String zone_name, String account,String charname) {

        Log.d(TAG, "pay quadania");
        // `isPaying` is a test-and-set, so this refuses with false while another request is in
        // flight; otherwise the flag is now set and is cleared only in the HTTP callbacks below.
        if(isPaying()) {
            return false;
        }

        mInstancePayInfo = payInfo;

        RequestParams params = new RequestParams();

        // This variant takes adapter and channel from the supplied pay info, and zone, account and
        // character from the arguments, rather than from saved user info.
        params.put("adapter", mInstancePayInfo.getAdapter());
        params.put("game_id", mInstanceUserInfo.get("game_id"));
        params.put("channel_id", mInstancePayInfo.getChannel_id());
        params.put("zone_id", zone_id);
        params.put("openid", token);
        // The amount is kept in hundredths and sent as a float string; for example, 600 becomes
        // "6.0" and 99 becomes "0.99".
        params.put("amount", String.valueOf(mInstancePayInfo.getAmount()/100.0f));
        params.put("os_type", "android");
        params.put("account", account);
        params.put("product_id", mInstancePayInfo.getProductId());
        params.put("product_name", mInstancePayInfo.getProductName());
        params.put("server_name", zone_name);
        params.put("character", charname);
        if(payInfo.getToken() != null){
            params.put("vendor_access_token", payInfo.getToken());
        }
        params.put("uid", getUserInfo().get("accid"));
        params.put("extra", mInstancePayInfo.getExtra());
        params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
        params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());

        Method preOrderMethod = null;
        try {
            // An optional hook: if the runtime subclass declares a public PreOrder(RequestParams),
            // it can add or change parameters before the request. If there is none, the trace is
            // printed and the request goes ahead unchanged.
            preOrderMethod =  getInstance().getClass().getMethod("PreOrder", RequestParams.class);
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }
        if(null != preOrderMethod) {

            try {
                preOrderMethod.invoke(getInstance(), params);
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
        }

        AsyncHttpClient client = new AsyncHttpClient();
        String domainurl = getPayUrl();
        ZTGiantCommonUtils.ZTLog.d(domainurl + "?" + params.toString());
        // The order is created with an asynchronous GET; all results come back through messages,
        // not through the return value.
        client.get(domainurl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                ZTGiantCommonUtils.ZTLog.d(response);
                // The in-flight flag is cleared before parsing, so a malformed response still
                // allows the next pay attempt.
                clearPaying();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A response without "code" is treated as failure (-1).
                    int code = -1;
                    if(jsonObject.has("code")){
                        code = jsonObject.getInt("code");
                    }

                    if(0 == code) {
                        if(jsonObject.has("extra")) {
                            // The server's JSON "extra" is kept on the pay info for the subclass's
                            // channel pay step.
                            mInstancePayInfo.setJsonExtra(jsonObject.getJSONObject("extra"));
                        }

                        // `getString` throws when "order_id" is absent; the catch below turns that
                        // into a JSON error alert and a failed PAY message.
                        final String order_id = jsonObject.getString("order_id");

                        if(null == order_id || order_id.length() == 0) {
                            ZTGiantCommonUtils.showDialogAlert(mActivity,"错误","创建订单失败");
                            failure();
                            return;
                        }

                        mInstancePayInfo.setOrderId(order_id);

                        libBaseHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ZTMessage msg = new ZTMessage();
                                msg.errcode = 0;
                                msg.put("order_id", order_id);
                                IZTLibBase.this.sendMessage(ZTConsts.QUADANIA_CREATE_ORDER, msg);

                                postPayQuadaNia();
                            }
                        });
                    }else {
                        // A non-zero server code reports PAY with -1 and shows no dialog, unlike
                        // the parse-error path.
                        failure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZTGiantCommonUtils.showDialogAlert(mActivity,"错误","Json解析失败");
                    failure();
                }
            }

            @Override
            public void onFailure(Throwable e, String response) {
                clearPaying();
                failure();
            }
            // Shared failure report: a PAY message with error code -1 sent through the main-thread
            // handler.
            private void failure() {
                ZTMessage msg = new ZTMessage();
                msg.errcode = -1;
                IZTLibBase.this.sendMessage(ZTConsts.QUADANIA_PAY, msg);
            }
        });
        // True only means the request was sent; the outcome arrives later as a CREATE_ORDER or PAY
        // message.
        return true;

    }

    /**
     * 14. 调起支付功能, 分区和角色信息取自已保存的用户信息。
     */
    public boolean payQuadaNia(ZTPayInfo payInfo) {

        Log.d(TAG, "pay quadania");
        // The login check runs before `isPaying`, so a refusal here leaves the in-flight flag
        // untouched; in the other order, the flag would be set and never cleared.
        if(!isLogined()) {
            return false;
        }

        if(isPaying()) {
            return false;
        }

        mInstancePayInfo = payInfo;

        RequestParams params = new RequestParams();

        // Unlike the overload above, adapter, channel, zone and openid come from this instance and
        // from saved user info, so `loginOkQuadaNia` or a similar call should have run first.
        params.put("adapter", getAdapter());
        params.put("game_id", mInstanceUserInfo.get("game_id"));
        params.put("channel_id", String.valueOf(getPlatform()));
        params.put("zone_id", mInstanceUserInfo.get("zoneId"));
        params.put("openid", mInstanceUserInfo.get("accid"));
        params.put("amount", String.valueOf(mInstancePayInfo.getAmount()/100.0f));
        params.put("os_type", "android");


        // A promoter id is sent only when it is non-null and non-empty.
        ZTPromoterUtils.getInstance();
        ZTPromoterUtils.init();
        String promoterId = ZTPromoterUtils.getPromoterId();
        if (promoterId != null && !"".equals(promoterId)) {
            params.put("promoter_id", promoterId);
        }

        // "config.ad_id" comes from the properties asset and is sent only when present.
        String adId = getUserInfo().get("config.ad_id");
        if (adId != null) {
            params.put("ad_id", adId);
        }

        // The account depends on the last login type: "network" logins send the saved network
        // account, while other logins send the saved account only when it is non-empty.
        if (ZTSharedPrefs.getString(mActivity, "lastlogintype").equals("network")) {
            params.put("account", ZTSharedPrefs.getString(mActivity, "networkaccount"));

        } else {
            String savedAccount = ZTSharedPrefs.getString(mActivity, "account");
            if (!"".equals(savedAccount)) {
                params.put("account", savedAccount);
            }
        }

        params.put("product_id", payInfo.getProductId());
        params.put("product_name", mInstancePayInfo.getProductName());
        params.put("server_name", mInstanceUserInfo.get("zoneName"));
        params.put("character", mInstanceUserInfo.get("charname"));
        if(payInfo.getToken() != null){
            params.put("vendor_access_token", payInfo.getToken());
        }
        params.put("uid", getUserInfo().get("accid"));
        params.put("extra", mInstancePayInfo.getExtra());
        params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
        params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());

        Method preOrderMethod = null;
        try {
            preOrderMethod =  getInstance().getClass().getMethod("PreOrder", RequestParams.class);
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }
        if(null != preOrderMethod) {

            try {
                preOrderMethod.invoke(getInstance(), params);
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
        }
        AsyncHttpClient client = new AsyncHttpClient();
        String domainurl = getPayUrl();
        ZTGiantCommonUtils.ZTLog.d(domainurl + "?" + params.toString());

        // A progress dialog is shown for the duration of the request; both callbacks close it
        // through `closeProgressBar` before handling the result.
        mProgress = ZTProgressUtil.show(mActivity, "", "前往充值,请稍等...");

        client.get(domainurl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                ZTGiantCommonUtils.ZTLog.d(response);
                closeProgressBar();
                clearPaying();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = -1;
                    if(jsonObject.has("code")){
                        code = jsonObject.getInt("code");
                    }

                    if(0 == code) {
                        if(jsonObject.has("extra")) {
                            mInstancePayInfo.setJsonExtra(jsonObject.getJSONObject("extra"));
                        }

                        final String order_id = jsonObject.getString("order_id");

                        if(null == order_id || order_id.length() == 0) {
                            ZTGiantCommonUtils.showDialogAlert(mActivity,"错误","创建订单失败");
                            failure();
                            return;
                        }

                        mInstancePayInfo.setOrderId(order_id);

                        libBaseHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ZTMessage msg = new ZTMessage();
                                msg.errcode = 0;
                                msg.put("order_id", order_id);
                                IZTLibBase.this.sendMessage(ZTConsts.QUADANIA_CREATE_ORDER, msg);

                                postPayQuadaNia();
                            }
                        });
                    }else {
                        failure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZTGiantCommonUtils.showDialogAlert(mActivity,"错误","Json解析失败");
                    failure();
                }
            }

            @Override
            public void onFailure(Throwable e, String response) {
                closeProgressBar();
                clearPaying();
                failure();
            }
            private void failure() {
                ZTMessage msg = new ZTMessage();
                msg.errcode = -1;
                IZTLibBase.this.sendMessage(ZTConsts.QUADANIA_PAY, msg);
            }
        });
        return true;

    }
    /**
     * Assigned only by `payQuadaNia(ZTPayInfo)`; `closeProgressBar` dismisses it.
     */
    public ProgressDialog mProgress;
    /**
     * Skips dismissal when there is no activity or it is finishing, and dismisses only a dialog
     * that is still showing.
     */
    private void closeProgressBar() {
        if(null != mActivity){
            if(!mActivity.isFinishing()){
                if(mProgress.isShowing()) {
                    mProgress.dismiss();
                }
            }
        }
    }

    /**
     *  创建订单
     */
    public boolean createOrderQuadaNia(ZTPayInfo payInfo) {
        // Creates the server order like `payQuadaNia(ZTPayInfo)` does, with the same guards and
        // parameters, but shows no progress dialog. On success it calls `noticeQuadaNiaService`
        // instead of `postPayQuadaNia`.
        Log.d(TAG, "pay quadania");
        if(!isLogined()) {
            return false;
        }

        if(isPaying()) {
            return false;
        }

        mInstancePayInfo = payInfo;

        RequestParams params = new RequestParams();

        params.put("adapter", getAdapter());
        params.put("game_id", mInstanceUserInfo.get("game_id"));
        params.put("channel_id", String.valueOf(getPlatform()));
        params.put("zone_id", mInstanceUserInfo.get("zoneId"));
        params.put("openid", mInstanceUserInfo.get("accid"));
        params.put("amount", String.valueOf(mInstancePayInfo.getAmount()/100.0f));
        params.put("os_type", "android");


        ZTPromoterUtils.getInstance();
        ZTPromoterUtils.init();
        String promoterId = ZTPromoterUtils.getPromoterId();
        if (promoterId != null && !"".equals(promoterId)) {
            params.put("promoter_id", promoterId);
        }

        String adId = getUserInfo().get("config.ad_id");
        if (adId != null) {
            params.put("ad_id", adId);
        }

        if (ZTSharedPrefs.getString(mActivity, "lastlogintype").equals("network")) {
            params.put("account", ZTSharedPrefs.getString(mActivity, "networkaccount"));

        } else {
            String savedAccount = ZTSharedPrefs.getString(mActivity, "account");
            if (!"".equals(savedAccount)) {
                params.put("account", savedAccount);
            }
        }

        params.put("product_id", payInfo.getProductId());
        params.put("product_name", mInstancePayInfo.getProductName());
        params.put("server_name", mInstanceUserInfo.get("zoneName"));
        params.put("character", mInstanceUserInfo.get("charname"));
        if(payInfo.getToken() != null){
            params.put("vendor_access_token", payInfo.getToken());
        }
        params.put("uid", getUserInfo().get("accid"));
        params.put("extra", mInstancePayInfo.getExtra());
        params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
        params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());

        Method preOrderMethod = null;
        try {
            preOrderMethod =  getInstance().getClass().getMethod("PreOrder", RequestParams.class);
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }
        if(null != preOrderMethod) {

            try {
                preOrderMethod.invoke(getInstance(), params);
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
        }
        AsyncHttpClient client = new AsyncHttpClient();
        String domainurl = getPayUrl();
        ZTGiantCommonUtils.ZTLog.d(domainurl + "?" + params.toString());


        client.get(domainurl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                ZTGiantCommonUtils.ZTLog.d(response);
                clearPaying();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = -1;
                    if(jsonObject.has("code")){
                        code = jsonObject.getInt("code");
                    }

                    // Only the success path reports anything; a non-zero code sends no message at
                    // all.
                    if(0 == code) {
                        if(jsonObject.has("extra")) {
                            mInstancePayInfo.setJsonExtra(jsonObject.getJSONObject("extra"));
                        }

                        final String order_id = jsonObject.getString("order_id");

                        // An empty order id is only logged here, with no alert and no PAY failure
                        // message, so the game gets no reply.
                        if(null == order_id || order_id.length() == 0) {
                            Log.d("giant", "createOrderQuadaNia 创建订单失败");
                            return;
                        }

                        mInstancePayInfo.setOrderId(order_id);

                        libBaseHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ZTMessage msg = new ZTMessage();
                                msg.errcode = 0;
                                msg.put("order_id", order_id);
                                IZTLibBase.this.sendMessage(ZTConsts.QUADANIA_CREATE_ORDER, msg);

                                // Notifies the subclass after the order id is stored; the base
                                // hook is empty.
                                noticeQuadaNiaService();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the in-flight flag was already cleared above.
                    e.printStackTrace();
                    Log.d("giant", "createOrderQuadaNia Json解析失败");
                }
            }

            @Override
            public void onFailure(Throwable e, String response) {
                // On network failure only the in-flight flag is cleared, and the caller receives
                // no message.
                clearPaying();
            }

        });

        return true;

    }
    /**
     * Hook for channels with a floating toolbar; the base version only logs.
     */
    public void toolBarQuadaNia() {
        // do nothing if not  implement.
        Log.d(TAG, "show toolbar quadania");
    }


    /**
     * Capability queries like this one return false in the base class; subclasses override them to
     * say their channel provides the feature.
     */
    public boolean isDisplayGameDialog(){
        return false;
    }

    /**
     *
     * 16. 隐藏悬浮窗
     */
    public void hideToolBar() {
        // do nothing if not  implement.
        Log.d(TAG, "hide toolbar quadania");
    }


    /***
     * 17. 横竖屏幕切换响应
     *
     */
    public void onConfigurationChangedQuadaNia(Configuration newConfig) {
        // The base version does not react to orientation changes; subclasses forward them to the
        // channel SDK if it needs them.
        Log.d(TAG, "onConfigurationChanged quadania");
    }


    public boolean isHasQuitDialog() {
        return false;
    }


    /**
     * 19. 是否有第三方切换帐号
     */
    public boolean isHasSwitchAccountQuadaNia() {
        return false;
    }

    /**
     * 20. 是否有第三方用户中心
     */
    public boolean isHasCenterQuadaNia() {
        return false;
    }
    /**
     * 21. 进入第三方用户中心
     */
    public void enterCenterQuadaNia() {
        // do nothing if not  implement.
        Log.d(TAG, "enter center quadania");
    }


    /***
     * 22. 切换到后台
     *
     */
    public void onPauseQuadaNia() {
        // do nothing if not  implement.
        Log.d(TAG, "onPause quadania");
    }


    /***
     * 23. 切换到后台
     *
     */
    public void onStopQuadaNia() {
        // do nothing if not  implement.
        Log.d(TAG, "onStop quadania");
    }


    /***
     * 24. 启动
     *
     */
    public void onStartQuadaNia() {
        // do nothing if not  implement.
        Log.d(TAG, "onStart quadania");
    }


    /***
     * 25. 重新启动
     *
     */
    public void onRestartQuadaNia() {
        // do nothing if not  implement.
        Log.d(TAG, "onRestart quadania");
    }


    /***
     * 26. 切换到前台
     *
     */
    public void onResumeQuadaNia() {
        // do nothing if not  implement.
        Log.d(TAG, "onResume quadania");
    }


    /***
     * 27. 保存状态
     *
     */
    public void onSaveInstanceState(Bundle outState) {
        // do nothing if not  implement.
        Log.d(TAG, "onSaveInstanceState quadania");
    }

    /***
     * 按方法名反射调用实例上参数为JSONObject的方法。
     */

    public void callMethodByName(String methodName,JSONObject param_json){
        // Looks up a public method with the given name and a single JSONObject parameter on the
        // singleton's runtime class and calls it. A wrong name or parameter type, or any exception
        // inside the method, is printed and ignored, and the return value is discarded.
        try{
            Method method = getInstance().getClass().getMethod(methodName, JSONObject.class);
            method.invoke(getInstance(), param_json);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /***
     * 35. Activity返回结果
     */
    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        // do nothing if not  implement.
        Log.d(TAG, "onActivityResult quadania");
    }


    public void onNewIntentQuadaNia(Intent intent) {
        // do nothing if not  implement.
        Log.d(TAG, "onNewIntent quadania");

    }


    public void quitQuadaNia() {
        // Quitting always reports success (errcode 0) through the handler; a subclass can override
        // this to show a channel quit dialog first.
        Log.d(TAG, "quit quadania");
        ZTMessage msg = new ZTMessage();
        msg.errcode = 0;
        sendMessage(ZTConsts.QUADANIA_QUIT, msg);
    }

    /**
     * One-way switch: nothing in this class turns debug mode off again.
     */
    public final void enableDebugMode() {
        mDebugMode = true;
    }


    public final boolean getDebugMode() {
        return mDebugMode;
    }


    /***************************************
     *                                     *
     * 单例                                  *
     *                                     *
     ***************************************/


    public static synchronized boolean newInstance(Activity ac) {
        // Every call replaces the shared user info with a fresh object before loading config, so
        // values recorded earlier, such as game_id, zone, role or accid, are lost on a repeated
        // call.
        newUserInfoInstance();

        //gen SDKConfig  read configuration

        try {
            Properties pro = new Properties();

            // An IO failure here is only printed, which leaves the user info without any
            // "config.*" keys.
            InputStream inputStream = ac.getAssets().open("ztsdk_config.properties");
            pro.load(inputStream);
            inputStream.close();
            // Every property key and value is copied into user info, which is how
            // "config.sdk.class", "config.domain.pay" and "config.ad_id" become readable through
            // `get`.
            mInstanceUserInfo.putAll(pro);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The library object is built only once per process, or once after `delInstance`. Later
        // calls reuse it and only rebind the activity below.
        if (mInstanceLib == null) {
            try {
                // The concrete subclass is named by "config.sdk.class". Its no-arg constructor is
                // made accessible, so it may be private.
                Constructor<?> c = Class.forName(mInstanceUserInfo.get("config.sdk.class"))
                        .getDeclaredConstructor();
                c.setAccessible(true);
                Object obj = c.newInstance();
                // A configured class that does not extend this one is discarded, leaving the
                // singleton null and the method returning false.
                if (obj instanceof IZTLibBase) {
                    mInstanceLib = (IZTLibBase) obj;
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The activity is rebound on every call, even when the instance already existed.
        if (null != mInstanceLib) {
            mInstanceLib.mActivity = ac;
            mInstanceLib.mGameActivity = ac;
        }

        // False means no usable instance, and callers must not go on to `getInstance()` methods.
        return mInstanceLib != null;
    }


    private static void newUserInfoInstance() {
        try {
            // The no-arg constructor is called reflectively and made accessible first. Any failure
            // is printed, and `mInstanceUserInfo` then keeps its previous value, which may be
            // null.
            Constructor<?> c = ZTUserInfo.class
                    .getDeclaredConstructor();
            c.setAccessible(true);
            Object obj = c.newInstance();
            if (obj instanceof ZTUserInfo) {
                mInstanceUserInfo = (ZTUserInfo) obj;
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears all three singletons; the next `newInstance` reloads config and creates a new
     * subclass instance.
     */
    public static synchronized void delInstance() {
        mInstanceLib = null;
        mInstanceUserInfo = null;
        mInstancePayInfo = null;
    }

    /**
     * 获取单例
     */
    public static IZTLibBase getInstance() {

        // Null before `newInstance` has succeeded and after `delInstance`.
        return mInstanceLib;
    }


    public static ZTUserInfo getUserInfo() {

        // Null until `newInstance` runs, and most methods here call it without a null check.
        return mInstanceUserInfo;
    }


    protected static ZTPayInfo getPayInfo() {

        // The pay info last handed to a pay or order call; subclasses read it inside
        // `postPayQuadaNia`.
        return mInstancePayInfo;
    }


    public void setActivity(Activity activity) {
        // Changes the activity used for prefs, dialogs and intents, and records it as the login
        // activity, while `mGameActivity` keeps the original.
        this.mActivity = activity;
        mLoginActivity = activity;
    }


    public boolean isLandscape() {
        return mIsLandScape;
    }

    public final Context getContext() {

        return mActivity;
    }

    public final String getAppName() {

        return mAppName;
    }


    /**
     * Safe to call from any thread, because delivery always happens on the main looper in send
     * order. The handler drops the message if no listener is set.
     */
    public final void sendMessage(int what, ZTMessage data) {
        Message msg = libBaseHandler.obtainMessage();

        msg.what = what;
        msg.obj = data;
        libBaseHandler.sendMessage(msg);

    }


    /**
     * Atomic test-and-set. The first call returns false and marks a pay as in flight, and later
     * calls return true until `clearPaying`; for example, two quick taps produce false and then
     * true.
     */
    private synchronized boolean isPaying() {
        boolean ret = this.payIng;
        if (!this.payIng) {
            this.payIng = true;
        }

        return ret;
    }


    /**
     * Called in every HTTP callback of the pay and order requests, so each started request
     * releases the guard exactly once.
     */
    private synchronized void clearPaying() {
        this.payIng = false;
    }

    public boolean isDebugMode() {
        return mDebugMode;
    }

    /**
     * Receives results as a Bundle; `getZoneIdforServices` always sends one with the key "zoneid".
     */
    public interface ZTNetCallBack {
        public void callBack(Bundle bd);
    }

    public ZTNetCallBack mICallBack;

    /**
     * Stores a callback that subclasses may use; the base class only keeps the reference.
     */
    public void setmICallBack(ZTNetCallBack iCallBack) {
        this.mICallBack = iCallBack;
    }


    public void queryTencentGamePoint(){

    }

    /**
     * Called on the main thread after `createOrderQuadaNia` has stored the new order id; empty by
     * default.
     */
    public void noticeQuadaNiaService(){

    }

    /**
     * 结束重要性低于服务级别的后台进程
     */
    public void reclaimMemory() {
        // Android's importance values grow as importance falls, so `> IMPORTANCE_SERVICE` selects
        // processes below service level, such as cached ones. Every package hosted in such a
        // process is asked to be killed, and this needs the platform's kill-background-processes
        // permission.
        ActivityManager am = (ActivityManager)mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo processItem : processInfoList) {
            if(processItem.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                String packageList[] = processItem.pkgList;
                for(String item : packageList) {
                    am.killBackgroundProcesses(item);
                }
            }
        }
    }


    private void measureNetworkRate() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Reads game and channel ids from preferences saved by `initQuadaNia`, not from user info,
        // so the ids of an earlier launch still apply if init has not run yet.
        String gameId = ZTSharedPrefs.getString(mActivity, "game_id");
        String sdkVer = SDK_VERSION_NAME;
        String channelId = ZTSharedPrefs.getString(mActivity, "channel_id");
        String osType = "android";

        String finalUrl = NETWORK_SPEED_COLLECT_BASE_URL + gameId + "-" + sdkVer + "-" + channelId + "-";
        finalUrl += osType + ".json";

        Log.v(TAG, "requestAddressList, finalUrl: " + finalUrl);

        client.post(finalUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                try {
                    // The sampling settings sit under "net_detect_config": "r" is the ratio, "p"
                    // holds the ping URLs and "d" the download URLs. Any missing key throws and is
                    // caught below, so no measurement runs.
                    JSONObject json = new JSONObject(content).getJSONObject("net_detect_config");
                    Log.v(TAG, "requestAddressList: " + json);
                    String newRatio = json.getString("r");

                    Log.v(TAG, "network new ratio: " + newRatio);

                    // A ratio of "0" turns measuring off, and the stored ratio and counter are
                    // left untouched.
                    if(newRatio.equals("0")) {
                        return;
                    }

                    JSONArray pingUrlList = json.getJSONArray("p");
                    JSONArray downloadUrlList = json.getJSONArray("d");
                    if (pingUrlList == null && downloadUrlList == null) {
                        return;
                    }

                    String oldRatio = ZTSharedPrefs.getString(mActivity, NETWORK_SPEED_COLLECT_RATIO);
                    // With no stored ratio, the previous value is taken to be "1".
                    if(oldRatio.equals("")) {
                        oldRatio = "1";
                    }
                    if(newRatio.equals(oldRatio)) {
                        SharedPreferences sp = mActivity.getSharedPreferences(mActivity.getPackageName(), Context.MODE_PRIVATE);
                        int runCount = sp.getInt(GAME_RUN_COUNT_WITH_RATIO, 0);

                        // The ratio becomes a run interval; for example, "0.25" gives 4, so with
                        // run counts 3, 4, 5, 6, 7, 8 a measurement happens only on the calls that
                        // reach counts 4 and 8. A ratio of "1" gives 1, so every login measures.
                        int frequency = (int)(1.0 / (Float.valueOf(newRatio)));

                        Log.d(TAG, "frequency: " + frequency + ", Receive the same ratio: " + newRatio + ", increate to runCount: " + (runCount + 1));
                        ZTSharedPrefs.putPair(mActivity, GAME_RUN_COUNT_WITH_RATIO, runCount + 1);

                        // The counter is saved before this test, so it advances on every login
                        // with an unchanged ratio, whether or not a measurement runs.
                        if(((runCount + 1) % frequency) != 0) {
                            return;
                        }

                    } else {
                        // A changed ratio is stored, the counter restarts at 1, and this run
                        // always measures.
                        ZTSharedPrefs.putPair(mActivity, NETWORK_SPEED_COLLECT_RATIO, newRatio);
                        ZTSharedPrefs.putPair(mActivity, GAME_RUN_COUNT_WITH_RATIO, 1);
                        Log.d(TAG, "Receive a new ratio: " + newRatio + ", reset the run count to 1.");
                    }

                    // Measurement runs on its own thread with the ping and download URL lists
                    // converted to string arrays.
                    NetworkRateMeasureThread measureThread = new NetworkRateMeasureThread(mActivity,
                            getArrayFromJSONArray(pingUrlList), getArrayFromJSONArray(downloadUrlList));
                    measureThread.start();

                } catch (JSONException e) {
                    Log.v(TAG, "read JSONObject exception.");
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                Log.v(TAG, "measureNetworkRate, Failed to get url lists." + content);
            }
        });
    }

    private String[] getArrayFromJSONArray(JSONArray jsonArray) {
        // Returns an array of the same length. An element whose `get` throws is left null, and
        // other elements are cast straight to String.
        int size = jsonArray.length();
        String[] out = new String[size];

        for (int index = 0; index < size; ++index) {
            try {
                out[index] = (String)jsonArray.get(index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return out;
    }


    /**
     * 保存角色分区
     */
    public void saveZoneId(String userId, String gameId, String zoneId) {
        // Fire-and-forget: it posts openid, game id and zone, and its callbacks ignore the
        // response.
        RequestParams params = new RequestParams();
        params.put("openid", userId);
        params.put("game_id", gameId);
        params.put("zone_id", zoneId);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(mActivity, "http://passport.vendor.example/game/area-log", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);

                    }

                });
    }

    /**
     *
     * 获取用户分区
     */
    public void getZoneIdforServices(String userId, String gameId,
                                     final ZTNetCallBack iCallBack) {

        RequestParams params = new RequestParams();
        params.put("openid", userId);
        params.put("game_id", gameId);

        AsyncHttpClient client = new AsyncHttpClient();
        // Queries the saved zone for an account and game. The callback always receives a "zoneid"
        // entry: the server's zone_id when code is 0, and an empty string on a non-zero code, a
        // parse error or a network failure.
        client.get(mActivity, "http://passport.vendor.example/game/area-log", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json_data = new JSONObject(content);
                            int code = -1;
                            // A response without "code" counts as -1, so the callback gets an
                            // empty zone.
                            if(json_data.has("code")){
                                code = json_data.getInt("code");
                            }

                            if (0 == code) {

                                // With no callback, the result is dropped silently on every path.
                                if (null != iCallBack) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("zoneid",
                                            json_data.getString("zone_id"));
                                    iCallBack.callBack(bundle);
                                }

                            } else {
                                if (null != iCallBack) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("zoneid", "");
                                    iCallBack.callBack(bundle);
                                }
                            }

                        } catch (Exception e) {
                            if (null != iCallBack) {
                                Bundle bundle = new Bundle();
                                bundle.putString("zoneid", "");
                                iCallBack.callBack(bundle);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        if (null != iCallBack) {
                            Bundle bundle = new Bundle();
                            bundle.putString("zoneid", "");
                            iCallBack.callBack(bundle);
                        }
                    }

                });

    }

    /**
     *
     * 绑定手机号
     *
     */
    public void bindMobileQuadaNia() {
        // Hook for channels that support binding a phone number; the base version only logs.
        Log.d(TAG, "bind mobile quadania");
    }
}
