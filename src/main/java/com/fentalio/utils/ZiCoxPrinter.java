/*
 * Prints bills on a paired Bluetooth receipt printer through the zpSDK zpBluetoothPrinter.
 * listBluetoothDevice picks a bonded device whose major class is imaging, then either prints on it
 * directly or lets the user choose one in a dialog; doPrint sends the bill to one of four layouts
 * based on a type string. Each layout connects, adds up the height of the rows it plans to draw,
 * sizes the page with pageSetup at width 668, and draws rows from the top down, passing a running
 * y through helpers that each return the new bottom; it then prints and disconnects. Columns are
 * aligned by padding to GBK byte counts inside 32-byte rows.
 */
package com.fentalio.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fentalio.bean.Account;
import com.fentalio.bean.AccountEx;
import com.fentalio.bean.BillPrint;
import com.fentalio.bean.BillingPayWay;
import com.fentalio.bean.ComboNos;
import com.fentalio.bean.Course;
import com.fentalio.bean.Device;
import com.fentalio.bean.PayWay;
import com.fentalio.bean.PrintItem;
import com.fentalio.bean.PrintSub;
import com.fentalio.bean.ProductInfo;
import com.fentalio.bean.SaleEmp;
import com.fentalio.bean.ServiceInfo;
import com.fentalio.bean.StandardPrint;
import com.fentalio.dialog.DialogSelectDevice;
import com.fentalio.dqt.activity.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import zpSDK.zpSDK.zpBluetoothPrinter;

public class ZiCoxPrinter {

    /**
     * Set again on every listBluetoothDevice call and shared across all callers because it is
     * static; none of the print methods read it.
     */
    public static BluetoothAdapter myBluetoothAdapter;

    /**
     * Returns false when there is no adapter, Bluetooth is off, or nothing is bonded. It returns
     * true in every other case, including when no printer was found, because a message has already
     * been shown. With one printer, printing runs before this returns; with several, it runs later
     * from the dialog callback.
     */
    public static boolean listBluetoothDevice(final MainActivity context, final BillPrint print, final String type) {
        List<Device> deviceList = new ArrayList<>();
        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (myBluetoothAdapter == null) {
            context.showMsg("没有找到蓝牙适配器");
            return false;
        } else if (!myBluetoothAdapter.isEnabled()) {//如果蓝牙服务不可用则提示
            context.showMsg("请开启蓝牙后重试");
            // Asks the system to turn Bluetooth on with request code 2, and the result comes back
            // to the activity's onActivityResult. Nothing here retries the print, so the user must
            // start it again.
            context.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
            return false;
        }

        Set<BluetoothDevice> pairedDevices = myBluetoothAdapter.getBondedDevices();
        // An empty bonded set ends the search here with a message, before any filtering is done.
        if (pairedDevices.size() > 0) {
            for (Iterator<BluetoothDevice> it = pairedDevices.iterator(); it.hasNext(); ) {
                BluetoothDevice device = it.next();
                int deviceClass = device.getBluetoothClass().getMajorDeviceClass();//蓝牙类型
                // Only devices whose major class is IMAGING count as printers. A printer bonded
                // under any other major class is skipped.
                if (BluetoothClass.Device.Major.IMAGING == deviceClass) {//设备类型
                    Device d = new Device();
                    d.setName(device.getName());
                    d.setAddress(device.getAddress());
                    // Stores the numeric major class as text, for example the IMAGING constant
                    // turned into a string.
                    d.setType(deviceClass + "");
                    deviceList.add(d);
                }
            }
        } else {
            context.showMsg("没有可用的蓝牙设备");
            return false;
        }
        // Finding no imaging device only shows a message, and the method still returns true below.
        if (deviceList.size() <= 0) {
            context.showMsg("没有可用的蓝牙打印机");
        } else if (deviceList.size() == 1) {
            doPrint(context, print, type, deviceList.get(0).getAddress());
        } else {
            // The dialog receives the bill and type and passes them back with the chosen address,
            // so the callback prints whatever the dialog returns rather than the captured
            // arguments.
            new DialogSelectDevice(context, deviceList, print, type, new DialogSelectDevice.OnDeviceSelectListener() {
                @Override
                public void onDeviceSelected(BillPrint billPrint, String type, String address) {
                    doPrint(context, billPrint, type, address);
                }
            }).show();
        }
        return true;
    }

    /**
     * An unknown or null type matches no branch, so nothing prints and no message is shown.
     */
    public static void doPrint(MainActivity context, BillPrint print, String type, String address) {
        if ("cash".equals(type))
            printCash(context, address, print);
        else if ("cardSell".equals(type) || "cardTopup".equals(type))
            printCardBilling(context, address, print, type);
        else if ("standard".equals(type))
            printStandard(context, address, print);
        else if ("wisdomBeautyStandard".equals(type)) {
            printMr(context, address, print);
        }
    }

