/*
 * Calls the bridge methods from Page.android on a started MainActivity and checks what comes back:
 * the last script run in the page, view state, toasts or media-player state. Permissions,
 * location, Wi-Fi info and the active network are set through Robolectric shadows on the test
 * Application. Network changes reach the app as CONNECTIVITY_ACTION broadcasts. Results that
 * arrive later are reached by idling the main looper, with real sleeps where the work runs outside
 * it.
 */
package com.fentalio.dqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fentalio.dqt.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

/** The page's calls on androidInterface that reach the device (location, Wi-Fi, ping, sound). */
@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest {
    /**
     * Shared by the tests, so that shadowOf(app) grants permissions and sets system-service state
     * on the Application the activity runs in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void locationGoesToThePageCallback() {
        MainActivity activity = Page.start();
        // Without the location permission, this call must end in the permission-off toast.
        Page.android(activity).getLocInfo("", "onLoc");
        WebBridgeTest.idle(300);
        assertTrue(ShadowToast.showedToast("定位权限未开启"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.5);
        here.setLongitude(121.25);
        // Only a last-known fix for the network provider is set, and the script reads 31.5 and
        // 121.25 back as quoted JSON strings, not numbers.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Page.android(activity).getLocInfo("", "onLoc");
        String script = Page.lastScript(activity);
        assertTrue(script, script.startsWith("onLoc({") && script.contains("\"lat\":\"31.5\"") && script.contains("\"lng\":\"121.25\""));
    }

    @Test
    public void wifiInfoNowAndOnEachNetworkChange() {
        MainActivity activity = Page.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("shop-wifi");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        // getWifiInfo both returns the JSON and runs onWifi with it, so the returned text can be
        // compared with the script word for word.
        String wifi = Page.android(activity).getWifiInfo("", "onWifi");
        assertTrue(wifi, wifi.contains("\"SSID\":\"shop-wifi\"") && wifi.contains("\"BSSID\":\"00:11:22:33:44:55\""));
        assertEquals("onWifi(" + wifi + ")", Page.lastScript(activity));

        Page.android(activity).startListeningWiFiChange("", "onNet");
        // Idling here lets whatever the listening call posted run before the first broadcast is
        // sent.
        ShadowLooper.idleMainLooper();
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals("onNet('ReachableViaWWAN')", Page.lastScript(activity));
        network(-1);
        assertEquals("onNet('NotReachable')", Page.lastScript(activity));
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals("onNet(" + wifi + ")", Page.lastScript(activity));
        Page.android(activity).stopListeningWiFiChange("", "onNet");
        // After stopListeningWiFiChange, a change to no network runs no new script, so the last
        // script is still the Wi-Fi one.
        network(-1);
        assertEquals("onNet(" + wifi + ")", Page.lastScript(activity));
    }

    /**
     * Sets the active network and broadcasts CONNECTIVITY_ACTION. A negative type stands for no
     * network and sets null, which the page reports as 'NotReachable'. TYPE_MOBILE maps to
     * 'ReachableViaWWAN' and TYPE_WIFI to the Wi-Fi JSON.
     */
    private void network(int type) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void pingShowsEachReplyTimeAndPing3ListsItsLines() throws Exception {
        MainActivity activity = Page.start();
        TextView ms = activity.findViewById(R.id.tvPingMs);
        Page.android(activity).startPing("127.0.0.1");
        // Polls for up to 100 rounds of 50 ms, five seconds in all, idling the main looper each
        // round so results posted to it can reach the text view. The loop stops as soon as text
        // appears.
        for (int i = 0; i < 100 && ms.getText().length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ms.getText().toString(), ms.getText().toString().endsWith(" ms"));
        assertEquals(View.VISIBLE, ms.getVisibility());
        assertEquals(Color.parseColor("#47e816"), ms.getCurrentTextColor());
        Page.android(activity).stopPing();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, ms.getVisibility());
        // A start with the argument -f leaves the reply view hidden, checked after one idle.
        Page.android(activity).startPing("-f");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, ms.getVisibility());

        // ping3 with 1 and 5 must return true and fill the list, whose first row starts with the
        // PING header line.
        assertTrue(activity.ping3("127.0.0.1", 1, 5));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand at 800 by 800 so that the RecyclerView has a
        // child view for getChildAt(0).
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        TextView first = list.getChildAt(0).findViewById(R.id.tvResult);
        assertTrue(first.getText().toString().startsWith("PING 127.0.0.1"));
    }

    @Test
    public void queuedMusicPlaysInOrder() {
        MainActivity activity = Page.start();
        String first = "http://127.0.0.1/a.mp3", second = "http://127.0.0.1/b.mp3";
        // Each URL gets a duration of 1000 ms and no preparation delay, so the first track ends
        // well inside the 1100 ms idle below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A one-slot array lets the create-listener lambda keep the latest shadow. The checks read
        // whichever player was created last.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        Page.android(activity).playMusic(first);
        ShadowLooper.idleMainLooper();
        Page.android(activity).playMusic(second);
        ShadowLooper.idleMainLooper();
        // While the first track plays, the second call only queues. Once the idle passes 1000 ms,
        // the same slot shows the second URL started.
        assertEquals(DataSource.toDataSource(first), player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        WebBridgeTest.idle(1100);
        assertEquals(DataSource.toDataSource(second), player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
    }
}
