/*
 * Parses a JSON bill string into a BillPrint and prints it as a cash receipt through the Sunmi
 * printer service. The receipt runs from a bold centred header to the bill details, an item table,
 * an optional payment table and footer lines, and ends with a line feed and a paper cut.
 * Alignment, font size, bold and line height are printer state that lasts between calls, so each
 * block sets what it needs before printing, and the call order shapes the output. Any parse or
 * printer failure propagates out of printBill.
 */
package com.fentalio.club;

import com.alibaba.fastjson.JSON;
import com.fentalio.bean.BillPrint;
import com.fentalio.bean.BillingPayWay;
import com.fentalio.bean.ServiceInfo;
import com.fentalio.sunmi.T2PrinterUtil;
import com.fentalio.utils.CommonUtil;
import com.fentalio.utils.LogUtil;

import woyou.aidlservice.jiuiv5.IWoyouService;

public class ClubPrintUtil {

    private static final String TAG = ClubPrintUtil.class.getName();
    /**
     * Header size for the shop name and title; every body line uses fontSizeNormal.
     */
    private static final int fontSizeTitle = 30;
    private static final int fontSizeNormal = 26;

    /**
     * 打印小单
     */
    public static void printBill(String printStr, IWoyouService woyouService) throws Exception {

        LogUtil.e(TAG, "会馆打印");
        // getCurShop is used without a null check here and again in the footer, so the JSON must
        // carry the shop.
        BillPrint billPrint = JSON.parseObject(printStr, BillPrint.class);

        // Alignment 1 centres the two header lines; alignment is set back to 0, left, before the
        // bill details.
        woyouService.setAlignment(1, null);
        woyouService.setFontSize(fontSizeTitle, null);
        T2PrinterUtil.setBoldOn(true, woyouService);
        T2PrinterUtil.setLineHeight(34, woyouService);
        T2PrinterUtil.printText(billPrint.getCurShop().getName(), woyouService);
        T2PrinterUtil.printText("收银小单", woyouService);
        T2PrinterUtil.setBoldOn(false, woyouService);
        T2PrinterUtil.setLineHeight(0, woyouService);

        T2PrinterUtil.printSplit(woyouService);

        woyouService.setFontSize(fontSizeNormal, null);
        woyouService.setAlignment(0, null);

        //单据信息
        T2PrinterUtil.printText("单据编号：" + billPrint.getLinkBillingId(), woyouService);
        T2PrinterUtil.printText("单据日期：" + billPrint.getCreatDateText(), woyouService);
        // A bill without a card prints "-" as the member name.
        String memberText = "-";
        if(billPrint.getCard()!=null){
            memberText = CommonUtil.formatSunMiPrintString(billPrint.getCard().getUserName());
        }
        T2PrinterUtil.printText("会员名称：" + memberText, woyouService);
        T2PrinterUtil.printSplit(woyouService);

        //商品
        T2PrinterUtil.setBoldOn(true, woyouService);
        String[] text = new String[4];
        // The widths total 36 columns (14+6+6+10); alignment 0 puts the price column on the left
        // and 2 puts the other three on the right. The payment table's 20+16 keeps the same
        // 36-column row.
        int[] width = {14, 6, 6, 10};
        int[] align = {0, 2, 2, 2};

        text[0] = "原价";
        text[1] = "数量";
        text[2] = "折扣";
        text[3] = "金额";

        T2PrinterUtil.printColumnsString(text, width, align, woyouService);
        T2PrinterUtil.setBoldOn(false, woyouService);
        // printerInit resets bold, size and alignment, so the body size is set again for the item
        // rows.
        woyouService.printerInit(null);
        woyouService.setFontSize(fontSizeNormal, null);
        T2PrinterUtil.printSplit(woyouService);

        //打印商品明细
        if (!CommonUtil.isEmpty(billPrint.getServiceInfos())) {
            // Same widths and alignment as the heading row, so each item's values line up under
            // their headings.
            width = new int[]{14, 6, 6, 10};
            align = new int[]{0, 2, 2, 2};
            for (ServiceInfo serviceInfo : billPrint.getServiceInfos()) {

                // Each item takes two lines: its name alone at line height 32, then its price,
                // quantity, discount and amount row at 30.
                T2PrinterUtil.setLineHeight(32, woyouService);
                T2PrinterUtil.printText(serviceInfo.getProjectName(), woyouService);
                T2PrinterUtil.setLineHeight(30, woyouService);
                text = new String[4];
                text[0] = CommonUtil.formatSunMiPrintString(serviceInfo.getStandPrice());
                text[1] = CommonUtil.formatSunMiPrintString(serviceInfo.getQuantity());
                text[2] = CommonUtil.formatSunMiPrintString(serviceInfo.getDisText());
                text[3] = CommonUtil.formatSunMiPrintString(serviceInfo.getPriceText());
                T2PrinterUtil.printColumnsString(text, width, align, woyouService);
            }
        }

        //打印支付明细
        if (!CommonUtil.isEmpty(billPrint.getPayList())) {
            T2PrinterUtil.printSplit(woyouService);
            T2PrinterUtil.setLineHeight(0, woyouService);
            align = new int[]{0, 2};
            width = new int[]{20, 16};
            text = new String[2];
            text[0] = "支付明细";
            // An empty second cell keeps the heading in the same two-column layout as the rows
            // below it.
            text[1] = "";
            T2PrinterUtil.printColumnsString(text, width, align, woyouService);
            int i = 0;
            for (BillingPayWay payWay : billPrint.getPayList()) {
                // Only the first payment row gets line height 32; with three pay ways the heights
                // run 32, 30, 30.
                if (i == 0) {
                    T2PrinterUtil.setLineHeight(32, woyouService);
                } else {
                    T2PrinterUtil.setLineHeight(30, woyouService);
                }
                i++;

                text = new String[2];
                text[0] = CommonUtil.formatSunMiPrintString(payWay.getPayCodeName());
                text[1] = CommonUtil.formatSunMiPrintString(payWay.getPayAmt());
                T2PrinterUtil.printColumnsString(text, width, align, woyouService);
            }

        }

        T2PrinterUtil.printSplit(woyouService);

        T2PrinterUtil.setLineHeight(31, woyouService);
        T2PrinterUtil.printText("备注信息：" + CommonUtil.formatSunMiPrintString(billPrint.getSettleRemark()), woyouService);

        T2PrinterUtil.printText("门店电话：" + CommonUtil.formatSunMiPrintString(billPrint.getCurShop().getPhone()), woyouService);
        T2PrinterUtil.printText("门店地址：" + CommonUtil.formatSunMiPrintString(billPrint.getCurShop().getAddress()), woyouService);
        // A non-null thanking text from the bill replaces the default thanks line.
        if (CommonUtil.isNotNull(billPrint.getPrintThanking())) {
            T2PrinterUtil.printText(billPrint.getPrintThanking(), woyouService);
        } else {
            T2PrinterUtil.printText("感谢您的光临！", woyouService);
        }
        // The cashier id is printed as is, unlike the other values, which go through
        // formatSunMiPrintString.
        T2PrinterUtil.printText("收银员：" + billPrint.getUserId(), woyouService);
        T2PrinterUtil.printText("签字：", woyouService);

        woyouService.lineWrap(1, null);
        woyouService.cutPaper(null);
    }
}
