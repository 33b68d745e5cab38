/*
 * Validates a payment request, copies its fields into the shared GammPayFactory parameter map,
 * computes or reuses an MD5 signature, and opens WebPayActivity. initSDK must run before pay,
 * because pay starts the activity from the stored Activity context. The caller's callback is kept
 * in a static field. The static callback method forwards result codes from the activity and the
 * download code to it. Screen orientation reaches the activity through the factory's
 * horizontal-screen flag, not through the intent.
 */
package com.quadania.websdk.payment.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quadania.websdk.payment.ui.WebPayActivity;
import com.quadania.websdk.payment.util.ConstantsUtil.KEY;
import com.quadania.websdk.payment.util.GammPayFactory;
import com.quadania.websdk.payment.util.Md5Util;

public class SDKLibPlatform {

    private static SDKLibPlatform platform = new SDKLibPlatform();

    private Activity context;

    private SDKLibPlatform(){

    }

    public Activity getContext() {
        return context;
    }

    /**
     * Returns the instance created when the class loads, so every caller shares one context.
     */
    public static SDKLibPlatform getInstance(){
        if(platform == null){
            return new SDKLibPlatform();
        }

        return  platform;
    }

    /**
     * Stores the Activity that pay starts WebPayActivity from and sets the factory's log flag;
     * Logger reads that flag once when its class loads, so the flag only takes effect if this runs
     * before Logger is first used.
     */
    public void initSDK(Activity act,boolean islog){
        GammPayFactory.getInstance().setLog(islog);
        this.context = act;
    }


    /**
     * A single static slot, so a later pay call replaces the callback of an earlier one.
     */
    public static CommonCallback mCommonCallback;
    public  void pay(LibPlatform platform,CommonCallback callback){

        // A null or blank fee fails at once with an empty PayCallbackInfo, before the callback is
        // stored or the map is touched.
        if(platform.getFee() == null || platform.getFee().trim().equals("")){
            callback.callback(CommonCallback.FAILE, new PayCallbackInfo());
            return;
        }

        // Only checks that fee parses as a float, so "0.01" passes and "1yuan" fails; the original
        // string is sent, not the parsed value.
        try {
            Float.valueOf(platform.getFee());
        }catch (Exception e){
            callback.callback(CommonCallback.FAILE, new PayCallbackInfo());
            return;
        }

        mCommonCallback = callback;
 
        GammPayFactory mGammPay = GammPayFactory.getInstance();

        // Removes parameters left from an earlier payment before this one is filled in.
        mGammPay.clear();
        mGammPay.put(KEY.APPID, platform.getAppid());
        mGammPay.put(KEY.FEE, platform.getFee());

        if(!TextUtils.isEmpty(platform.getNotify())){
            mGammPay.put(KEY.NOTIFY, platform.getNotify());
        }

        mGammPay.put(KEY.ORDER3RD, platform.getOrder3rd());
        mGammPay.put(KEY.PID, platform.getPid());
        mGammPay.put(KEY.TIMESTAMP, platform.getTimestamp());

        // With no sign supplied, the text to hash lists the keys alphabetically, includes subject
        // and paypeople only when non-empty, and appends the key value with no separator, e.g.
        // appid=A&fee=1&notify=N&order3rd=O&pid=P&ter=android&timestamp=T&uid=U&v=V&viewtype=1K;
        // notify and uid are always present, and a null value becomes the text null.
        if(TextUtils.isEmpty(platform.getSign())){
            String subject = "";
            String paypeople = "";
            if(!TextUtils.isEmpty(platform.getSubject())){
                subject = "&subject="+ platform.getSubject();
            }

            if(!TextUtils.isEmpty(platform.getPaypeople())){
                paypeople = "&paypeople="+ platform.getPaypeople();
            }

            String key = "appid=" + platform.getAppid() + "&fee=" + platform.getFee() + "&notify=" + platform.getNotify()
                            + "&order3rd=" + platform.getOrder3rd() + paypeople + "&pid=" + platform.getPid()
                                + subject + "&ter=android" +  "&timestamp=" + platform.getTimestamp()
                                    + "&uid=" + platform.getUid() +  "&v=" + platform.getVersion() + "&viewtype=" + platform.getViewtype()+ platform.getKey();

            mGammPay.put(KEY.SIGN, Md5Util.encode(key));
        }else {
            mGammPay.put(KEY.SIGN, platform.getSign());
        }

        if(!TextUtils.isEmpty(platform.getSubject())){
            mGammPay.put(KEY.SUBJECT, platform.getSubject());
        }

        if(!TextUtils.isEmpty(platform.getPaypeople())){
            mGammPay.put(KEY.PAYPEOPLE, platform.getPaypeople());
        }

        if(!TextUtils.isEmpty(platform.getUid())){
            mGammPay.put(KEY.UID, platform.getUid());
        }

        mGammPay.put("ter","android");

        mGammPay.put("v",platform.getVersion());


        // Viewtype "1" selects portrait and "2" selects landscape; any other value leaves the flag
        // as an earlier call set it.
        if("1".equals(platform.getViewtype())){//竖屏
            GammPayFactory.getInstance().setmIsHorizontalScreen(false);
        }

        if("2".equals(platform.getViewtype())){//横屏
            GammPayFactory.getInstance().setmIsHorizontalScreen(true);
        }

        mGammPay.put("viewtype",platform.getViewtype());

        mCommonCallback = callback;

        // Uses the context stored by initSDK; if it is null this throws after the map has already
        // been filled.
        Intent intent = new Intent(this.context, WebPayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }


    /**
     * Drops the result silently when pay has not stored a callback.
     */
    public static void callback(int code ,PayCallbackInfo info){
        if(mCommonCallback != null){
            mCommonCallback.callback(code,info);
        }
    }

}