    /**
     * Generic layout built entirely from BillPrint's lists: an optional logo, a wrapped title, a
     * subtitle, header rows, sections of 2, 3 or 4 columns, footer rows, an optional signature
     * bitmap, and tips. Returns with a message if connecting fails, before any page is set up.
     */
    public static void printMr(MainActivity context, String address, BillPrint print) {
        zpBluetoothPrinter printer = new zpBluetoothPrinter(context);
        if (!printer.connect(address)) {//连接打印机
            context.showMsg("连接打印机失败, 请重试");
            return;
        }
        // Body text wraps every 16 characters and titles every 12. A 16-character line of Chinese
        // is 32 GBK bytes, which is one full row.
        int contentMaxNumInline = 16;
        final int topViewHeight = 10;
        // Bitmap heights are counted in the same units as text rows, because drawBitmap moves y
        // down by the bitmap's height.
        int logoH = print.getLogoBitmap()!=null?print.getLogoBitmap().getHeight():0;
        int titleH = getLongTextHeight(print.getTitle(), 12, true);
        int subTitleH = getLongTextHeight(print.getSubTitle(), contentMaxNumInline, false);
        int tipH = CommonUtil.isNotNull(print.getTips())?getLongTextHeight(print.getTips(), contentMaxNumInline, false):0;
        // One 32-high row per header item, plus 32 for the separator line that is drawn before
        // them.
        int headerH = !CommonUtil.isEmpty(print.getHeaderList())?(print.getHeaderList().size()*32+32):0;
        int subH = 0;
        // Each section counts 32 for its separator and 32 for its subtitle. Each item then adds
        // 32, and another 32 if it has text0. Example: a section of 3 items where one has text0
        // gives 64 + 96 + 32 = 192.
        if (!CommonUtil.isEmpty(print.getSubList())) {
            for (PrintSub subTemp : print.getSubList()) {
                subH += 32;
                subH += 32;
                for(PrintItem item: subTemp.getList()){
                    subH+=32;
                    if (CommonUtil.isNotNull(item.getText0())) {
                        subH+=32;
                    }
                }
            }
        }

        int footerH = 0;
        if (!CommonUtil.isEmpty(print.getFooterList())) {
            // The extra 32 covers the separator drawn before the footer rows.
            footerH += 32;
            for(PrintItem item: print.getFooterList()){
                // The store phone item is measured as a single row because it is drawn with
                // drawNormalText, without wrapping. All other footer items are measured as wrapped
                // text, matching drawLongNormalText.
                if (item.getText1().equals("门店电话")) {
                    footerH+=32;
                    continue;
                }
                footerH+=getLongTextHeight(item.getText1() + "：" + item.getText2(), contentMaxNumInline, false);
            }
        }

        // Only the bitmap height is counted here, so the "签字：" label row drawn above it has to fit
        // inside the fixed extra height added below.
        int signH = print.getSignBitmap()!=null?print.getSignBitmap().getHeight():0;

        int totalH = topViewHeight + logoH + titleH + subTitleH + headerH + subH + footerH + signH + tipH;
        // A fixed 140 is added on top of the summed rows, so rows that are not measured exactly
        // still fit on the page.
        totalH += 140;

        LogUtil.d("aaaa", "total height = " + totalH);

        // The page size must be set before any drawing. The width of 668 is the same in every
        // layout here.
        printer.pageSetup(668, totalH);
        int topY = topViewHeight;
        if (print.getLogoBitmap()!=null ) {
            // The logo is drawn at x = 120, and topY jumps to the bitmap's bottom edge.
            topY = drawBitmap(printer, 120, topViewHeight, print.getLogoBitmap().getWidth(), print.getLogoBitmap().getHeight(), print.getLogoBitmap());
        }
        topY = drawLongTitleText(printer, print.getTitle(), 0, topY, true);
        topY = drawTitleText(printer, print.getSubTitle(), 0, topY, false);

        if (!CommonUtil.isEmpty(print.getHeaderList())) {
            topY = drawLine(printer, 0, topY);
            for(PrintItem item: print.getHeaderList()){
                topY = drawNormalText(printer, item.getText1() + "：" + item.getText2(), 0, topY);
            }
        }

        if (!CommonUtil.isEmpty(print.getSubList())) {
            for(PrintSub subTemp : print.getSubList()){
                topY = drawLine(printer, 0, topY);
                topY = drawText(printer, subTemp.getSubTitle(), 0, topY, true, false);
                if (!CommonUtil.isEmpty(subTemp.getList())) {
                    // Four columns padded to 8, 6, 6 and 8 bytes, 28 in all. The first column is
                    // left-aligned and the rest are right-aligned. Example: "剪发" (4 bytes) gets 4
                    // trailing spaces, and "50" gets 4 leading spaces.
                    if (subTemp.getRowNum() == 4) {//4列
                        for(PrintItem item: subTemp.getList()){
                            if (CommonUtil.isNotNull(item.getText0())) {
                                topY = drawNormalText(printer, item.getText0(),0, topY);
                            }
                            // getSpace returns an empty string when the text is wider than its
                            // column, so long values push the rest of the row to the right instead
                            // of being cut.
                            String text1 = item.getText1() + getSpace(8,item.getText1());
                            String text2 = getSpace(6,item.getText2()) + item.getText2();
                            String text3 = getSpace(6,item.getText3()) + item.getText3();
                            String text4 = getSpace(8,item.getText4()) + item.getText4();
                            topY = drawNormalText(printer, text1 + text2 + text3 + text4,0, topY);
                        }
                    }

                    // Three columns padded to 12, 12 and 8 bytes, which fill the 32-byte row
                    // exactly.
                    if (subTemp.getRowNum() == 3) {
                        for(PrintItem item: subTemp.getList()){
                            if (CommonUtil.isNotNull(item.getText0())) {
                                topY = drawNormalText(printer, item.getText0(),0, topY);
                            }
                            String text1 = item.getText1() + getSpace(12,item.getText1());
                            String text2 = getSpace(12,item.getText2()) + item.getText2();
                            String text3 = getSpace(8,item.getText3()) + item.getText3();
                            topY = drawNormalText(printer, text1 + text2 + text3,0, topY);
                        }
                    }

                    if (subTemp.getRowNum() == 2) {
                        for(PrintItem item: subTemp.getList()){
                            if (CommonUtil.isNotNull(item.getText0())) {
                                topY = drawNormalText(printer, item.getText0(),0, topY);
                            }
                            // When text1 is present, the columns are 22 and 10 bytes wide. Without
                            // it, text2 is right-aligned across the full 32 bytes.
                            String text1 = "", text2;
                            if (CommonUtil.isNotNull(item.getText1())) {
                                text1 = item.getText1() + getSpace(22, item.getText1());
                                text2 = getSpace(10, item.getText2()) + item.getText2();
                            } else {
                                text2 = getSpace(32, item.getText2()) + item.getText2();
                            }
                            topY = drawNormalText(printer, text1 + text2,0, topY);
                        }
                    }
                }
            }
        }

        if (!CommonUtil.isEmpty(print.getFooterList())) {
            topY = drawLine(printer, 0, topY);
            for(PrintItem item: print.getFooterList()){
                if (item.getText1().equals("门店电话")) {
                    topY = drawNormalText(printer, item.getText1()+"："+item.getText2(), 0, topY);
                } else {
                    topY = drawLongNormalText(printer, item.getText1()+"："+item.getText2(), 0, topY);
                }
            }
        }

        // When there is no signature, the tips start right after the last drawn row. When there is
        // one, they start below the bitmap. The tips line is drawn only when tips are set, as on
        // the T2.
        int signY = topY;
        if (print.getSignBitmap()!=null ) {
            topY = drawNormalText(printer, "签字：",0, topY);
            // The signature is drawn at x = 80 under the label. signY takes the bitmap's bottom
            // edge, while topY stays at the bottom of the label row.
            signY = drawBitmap(printer, 80, topY, print.getSignBitmap().getWidth(), print.getSignBitmap().getHeight(), print.getSignBitmap());
        }


        // Tips wrap every 16 characters, counting the "温馨提示：" prefix, and start at signY.
        if (CommonUtil.isNotNull(print.getTips())) topY = drawLongNormalText(printer, "温馨提示：" + print.getTips(),0, signY);
        LogUtil.d("aaaa", "total height = " + topY);

        // Sends the composed page to the printer, and only then closes the connection.
        printer.print(0, 0);
        printer.disconnect();
    }

