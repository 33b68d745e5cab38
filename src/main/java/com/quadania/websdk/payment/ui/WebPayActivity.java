/*
 * Full-screen activity that turns the parameter map filled by SDKLibPlatform.pay into a query
 * string and loads the payment page at the base_url string resource in a Web view. Orientation
 * comes from the factory's horizontal-screen flag, set before launch. Results go back through
 * SDKLibPlatform.callback. A double back press reports EXIT with the order id, and resuming after
 * the Web view reports it has closed reports WEIXIN_CALLBACK; both then call the factory's exit.
 */
package com.quadania.websdk.payment.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quadania.websdk.payment.common.CommonCallback;
import com.quadania.websdk.payment.common.PayCallbackInfo;
import com.quadania.websdk.payment.common.SDKLibPlatform;
import com.quadania.websdk.payment.util.GammPayFactory;
import com.quadania.websdk.payment.util.Logger;
import com.quadania.websdk.payment.util.ReflectUtils;
import com.quadania.websdk.payment.view.Web;

import java.net.URLEncoder;
import java.util.Map;

public class WebPayActivity extends BaseActivity {

	private Web mWeb;
	private static String VERSION = "1.3.0";
	private  boolean  mIsHorizontalScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.getLogger().i("---------onCreate------");
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which runs later in the try
		// block.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		try {
			mIsHorizontalScreen =  GammPayFactory.getInstance().getmIsHorizontalScreen();

			if(mIsHorizontalScreen){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}else{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			this.setContentView(ReflectUtils.getLayoutId(this ,"gsdkweb_web"));
			GammPayFactory.getInstance().addActivity(this);
			mWeb = new Web(this);
			Map<String, String> param = GammPayFactory.getInstance().getMap();
			// Writes is_client=0 into the shared map itself, so the entry stays there for later
			// readers.
			param.put("is_client", "0");
			// Each value is URL-encoded as UTF-8 and followed by &, then the trailing & is cut;
			// e.g. fee=1 and v=1.3 give ?fee=1&v=1.3, in the map's iteration order. Keys are not
			// encoded.
			String p = "?";
			for (String key : param.keySet())
				p += key + "=" + URLEncoder.encode(String.valueOf(param.get(key)), "UTF-8") + "&";
			p = p.substring(0, p.length() - 1);

			// A factory type of 10 skips loading the page here.
			if(GammPayFactory.getInstance().getType() != 10){
				String baseurl =	getString(ReflectUtils.getStringId(this,"base_url"));
						mWeb.loadUrl(baseurl +p);
				Logger.getLogger().i("----------> " + baseurl +p);
			}
		} catch (Exception e) {
			// Any failure, such as a missing resource, is only printed and the activity stays open
			// without a page.
			e.printStackTrace();
		}
	}


	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		Logger.getLogger().i("---------startActivityForResult------");
		super.startActivityForResult(intent, requestCode, options);
	}

	/**
	 * Time of the last back press that showed the toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime =0;
	private void exitApp() {
		try {

					// Two presses within 2000 ms exit: a press at t shows the toast, a second at
					// t+1500 reports EXIT, and one at t+2500 would show the toast again instead.
					if (System.currentTimeMillis() - exitTime > 2000) {
						Toast.makeText(this, "再按一次  退出支付", Toast.LENGTH_LONG).show();
						exitTime = System.currentTimeMillis();
					} else {
						PayCallbackInfo info = new PayCallbackInfo();
						info.setOrder3rd(GammPayFactory.getInstance().get("order3rd"));
						info.setExceptionMsg("中途退出");
						SDKLibPlatform.callback(CommonCallback.EXIT, info);
						GammPayFactory.getInstance().exit();
					}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		Logger.getLogger().i("---------onNewIntent------");

		super.onNewIntent(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.getLogger().i("---------onResume------");

		try {

			// Checked on every resume; once isClose is true the payment is reported as
			// WEIXIN_CALLBACK with an empty info and the factory exits.
			if(mWeb.isClose()){//拉起微信手机客户端
				Logger.getLogger().i("---------onResume---weixin package" );
				PayCallbackInfo info = new PayCallbackInfo();
				SDKLibPlatform.callback(CommonCallback.WEIXIN_CALLBACK, info);
				GammPayFactory.getInstance().exit();

			}

		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = true;
		System.out.println(" keyCode "+keyCode +" event "+event);
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			back = true;
			// Only the first ACTION_DOWN of a back press reaches exitApp; repeats and the key-up
			// event instead step the web view back when it has history, and the back key is always
			// consumed.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				exitApp();
			} else if (keyCode == KeyEvent.KEYCODE_BACK && mWeb.getWebView().canGoBack()) {
				mWeb.getWebView().goBack();
			}
		} else
			back = super.onKeyDown(keyCode, event);
		return back;
	}

}
