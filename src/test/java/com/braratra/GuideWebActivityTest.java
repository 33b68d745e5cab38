/*
 * These Robolectric tests start GuideWebActivity with a URL extra and drive its CustomWebView.
 * They check the first load and the bottom bar, and how back and forward follow the shadow history
 * after page callbacks. They also check that the GuideApp HtmlcallApp call forwards a message and
 * closes the page, that the exit button finishes the activity, and that an empty URL shows a
 * toast.
 */
package com.braratra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quadania.bob.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** The guide page as the Unity game starts it. */
@RunWith(RobolectricTestRunner.class)
public class GuideWebActivityTest {

    /**
     * Runs the activity through setup, so onCreate, onStart and onResume have all run before a
     * test looks at its views.
     */
    private GuideWebActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideWebActivity.class).putExtra(GuideWebActivity.KEY_URL, url);
        return Robolectric.buildActivity(GuideWebActivity.class, intent).setup().get();
    }

    @Test
    public void pageBarAndHtmlcallApp() throws Exception {
        GuideWebActivity activity = start("https://guide.example/a");
        CustomWebView view = (CustomWebView) activity.findViewById(R.id.customWebView);
        ShadowWebView web = shadowOf(view);
        View back = activity.findViewById(R.id.back_btn_layout);
        View forward = activity.findViewById(R.id.forward_btn_layout);
        assertEquals("https://guide.example/a", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_layout).getVisibility());
        assertFalse(back.isEnabled());

        // Pushing two entries makes b current with a behind it, so after onPageFinished the back
        // button should be enabled and selected while forward stays disabled.
        web.pushEntryToHistory("https://guide.example/a");
        web.pushEntryToHistory("https://guide.example/b");
        web.getWebViewClient().onPageFinished(view, "https://guide.example/b");
        assertTrue(back.isEnabled() && activity.findViewById(R.id.back_btn).isSelected());
        assertFalse(forward.isEnabled());
        back.performClick();
        // After going back, a is current with b ahead, so forward is enabled and back is disabled.
        web.getWebViewClient().onPageFinished(view, "https://guide.example/a");
        assertTrue(forward.isEnabled() && !back.isEnabled());
        web.getWebViewClient().onPageStarted(view, "https://guide.example/a", null);
        assertTrue(activity.findViewById(R.id.refresh_btn).isSelected());

        // The object is fetched by the same name CustomWebView registers, and HtmlcallApp is
        // invoked reflectively with setAccessible, as page script would call it.
        Object page = web.getJavascriptInterface("GuideApp");
        Method call = page.getClass().getMethod("HtmlcallApp", String.class);
        call.setAccessible(true);
        call.invoke(page, "x");
        // Idling the main looper lets any work HtmlcallApp posted run before the log, finish and
        // destroy are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("UnitySendMessage(Main Camera, HtmlcallApp, x)", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
        assertTrue(activity.isFinishing() && web.wasDestroyCalled());
    }

    @Test
    public void exitCellAndEmptyUrl() {
        GuideWebActivity activity = start("https://guide.example/a");
        activity.findViewById(R.id.exit_btn_layout).performClick();
        assertTrue(activity.isFinishing());

        start("");
        assertEquals("url为空", ShadowToast.getTextOfLatestToast());
    }
}