    /**
     * 打印消费收银小单
     */
    public static void printCash(MainActivity context, String address, BillPrint print) {
        // Cash receipt: shop name, bill number and date, customer and card details, item lines,
        // and then the course, payment, account, course balance and package balance tables, each
        // drawn only when its list is non-empty. Returns with a message if connecting fails.
        zpBluetoothPrinter printer = new zpBluetoothPrinter(context);
        if (!printer.connect(address)) {//连接打印机
            context.showMsg("连接打印机失败, 请重试");
            return;
        }

        int contentMaxNumInline = 16;
        final int topViewHeight = 10;
        int titleH = getLongTextHeight(print.getCurShop().getName(), 12, true);
        // Fixed allowances counted in rows: 48 for one large title row, then 3 and 11 rows of 32
        // that are not tied to particular draws below.
        int titleTypeH = 48;
        int billH = 32 * 3;
        int nameH = 32 * 11;

        // The customer type row is counted only when its text is set.
        int cardH = CommonUtil.isNotNull(print.getUserTypeText())?32:0;
        if (print.getCard()!=null &&CommonUtil.isNotNull(print.getCard().getCardNo())) {
            //有会员卡时按卡信息重新计算
            cardH = 32 * 2;
            if (CommonUtil.isNotNull(print.getCard().getPrintCardType())) cardH += 32;
            if (CommonUtil.isNotNull(print.getCard().getPrintMobile())) cardH += 32;
            if (CommonUtil.isNotNull(print.getCard().getPrintEffDate())) cardH += 32;
            if (CommonUtil.isNotNull(print.getCard().getPrintRemark())) cardH += 32;
        }
        // Each service or product takes two rows: its name, then its figures. Example: 3 services
        // and 1 product give 4 × 64 = 256.
        int goodsH = !CommonUtil.isEmpty(print.getServiceInfos())?(print.getServiceInfos().size()*32*2):0;
        goodsH += !CommonUtil.isEmpty(print.getProductInfos())?(print.getProductInfos().size()*32*2):0;
        // Each table counts its rows plus 3: the header, the line under it, and the closing line.
        // Example: 4 courses give 32 × 7 = 224.
        int listH = !CommonUtil.isEmpty(print.getCourseList())?32*(print.getCourseList().size()+3):0;
        listH += !CommonUtil.isEmpty(print.getPayList())?32*(print.getPayList().size()+3):0;
        listH += !CommonUtil.isEmpty(print.getCardAccList())?32*(print.getCardAccList().size()+3):0;
        listH += !CommonUtil.isEmpty(print.getCardCourseList())?32*(print.getCardCourseList().size()+3):0;
        listH += !CommonUtil.isEmpty(print.getCardPackageList())?32*(print.getCardPackageList().size()+3):0;

        // The shop address is measured with 16-character wrapping, the same way it is drawn near
        // the end.
        int bottomH = getLongTextHeight(print.getCurShop().getAddress(), contentMaxNumInline, false);

        int totalH = topViewHeight + titleH + titleTypeH + billH + nameH +
                cardH + goodsH + listH + bottomH;
        totalH += 140;

        LogUtil.d("aaaa", "total height = " + totalH);

        printer.pageSetup(668, totalH);
        int topY = topViewHeight;

        topY = drawLongTitleText(printer, print.getCurShop().getName(), 0, topY, true);
        // When a print index is set, it is added to the title as the print count.
        String title = CommonUtil.isNotNull(print.getPrintIndex())?("收银小单(第"+print.getPrintIndex()+"次打印)"):"收银小单";
        topY = drawTitleText(printer, title, 0, topY, false);

        topY = drawLine(printer, 0, topY);

        topY = drawNormalText(printer, "消费单号：" + CommonUtil.formatString(print.getLinkBillingId()), 0, topY);
        // Prepared date text is used when present. Otherwise updateDate is formatted as yyyy-MM-dd
        // HH:mm.
        String formatText = CommonUtil.isNotNull(print.getCreatDateText())?print.getCreatDateText():DateUtils.formatDate(print.getUpdateDate(), "yyyy-MM-dd HH:mm");
        topY = drawNormalText(printer, "消费日期：" + formatText, 0, topY);
        if(CommonUtil.isNotNull(print.getUserTypeText()))
            topY = drawNormalText(printer, "客户类型：" + print.getUserTypeText(), 0, topY);

        if (print.getCard()!=null && CommonUtil.isNotNull(print.getCard().getCardNo())) {
            topY = drawNormalText(printer, "会员名称：" + print.getCard().getUserName(), 0, topY);
            topY = drawNormalText(printer, "消费卡号：" + print.getCard().getCardNo(), 0, topY);
            if (CommonUtil.isNotNull(print.getCard().getPrintCardType())) topY = drawNormalText(printer, "会员卡类别：" + print.getCard().getPrintCardType(), 0, topY);
            if (CommonUtil.isNotNull(print.getCard().getPrintMobile())) topY = drawNormalText(printer, "会员手机：" + print.getCard().getPrintMobile(), 0, topY);
            if (CommonUtil.isNotNull(print.getCard().getPrintEffDate())) topY = drawNormalText(printer, "卡有效期：" + print.getCard().getPrintEffDate(), 0, topY);
            if (CommonUtil.isNotNull(print.getCard().getPrintRemark())) topY = drawNormalText(printer, "会员备注：" + print.getCard().getPrintRemark(), 0, topY);
        }

        topY = drawLine(printer, 0, topY);
        title = "消费明细";
        topY = drawNormalText(printer, title, 0, topY);
        // The header's spacing lines up with the item rows below: a 4-space indent, then 8, 6, 6
        // and 8 bytes, 32 in all.
        title = "    标准价    数量  折扣    金额";
        topY = drawNormalText(printer, title, 0, topY);

        //合并单品
        if(!CommonUtil.isEmpty(print.getServiceInfos())){
            for (ServiceInfo subTemp: print.getServiceInfos()){
                topY = drawNormalText(printer, subTemp.getProjectName(), 0, topY);
                // Standard price is left-aligned in 8 bytes, quantity and discount are
                // right-aligned in 6 each, and the amount is right-aligned in 8. Example: "88.00"
                // gets 3 trailing spaces.
                String standPriceText = CommonUtil.formatSunMiPrintString(subTemp.getStandPrice());
                String text2 = standPriceText +getSpace(8,standPriceText);
                String text3 = subTemp.getQuantity();
                text3 = getSpace(6,text3) + text3;
                String text4 = subTemp.getDisText();
                text4 = getSpace(6,text4) + text4;
                String text5 = subTemp.getPriceText();
                text5 = getSpace(8,text5) + text5;
                title = "    "+text2+text3+text4+text5;
                topY = drawNormalText(printer, title, 0, topY);
            }
        }
        if(!CommonUtil.isEmpty(print.getProductInfos())){
            for (ProductInfo subTemp: print.getProductInfos()){
                topY = drawNormalText(printer, subTemp.getProductName(), 0, topY);
                String text2 = CommonUtil.formatSunMiPrintString(subTemp.getStandPrice());
                text2 = text2 + getSpace(8,text2);
                String text3 = subTemp.getQuantity();
                text3 = getSpace(6,text3) + text3;
                String text4 = subTemp.getDisText();
                text4 = getSpace(6,text4) + text4;
                // Products take their amount from getTotalPrice through NumberUtils, while
                // services use getPriceText as it is.
                String text5 = NumberUtils.formatAmount(subTemp.getTotalPrice());
                text5 = getSpace(8,text5) + text5;
                title = "    "+text2+text3+text4+text5;
                topY = drawNormalText(printer, title, 0, topY);
            }
        }

        topY = drawLine(printer, 0, topY);

        if (!CommonUtil.isEmpty(print.getCourseList())) {
            // Course rows are 14 + 9 + 9 = 32 bytes: the name on the left, used and remaining
            // counts on the right.
            title = "抵扣               使用     剩余";
            topY = drawNormalText(printer, title, 0, topY);
            topY = drawLine(printer, 0, topY);

            for (Course course: print.getCourseList()){
                String text1 = CommonUtil.formatString(course.getProjectName());
                text1+=getSpace(14,text1);
                String text2 = CommonUtil.formatString(course.getQuantity());
                text2 = getSpace(9,text2) + text2;
                // When free is "1", the remaining column shows "不限次" instead of a count.
                String text3 = "1".equals(course.getFree())?"不限次":course.getRemainCnt();
                text3 = getSpace(9,text3) + text3;
                title = text1+text2+text3;
                topY = drawNormalText(printer, title, 0, topY);
            }
            topY = drawLine(printer, 0, topY);
        }

        if (!CommonUtil.isEmpty(print.getPayList())) {
            // Payment rows use the same 14/9/9 split as the course table.
            title = "支付明细           消费     剩余";
            topY = drawNormalText(printer, title, 0, topY);
            topY = drawLine(printer, 0, topY);

            for (BillingPayWay billingPayWay : print.getPayList()){
                String text1 = CommonUtil.formatString(billingPayWay.getPayCodeName());
                text1+=getSpace(14,text1);
                String text2 = billingPayWay.getPayAmt();
                text2 = getSpace(9,text2) + text2;
                String text3 = billingPayWay.getRemainAmt();
                text3 = getSpace(9,text3) + text3;
                title = text1+text2+text3;
                topY = drawNormalText(printer, title, 0, topY);
            }
            topY = drawLine(printer, 0, topY);
        }

        if (!CommonUtil.isEmpty(print.getCardAccList())) {
            // Account rows are a 22-byte name and a 10-byte balance, right-aligned.
            title = "账户余额                    剩余";
            topY = drawNormalText(printer, title, 0, topY);
            topY = drawLine(printer, 0, topY);

            for (Account temp : print.getCardAccList()){
                String text1 = CommonUtil.formatString(temp.getName());
                text1+=getSpace(22,text1);
                String text2 = NumberUtils.formatNumber(temp.getBalance(), 1);
                text2 = getSpace(10,text2) + text2;
                title = text1+text2;
                topY = drawNormalText(printer, title, 0, topY);
            }
            topY = drawLine(printer, 0, topY);
        }

        if (!CommonUtil.isEmpty(print.getCardCourseList())) {
            title = "品项余额                    剩余";
            topY = drawNormalText(printer, title, 0, topY);
            topY = drawLine(printer, 0, topY);

            for (Course temp: print.getCardCourseList()){
                String text1 = CommonUtil.formatString(temp.getProjectName());
                // Course balance rows are 20 + 12 bytes, and the count gets a "次" suffix before it
                // is padded.
                text1+=getSpace(20,text1);
                String text2 = NumberUtils.formatNumber(temp.getRemainCnt(), 0)+"次";
                text2 = getSpace(12,text2) + text2;
                title = text1+text2;
                topY = drawNormalText(printer, title, 0, topY);
                // When a remaining amount is set, it goes on its own row, prefixed with ￥ and
                // right-aligned across all 32 bytes. This row is not counted in listH.
                if (CommonUtil.isNotNull(temp.getRemainAmt())) {
                    String text3 = "￥"+temp.getRemainAmt();
                    text3 = getSpace(32,text3) + text3;
                    topY = drawNormalText(printer, text3, 0, topY);
                }
            }
            topY = drawLine(printer, 0, topY);
        }

        if (!CommonUtil.isEmpty(print.getCardPackageList())) {
            title = "套餐余额                    剩余";
            topY = drawNormalText(printer, title, 0, topY);
            topY = drawLine(printer, 0, topY);

            for (ComboNos temp: print.getCardPackageList()){
                String text1 = CommonUtil.formatString(temp.getGda03c());
                // Package rows use a 22-byte name and a 10-byte count, the same split as the
                // account table.
                text1+=getSpace(22,text1);
                String text2 = NumberUtils.formatNumber(temp.getGte06f(), 0)+"次";
                text2 = getSpace(10,text2) + text2;
                title = text1+text2;
                topY = drawNormalText(printer, title, 0, topY);
            }
            topY = drawLine(printer, 0, topY);
        }

        // The remark wraps at 16 characters, counting its "备注：" prefix.
        topY = drawLongNormalText(printer, "备注：" + CommonUtil.formatString(print.getSettleRemark()), 0, topY);
        topY = drawNormalText(printer, "门店电话：" + CommonUtil.formatString(print.getCurShop().getPhone()), 0, topY);
        topY = drawLongNormalText(printer, "门店地址：" + CommonUtil.formatString(print.getCurShop().getAddress()), 0, topY);

        // A configured thanks line replaces the default greeting.
        if (CommonUtil.isNotNull(print.getPrintThanking())) {
            topY = drawNormalText(printer, print.getPrintThanking(), 0, topY);
        } else {
            topY = drawNormalText(printer, "感谢您的光临！", 0, topY);
        }

        topY = drawNormalText(printer, "收银员：" + print.getUserId(), 0, topY);
        topY = drawNormalText(printer, "签字：", 0, topY);
        // Three 32-high blank rows add space at the bottom of the page after the signature label.
        topY = drawNormalText(printer, "\n", 0, topY);
        topY = drawNormalText(printer, "\n", 0, topY);
        topY = drawNormalText(printer, "\n", 0, topY);


        LogUtil.d("aaaa", "total height = " + topY);
        printer.print(0, 0);
        printer.disconnect();
    }

