/*
 * Drives the web payment flow under Robolectric. Before each test, setUp starts the shared
 * VendorServer, takes a bare Activity as the game, binds IZTLibBase to it and records every
 * onFinished callback in calls. The pay helper submits an order, waits for the what-19 callback
 * and builds the WebPayActivity the game was asked to start. The tests then act as the pay page:
 * they call the WebView client, the chrome client and the Web object registered as JavaScript
 * interface directly, and check the URLs loaded, the intents started and the result codes.
 * SDKLibPlatform is also driven directly for the back-key exit and the APK download.
 */
package com.quadania.websdk.payment;

import static com.quadania.mobileappsdk.common.SdkFrameworkTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.websdk.payment.common.LibPlatform;
import com.quadania.websdk.payment.common.SDKLibPlatform;
import com.quadania.websdk.payment.ui.WebPayActivity;
import com.quadania.websdk.payment.util.ApkUtil;
import com.quadania.websdk.payment.util.ParseOrderUtils;
import com.quadania.websdk.payment.view.Web;
import com.sun.net.httpserver.HttpServer;

import example.vendor.VendorServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The web pay as ZTLibPayWebSdk joins it; the test plays the pay page's part. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

    /**
     * The URL the pay screen must load for pay("6.0", ""). The sign here is what the SDK puts in
     * place of the empty sign, and ter, is_client and the order of the arguments come from the
     * SDK, not from the extra.
     */
    private static final String PAGE = "http://sdk.pay.example:8000/app?appid=A1&fee=6.0&notify=N1&order3rd=O1&pid=P1&timestamp=T1"
            + "&sign=635ae0b91066e1233397c6fe34bd329f&subject=Gems&uid=U1&ter=android&v=1.0&viewtype=1&is_client=0";

    /**
     * Holds each callback as {what, errcode, json}; tests read it through await, which polls until
     * the expected entries are present.
     */
    private final List<Object[]> calls = new ArrayList<Object[]>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // delInstance runs before newInstance in every test, so getInstance answers with the
        // instance made for this test's activity rather than one left by an earlier test.
        IZTLibBase.delInstance();
        IZTLibBase.newInstance(game);
        IZTLibBase.getInstance().initQuadaNia("G1", "Game", false, (what, errcode, json) -> calls.add(new Object[] {what, errcode, json}));
    }

    /**
     * Makes the shadow package manager report a package named com.tencent.mm; the tests do this
     * just before their weixin steps, so it is absent for everything earlier.
     */
    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weChat);
    }

    /** Pays an order whose extra has this fee and sign; the pay screen it starts, or null. */
    private ActivityController<WebPayActivity> pay(String fee, String sign) throws Exception {
        ZTPayInfo payInfo = new ZTPayInfo();
        payInfo.setOrderId("O1");
        // The extra holds every field of the page URL except fee and sign, which each test
        // chooses. The literal relies on org.json accepting unquoted keys and single quotes, and v
        // is quoted so it stays the string 1.0.
        payInfo.setJsonExtra(new JSONObject("{appid:A1,pid:P1,timestamp:T1,notify:N1,uid:U1,order3rd:O1,viewtype:1,v:'1.0',subject:Gems}")
                .put("fee", fee).put("sign", sign));
        IZTLibBase.getInstance().payOrderQuadaNia(payInfo);
        // Every call, including the bad-fee calls in givenSignKeptAndBadFeeStartsNothing, waits
        // for a what-19 callback before looking for a started intent.
        await(() -> calls.stream().anyMatch(c -> (Integer) c[0] == 19));
        // Clearing here means later checks on calls count only results from the pay screen, not
        // the what-19 entry or earlier init callbacks.
        calls.clear();
        Intent started = shadowOf(game).getNextStartedActivity();
        // A null return tells the caller that no pay screen was requested; otherwise the intent is
        // replayed into a WebPayActivity taken through setup (create, start, resume).
        return started == null ? null : Robolectric.buildActivity(WebPayActivity.class, started).setup();
    }

    private WebView webView(Activity activity) {
        return (WebView) activity.findViewById(com.quadania.bob.tv.R.id.webView);
    }

    private Web web(Activity activity) {
        // This is the object the activity registered on its WebView as the JavaScript interface
        // named giant; the shadow hands it out so its page-callable methods can be invoked from
        // Java.
        return (Web) shadowOf(webView(activity)).getJavascriptInterface("giant");
    }

    @Test
    public void paymentOpensSignedPageAndResultsReachGame() throws Exception {
        // With an empty sign the SDK fills in the sign, so the loaded URL must equal PAGE exactly.
        ActivityController<WebPayActivity> controller = pay("6.0", "");
        WebView view = webView(controller.get());
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());

        // Exit URLs with result success, with no result and with result fail. The client must
        // claim each one (return true) rather than let the WebView load it.
        for (String url : new String[] {"pay://exit.mobpay.example?result=success", "pay://exit.mobpay.example",
                "pay://exit.mobpay.example?result=fail"}) {
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
        }
        // The steps that follow keep using this finishing activity's WebView and Web object.
        assertTrue(controller.get().isFinishing());
        // reRecharge is tried once with a foreign URL as the last started page and once with PAGE.
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://shop.example/", null);
        web(controller.get()).reRecharge();
        shadowOf(view).getWebViewClient().onPageStarted(view, PAGE, null);
        web(controller.get()).reRecharge();
        installWeChat();
        // With the package present, the client hands a weixin URL out as an intent started from
        // this activity, with the URL itself as the intent's data.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1");
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // Pause and resume stand for the user leaving for the app the weixin intent opened and
        // coming back.
        controller.pause().resume();
        // Five results are expected in all from the steps above. The loop below checks that each
        // has what 3 and collects the errcodes in arrival order.
        await(() -> calls.size() == 5);
        List<Integer> errcodes = new ArrayList<Integer>();
        for (Object[] call : calls) {
            assertEquals(3, call[0]);
            errcodes.add((Integer) call[1]);
        }
        assertEquals(Arrays.asList(0, -1, -1, 2, 3), errcodes);
        assertEquals("O1", ((JSONObject) calls.get(0)[2]).getString("order_id"));
    }

    @Test
    public void givenSignKeptAndBadFeeStartsNothing() throws Exception {
        // A non-empty sign goes into the URL unchanged, while an empty one is replaced as in PAGE.
        // An empty or non-numeric fee ends with no pay screen started.
        assertEquals(PAGE.replace("635ae0b91066e1233397c6fe34bd329f", "given"),
                shadowOf(webView(pay("6.0", "given").get())).getLastLoadedUrl());
        assertNull(pay("", ""));
        assertNull(pay("six", ""));
    }

    @Test
    public void backTwiceExitsWithOrder() throws Exception {
        List<Object[]> results = new ArrayList<Object[]>();
        // SDKLibPlatform is initialised and paid directly, without IZTLibBase. Its callback gets
        // (code, order info), and getOrder3rd must return the O1 given to the LibPlatform
        // constructor.
        SDKLibPlatform.getInstance().initSDK(game, false);
        SDKLibPlatform.getInstance().pay(new LibPlatform("A1", "P1", "T1", "key", "N1", "U1", "6.0", "O1", "2", "1.0", "s"),
                (code, info) -> results.add(new Object[] {code, info.getOrder3rd()}));
        WebPayActivity activity = Robolectric.buildActivity(WebPayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press reports nothing and leaves the activity open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(results.isEmpty());
        // The second press reports code 50 with the order and finishes the activity; 50 is also
        // the code the cancelled download reports in apkDownloadInstallAndCancel.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertArrayEquals(new Object[] {50, "O1"}, results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageHelpers() throws Exception {
        WebPayActivity activity = pay("6.0", "").get();
        Web web = web(activity);
        WebView view = webView(activity);
        View loading = activity.findViewById(com.quadania.bob.tv.R.id.ll_loading_dialog);
        // showLoading and closeLoading switch the ll_loading_dialog view between VISIBLE and GONE.
        web.showLoading();
        assertEquals(View.VISIBLE, loading.getVisibility());
        web.closeLoading();
        assertEquals(View.GONE, loading.getVisibility());
        // getmachineinfo gives an empty string while a foreign URL is the last started page. Once
        // PAGE is, it gives a comma-separated value ending in 02:00:00:00:00:00.
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://shop.example/", null);
        assertEquals("", web.getmachineinfo());
        shadowOf(view).getWebViewClient().onPageStarted(view, PAGE, null);
        assertTrue(web.getmachineinfo().endsWith(",02:00:00:00:00:00"));
        // parseUrl keeps a key with an empty value as "", and the bare b without '=' must not
        // break it. ParseOrderUtils.parse strips the double quotes and splits only at the first
        // '=', so b keeps x=y; an empty input gives an empty map.
        assertEquals("2", web.parseUrl("a=1&b=2").get("b"));
        assertEquals("", web.parseUrl("a=&b").get("a"));
        assertEquals("x=y", ParseOrderUtils.parse("a=\"1\"&b=\"x=y\"").get("b"));
        assertEquals("", ParseOrderUtils.parse("a=\"\"&b").get("a"));
        assertTrue(ParseOrderUtils.parse("").isEmpty());

        // The script passed to loadMethod is checked only after a progress of 100 is reported, the
        // point a finished page would reach.
        web.loadMethod("javascript:done()");
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals("javascript:done()", shadowOf(view).getLastLoadedUrl());

        installWeChat();
        Map<String, String> order = new HashMap<String, String>();
        order.put("schemename", "wxh5");
        // wxstr is an encoded string the SDK turns into the URL asserted below. With schemename
        // wxh5 that URL is loaded in the WebView itself, with a Referer header.
        order.put("wxstr", "bXdlYlVybD0iaHR0cHMlM0ElMkYlMkZ3eC5leGFtcGxlJTJGcGF5JTNGaWQlM0QxIg==");
        web.wxHTMLPay(order);
        assertEquals("https://wx.example/pay?id=1", shadowOf(view).getLastLoadedUrl());
        assertEquals("https://sdk.ball.pay.example", shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));

        // With no active network, loadUrl loads the bundled asset default.html instead of the
        // requested URL.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        web.loadUrl("http://sdk.pay.example:8000/app");
        assertEquals("file:///android_asset/default.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void apkDownloadInstallAndCancel() throws Exception {
        // Port 0 lets the system pick a free port. Every path gets 4096 zero bytes, and /slow.apk
        // first sleeps 1.5 s so the cancel below happens while that request is pending.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/slow.apk")) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    return;
                }
            }
            exchange.sendResponseHeaders(200, 4096);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[4096]);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        List<Integer> results = new ArrayList<Integer>();
        // mCommonCallback is static, so the cancel result is caught without a pay call. External
        // storage is marked mounted because the download is expected in the external files
        // directory.
        SDKLibPlatform.mCommonCallback = (code, info) -> results.add(code);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            new ApkUtil(game).install(base + "/app.apk");
            Intent[] started = new Intent[1];
            // getNextStartedActivity removes the intent it returns, so the one-element array keeps
            // the intent from the poll that found it.
            await(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
            assertEquals("application/vnd.android.package-archive", started[0].getType());
            assertEquals(4096, new File(started[0].getData().getPath()).length());
            assertEquals(game.getExternalFilesDir(null), new File(started[0].getData().getPath()).getParentFile());

            new ApkUtil(game).install(base + "/slow.apk");
            ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Idling the main looper runs whatever the cancel button posted, so result 50 is
            // recorded before the assertion.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(50), results);
            // This sleeps past the 1.5 s server delay, so a download that had not been stopped
            // would have finished and started an install by now.
            Thread.sleep(2000);
            assertNull(shadowOf(game).getNextStartedActivity());
        } finally {
            // stop(0) closes the port at once, even when an assertion has failed.
            server.stop(0);
        }
    }
}
