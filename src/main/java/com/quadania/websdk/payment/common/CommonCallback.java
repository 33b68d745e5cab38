/*
 * Result codes passed to the single callback method; SDKLibPlatform keeps one implementation, and
 * WebPayActivity and ApkUtil report payment outcomes through it.
 */
package com.quadania.websdk.payment.common;

public interface CommonCallback {	
	
	
	public static final int SUCCESS = 10;  //成功	
	
	public static final int FAILE = 20;   //失败
	
	public static final int EXCEPTION = 30;  //异常
	
	public static final int NETWORK = 40;    //没有联网
	
	public static final int EXIT = 50;		//取消
	
	public static final int REPLACE_RECHARGE = 70;  //顶替支付
	
	public static final int WEIXIN_CALLBACK = 80;  //拉起微信客户端后返回
	
	 public void callback(int code,PayCallbackInfo info);
	

}
