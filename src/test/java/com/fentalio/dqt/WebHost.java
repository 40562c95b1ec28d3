package com.fentalio.dqt;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.ToStringSerializer;
import com.donkingliang.imageselector.ImageSelectorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The launcher's device part for the web container's jobs (location, Wi-Fi, network, photos, sound, file chooser). */
final class WebHost {
    private WebHost() {
    }

    /** Location allowed, DCIM and three photos under Pictures, every sound 1 s long; -Dwifi=SSID,BSSID: on that Wi-Fi. */
    static void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        File root = Environment.getExternalStorageDirectory();
        new File(root, Environment.DIRECTORY_DCIM).mkdirs();
        File pictures = new File(root, Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (int i = 1; i <= 3; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, "photo" + i + ".png"))) {
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            System.out.println("[sound] " + ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        uriAsText();
        String wifi = System.getProperty("wifi");
        if (wifi != null) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(wifi.split(",")[0]);
            shadowOf(info).setBSSID(wifi.contains(",") ? wifi.split(",")[1] : "02:00:00:00:00:00");
            shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
            network("wifi", false);
        }
    }

    /** Robolectric shows Uri's hidden getCanonicalUri, which fastjson (the app logs Uri lists) follows without end. */
    static void uriAsText() {
        for (Uri uri : new Uri[]{Uri.parse("a:b"), Uri.parse("/a"), Uri.fromFile(new File("/a"))}) {
            SerializeConfig.getGlobalInstance().put(uri.getClass(), ToStringSerializer.instance);
        }
    }

    /** @location LAT LNG: the device's last known position. */
    static void location(String arg) {
        String[] latLng = arg.split(" +");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(Double.parseDouble(latLng[0]));
        here.setLongitude(Double.parseDouble(latLng[1]));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** @network wifi|mobile|none: the active network, then the connectivity broadcast. */
    static void network(String kind, boolean broadcast) {
        int type = "wifi".equals(kind) ? ConnectivityManager.TYPE_WIFI : "mobile".equals(kind) ? ConnectivityManager.TYPE_MOBILE : -1;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        if (broadcast) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /** @choosefile: the page's file input asks the web view for files; what comes back is printed. */
    static void chooseFile(Activity activity) {
        WebView web = Page.webView(activity);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> System.out.println("[page] files " + Arrays.toString(uris)), null);
    }

    /** @download URL: the page starts a download (e.g. a data:image/png;base64 link). */
    static void download(Activity activity, String url) {
        shadowOf(Page.webView(activity)).getDownloadListener().onDownloadStart(url, "", "", "", 0);
    }

    /** @pick N: the picker page the app opened ticks its first N images and confirms; the result goes back to the app. */
    static void pick(Activity activity, Intent pickerIntent, int n) {
        Activity picker = Robolectric.buildActivity(ImageSelectorActivity.class, pickerIntent).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        for (int i = 0; i < n && i < list.getCount(); i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        picker.findViewById(android.R.id.button1).performClick();
        System.out.println("[picker] " + shadowOf(picker).getResultIntent().getExtras());
        shadowOf(activity).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
