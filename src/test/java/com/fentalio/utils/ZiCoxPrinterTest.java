/*
 * Checks the Bluetooth receipt printer path of printBill under Robolectric. Each test pairs shadow
 * devices, sends the RFCOMM socket's output into a pipe, calls printBill through Page.sunmiPrint,
 * and reads the bytes back as GBK text. The order of calls matters: device sets up the socket and
 * the pipe before printBill, and received then polls that pipe through await. Other tests cover
 * choosing between two printers in a dialog and the toast shown for each reason nothing prints.
 */
package com.fentalio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.app.Dialog;
import android.widget.ListView;

import com.fentalio.dqt.Page;
import com.fentalio.dqt.R;
import com.fentalio.dqt.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZiCoxPrinterTest {
    /**
     * A cash bill with one service line, shared by several tests; the shop without an address is
     * made from it by string replacement.
     */
    static final String CASH = "{\"curShop\":{\"name\":\"花园店\",\"phone\":\"021-1\",\"address\":\"中山路1号\"},"
            + "\"linkBillingId\":\"B001\",\"creatDateText\":\"2024-05-01 10:00\",\"userId\":\"U7\","
            + "\"serviceInfos\":[{\"projectName\":\"洗剪吹\",\"standPrice\":\"88\",\"quantity\":\"1\",\"disText\":\"9折\",\"priceText\":\"79.2\"}]}";

    // Major class IMAGING with the printer bit.
    static final int PRINTER = BluetoothClass.Device.Major.IMAGING | 0x80;

    /**
     * Each call to device replaces it, so it reads the socket of the device created last.
     */
    private PipedInputStream sink;

    /**
     * Runs up to 100 rounds of a 50 ms sleep plus 250 ms of main-looper time; it returns quietly
     * on timeout, so callers assert afterwards.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * With no arguments the adapter is enabled but has no bonded devices.
     */
    private BluetoothAdapter bluetooth(BluetoothDevice... bonded) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(bonded)));
        return adapter;
    }

    private BluetoothDevice device(String name, String address, int deviceClass) throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(new BluetoothClass(deviceClass));
        // Robolectric hands out one RFCOMM socket; give it a pipe big enough for a page.
        sink = new PipedInputStream(1 << 20);
        // The UUID is the standard Serial Port Profile one.
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(new PipedOutputStream(sink));
        return device;
    }

    private String received() throws Exception {
        await(() -> sink.available() > 0);
        assertTrue("nothing printed", sink.available() > 0);
        // readAllBytes returns only at end of stream, which the pipe reports once the writing side
        // is closed.
        return new String(sink.readAllBytes(), "GBK");
    }

    private static void assertReceipt(String page) {
        // The page must open with the header line and end with PRINT, with each line ending in
        // CRLF.
        assertTrue(page, page.startsWith("! 0 200 200 "));
        assertTrue(page, page.contains(" 花园店\r\n"));
        assertTrue(page, page.contains("TEXT 2 0 0 "));
        assertTrue(page, page.contains(" 消费单号：B001\r\n"));
        assertTrue(page, page.contains(" 洗剪吹\r\n"));
        assertTrue(page, page.contains(" 收银员：U7\r\n"));
        assertTrue(page, page.endsWith("PRINT\r\n"));
    }

    @Test
    public void onePairedPrinterPrintsAtOnce() throws Exception {
        MainActivity activity = Page.start();
        bluetooth(device("ZiCox CC3", "00:11:22:33:44:55", PRINTER));
        Page.sunmiPrint(activity).printBill(CASH);
        assertReceipt(received());
        // The second print needs fresh shadow devices and a new pipe.
        ShadowBluetoothDevice.reset();
        bluetooth(device("ZiCox CC3", "00:11:22:33:44:55", PRINTER));
        // A shop without an address must still print a full receipt.
        Page.sunmiPrint(activity).printBill(CASH.replace(",\"address\":\"中山路1号\"", "")); // a shop without an address
        assertReceipt(received());
    }

    @Test
    public void mrPagePrintsTipsOnlyWhenSet() throws Exception {
        MainActivity activity = Page.start();
        String mr = "{\"product\":\"mr\",\"title\":\"护理单\",\"subTitle\":\"花园店\",\"headerList\":[{\"text1\":\"单号\",\"text2\":\"MR53\"}]";
        bluetooth(device("ZiCox CC3", "00:11:22:33:44:55", PRINTER));
        Page.sunmiPrint(activity).printBill(mr + "}");
        String page = received();
        // The tips line must appear only when the bill has a tips field.
        assertTrue(page, page.contains(" 单号：MR53\r\n") && !page.contains("温馨提示"));
        ShadowBluetoothDevice.reset(); // Robolectric's one RFCOMM socket was closed by the first page
        bluetooth(device("ZiCox CC3", "00:11:22:33:44:55", PRINTER));
        Page.sunmiPrint(activity).printBill(mr + ",\"tips\":\"按时复诊\"}");
        assertTrue(received().contains(" 温馨提示：按时复诊\r\n"));
    }

    @Test
    public void severalPairedPrintersLetTheUserPick() throws Exception {
        MainActivity activity = Page.start();
        bluetooth(device("ZiCox A", "00:11:22:33:44:01", PRINTER),
                device("ZiCox B", "00:11:22:33:44:02", PRINTER));
        Page.sunmiPrint(activity).printBill(CASH);
        // With two printers the app shows a list dialog instead of printing at once.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Picking the second entry must close the dialog and print to the sink, which is fed by
        // the device created last.
        shadowOf(list).performItemClick(1);
        assertTrue(!dialog.isShowing());
        assertReceipt(received());
    }

    @Test
    public void tellsWhyNothingPrints() throws Exception {
        MainActivity activity = Page.start();
        String[] expected = {"没有找到蓝牙适配器", "请开启蓝牙后重试", "没有可用的蓝牙设备", "没有可用的蓝牙打印机"};
        for (int i = 0; i < expected.length; i++) {
            // Each pass adds one more condition: no adapter, then Bluetooth turned off, then no
            // bonded devices, then only a phone, each with its own toast.
            ShadowBluetoothAdapter.setIsBluetoothSupported(i != 0);
            if (i == 1) shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
            if (i == 2) bluetooth();
            // A device of the phone class does not count as a printer.
            if (i == 3) bluetooth(device("Phone", "00:11:22:33:44:66", BluetoothClass.Device.PHONE_SMART));
            Page.sunmiPrint(activity).printBill(CASH);
            String message = expected[i];
            // The expected text is copied into a local so the lambda can use it.
            await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
            if (i == 1) {
                // When Bluetooth is off, the app must also ask the user to turn it on.
                assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
            }
        }
    }
}
