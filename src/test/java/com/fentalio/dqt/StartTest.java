/*
 * Checks startup and the back key. The first URL loaded carries today's date as v and ends with
 * the version name. The welcome overlay stays visible until the page finishes loading, refresh
 * reloads the same URL, and a second back press finishes the activity.
 */
package com.fentalio.dqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fentalio.dqt.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsThePageAndBackTwiceExits() {
        MainActivity activity = Page.start();
        String url = shadowOf(Page.webView(activity)).getLastLoadedUrl();
        // With no web version saved, v is the date in yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(url, url.startsWith("https://dqt.example?v=" + today + "&deviceId="));
        assertTrue(url, url.endsWith("&anVersionName=2.2.8"));
        View welcome = activity.findViewById(R.id.rl_welcome);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tvVersion)).getText().toString().startsWith("版本号:2.2.8"));

        // Calls the web view client's onPageFinished by hand, since nothing loads under
        // Robolectric.
        Page.pageFinished(activity);
        assertEquals(View.GONE, welcome.getVisibility());

        activity.findViewById(R.id.btn_refresh).performClick();
        assertEquals(url, shadowOf(Page.webView(activity)).getLastLoadedUrl());

        // The first back press only shows the exit hint; the second must finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