    /**
     * 打印办卡, 充值的小单
     */
    public static void printCardBilling(MainActivity context, String address, BillPrint print, String type) {
        // Card sale and top-up receipt. The type selects the labels and the date source, and only
        // the top-up adds a change-method row and a change column. Returns with a message if
        // connecting fails.
        zpBluetoothPrinter printer = new zpBluetoothPrinter(context);
        if (!printer.connect(address)) {//连接打印机
            context.showMsg("连接打印机失败, 请重试");
            return;
        }

        int contentMaxNumInline = 16;
        final int topViewHeight = 10;
        int titleH = getLongTextHeight(print.getCurShop().getName(), 12, true);
        int titleTypeH = 48;
        int billH = 32 * 3;
        int nameH = 32 * 11;
        String billType = "", date = "";
        // A sale formats createTime as yyyy-MM-dd HH:mm. Any other type, which is cardTopup when
        // called from doPrint, uses the prepared dateText.
        if ("cardSell".equals(type)) {
            billType = "办卡";
            date = DateUtils.formatDate(print.getCreateTime(), "yyyy-MM-dd HH:mm");
        } else {
            billType = "充值";
            date = print.getDateText();
        }
        int bottomH = getLongTextHeight(print.getCurShop().getAddress(), contentMaxNumInline, false);

        int cardH = 0;
        // 64 is two rows, counted only when a card with a number is attached.
        if (print.getCard()!=null && CommonUtil.isNotNull(print.getCard().getCardNo())) {
            cardH += 64;
        }
        int goodsH = !CommonUtil.isEmpty(print.getServiceInfos())?(print.getServiceInfos().size()*32*2):0;
        goodsH += !CommonUtil.isEmpty(print.getProductInfos())?(print.getProductInfos().size()*32*2):0;
        // As in the cash receipt, each table counts its rows plus 3 for the header, the line under
        // it and the closing line.
        int listH = !CommonUtil.isEmpty(print.getAccList())?32*(print.getAccList().size()+3):0;
        listH += !CommonUtil.isEmpty(print.getPayDetails())?32*(print.getPayDetails().size()+3):0;
        listH += !CommonUtil.isEmpty(print.getSaleEmpList())?32*(print.getSaleEmpList().size()+3):0;

        // The remark is formatted once, measured here and drawn later in the same form.
        String remark = CommonUtil.formatString(print.getRemark());
        int remarkH = getLongTextHeight(remark, contentMaxNumInline, false);

        int totalH = topViewHeight + titleH + titleTypeH + billH + nameH +
                cardH + goodsH + listH + remarkH + bottomH;
        totalH += 140;

        LogUtil.d("aaaa", "total height = " + totalH);

        printer.pageSetup(668, totalH);
        int topY = topViewHeight;

        topY = drawLongTitleText(printer, print.getCurShop().getName(), 0, topY, true);
        topY = drawTitleText(printer, billType+"小单", 0, topY, false);

        topY = drawLine(printer, 0, topY);

        topY = drawNormalText(printer, billType+"单号：" + CommonUtil.formatString(print.getBillId()), 0, topY);
        topY = drawNormalText(printer, billType+"日期：" + date, 0, topY);
        topY = drawNormalText(printer, "会员姓名："+CommonUtil.formatString(print.getUserName()), 0, topY);
        topY = drawNormalText(printer, "会员卡号："+CommonUtil.formatString(print.getCardNo()), 0, topY);
        topY = drawNormalText(printer, "会员类型："+CommonUtil.formatString(print.getCardTypeName()), 0, topY);

        if ("cardTopup".equals(type)) {
            // Shown only for top-ups. It defaults to "存款" when the store type text is missing.
            topY = drawNormalText(printer, "异动方式："+(CommonUtil.isNull(print.getStoreTypeText())?"存款":CommonUtil.formatSunMiPrintString(print.getStoreTypeText())),0, topY);
        }
        topY = drawLine(printer, 0, topY);

        topY = drawNormalText(printer, "账户明细",0, topY);

        if (!CommonUtil.isEmpty(print.getAccList())) {//账户合并
            String title = "";
            int balanceWidth = 0;
            int nameWidth = 0;
            // For a sale, each row has a 20-byte name and a 12-byte balance. For a top-up, it has
            // a 16-byte name, an 8-byte change and an 8-byte balance. In both cases changeWidth =
            // 32 - balanceWidth - nameWidth: 0 for a sale and 8 for a top-up.
            if ("cardSell".equals(type)) {
                title = "账户名称                    余额";
                balanceWidth = 12;
                nameWidth = 20;
            } else {
                title = "账户名称            异动    余额";
                balanceWidth = 8;
                nameWidth = 16;
            }
            topY = drawNormalText(printer, title,0, topY);
            topY = drawLine(printer, 0, topY);


            int changeWidth = 32-balanceWidth - nameWidth;
            for (AccountEx subTemp : print.getAccList()){

                String text1 = CommonUtil.formatString(subTemp.getName());
                // Names longer than the column are cut to nameWidth/2 characters. That is exactly
                // the column width when every character is Chinese, at 2 bytes each.
                if (getCharCountByGBKEncoding(text1) > nameWidth)
                    text1 = text1.substring(0, nameWidth/2);
                // Pads after the truncation above. Example for a top-up (nameWidth 16): a
                // 10-character Chinese name is 20 bytes, so it is cut to 8 characters, which is 16
                // bytes, and gets no padding.
                text1+=getSpace(nameWidth,text1);
                String text2 = "";
                // A sale has no change column, and changeWidth is 0, so the balance follows the
                // name directly.
                if ("cardSell".equals(type)) {
                    text2 = "";
                } else {
                    text2 = subTemp.getAddAmt();
                    text2 = getSpace(changeWidth,text2) + text2;
                }
                String text3 = subTemp.getBalance();
                // The balance is right-aligned in 12 bytes for a sale and in 8 for a top-up.
                text3 = getSpace(balanceWidth,text3) + text3;
                title = text1+text2+text3;
                topY = drawNormalText(printer, title,0, topY);
            }
            topY = drawLine(printer, 0, topY);

        }

        if (!CommonUtil.isEmpty(print.getPayDetails())) {
            // Payment rows are a 20-byte method name and a 12-byte amount, right-aligned.
            String title = "支付明细                    金额";
            topY = drawNormalText(printer, title,0, topY);
            topY = drawLine(printer, 0, topY);

            for (PayWay subTemp : print.getPayDetails()){
                String text1 = CommonUtil.formatString(subTemp.getPayWay());
                text1+=getSpace(20,text1);
                String text2 = NumberUtils.formatNumber(subTemp.getPayAmt(), 1);
                text2 = getSpace(12,text2) + text2;
                title = text1+text2;
                topY = drawNormalText(printer, title,0, topY);
            }
            topY = drawLine(printer, 0, topY);
        }


        if (!CommonUtil.isEmpty(print.getSaleEmpList())) {
            String title = "销售人员                业绩比例";
            topY = drawNormalText(printer, title,0, topY);
            topY = drawLine(printer, 0, topY);

            for (SaleEmp temp: print.getSaleEmpList()){
                String text1 = CommonUtil.formatString(temp.getSellerName());
                text1+=getSpace(20,text1);
                // The share gets a "%" suffix before padding, so the sign counts toward the
                // 12-byte width.
                String text2 = CommonUtil.formatString(temp.getScale())+"%";
                text2 = getSpace(12,text2) + text2;
                title = text1+text2;
                topY = drawNormalText(printer, title,0, topY);
            }
            topY = drawLine(printer, 0, topY);
        }

        topY = drawLongNormalText(printer, "备注："+remark,0, topY);
        topY = drawNormalText(printer, "门店电话：" + CommonUtil.formatString(print.getCurShop().getPhone()), 0, topY);
        topY = drawLongNormalText(printer, "门店地址：" + CommonUtil.formatString(print.getCurShop().getAddress()), 0, topY);

        if (CommonUtil.isNotNull(print.getPrintThanking())) {
            topY = drawNormalText(printer, print.getPrintThanking(), 0, topY);
        } else {
            topY = drawNormalText(printer, "感谢您的光临！", 0, topY);
        }

        topY = drawNormalText(printer, "收银员：" + print.getUserId(), 0, topY);
        topY = drawNormalText(printer, "签字：", 0, topY);
        topY = drawNormalText(printer, "\n", 0, topY);
        topY = drawNormalText(printer, "\n", 0, topY);
        topY = drawNormalText(printer, "\n", 0, topY);


        LogUtil.d("aaaa", "total height = " + topY);

        printer.print(0, 0);
        printer.disconnect();
    }

