/*
 * Eleven strings are set once in the constructor and exposed only through getters. subject and
 * paypeople are the only fields with setters and start null, so a request can be built first and
 * completed with them afterwards.
 */
package com.quadania.websdk.payment.common;

/** 交给网页支付的订单, key 为签名密钥 **/
public class LibPlatform {

	private String appid;
	private String pid;
	private String timestamp;
	private String key;
	private String notify;
	private String uid;
	private String fee;
	private String order3rd;
	private String viewtype;
	private String version;
	private String sign;
	private String subject;
	private String paypeople;

	/**
	 * Arguments are stored in parameter order without checks; fee and timestamp stay strings, so
	 * any number formatting must happen before construction, and sign is kept as passed, not
	 * computed from key here.
	 */
	public LibPlatform(String appid, String pid, String timestamp, String key,
			String notify, String uid, String fee, String order3rd,
			String viewtype, String version, String sign) {
		this.appid = appid;
		this.pid = pid;
		this.timestamp = timestamp;
		this.key = key;
		this.notify = notify;
		this.uid = uid;
		this.fee = fee;
		this.order3rd = order3rd;
		this.viewtype = viewtype;
		this.version = version;
		this.sign = sign;
	}

	public String getAppid() {
		return appid;
	}

	public String getPid() {
		return pid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getKey() {
		return key;
	}

	public String getNotify() {
		return notify;
	}

	public String getUid() {
		return uid;
	}

	public String getFee() {
		return fee;
	}

	public String getOrder3rd() {
		return order3rd;
	}

	public String getViewtype() {
		return viewtype;
	}

	public String getVersion() {
		return version;
	}

	public String getSign() {
		return sign;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPaypeople() {
		return paypeople;
	}

	public void setPaypeople(String paypeople) {
		this.paypeople = paypeople;
	}
}
