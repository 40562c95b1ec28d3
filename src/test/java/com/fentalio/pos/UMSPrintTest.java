/*
 * Checks that printBill sends a text receipt script to the POS device service when that service's
 * package is installed. The test installs a package named UMSPrintUtils.DEVICE_SERVICE_PACKAGE,
 * maps the service's bind intent to a PosDeviceService binder, and reads the first script that
 * service records in its static SCRIPTS list.
 */
package com.fentalio.pos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dorsaza.tss.mastercontrol.PosDeviceService;
import com.fentalio.dqt.Page;
import com.fentalio.dqt.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UMSPrintTest {

    @Test
    public void umsPosPrintsTheReceiptScript() throws Exception {
        MainActivity activity = Page.start();
        PackageInfo ums = new PackageInfo();
        ums.packageName = UMSPrintUtils.DEVICE_SERVICE_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(ums);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(UMSPrintUtils.DEVICE_SERVICE_ACTION).setPackage(UMSPrintUtils.DEVICE_SERVICE_PACKAGE),
                new ComponentName(UMSPrintUtils.DEVICE_SERVICE_PACKAGE, PosDeviceService.class.getName()),
                new PosDeviceService().onBind(null));
        // SCRIPTS is static, so it is cleared to make sure only this test's output is read.
        PosDeviceService.SCRIPTS.clear();

        Page.sunmiPrint(activity).printBill("{\"printType\":\"cardTopup\",\"curShop\":{\"name\":\"花园店\",\"phone\":\"021-1\",\"address\":\"中山路1号\"},"
                + "\"billId\":\"T9\",\"dateText\":\"2024-05-01\",\"userName\":\"王芳\",\"userId\":\"U7\","
                + "\"accList\":[{\"name\":\"储值\",\"addAmt\":\"500\",\"balance\":\"800\"}]}");
        // Polls up to 100 times, sleeping 50 ms and advancing 250 ms of main-looper time each
        // round, because the script may be sent from another thread.
        for (int i = 0; i < 100 && PosDeviceService.SCRIPTS.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }
        String script = PosDeviceService.SCRIPTS.get(0);
        // The cardTopup bill must open with the shop name centred in the large font and then the
        // centred top-up heading.
        assertTrue(script, script.startsWith("!font l\n*text c 花园店\n!font nl\n*text c 充值小单\n!font n\n"));
        assertTrue(script, script.contains("*text l00 充值单号：T9\n*text l00 充值日期：2024-05-01\n*text l00 会员姓名：王芳\n"));
        // The deposit type line is expected for cardTopup even though the bill does not name it.
        assertTrue(script, script.contains("*text l00 异动方式：存款\n"));
        assertTrue(script, script.contains("*text l00 储值"));
        // The bill's userId is printed as the cashier.
        assertTrue(script, script.contains("*text l00 收银员：U7\n"));
    }
}