    /**
     * Key-value receipt built from three StandardPrint lists under the shop name and a title.
     * Returns with a message if connecting fails.
     */
    public static void printStandard(MainActivity context, String address, BillPrint print) {
        zpBluetoothPrinter printer = new zpBluetoothPrinter(context);
        if (!printer.connect(address)) {//连接打印机
            context.showMsg("连接打印机失败, 请重试");
            return;
        }

        final int topViewHeight = 10;
        int titleH = getLongTextHeight(print.getCurShop().getName(), 12, true);
        int titleTypeH = 48;
        // A fixed 6 rows cover parts not tied to any list, and each list entry adds 32.
        int headerH = 6 * 32;
        int topH = 0;
        if (!CommonUtil.isEmpty(print.getTopList()))
            topH = print.getTopList().size() * 32;
        int contentH = 0;
        if (!CommonUtil.isEmpty(print.getContentList()))
            contentH = print.getContentList().size() * 32;
        int otherH = 0;
        if (!CommonUtil.isEmpty(print.getOtherList()))
            otherH = print.getOtherList().size() * 32;

        int totalH = topViewHeight +
                titleH +
                titleTypeH +
                headerH + topH + contentH + otherH;
        // 96 equals the three 32-high blank rows drawn at the end of this layout.
        totalH += 96;

        LogUtil.d("aaaa", "total height = " + totalH);

        printer.pageSetup(668, totalH);
        int topY = topViewHeight;

        topY = drawLongTitleText(printer, print.getCurShop().getName(), 0, topY, true);
        topY = drawTitleText(printer, print.getTitle(), 0, topY, false);

        // Each call continues from the y the previous one returned, so the lists are stacked in
        // this order.
        topY = buildListText(print.getTopList(), printer, 0, topY);
        topY = buildListText(print.getContentList(), printer, 0, topY);
        topY = buildListText(print.getOtherList(), printer, 0, topY);

        topY = drawNormalText(printer, "\n", 0, topY);
        topY = drawNormalText(printer, "\n", 0, topY);
        topY = drawNormalText(printer, "\n", 0, topY);

        LogUtil.d("aaaa", "total height = " + topY);
        printer.print(0, 0);
        printer.disconnect();
    }

