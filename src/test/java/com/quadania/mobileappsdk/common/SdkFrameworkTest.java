/*
 * These Robolectric tests drive the SDK through IZTLibBase against a local VendorServer, whose
 * ACTIVE, ORDERS and ZONES collections record what the SDK sent. setUp starts the server, rebuilds
 * the static SDK instance on a fresh activity and initialises it with a listener that appends each
 * (what, errcode, json) callback to calls. Tests wait with await and take callbacks with
 * awaitCall. They cover init and its one-time report, login and role data, orders and web pay, pay
 * failures, the BBS and QQ group links, zone records, quit, calls by name, memory reclaim, network
 * sampling and the promoter id.
 */
package com.quadania.mobileappsdk.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.quadania.pay.websdk.ZTLibPayWebSdk;
import com.quadania.websdk.payment.ui.WebPayActivity;

import example.vendor.VendorServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The SDK as a game calls it, against the vendor stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkFrameworkTest {

    /**
     * Polls the condition until it is true and fails after 10 seconds; each round idles the main
     * looper so posted callbacks run, then sleeps 10 ms to let background threads progress.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private final List<Object[]> calls = new ArrayList<Object[]>();
    private Activity activity;
    private IZTLibBase sdk;

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        IZTLibBase.delInstance();
        assertTrue(IZTLibBase.newInstance(activity));
        sdk = IZTLibBase.getInstance();
        sdk.initQuadaNia("G1", "Game", false, (what, errcode, json) -> calls.add(new Object[] {what, errcode, json}));
    }

    /** The callback's errcode and json, once a callback with this what has come. */
    private Object[] awaitCall(int what) throws Exception {
        // Removing the matched entry means a second awaitCall for the same what waits for a fresh
        // callback instead of returning this one again.
        await(() -> calls.stream().anyMatch(c -> (Integer) c[0] == what));
        Object[] call = calls.stream().filter(c -> (Integer) c[0] == what).findFirst().get();
        calls.remove(call);
        return new Object[] {call[1], call[2]};
    }

    private ZTPayInfo payInfo() {
        ZTPayInfo payInfo = new ZTPayInfo();
        payInfo.setAmount(600);
        payInfo.setProductId("gem60");
        payInfo.setProductName("60 gems");
        return payInfo;
    }

    private Intent awaitStarted() throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so each started activity is returned once;
        // the one-element array lets the lambda hand back the intent it saw.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void newInstanceAndInit() throws Exception {
        assertTrue(sdk instanceof ZTLibPayWebSdk);
        assertEquals("http://pay.vendor.example", IZTLibBase.getUserInfo().get("config.domain.pay"));
        assertEquals(0, awaitCall(ZTConsts.QUADANIA_INIT)[0]);
        assertEquals("G1", ZTSharedPrefs.getString(activity, "game_id"));
        assertEquals("1", ZTSharedPrefs.getString(activity, "channel_id"));
        assertEquals("1.0", ZTSharedPrefs.getString(activity, ZTConsts.LATESTVERSION));
        assertFalse(ZTSharedPrefs.getString(activity, ZTConsts.FIRSTINSTALLTIME).isEmpty());
        // With preferences cleared, init with game G5 should send exactly one report; a second
        // init with the same id and a null listener must add none within 300 ms.
        activity.getSharedPreferences(activity.getPackageName(), 0).edit().clear().commit();
        sdk.initQuadaNia("G5", "Game", false, null);
        await(() -> reports("G5") == 1);
        sdk.initQuadaNia("G5", "Game", false, null);
        Thread.sleep(300);
        assertEquals(1, reports("G5"));
    }

    /**
     * Counts ACTIVE entries whose game_id matches and whose channel is "1", reading under the
     * list's own lock.
     */
    private long reports(String gameId) {
        synchronized (VendorServer.ACTIVE) {
            return VendorServer.ACTIVE.stream().filter(a -> gameId.equals(a.get("game_id")) && "1".equals(a.get("channel"))).count();
        }
    }

    @Test
    public void loginAndRoleReports() throws Exception {
        sdk.loginQuadaNia("z1", "Zone 1", false);
        // The login json should carry device fields: mobile_type from the Robolectric build model,
        // plus imei, ip and mac keys.
        JSONObject json = (JSONObject) awaitCall(ZTConsts.QUADANIA_LOGIN)[1];
        assertEquals("robolectric", json.getString("mobile_type"));
        assertTrue(json.has("imei") && json.has("ip") && json.has("mac"));
        sdk.createRoleQuadaNia("r1", "Hero", "1", "z2", "Zone 2");
        sdk.roleLevelUpQuadaNia("r1", "Hero", "z2", "Zone 2", 5);
        // Level-up overwrites user info with the latest level and zone, here 5 and z2.
        assertEquals("5", IZTLibBase.getUserInfo().get("charlevel"));
        assertEquals("z2", IZTLibBase.getUserInfo().get("zoneId"));
        // isLogined follows the accid entry in user info: false before it is set, true after.
        assertFalse(sdk.isLogined());
        IZTLibBase.getUserInfo().set("accid", "U1");
        assertTrue(sdk.isLogined());
    }

    @Test
    public void payCreatesOrderThenOpensWebPay() throws Exception {
        // Without accid the pay call returns false at once; with it, an order is created on the
        // server and the web pay activity is started.
        assertFalse(sdk.payQuadaNia(payInfo()));
        IZTLibBase.getUserInfo().set("accid", "U1");
        assertTrue(sdk.payQuadaNia(payInfo()));
        String orderId = ((JSONObject) awaitCall(ZTConsts.QUADANIA_CREATE_ORDER)[1]).getString("order_id");
        assertEquals("6.0", VendorServer.ORDERS.get(orderId).get("amount"));
        assertEquals(WebPayActivity.class.getName(), awaitStarted().getComponent().getClassName());

        // The longer payQuadaNia overload also passes token, zone and account, and the server
        // should record account acc9 and adapter mztgame for that order.
        ZTPayInfo converted = sdk.convertPayOrder();
        converted.setAmount(100);
        assertTrue(sdk.payQuadaNia(converted, "tok", "z1", "Zone 1", "acc9", "Hero"));
        orderId = ((JSONObject) awaitCall(ZTConsts.QUADANIA_CREATE_ORDER)[1]).getString("order_id");
        assertEquals("acc9", VendorServer.ORDERS.get(orderId).get("account"));
        assertEquals("mztgame", VendorServer.ORDERS.get(orderId).get("adapter"));
    }

    @Test
    public void payFailures() throws Exception {
        // Without an account, payOrderQuadaNia reports QUADANIA_PAY with errcode -1. With the pay
        // domain pointed at an unknown path, payQuadaNia still returns true but later reports -1
        // and starts no activity.
        sdk.payOrderQuadaNia(payInfo());
        assertEquals(-1, awaitCall(ZTConsts.QUADANIA_PAY)[0]);
        IZTLibBase.getUserInfo().set("accid", "U1");
        IZTLibBase.getUserInfo().set("config.domain.pay", "http://pay.vendor.example/none");
        assertTrue(sdk.payQuadaNia(payInfo()));
        assertEquals(-1, awaitCall(ZTConsts.QUADANIA_PAY)[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void createOrderOnly() throws Exception {
        IZTLibBase.getUserInfo().set("accid", "U1");
        assertTrue(sdk.createOrderQuadaNia(payInfo()));
        String orderId = ((JSONObject) awaitCall(ZTConsts.QUADANIA_CREATE_ORDER)[1]).getString("order_id");
        assertTrue(VendorServer.ORDERS.containsKey(orderId));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openBBS() throws Exception {
        sdk.openBBSZTGame("G1", "1");
        Intent intent = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The BBS link is an auth URL whose url parameter is the percent-encoded forum address,
        // with auth_code empty here.
        assertEquals("https://bbs.vendor.example/passport.php?action=auth&game_id=G1&auth_code=&url=https%3A%2F%2Fbbs.vendor.example%2Fforum-g1",
                intent.getDataString());
    }

    @Test
    public void qqGroup() throws Exception {
        // For game G1 the group check reports 0 and joinQQGroup opens a link ending in the encoded
        // key; after game_id becomes G2 the same check reports -1.
        sdk.isHasJoinQQGroup();
        assertEquals(0, awaitCall(ZTConsts.QUADANIA_QQGROUP)[0]);
        sdk.joinQQGroup();
        assertTrue(awaitStarted().getDataString().endsWith("%26k%3Dqqkey-g1"));
        IZTLibBase.getUserInfo().set("game_id", "G2");
        sdk.isHasJoinQQGroup();
        assertEquals(-1, awaitCall(ZTConsts.QUADANIA_QQGROUP)[0]);
    }

    @Test
    public void zoneRecord() throws Exception {
        // saveZoneId stores the zone on the server under "user/game". getZoneIdforServices returns
        // it in the callback bundle's zoneid, and an unknown or null user yields an empty string;
        // results arrive in call order.
        sdk.saveZoneId("U7", "G1", "z9");
        await(() -> "z9".equals(VendorServer.ZONES.get("U7/G1")));
        List<String> zones = new ArrayList<String>();
        IZTLibBase.ZTNetCallBack callback = (Bundle bundle) -> zones.add(bundle.getString("zoneid"));
        sdk.getZoneIdforServices("U7", "G1", callback);
        await(() -> zones.size() == 1);
        sdk.getZoneIdforServices("nobody", "G1", callback);
        await(() -> zones.size() == 2);
        sdk.getZoneIdforServices(null, "G1", callback);
        await(() -> zones.size() == 3);
        assertEquals(Arrays.asList("z9", "", ""), zones);
    }

    public static class Channel extends ZTLibPayWebSdk {
        JSONObject received;

        public void hello(JSONObject json) {
            received = json;
        }
    }

    @Test
    public void quitCallByNameAndReclaimMemory() throws Exception {
        sdk.quitQuadaNia();
        assertEquals(0, awaitCall(ZTConsts.QUADANIA_QUIT)[0]);

        Channel channel = new Channel();
        // The static mInstanceLib field is replaced with Channel so callMethodByName dispatches to
        // it; hello should receive the same JSONObject, and an unknown name must return without
        // throwing.
        Field instance = IZTLibBase.class.getDeclaredField("mInstanceLib");
        instance.setAccessible(true);
        instance.set(null, channel);
        JSONObject json = new JSONObject();
        sdk.callMethodByName("hello", json);
        assertSame(json, channel.received);
        sdk.callMethodByName("missing", json);

        // With one foreground and one cached process, reclaimMemory should ask ActivityManager to
        // kill background processes of the cached package only, which the shadow records.
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        RunningAppProcessInfo foreground = new RunningAppProcessInfo("fg", 1, new String[] {"com.example.fg"});
        foreground.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        RunningAppProcessInfo cached = new RunningAppProcessInfo("bg", 2, new String[] {"com.example.bg"});
        cached.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Arrays.asList(foreground, cached));
        sdk.reclaimMemory();
        assertEquals("com.example.bg", shadowOf(am).getBackgroundPackage());
    }

    private long logged(String prefix) {
        // Counts giant-tag log lines with the prefix that did not fail, so unreachable URLs do not
        // count toward the sampling checks.
        return ShadowLog.getLogsForTag("giant").stream().filter(l -> l.msg.startsWith(prefix) && !l.msg.contains("failed")).count();
    }

    @Test
    public void networkRateSampling() throws Exception {
        // Each loginOkQuadaNia raises the stored collect count by one. After three logins the
        // stored ratio should be "0.5", and exactly two successful ping lines and two download
        // lines should be logged, with no third download after a further 300 ms.
        for (int run = 1; run <= 3; run++) {
            sdk.loginOkQuadaNia("r1", "Hero", "1", "z1", "Zone 1");
            int expected = run;
            await(() -> activity.getSharedPreferences(activity.getPackageName(), 0)
                    .getInt("network_speed_collect_count", 0) == expected);
        }
        assertEquals("0.5", ZTSharedPrefs.getString(activity, "network_speed_collect_ratio"));
        await(() -> logged("download ") == 2 && logged("ping ") == 2);
        Thread.sleep(300);
        assertEquals(2, logged("download "));
    }

    @Test
    public void promoterId() throws Exception {
        // promoterid is a cached static, reset to empty before each init so init reads its sources
        // again. First, config.promoterid from user info is used and also written to the promoter
        // file on external storage. Then, with config and preferences cleared, the value is taken
        // from the file and copied into preferences.
        Field cached = ZTPromoterUtils.class.getDeclaredField("promoterid");
        cached.setAccessible(true);
        IZTLibBase.getUserInfo().set("config.promoterid", "P7");
        cached.set(null, "");
        ZTPromoterUtils.init();
        assertEquals("P7", ZTPromoterUtils.getPromoterId());
        assertEquals("P7", ZTGiantTools.readFromSDCard("/giant/config/promoterid.txt"));

        IZTLibBase.getUserInfo().set("config.promoterid", null);
        ZTSharedPrefs.putPair(activity, "promoterid", "");
        ZTGiantTools.writeTOSDCard("/giant/config/", "promoterid.txt", "P9");
        cached.set(null, "");
        ZTPromoterUtils.init();
        assertEquals("P9", ZTPromoterUtils.getPromoterId());
        assertEquals("P9", ZTSharedPrefs.getString(activity, "promoterid"));
    }
}
