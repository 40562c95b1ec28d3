/*
 * Checks receipts sent to the gp device through the UsbHost shadows. startWithGprinter saves
 * DefaultPrint "gp", plugs the device in and starts the page. Each test then prints through
 * printBill or the page buttons and reads back the text or raw bytes the device received. SHOP,
 * CASH and spaces are shared with the other printer tests to build bills and the padding of
 * expected columns.
 */
package com.fentalio.dqt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDevice;

import com.fentalio.dqt.activity.MainActivity;
import com.fentalio.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The Gprinter on USB: connected at start, receipts as ESC/POS bytes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbHost.Manager.class, UsbHost.Connection.class})
public class GprinterPrintTest {
    // These shop and cashier fields are common to every bill JSON here. CASH adds one service row
    // and is reused by the hprt and default-printer tests.
    static final String SHOP = "\"curShop\":{\"name\":\"星光店\",\"phone\":\"0571-88886666\",\"address\":\"示例路1号\"},\"userId\":\"小王\"";
    static final String CASH = "{" + SHOP + ",\"linkBillingId\":\"B001\",\"creatDateText\":\"2024-05-01 10:00\",\"serviceInfos\":"
            + "[{\"projectName\":\"洗剪吹\",\"price\":\"88\",\"quantity\":\"1\",\"disText\":\"9折\",\"priceText\":\"79.2\"}]}";

    private static MainActivity startWithGprinter(UsbDevice gp) {
        // The preference is saved before Page.start so that the start reads the gp choice.
        PreferencesUtils.getInstance().commitString("DefaultPrint", "gp");
        UsbHost.attach(gp);
        MainActivity activity = Page.start();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // a second after start: asks permission, the user allows
        return activity;
    }

    @Test
    public void connectsAtStartAndPrintsCash() throws Exception {
        UsbDevice gp = UsbHost.device("gp");
        MainActivity activity = startWithGprinter(gp);
        // The toast carries the connection type and the device path on separate lines.
        assertEquals("已连接\nUSB\nUSB Name: /dev/bus/usb/001/002", ShadowToast.getTextOfLatestToast());

        Page.sunmiPrint(activity).printBill(CASH);
        String paper = UsbHost.await(gp, "签字：");
        assertTrue(paper, paper.startsWith("星光店\n收银小单\n\n消费单号：B001\n消费日期：2024-05-01 10:00\n"));
        assertTrue(paper, paper.contains("消费明细\n    标准价  数量  折扣      金额\n"));
        // A service row fills 32 GBK bytes: 4 spaces and 88 make 6, nine spaces make 15, 1 makes
        // 16, three spaces make 19, 9折 at 3 bytes makes 22, six spaces make 28, and 79.2 brings
        // the row to 32.
        assertTrue(paper, paper.contains("洗剪吹\n    88" + spaces(9) + "1   9折      79.2\n"));
        assertTrue(paper, paper.endsWith("门店电话：0571-88886666\n门店地址：示例路1号\n感谢您的光临！\n收银员：小王\n签字：\n\n\n"));

        // A qt8 group may be a title alone, without keys.
        Page.sunmiPrint(activity).printBill("{\"product\":\"qt8\",\"shopName\":\"星光店\",\"printTitle\":\"小票\",\"contentList\":[{\"title\":\"备注\"}],\"footerList\":[\"谢谢\"]}");
        // The footer is the last text of this bill, so it serves as the marker to wait for.
        paper = UsbHost.await(gp, "谢谢");
        assertTrue(paper, paper.contains("\n备注\n--------------------------------\n谢谢\n"));
    }

    @Test
    public void sampleAndDisconnectButtons() throws Exception {
        UsbDevice gp = UsbHost.device("gp");
        MainActivity activity = startWithGprinter(gp);
        activity.findViewById(R.id.btnReceiptPrint).performClick();
        String paper = UsbHost.await(gp, "签名：");
        assertTrue(paper, paper.startsWith("示例旗舰店\n收银小票\n") && paper.contains("收银员：赵六"));
        // After the disconnect button, the same print button only shows the connect-first toast.
        activity.findViewById(R.id.btnDisConn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("断开连接成功"));
        activity.findViewById(R.id.btnReceiptPrint).performClick();
        assertEquals("请先连接打印机", ShadowToast.getTextOfLatestToast());
    }

    /** What GpPrinterUtil's receipts rest on: 32 GBK columns, a bold centred title, drawer pulse and feed at the end. */
    @Test
    public void receiptRules() throws Exception {
        UsbDevice gp = UsbHost.device("gp");
        MainActivity activity = startWithGprinter(gp);
        Page.sunmiPrint(activity).printBill("{" + SHOP + ",\"printType\":\"cardTopup\",\"billId\":\"C9\",\"dateText\":\"2024-05-02\","
                + "\"userName\":\"李四\",\"accList\":[{\"name\":\"储值账户\",\"addAmt\":\"100\",\"balance\":\"600\"}]}");
        String paper = UsbHost.await(gp, "签字：");
        for (String line : paper.split("\n")) {
            // Every printed line must fit in 32 columns counted as GBK bytes, where each Chinese
            // character takes two.
            assertTrue(line, line.getBytes("GBK").length <= 32);
        }
        assertTrue(paper, paper.contains("充值小单\n\n充值单号：C9\n充值日期：2024-05-02\n会员姓名：李四\n"));
        assertTrue(paper, paper.contains("异动方式：存款\n"));
        // Worked row: 储值账户 is 8 GBK bytes, then 11 spaces, 100, 7 spaces and 600, which gives
        // 8+11+3+7+3 = 32.
        assertTrue(paper, paper.contains("账户名称            异动    余额\n储值账户" + spaces(11) + "100" + spaces(7) + "600\n"));

        // The raw bytes are checked at both ends: the start must equal the prefix built below, and
        // the end must equal the closing sequence exactly.
        byte[] sent = UsbHost.bytes(gp);
        ByteArrayOutputStream title = new ByteArrayOutputStream();
        title.write(new byte[]{0x1B, 0x40, 0x1B, 0x61, 1, 0x1B, 0x45, 1});
        title.write("星光店\n".getBytes("GBK"));
        title.write(new byte[]{0x1B, 0x45, 0});
        assertArrayEquals(title.toByteArray(), Arrays.copyOf(sent, title.size()));
        byte[] end = {0x1B, 0x70, 1, (byte) 255, (byte) 255, 0x1B, 0x64, 4};
        assertArrayEquals(end, Arrays.copyOfRange(sent, sent.length - end.length, sent.length));
    }

    // Builds n spaces by replacing the NUL chars of a fresh array. An n of 0 gives an empty
    // string.
    static String spaces(int n) {
        return new String(new char[n]).replace('\0', ' ');
    }
}