    /**
     * Returns y unchanged for a null or empty list. Otherwise it draws a separator and then one
     * row per entry as name, a space, and the value. Every entry after the first whose type is
     * "subTitle" gets a blank row before it.
     */
    private static int buildListText(List<StandardPrint> list, zpBluetoothPrinter printer, int x, int y) {
        if (!CommonUtil.isEmpty(list)) {
            y = drawLine(printer, x, y);
            int loop = 0;
            for(StandardPrint temp : list){
                if (loop!= 0) {
                    if ("subTitle".equals(temp.getType()))
                        y = drawNormalText(printer, " ", x, y);
                }
                y = drawNormalText(printer, temp.getName()+" "+CommonUtil.formatString(temp.getValue()), x, y);
                loop++;
            }
        }
        return y;
    }

    private static void getColumnsString(String[] columns, int[] columnWidth, int[] align){

    }

    /**
     * Moves y down one 32-high row and draws 32 dashes in the normal font, filling the row width
     * used by the column layouts.
     */
    private static int drawLine(zpBluetoothPrinter printer, int x, int y) {
        y += 32;
        printer.drawText(x, y, "--------------------------------", 2, 0, 1, false, false);
        return y;
    }

    /**
     * One large row with no wrapping. Bold is up to the caller.
     */
    private static int drawTitleText(zpBluetoothPrinter printer, String text, int x, int y, boolean isBold){
        return drawText(printer, text, x, y, isBold, true);
    }

