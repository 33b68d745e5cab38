package com.quadania.websdk.payment.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quadania.websdk.payment.common.CommonCallback;
import com.quadania.websdk.payment.common.PayCallbackInfo;
import com.quadania.websdk.payment.common.SDKLibPlatform;
import com.quadania.websdk.payment.util.DeviceInfo;
import com.quadania.websdk.payment.util.GammPayFactory;
import com.quadania.websdk.payment.util.Logger;
import com.quadania.websdk.payment.util.NetUtil;
import com.quadania.websdk.payment.util.ParseOrderUtils;
import com.quadania.websdk.payment.util.ReflectUtils;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Web {

	public static final String ALIPAY_INSTALL_FLAG = "pay://sdk.install.mobpay.example";
	public static final String EXIT_MOBPAY = "pay://exit.mobpay.example";
	public static final String EXIT_MOBPAY1 = "pay://exit.mobpay.example/";
	public static final String WX_PAY = "";
	public static final String PAY_SITE = "https://sdk.ball.pay.example";

	private WebView mWebView;

	private LinearLayout mLoadingLayout;
	private Activity activity;
	/**
	 * Becomes true once a page start matches the fixed URL checked in onPageStarted, and nothing
	 * here resets it, so it holds for the life of this object.
	 */
	private boolean isFinish = false;
	/**
	 * Set when a link is handed to the app checked by isExistPackage, so onPageFinished leaves the
	 * loading layout visible while that app is in front.
	 */
	private boolean isClose = false;
	/**
	 * Script URL loaded at each full-progress report; null means nothing is run.
	 */
	private String method = null;
	private boolean clearMethod;
	/**
	 * Written in onPageStarted and read by bridge methods, which WebView calls off the UI thread;
	 * volatile makes the latest host visible there.
	 */
	private volatile String pageHost;

	private InstallAlipay installAlipay;

	public Web(Activity activity) {
		this.activity = activity;
		initWebView();
	}

	public boolean isClose() {
		return isClose;
	}

	public void setClose(boolean isClose) {
		this.isClose = isClose;
	}

	public WebView getWebView() {
		return mWebView;
	}

	private void initWebView() {
		// Both views are found by resource name through ReflectUtils, so the activity's layout
		// must be inflated before this constructor runs.
		mWebView = activity.findViewById(ReflectUtils.getId(activity,
				"webView"));

		mLoadingLayout = activity.findViewById(ReflectUtils
				.getId(activity, "ll_loading_dialog"));

		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.requestFocus();

		WebSettings settings = mWebView.getSettings();

		String ua = "Mozilla/5.0 (Linux; Android 6.0; MX6 Build/MRA58K; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/44.0.2403.130 Mobile Safari/537.36";
		settings.setUserAgentString(ua);

		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		settings.setSupportMultipleWindows(true);

		// 启用javascript正常使
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Raises the minimum font size by 8 over the WebView's default rather than setting a fixed
		// size.
		settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
		settings.setAllowFileAccess(false);
		settings.setTextSize(WebSettings.TextSize.NORMAL);// 设置排版大小
		mWebView.setVerticalScrollbarOverlay(true);

		// Exposes every @JavascriptInterface method of this object to any loaded page as the
		// global "giant"; isPayPage is what limits the device-info and recharge calls to pay
		// pages.
		mWebView.addJavascriptInterface(this, "giant");
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Each report of 100 loads the stored script again, so without clearMethod a page
				// that reports full progress twice runs it twice.
				if (newProgress >= 100) {

					if (method != null) {
						mWebView.loadUrl(method);
					}

					if (clearMethod) {
						method = null;
					}
					Logger.getLogger().i("-----web load finish ------> " + newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// The page's alert is shown as a native dialog; the key listener swallows every
				// key, including back, and setCancelable(false) blocks outside taps, so only the
				// button confirms the JsResult the page is waiting on.
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setMessage(message).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								result.confirm();
							}
						});
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return true;
					}
				});
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
				return true;
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Logger.getLogger().i("shouldOverrideUrlLoading-------------->" + url);

				// Links containing platformapi/startapp go to the app checked by isExistMsp; when
				// it is absent the link is dropped, and returning true keeps the WebView from
				// loading it.
				if (url.contains("platformapi/startapp")) {

					if (url.startsWith("alipays")) {

						try {
							if (isExistMsp(activity)) {
								activity.startActivity(new Intent(
										Intent.ACTION_VIEW, Uri.parse(url)));
							}
							return true;
						} catch (Exception e) {
							e.printStackTrace();
							return true;
						}
					} else if (url.startsWith("intent")) {

						if (!isExistMsp(activity)) {
							return true;
						} else {
							try {
								Intent intent = Intent.parseUri(url,
										Intent.URI_INTENT_SCHEME);
								// Adding BROWSABLE and clearing the component means a
								// page-supplied intent: URI can only reach activities that accept
								// browser links, never a component the page names.
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setComponent(null);
								activity.startActivityIfNeeded(intent,-1);
								return true;
							} catch (URISyntaxException e) {
								e.printStackTrace();
								return true;
							}
						}
					}
				}

				// wxpay
				if (url.contains("weixin://wap/pay")) {

					// Sets isClose and shows the loading layout before launching, so the page
					// still finishing in the background does not hide it.
					if (url.startsWith("weixin")) {

						try {
							if (isExistPackage("com.tencent.mm")) {
								isClose = true;
								mLoadingLayout.setVisibility(View.VISIBLE);
								activity.startActivity(new Intent(
										Intent.ACTION_VIEW, Uri.parse(url)));
							}
							return true;
						} catch (Exception e) {
							e.printStackTrace();
							return true;
						}
					} else if (url.startsWith("intent")) {

						if (!isExistMsp(activity)) {
							return true;
						} else {
							try {
								Intent intent = Intent.parseUri(url,
										Intent.URI_INTENT_SCHEME);
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setComponent(null);
								activity.startActivityIfNeeded(intent, -1);
								return true;
							} catch (URISyntaxException e) {

								e.printStackTrace();
								return true;
							}
						}
					}
				}

				// Install links fall through to the final return true, so they are neither loaded
				// nor reported.
				if (url.contains(ALIPAY_INSTALL_FLAG + "/?arg=")) {
					// 安装链接不做处理
				} else if (url != null
						&& url.startsWith(EXIT_MOBPAY)) {

					PayCallbackInfo callback = new PayCallbackInfo();
					callback.setOrder3rd(GammPayFactory.getInstance().get(
							"order3rd"));
					if (url.contains("result=success")
							|| url.contains("respCode=0000") || url.contains("hret=0")) {
						callback.setExceptionMsg("支付成功");
						SDKLibPlatform.callback(CommonCallback.SUCCESS, callback);
					} else {
						if (url.trim().equals(EXIT_MOBPAY)
								|| url.trim().equals(EXIT_MOBPAY1)) {
							callback.setExceptionMsg("退出支付");
							SDKLibPlatform.callback(CommonCallback.EXIT, callback);
						} else {
							callback.setExceptionMsg("支付失败");
							SDKLibPlatform.callback(CommonCallback.FAILE, callback);
						}
					}

					GammPayFactory.getInstance().exit();

				} else {
					// Any other URL is reloaded through loadUrl, which swaps in the bundled
					// default.html when there is no connection.
					loadUrl(view, url);
				}

				// Returning true on every path means the WebView never navigates on its own; each
				// load goes through the branches above.
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Certificate errors cancel the load, so the page is not shown.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.getLogger().i(isClose+"-----onPageFinished------------> " + url);
				if (!isClose) {
					mLoadingLayout.setVisibility(View.GONE);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mLoadingLayout.setVisibility(View.VISIBLE);
				// The host is taken from each starting URL; isPayPage compares against it, so the
				// bridge checks the page now loading.
				pageHost = Uri.parse(url).getHost();

				Logger.getLogger().i("onPageStarted------------> " + url);
				if ("https://m.jdpay.com/wepay/web/pay".equals(url.trim()) && !isFinish) {
					isFinish = true;
				}

				// After isFinish is set, a later start of the paylist URL reports EXIT with an
				// empty PayCallbackInfo, with no order3rd, and closes the payment screen.
				if (isFinish) {
					if ("http://sdk.ball.pay.example/app/paylist".equals(url
							.trim())) {
						PayCallbackInfo callback = new PayCallbackInfo();
						SDKLibPlatform.callback(CommonCallback.EXIT, callback);
						GammPayFactory.getInstance().exit();
					}
				}

				super.onPageStarted(view, url, favicon);
			}

		});

	}

	/**
	 * Same offline fallback as the two-argument overload, but forwards extra headers; weixinPay
	 * uses it to send a Referer.
	 */
	private void loadUrl(WebView webView, String url,
			Map<String, String> additionalHttpHeaders) {
		if (NetUtil.isConnectInternet(activity)) {
			webView.loadUrl(url, additionalHttpHeaders);
		} else {
			Logger.getLogger().i("-------------------> no web ");
			webView.loadUrl("file:///android_asset/default.html");
		}
	}

	/**
	 * 加载制定url
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		loadUrl(mWebView, url);
	}

	/**
	 * 加载制定url
	 * 
	 * @param webView
	 * @param url
	 */
	private void loadUrl(WebView webView, String url) {
		// Connectivity is checked before every load; when offline the bundled asset is shown
		// instead of url.
		if (NetUtil.isConnectInternet(activity)) {
			webView.loadUrl(url);
		} else {
			Logger.getLogger().i("-------------------> no web ");
			webView.loadUrl("file:///android_asset/default.html");
		}
	}

	/**
	 * 加载js脚本
	 * 
	 * @param method
	 */
	public void loadMethod(String method) {
		Logger.getLogger().i(method);
		// Only stores the script; it runs at the next full-progress report, not now.
		this.method = method;
	}

	public void setMethod(boolean clearMethod) {
		// True makes the stored script run once and then be cleared; false keeps rerunning it on
		// every page.
		this.clearMethod = clearMethod;
	}

	/**
	 * 安装支付宝客户端
	 * 
	 * @param installAlipay
	 */
	public void setInstallAlipay(InstallAlipay installAlipay) {
		this.installAlipay = installAlipay;
	}

	public interface InstallAlipay {
		void install(Map<String, String> params);
	}

	/**
	 * 解析url参数到map
	 * 
	 * @param url
	 */
	public Map<String, String> parseUrl(String url) {

		// Splits on "&" and then on the first "=", so "a=1&b=x=y&c" gives a→1, b→x=y, c→""; a
		// repeated key keeps its last value, and values are not URL-decoded.
		Map<String, String> map = new HashMap<String, String>();

		String[] equalStr = url.split("&");

		for (String string : equalStr) {
			String[] arr = string.split("=", 2);
			map.put(arr[0], arr.length > 1 ? arr[1] : "");
		}

		return map;

	}

	/**
	 * 检查支付宝(MSP)客户端是否安装
	 * 
	 * @param context
	 */
	public boolean isExistMsp(Context context) {

		boolean exist = false;
		try {
			// getPackageInfo throws NameNotFoundException for a missing package, which is caught
			// and leaves exist false.
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo("com.eg.android.AlipayGphone",
							PackageManager.GET_META_DATA);
			if (packageInfo != null) {
				exist = true;
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return exist;
	}

	/**
	 * 判断是否安装指定客户端
	 * 
	 * @param packageName
	 */
	private boolean isExistPackage(String packageName) {
		boolean exist = false;
		try {

			// Reaching the next line means the package was found; a missing one throws and exist
			// stays false.
			activity.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			exist = true;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return exist;
	}

	/**
	 * 该版本不支持此支付通道，提示其他支付用户选择
	 */
	private void noSupport(String tip, final String callbackMsg) {

		// The button reports EXIT with callbackMsg and the stored order3rd, then closes the
		// payment screen.
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("提示");
		dialog.setMessage(tip);
		dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				PayCallbackInfo callback = new PayCallbackInfo();
				callback.setOrder3rd(GammPayFactory.getInstance().get(
						"order3rd"));
				callback.setExceptionMsg(callbackMsg);
				SDKLibPlatform.callback(CommonCallback.EXIT, callback);
				dialog.dismiss();
				// 关闭支付界面
				GammPayFactory.getInstance().exit();
			}
		});
		dialog.show();
	}

	private void finish(String str) {
		// Same EXIT report and close as noSupport, but without asking the user first.
		PayCallbackInfo callback = new PayCallbackInfo();
		callback.setOrder3rd(GammPayFactory.getInstance().get("order3rd"));
		callback.setExceptionMsg(str);
		SDKLibPlatform.callback(CommonCallback.EXIT, callback);
		GammPayFactory.getInstance().exit();
	}

	/**
	 * 提示用户下载安装
	 * 
	 * @param message
	 * @param map
	 */
	private void downloadApk(String message, final Map<String, String> map) {

		// The button reports EXIT with a fixed not-installed message and closes; no download is
		// started here.
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("提示");
		dialog.setMessage(message);
		dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				PayCallbackInfo callback = new PayCallbackInfo();
				callback.setOrder3rd(GammPayFactory.getInstance().get(
						"order3rd"));
				callback.setExceptionMsg("没有安装微信客户端");
				SDKLibPlatform.callback(CommonCallback.EXIT, callback);
				dialog.dismiss();
				// 关闭支付界面
				GammPayFactory.getInstance().exit();

			}
		});
		dialog.show();

	}

	/**
	 * 微信HTML支付
	 * 
	 * @param map
	 */
	public void wxHTMLPay(Map<String, String> map) {

		// Only schemename "wxh5" proceeds; any other value, including a missing key, which gives
		// null, leads to noSupport.
		if ("wxh5".equals(map.get("schemename"))) {

			Logger.getLogger().i("------------weixin h5 start");

			if (!isExistPackage("com.tencent.mm")) {
				downloadApk("您还没有安装微信客户端,请先下载安装或选择其他支付方式", map);
			} else {
				// The type change is applied only when GammPayFactory reports a horizontal screen,
				// before the payment page is loaded.
				if (GammPayFactory.getInstance().getmIsHorizontalScreen()) {
					GammPayFactory.getInstance().setType(10);
				}

				weixinPay(map);
			}

		} else {
			noSupport("支付版本不匹配", "支付版本不匹配,请检查支付版本号");
		}

	}

	private void weixinPay(final Map<String, String> map) {


		// wxstr carries Base64 text; it is decoded, parsed by ParseOrderUtils and its mwebUrl is
		// URL-decoded, and if decoding throws, the raw mwebUrl is used as is.
		String order = map.get("wxstr");
		Logger.getLogger().i("------------weixin h5 package");
		if (order != null && order.length() > 0) {
			String base = new String(Base64.decode(order, Base64.DEFAULT));

			Map<String, String> wxOrder = ParseOrderUtils.parse(base);

			String path = wxOrder.get("mwebUrl");

			// A missing or empty mwebUrl ends the call silently, with no toast; the toast below is
			// only for a missing or empty wxstr.
			if (!TextUtils.isEmpty(path)) {
				try {
					path = URLDecoder.decode(path, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// On API level 20 exactly, the URL is opened by an outside viewer and this WebView
				// loads nothing.
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(path));
					activity.startActivity(intent);
					return;
				} else {
					Map<String, String> extraHeaders = new HashMap<>();
					// The payment page gets PAY_SITE as its Referer header.
					extraHeaders.put("Referer", PAY_SITE);

					loadUrl(mWebView, path, extraHeaders);
				}

			}
		} else {
			Toast.makeText(activity, "订单失效，请退出重新尝试", Toast.LENGTH_LONG)
					.show();
		}

	}

	@JavascriptInterface
	public void showLoading() {

		try {
			// Bridge methods run off the UI thread, so the view change is posted with
			// runOnUiThread.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					mLoadingLayout.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@JavascriptInterface
	public boolean isInstallWX() {
		if (!isExistPackage("com.tencent.mm")) {

			try {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mLoadingLayout.setVisibility(View.GONE);

					}
				});
				// Returns false whether or not this dialog appears, since any exception while
				// building or showing it is ignored.
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setTitle("提示");
				dialog.setMessage("系统检测到未安装微信客户端，请选择其他支付方式。");
				dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();

			} catch (Exception e) {

			}

			return false;
		} else {
			return true;
		}

	}

	@JavascriptInterface
	public void closeLoading() {
		try {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					mLoadingLayout.setVisibility(View.GONE);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 只有支付页(base_url 或支付站点)可取设备信息、发支付回调 **/
	private boolean isPayPage() {
		// base_url is read from string resources by name; a page passes when its host equals that
		// host or PAY_SITE's host, and a null pageHost matches neither.
		String base = activity.getString(ReflectUtils.getStringId(activity, "base_url"));
		return Uri.parse(base).getHost().equals(pageHost) || Uri.parse(PAY_SITE).getHost().equals(pageHost);
	}

	@JavascriptInterface
	public void reRecharge() {
		if (!isPayPage()) {
			return;
		}
		// Reports REPLACE_RECHARGE with an empty PayCallbackInfo and closes the payment screen.
		PayCallbackInfo callback = new PayCallbackInfo();
		SDKLibPlatform.callback(CommonCallback.REPLACE_RECHARGE, callback);
		GammPayFactory.getInstance().exit();
	}

	@JavascriptInterface
	public String getmachineinfo() {

		Logger.getLogger().i("------------getmachineinfo");
		if (!isPayPage()) {
			return "";
		}

		// Returns IMSI and MAC joined as "imsi,mac"; pages that fail isPayPage get an empty
		// string.
		return String.format("%s,%s",
				DeviceInfo.getIMSI(activity), DeviceInfo.getMac(activity));
	}

}
