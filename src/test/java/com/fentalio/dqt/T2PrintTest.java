/*
 * Prints receipts through printBill with the device model set to T2 and the woyou printer intent
 * bound to WoyouPrinterService, which keeps each receipt as text in RECEIPTS. A local HTTP server
 * serves one 40x20 PNG for every path, so logo and image URLs can be fetched, while "no-url"
 * covers a fetch that fails. Each test sends one product's JSON and compares the exact layout,
 * with runs of spaces counted by sp. print waits for the next receipt, and toast waits for the
 * next toast.
 */
package com.fentalio.dqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.fentalio.dqt.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import woyou.aidlservice.jiuiv5.WoyouPrinterService;

/** printBill on a Sunmi T2: each route's receipt as the built-in printer stand-in keeps it. */
@RunWith(RobolectricTestRunner.class)
public class T2PrintTest {
    private HttpServer server;
    private String png;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        // Port 0 lets the system pick a free port, read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every request path gets the same PNG with its exact length.
            exchange.sendResponseHeaders(200, bytes.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes.toByteArray());
            }
        });
        server.start();
        png = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png";

        // Set before Page.start so anything the app reads from Build.MODEL at startup already sees
        // T2.
        ShadowBuild.setModel("T2");
        Intent intent = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
        // Maps the service intent to the printer service's binder, so the app's bindService
        // connects to it in-process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("woyou.aidlservice.jiuiv5", WoyouPrinterService.class.getName()),
                new WoyouPrinterService().onBind(intent));
        // RECEIPTS is static and outlives each test, so it is emptied before the activity starts.
        WoyouPrinterService.RECEIPTS.clear();
        activity = Page.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String print(String json) throws Exception {
        // The next receipt's index; polling stops after 200 x 50 ms = 10 s, and get then throws if
        // nothing arrived.
        int before = WoyouPrinterService.RECEIPTS.size();
        Page.sunmiPrint(activity).printBill(json);
        for (int i = 0; i < 200 && WoyouPrinterService.RECEIPTS.size() == before; i++) {
            Thread.sleep(50);
        }
        return WoyouPrinterService.RECEIPTS.get(before);
    }

    private static final String SHOP = "\"curShop\":{\"name\":\"星光店\",\"phone\":\"0571-1234\",\"address\":\"湖滨路1号\"}";

    private static String sp(int n) {
        // String.repeat needs Java 11 or later.
        return " ".repeat(n);
    }

    @Test
    public void dqtCashAndPayCode() throws Exception {
        String receipt = print("{" + SHOP + ",\"printLogo\":\"" + png + "\",\"linkBillingId\":\"B001\",\"creatDateText\":\"2024-05-01 10:00\",\"userId\":\"小王\","
                + "\"serviceInfos\":[{\"projectName\":\"洗剪吹\",\"price\":\"50\",\"quantity\":\"1\",\"disText\":\"9折\",\"priceText\":\"45\"}],"
                + "\"payList\":[{\"payCodeName\":\"现金\",\"payAmt\":\"45\",\"remainAmt\":\"0\"}]}");
        // The 40x20 logo is kept as [bitmap 160x80] followed by a blank line; column gaps are
        // exact, for example "50", 13 spaces, then "1".
        assertTrue(receipt, receipt.startsWith(sp(15) + "星光店\n" + sp(10) + "[bitmap 160x80]\n\n" + sp(14) + "收银小单\n消费单号：B001\n消费日期：2024-05-01 10:00\n消费明细\n"
                + "    标准价" + sp(6) + "数量" + sp(2) + "折扣" + sp(6) + "金额\n洗剪吹\n    50" + sp(13) + "1" + sp(3) + "9折" + sp(8) + "45\n"
                + "支付明细" + sp(15) + "消费" + sp(5) + "剩余\n现金" + sp(21) + "45" + sp(8) + "0\n"));
        assertTrue(receipt, receipt.endsWith("\n门店地址：湖滨路1号\n感谢您的光临！\n收银员：小王\n签字：\n"));

        // A logo that cannot be fetched is left out.
        receipt = print("{" + SHOP + ",\"printLogo\":\"no-url\",\"printType\":\"cashPayCode\",\"linkBillingId\":\"B002\",\"creatDateText\":\"2024-05-01\",\"payCodeUrl\":\"https://pay/B002\"}");
        // No logo line: the unreachable logo is skipped, and printType cashPayCode changes the
        // title.
        assertTrue(receipt, receipt.startsWith(sp(15) + "星光店\n" + sp(15) + "预结单\n消费单号：B002\n"));
        // The pay code URL is printed as a QR code followed by the remarks line.
        assertTrue(receipt, receipt.contains("\n" + sp(7) + "[QR https://pay/B002]\n备注：\n"));
    }

    @Test
    public void club() throws Exception {
        // club reads standPrice rather than price and takes the member name from card.userName.
        String receipt = print("{\"product\":\"club\"," + SHOP + ",\"linkBillingId\":\"C01\",\"creatDateText\":\"2024-05-02\",\"card\":{\"userName\":\"李四\"},"
                + "\"serviceInfos\":[{\"projectName\":\"瑜伽课\",\"standPrice\":\"100\",\"quantity\":\"2\",\"disText\":\"8折\",\"priceText\":\"160\"}]}");
        assertTrue(receipt, receipt.startsWith(sp(15) + "星光店\n" + sp(14) + "收银小单\n单据编号：C01\n单据日期：2024-05-02\n会员名称：李四\n"
                + "原价" + sp(12) + "数量" + sp(2) + "折扣" + sp(6) + "金额\n瑜伽课\n100" + sp(16) + "2" + sp(3) + "8折" + sp(7) + "160\n备注信息：\n"));
    }

    @Test
    public void qt8() throws Exception {
        String receipt = print("{\"product\":\"qt8\",\"shopName\":\"总店\",\"shopLogo\":\"" + png + "\",\"printTitle\":\"消费单\",\"headerList\":[\"单号：Q8\"],"
                + "\"contentList\":[{\"title\":\"项目\",\"keys\":[{\"key\":\"name\",\"label\":\"名称\",\"flex\":\"2\"},{\"key\":\"amt\",\"label\":\"金额\"}],"
                + "\"list\":[{\"name\":\"按摩\",\"amt\":\"88\"}]}],\"footerList\":[\"谢谢\"]}");
        // assertEquals checks the whole qt8 receipt, including its columns laid out from
        // contentList keys.
        assertEquals(sp(16) + "总店\n" + sp(10) + "[bitmap 160x80]\n\n" + sp(15) + "消费单\n单号：Q8\n项目\n"
                + "名称" + sp(28) + "金额\n按摩" + sp(30) + "88\n谢谢\n", receipt);
    }

    @Test
    public void mrWithLogoAndReceiptImage() throws Exception {
        // mr prints printImages after the signature line, with the same PNG used as the receipt
        // image.
        String receipt = print("{\"product\":\"mr\",\"printLogo\":\"" + png + "\",\"printImages\":[\"" + png + "\"],\"title\":\"美容单\",\"subTitle\":\"分店\","
                + "\"headerList\":[{\"text1\":\"单号\",\"text2\":\"M1\"}],\"subList\":[{\"subTitle\":\"项目\",\"rowNum\":2,\"list\":[{\"text1\":\"面护\",\"text2\":\"99\"}]}],"
                + "\"footerList\":[{\"text1\":\"电话\",\"text2\":\"123\"}],\"tips\":\"多喝水\"}");
        assertEquals(sp(10) + "[bitmap 160x80]\n\n\n" + sp(15) + "美容单\n" + sp(16) + "分店\n\n单号：M1\n项目\n"
                + "面护" + sp(30) + "99\n电话：123\n客户签名：\n[bitmap 160x80]\n\n\n温馨提示：多喝水\n", receipt);
        // A logo that cannot be fetched leaves the logo out; the receipt still prints.
        receipt = print("{\"product\":\"mr\",\"printLogo\":\"no-url\",\"title\":\"美容单\",\"subTitle\":\"分店\"}");
        // Without a logo or lists, only the title, the subtitle and a blank line remain.
        assertEquals(sp(15) + "美容单\n" + sp(16) + "分店\n\n", receipt);
    }

    @Test
    public void messagesForUnknownTypeEmptyAndBadJson() throws Exception {
        // Neither an unknown printType nor empty or malformed JSON prints anything; each only
        // shows a toast, so RECEIPTS stays empty.
        Page.sunmiPrint(activity).printBill("{" + SHOP + ",\"printType\":\"daily\"}");
        assertEquals("不支持的打印类别 ： daily", toast());
        Page.sunmiPrint(activity).printBill("");
        assertEquals("打印数据为空", toast());
        Page.sunmiPrint(activity).printBill("{bad");
        assertEquals("数据转换异常", toast());
        assertEquals(0, WoyouPrinterService.RECEIPTS.size());
    }

    private String toast() throws Exception {
        int shown = ShadowToast.shownToastCount();
        // Polls up to 100 rounds, each advancing the looper 250 ms and sleeping 20 ms; it returns
        // the latest toast even if no new one came.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
