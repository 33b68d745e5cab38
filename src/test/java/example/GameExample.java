/*
 * Runs the game's side end to end with no assertions. It starts VendorServer, sets up the SDK on a
 * bare Activity, logs in to zone z1 and pays an amount of 600 for product gem60, printing each
 * onFinished callback. It then opens the pay screen the SDK asked for and a GuideWebActivity on a
 * given URL, and prints the URL each WebView loaded.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.braratra.GuideWebActivity;
import com.quadania.bob.tv.R;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.websdk.payment.ui.WebPayActivity;

import example.vendor.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game's part, run by `mvn test -Dtest=GameExample`: init, login, pay, then the guide page. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        VendorServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        IZTLibBase.newInstance(game);
        IZTLibBase sdk = IZTLibBase.getInstance();
        sdk.initQuadaNia("G1", "Example Game", false,
                (what, errcode, json) -> System.out.println("onFinished(" + what + ", " + errcode + ", " + json + ")"));
        sdk.loginQuadaNia("z1", "Zone 1", false);
        // The account id U1 is set by hand after login.
        IZTLibBase.getUserInfo().set("accid", "U1");

        ZTPayInfo payInfo = new ZTPayInfo();
        payInfo.setAmount(600);
        payInfo.setProductId("gem60");
        payInfo.setProductName("60 gems");
        sdk.payQuadaNia(payInfo);
        Intent payScreen = null;
        // Polls up to 1000 times, 10 ms apart (about 10 s), idling the main looper each time so
        // posted work runs; if nothing is started, payScreen stays null.
        for (int i = 0; i < 1000 && payScreen == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            payScreen = shadowOf(game).getNextStartedActivity();
            Thread.sleep(10);
        }
        WebPayActivity pay = Robolectric.buildActivity(WebPayActivity.class, payScreen).setup().get();
        System.out.println("pay screen loaded " + shadowOf((WebView) pay.findViewById(R.id.webView)).getLastLoadedUrl());

        // KEY_URL carries the page GuideWebActivity is expected to load into customWebView.
        Intent guideIntent = new Intent(game, GuideWebActivity.class).putExtra(GuideWebActivity.KEY_URL, "https://guide.example/start");
        GuideWebActivity guide = Robolectric.buildActivity(GuideWebActivity.class, guideIntent).setup().get();
        System.out.println("guide page loaded " + shadowOf((WebView) guide.findViewById(R.id.customWebView)).getLastLoadedUrl());
    }
}