    /**
     * Large-font text wrapped every 12 characters.
     */
    private static int drawLongTitleText(zpBluetoothPrinter printer, String text, int x, int y, boolean isBold) {
        return drawLongText(printer, text, x, y, 12, isBold, true);
    }


    /**
     * One non-bold row in the normal font.
     */
    private static int drawNormalText(zpBluetoothPrinter printer, String text, int x, int y){
        return drawText(printer, text, x, y, false, false);
    }

    /**
     * Normal-font text wrapped every 16 characters.
     */
    private static int drawLongNormalText(zpBluetoothPrinter printer, String text, int x, int y){
        return drawLongText(printer, text, x, y, 16, false, false);
    }

    private static int drawNormalText(zpBluetoothPrinter printer, String text, int x, int y, boolean isBold){
        return drawText(printer, text, x, y, isBold, false);
    }

    /**
     * Splits by character count, not bytes, drawing each chunk on its own row and moving y each
     * time. Example: 40 characters with count 16 give rows of 16, 16 and 8. An empty string is
     * still drawn as one row. getLongTextHeight uses the same split when sizing the page.
     */
    private static int drawLongText(zpBluetoothPrinter printer, String text, int x, int y, int count, boolean isBold, boolean isTitle){
        int tempY = y;
        if (text.length() <= count) {
            tempY = drawText(printer, text, x, y, isBold, isTitle);
        } else {
            String str = text;
            while (str.length() > count) {
                tempY = drawText(printer, str.substring(0, count), x, tempY, isBold, isTitle);
                str = str.substring(count);
            }
            if (CommonUtil.isNotNull(str)) tempY = drawText(printer, str, x, tempY, isBold, isTitle);

        }
        return tempY;
    }

    /**
     * Estimates printed height by splitting the text into chunks of count chars. This mirrors
     * drawLongText, so the page size matches what is drawn. For example, 40 chars with count 16
     * gives 16+16+8, three rows, so 96 in normal or 144 for a title. Text of count chars or fewer
     * gives one row, and so does null text.
     */
    private static int getLongTextHeight(String text, int count, boolean isTitle) {
        long length = 0;
        // Null text leaves length at 0, which gives one row of height.
        if (CommonUtil.isNotNull(text)) length = text.length();
        int rowHeight = 32;
        if (isTitle) rowHeight = 48;
        int height = rowHeight;
        if (length > count){
            height = 0;
            String str = text;
            while (str.length() > count) {
                height += rowHeight;
                str = str.substring(count);
            }
            if (CommonUtil.isNotNull(str)) height += rowHeight;
        }
        return height;
    }

    /**
     * Moves y down by the font height before drawing: 32 with font type 2 for normal text, and 48
     * with type 3 for large text. Large text is prefixed with padding from PrintUtil.getSpace with
     * width 24 and its third flag set. The returned y is the value passed to the printer, so the
     * next row starts below it.
     */
    private static int drawText(zpBluetoothPrinter printer, String text, int x, int y, boolean isBold, boolean isLarge){
        int tempY = y, fontsize = 32, type = 2;
        if (isLarge) {
            fontsize = 48;
            type = 3;
            String space = PrintUtil.getSpace(24, text, true);
            text = space + text;
        }
        tempY += fontsize;
        printer.drawText(x, tempY, text, type, 0, isBold?1:0, false, false);
        return tempY;
    }

    /**
     * Draws the bitmap at its own width and height and returns its bottom edge, with no gap after
     * it.
     */
    private static int drawBitmap(zpBluetoothPrinter printer, int x, int y, int width, int height, Bitmap pic) {
        printer.drawGraphic(x, y, width, height, pic);
        return y + height;
    }


    /**
     * Full-width padding. Callers add it after the value to left-align it, or before it to
     * right-align it.
     */
    public static String getSpace(int maxStrByteLen, String valueStr){
        return getSpace(maxStrByteLen, valueStr, false);
    }

    /**
     * The number of spaces is the width minus the value's GBK byte count. A negative result gives
     * an empty string, and isMiddle halves the count, rounding down. Example: width 8 with "12.50"
     * (5 bytes) gives 3 spaces, or 1 when isMiddle is set.
     */
    public static String getSpace(int maxStrByteLen, String valueStr, boolean isMiddle){
        int spaceCount = maxStrByteLen - getCharCountByGBKEncoding(valueStr);
        if (isMiddle) spaceCount = spaceCount / 2;
        String space = "";
        for (int i=0; i<spaceCount; i++) {
            space += " ";
        }
        return space;
    }

    /**
     * @return 中文汉字为两个字符(byte), 数字和字符为一个字符(byte)
     */
    private static int getCharCountByGBKEncoding(String valueStr) {
        // Null counts as 0 bytes, so a null value is padded to the full column width.
        if (valueStr == null)
            return 0;
        int count = 0;
        try {
            // If getBytes throws, the error is printed and count stays 0, so the value is padded
            // as if it were empty.
            count = valueStr.getBytes("GBK").length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
