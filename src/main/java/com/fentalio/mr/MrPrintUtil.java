/*
 * Prints beauty-salon receipts on a Sunmi printer through IWoyouService: checkout, card sale,
 * daily collection summary, stock in/out, stock count and a generic list-driven layout. Each
 * static method takes one BillPrint that holds all the data and sends printer commands in a fixed
 * order. That order is a centered logo and bold title block, left-aligned fields, a column table
 * for each non-empty list, footer text, an optional signature bitmap, then a line feed and a paper
 * cut. Style settings such as alignment, font size, bold and line height stay on the printer
 * between calls, so each section sets what it needs and printerInit resets the style between
 * sections. The methods share only the constants below, and the caller must supply a bound
 * service.
 */
package com.fentalio.mr;

import com.fentalio.bean.Account;
import com.fentalio.bean.BillPrint;
import com.fentalio.bean.BillingPayWay;
import com.fentalio.bean.ComboNos;
import com.fentalio.bean.Course;
import com.fentalio.bean.PayWay;
import com.fentalio.bean.PrintItem;
import com.fentalio.bean.PrintSub;
import com.fentalio.bean.ProductInfo;
import com.fentalio.bean.ServiceInfo;
import com.fentalio.sunmi.T2PrinterUtil;
import com.fentalio.utils.CommonUtil;
import com.fentalio.utils.LogUtil;
import com.fentalio.utils.NumberUtils;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * 美容小票打印Util
 */
public class MrPrintUtil {

    /**
     * Log tag taken from the fully qualified class name; each method logs its receipt type under
     * it before printing starts.
     */
    private static final String TAG = MrPrintUtil.class.getName();

    /**
     * Font size used only for the title line of each receipt; the subtitle and everything after it
     * use fontSizeNormal.
     */
    private static final int fontSizeTitle = 30;
    /**
     * Body font size, set right after the title so that subtitles, fields and tables all print at
     * this size.
     */
    private static final int fontSizeNormal = 26;

    /**
     * 美容收银小票打印
     */
    public static void printCashT2(BillPrint model, IWoyouService woyouService) throws Exception {
        // Checkout receipt. The payment, course, package and stored-value sections each print only
        // when their list is non-empty, so a bill with no payments goes straight from the service
        // rows to the shop footer.
        LogUtil.e(TAG, "美容收银小票打印");
        // Alignment 1 centers the logo, title and subtitle; it stays in effect until
        // setAlignment(0) switches to left for the bill fields.
        woyouService.setAlignment(1, null);
        // The logo is optional; without it the receipt starts with the title. The two newlines
        // after the bitmap leave space before the title.
        if (model.getLogoBitmap() != null) {
            woyouService.printBitmapCustom(model.getLogoBitmap(), 2, null);
            woyouService.printText("\n\n", null);
        }
        // The title prints bold at the larger size with line height 34. The subtitle is still bold
        // but at normal size, and bold is turned off only after both lines.
        woyouService.setFontSize(fontSizeTitle, null);
        T2PrinterUtil.setBoldOn(true, woyouService);
        T2PrinterUtil.setLineHeight(34, woyouService);
        T2PrinterUtil.printText(model.getTitle(), woyouService);
        woyouService.setFontSize(fontSizeNormal, null);
        T2PrinterUtil.printText(model.getSubTitle(), woyouService);
        T2PrinterUtil.setBoldOn(false, woyouService);
        // The line feed and line height 0 close the header block before the first separator.
        T2PrinterUtil.lineWrap(1, woyouService);
        T2PrinterUtil.setLineHeight(0, woyouService);

        T2PrinterUtil.printSplit(woyouService);
        // Switch to left alignment for the labeled fields; later text lines on this receipt stay
        // left aligned.
        woyouService.setAlignment(0, null);
        T2PrinterUtil.printText("单据编号：" + model.getBillId(), woyouService);
        T2PrinterUtil.printText("单据日期：" + model.getDateText(), woyouService);
        // The member name is printed as returned, while the address, phone and remark in the
        // footer go through formatSunMiPrintString.
        T2PrinterUtil.printText("会员名称：" + model.getUserName(), woyouService);

        T2PrinterUtil.printSplit(woyouService);
        T2PrinterUtil.setBoldOn(true, woyouService);
        T2PrinterUtil.printText("消费明细", woyouService);
        T2PrinterUtil.setBoldOn(false, woyouService);
        // Header row for the service table. Widths 14, 6, 6 and 10 add up to 36, the same as the
        // row widths below, so each heading sits over its values. Align 0 is left and 2 is right,
        // so only the price heading sits at the left edge.
        T2PrinterUtil.printColumnsString(new String[]{"标准价", "数量", "折扣", "金额"}, new int[]{14, 6, 6, 10}, new int[]{0, 2, 2, 2}, woyouService);
        T2PrinterUtil.setBoldOn(false, woyouService);
        // printerInit resets the print style after the header, so the separator and the rows below
        // start from default settings instead of inheriting the header's.
        woyouService.printerInit(null);
        T2PrinterUtil.printSplit(woyouService);
        // Each service takes two lines: its project name alone at line height 32, then a row at
        // height 30 with standard price, quantity, discount text and total. The two leading spaces
        // on the price indent it under the name.
        if (!CommonUtil.isEmpty(model.getServiceInfos())) {
            int[] width = new int[]{14, 6, 6, 10};
            int[] aligns = new int[]{0, 2, 2, 2};

            for (ServiceInfo item : model.getServiceInfos()) {
                T2PrinterUtil.setLineHeight(32, woyouService);
                T2PrinterUtil.printText(item.getProjectName(), woyouService);

                T2PrinterUtil.setLineHeight(30, woyouService);
                String[] columns = new String[]{
                        CommonUtil.formatSunMiPrintString("  " + item.getStandPrice()),
                        CommonUtil.formatSunMiPrintString(item.getQuantity()),
                        CommonUtil.formatSunMiPrintString(item.getDisText()),
                        CommonUtil.formatSunMiPrintString(item.getTotalPrice())
                };

                T2PrinterUtil.printColumnsString(columns, width, aligns, woyouService);
            }
        }

        // Payment section with two columns, 20 + 16 = 36. The first payment row gets line height
        // 32 and later rows 30, so three payments print at 32, 30, 30.
        if (!CommonUtil.isEmpty(model.getPayList())) {
            T2PrinterUtil.printSplit(woyouService);
            T2PrinterUtil.setLineHeight(0, woyouService);

            int[] width = new int[]{20, 16};
            int[] aligns = new int[]{0, 2};
            T2PrinterUtil.setBoldOn(true, woyouService);
            T2PrinterUtil.printColumnsString(new String[]{"支付明细", "消费"}, width, aligns, woyouService);
            T2PrinterUtil.setBoldOn(false, woyouService);
            int num = 0;
            for (BillingPayWay item : model.getPayList()) {
                if (num == 0) {
                    T2PrinterUtil.setLineHeight(32, woyouService);
                } else {
                    T2PrinterUtil.setLineHeight(30, woyouService);
                }
                // num only separates the first row from the rest; with a single payment only
                // height 32 is used.
                num += 1;
                String[] columns = new String[]{
                        CommonUtil.formatSunMiPrintString(item.getPayCodeName()),
                        CommonUtil.formatSunMiPrintString(item.getPayAmt())
                };

                T2PrinterUtil.printColumnsString(columns, width, aligns, woyouService);
            }
        }
        // Remaining course benefits: the name in 26 columns and the remaining amount right aligned
        // in 10. The amount is sent as returned by getRemainAmt, without formatSunMiPrintString,
        // and every row uses height 32.
        if (!CommonUtil.isEmpty(model.getCardCourseList())) {
            T2PrinterUtil.printSplit(woyouService);
            T2PrinterUtil.setLineHeight(0, woyouService);
            int[] width = new int[]{26, 10};
            int[] aligns = new int[]{0, 2};
            T2PrinterUtil.setBoldOn(true, woyouService);
            T2PrinterUtil.printColumnsString(new String[]{"品项权益", "剩余"}, width, aligns, woyouService);
            T2PrinterUtil.setBoldOn(false, woyouService);

            for (Course item : model.getCardCourseList()) {
                T2PrinterUtil.setLineHeight(32, woyouService);
                String[] columns = new String[]{
                        CommonUtil.formatSunMiPrintString(item.getProjectName()),
                        item.getRemainAmt()
                };

                T2PrinterUtil.printColumnsString(columns, width, aligns, woyouService);
            }
        }

        // Package balances use the same 26/10 layout. The name comes from getGda03c and the
        // remaining value from getGte06f, and the second is printed as returned.
        if (!CommonUtil.isEmpty(model.getCardPackageList())) {
            T2PrinterUtil.printSplit(woyouService);
            T2PrinterUtil.setLineHeight(0, woyouService);
            int[] width = new int[]{26, 10};
            int[] aligns = new int[]{0, 2};
            T2PrinterUtil.setBoldOn(true, woyouService);
            T2PrinterUtil.printColumnsString(new String[]{"套餐余额", "剩余"}, width, aligns, woyouService);
            T2PrinterUtil.setBoldOn(false, woyouService);

            for (ComboNos item : model.getCardPackageList()) {
                T2PrinterUtil.setLineHeight(32, woyouService);
                String[] columns = new String[]{
                        CommonUtil.formatSunMiPrintString(item.getGda03c()),
                        item.getGte06f()
                };

                T2PrinterUtil.printColumnsString(columns, width, aligns, woyouService);
            }
        }

        // Stored-value accounts print the name and the balance passed through
        // NumberUtils.formatNumber with argument 1. Row height follows the same rule as payments:
        // 32 for the first row, then 30.
        if (!CommonUtil.isEmpty(model.getCardAccList())) {
            T2PrinterUtil.printSplit(woyouService);
            T2PrinterUtil.setLineHeight(0, woyouService);
            int[] width = new int[]{26, 10};
            int[] aligns = new int[]{0, 2};
            T2PrinterUtil.setBoldOn(true, woyouService);
            T2PrinterUtil.printColumnsString(new String[]{"储值权益", "剩余"}, width, aligns, woyouService);
            T2PrinterUtil.setBoldOn(false, woyouService);
            int num = 0;
            for (Account item : model.getCardAccList()) {
                if (num == 0) {
                    T2PrinterUtil.setLineHeight(32, woyouService);
                } else {
                    T2PrinterUtil.setLineHeight(30, woyouService);
                }
                num += 1;
                String[] columns = new String[]{
                        CommonUtil.formatSunMiPrintString(item.getName()),
                        NumberUtils.formatNumber(item.getBalance(), 1)
                };

                T2PrinterUtil.printColumnsString(columns, width, aligns, woyouService);
            }
        }

        // In the footer, getCurShop() is read directly, so the model must carry a shop for this
        // receipt; a null shop stops printing before the cut.
        T2PrinterUtil.printSplit(woyouService);
        T2PrinterUtil.setLineHeight(31, woyouService);
        T2PrinterUtil.printText("门店地址：" + CommonUtil.formatSunMiPrintString(model.getCurShop().getAddress()), woyouService);
        T2PrinterUtil.printText("门店电话：" + CommonUtil.formatSunMiPrintString(model.getCurShop().getPhone()), woyouService);
        T2PrinterUtil.printText("备注信息：" + CommonUtil.formatSunMiPrintString(model.getSettleRemark()), woyouService);
        // The signature image prints only when present, after a caption line, with two blank lines
        // below it.
        if (model.getSignBitmap() != null) {
            T2PrinterUtil.printText("客户签名：", woyouService);
            woyouService.printBitmapCustom(model.getSignBitmap(), 2, null);
            woyouService.printText("\n\n", null);
        }

        // A final feed, then the cut. Each earlier call can throw, so an exception anywhere ends
        // the method before the paper is cut.
        woyouService.lineWrap(1, null);
        woyouService.cutPaper(null);
    }

    /**
     * Card sale receipt. It shares the header, payment, footer and signature blocks of
     * printCashT2, but its detail table lists the courses on the sold card instead of services,
     * and it has no benefit or balance sections.
     */
    public static void printCardSellT2(BillPrint model, IWoyouService woyouService) throws Exception {
        LogUtil.e(TAG, "美容卖卡小票打印");
        woyouService.setAlignment(1, null);
        if (model.getLogoBitmap() != null) {
            woyouService.printBitmapCustom(model.getLogoBitmap(), 2, null);
            woyouService.printText("\n\n", null);
        }
        woyouService.setFontSize(fontSizeTitle, null);
        // The date text is read once before the header and printed in the field block below.
        String dateStr = model.getDateText();
        T2PrinterUtil.setBoldOn(true, woyouService);
        T2PrinterUtil.setLineHeight(34, woyouService);
        T2PrinterUtil.printText(model.getTitle(), woyouService);
        woyouService.setFontSize(fontSizeNormal, null);
        T2PrinterUtil.printText(model.getSubTitle(), woyouService);
        T2PrinterUtil.setBoldOn(false, woyouService);
        T2PrinterUtil.lineWrap(1, woyouService);
        T2PrinterUtil.setLineHeight(0, woyouService);
        // Unlike the checkout receipt, the separator here comes before the switch to left
        // alignment.
        T2PrinterUtil.printSplit(woyouService);

        woyouService.setAlignment(0, null);
        T2PrinterUtil.printText("订单单号：" + model.getBillId(), woyouService);
        T2PrinterUtil.printText("消费日期：" + dateStr, woyouService);
        // Unlike on the checkout receipt, the member name here passes through
        // formatSunMiPrintString.
        T2PrinterUtil.printText("会员姓名：" + CommonUtil.formatSunMiPrintString(model.getUserName()), woyouService);
        T2PrinterUtil.printSplit(woyouService);
        T2PrinterUtil.setBoldOn(true, woyouService);
        T2PrinterUtil.printText("消费明细", woyouService);
        T2PrinterUtil.setBoldOn(false, woyouService);

        // The style is reset right after the bold heading and before any course rows. With an
        // empty course list, nothing more prints until the payment section.
        woyouService.printerInit(null);

        // The course header and rows share widths 16, 10 and 10 (36 in total), with the middle
        // column centered by align 1. The four spaces before 类型 match the four spaces added before
        // each category, so both start at the same indent.
        if (!CommonUtil.isEmpty(model.getCourseList())) {
            T2PrinterUtil.setLineHeight(0, woyouService);
            int[] width = new int[]{16, 10, 10};
            int[] aligns = new int[]{0, 1, 2};
            T2PrinterUtil.printColumnsString(new String[]{"    类型", "", "金额"}, width, aligns, woyouService);
            T2PrinterUtil.printSplit(woyouService);
            int num = 0;
            // For each course, the project name prints on its own line, then a row with category,
            // count string and remaining amount. The first course uses line height 32 and later
            // ones 30.
            for (Course item : model.getCourseList()) {
                if (num == 0) {
                    T2PrinterUtil.setLineHeight(32, woyouService);
                } else {
                    T2PrinterUtil.setLineHeight(30, woyouService);
                }
                num += 1;
                T2PrinterUtil.printText(item.getProjectName(), woyouService);
                String[] columns = new String[]{
                        CommonUtil.formatSunMiPrintString("    " + item.getCategory()),
                        CommonUtil.formatSunMiPrintString(item.getCountStr()),
                        item.getRemainAmt()
                };

                T2PrinterUtil.printColumnsString(columns, width, aligns, woyouService);
            }
        }

        // Payments here use a 26/10 split instead of the 20/16 on the checkout receipt, and the
        // heading reads 金额 instead of 消费.
        if (!CommonUtil.isEmpty(model.getPayList())) {
            T2PrinterUtil.printSplit(woyouService);
            T2PrinterUtil.setLineHeight(0, woyouService);
            int[] width = new int[]{26, 10};
            int[] aligns = new int[]{0, 2};
            T2PrinterUtil.setBoldOn(true, woyouService);
            T2PrinterUtil.printColumnsString(new String[]{"支付明细", "金额"}, width, aligns, woyouService);
            T2PrinterUtil.setBoldOn(false, woyouService);
            int num = 0;
            for (BillingPayWay item : model.getPayList()) {
                if (num == 0) {
                    T2PrinterUtil.setLineHeight(32, woyouService);
                } else {
                    T2PrinterUtil.setLineHeight(30, woyouService);
                }
                num += 1;
                String[] columns = new String[]{
                        CommonUtil.formatSunMiPrintString(item.getPayCodeName()),
                        CommonUtil.formatSunMiPrintString(item.getPayAmt())
                };

                T2PrinterUtil.printColumnsString(columns, width, aligns, woyouService);
            }
        }


        // The shop footer is the same as on the checkout receipt and likewise needs getCurShop()
        // to be non-null.
        T2PrinterUtil.printSplit(woyouService);
        T2PrinterUtil.setLineHeight(31, woyouService);
        T2PrinterUtil.printText("门店地址：" + CommonUtil.formatSunMiPrintString(model.getCurShop().getAddress()), woyouService);
        T2PrinterUtil.printText("门店电话：" + CommonUtil.formatSunMiPrintString(model.getCurShop().getPhone()), woyouService);
        T2PrinterUtil.printText("备注信息：" + CommonUtil.formatSunMiPrintString(model.getSettleRemark()), woyouService);
        if (model.getSignBitmap() != null) {
            T2PrinterUtil.printText("客户签名：", woyouService);
            woyouService.printBitmapCustom(model.getSignBitmap(), 2, null);
            woyouService.printText("\n\n", null);
        }

        woyouService.lineWrap(1, null);
        woyouService.cutPaper(null);
    }

    /**
     * 美容日结-收款汇总小票
     */
    public static void printDailyT2(BillPrint model, IWoyouService woyouService) throws Exception {
        // Daily collection summary. It has no logo and a single date field, then a three-column
        // table of payment way, type and amount with a bold total row. Print time, operator and a
        // blank signature caption follow.
        LogUtil.e(TAG, "美容日结-收款汇总小票打印");
        woyouService.setAlignment(1, null);
        woyouService.setFontSize(fontSizeTitle, null);
        T2PrinterUtil.setBoldOn(true, woyouService);
        T2PrinterUtil.setLineHeight(34, woyouService);
        T2PrinterUtil.printText(model.getTitle(), woyouService);
        woyouService.setFontSize(fontSizeNormal, null);
        T2PrinterUtil.printText(model.getSubTitle(), woyouService);
        T2PrinterUtil.setBoldOn(false, woyouService);
        T2PrinterUtil.lineWrap(1, woyouService);
        T2PrinterUtil.setLineHeight(0, woyouService);

        // Alignment switches to left with no separator between the title block and the date line.
        woyouService.setAlignment(0, null);
        T2PrinterUtil.printText("对账日期：" + model.getDateText(), woyouService);
        T2PrinterUtil.printSplit(woyouService);
        T2PrinterUtil.setBoldOn(true, woyouService);
        T2PrinterUtil.printText("支付明细", woyouService);
        T2PrinterUtil.setBoldOn(false, woyouService);
        // Header widths 14, 9 and 13 add up to 36 and match the row arrays below.
        T2PrinterUtil.printColumnsString(new String[]{"支付方式", "类别", "金额"}, new int[]{14, 9, 13}, new int[]{0, 2, 2}, woyouService);
        woyouService.printerInit(null);
        T2PrinterUtil.printSplit(woyouService);
        // When the daily list is empty, neither the rows nor the total line print; only the
        // separator and the footer follow the header.
        if (!CommonUtil.isEmpty(model.getDailyPayList())) {
            int[] width = new int[]{14, 9, 13};
            int[] aligns = new int[]{0, 2, 2};

            for (PayWay item : model.getDailyPayList()) {
                T2PrinterUtil.setLineHeight(30, woyouService);
                String[] columns = new String[]{
                        CommonUtil.formatSunMiPrintString("  " + item.getPayWay()),
                        CommonUtil.formatSunMiPrintString(item.getPayType()),
                        CommonUtil.formatSunMiPrintString(item.getPayAmt())
                };

                T2PrinterUtil.printColumnsString(columns, width, aligns, woyouService);
            }

            // The total row uses its own two columns, 14 + 22 = 36, so the amount ends at the same
            // right edge as the amount column above.
            T2PrinterUtil.setBoldOn(true, woyouService);
            T2PrinterUtil.printColumnsString(new String[]{"  " + "总计", CommonUtil.formatSunMiPrintString(model.getTotalAmt())}, new int[]{14, 22}, new int[]{0, 2}, woyouService);
        }
        // Bold is turned off outside the if, so it is reset whether or not the total row printed.
        T2PrinterUtil.setBoldOn(false, woyouService);
        T2PrinterUtil.printSplit(woyouService);
        T2PrinterUtil.setLineHeight(31, woyouService);
        T2PrinterUtil.printText("打印时间：" + CommonUtil.formatSunMiPrintString(model.getCreatDateText()), woyouService);
        T2PrinterUtil.printText("操作人：" + CommonUtil.formatSunMiPrintString(model.getCreator()), woyouService);
        // The signature caption always prints, with blank space below for signing by hand; no
        // bitmap is used on this receipt.
        T2PrinterUtil.printText("签名：", woyouService);
        woyouService.printText("\n\n", null);
        woyouService.lineWrap(1, null);
        woyouService.cutPaper(null);
    }

    /**
     * 出入库小票打印
     */
    public static void printStockT2(BillPrint model, IWoyouService woyouService) throws Exception {
        // Stock in/out receipt. Labels are built from getStockType(), which must be non-null
        // because equals is called on it. The value 出库 (outbound) adds the receiving customer, and
        // 入库 (inbound) adds the purchaser in the footer. Any other value prints neither line.
        LogUtil.e(TAG, "出入库详情打印");
        woyouService.setAlignment(1, null);
        if (model.getLogoBitmap() != null) {
            woyouService.printBitmapCustom(model.getLogoBitmap(), 2, null);
            woyouService.printText("\n\n", null);
        }
        woyouService.setFontSize(fontSizeTitle, null);
        T2PrinterUtil.setBoldOn(true, woyouService);
        T2PrinterUtil.setLineHeight(34, woyouService);
        T2PrinterUtil.printText(model.getTitle(), woyouService);
        woyouService.setFontSize(fontSizeNormal, null);
        T2PrinterUtil.printText(model.getSubTitle(), woyouService);
        T2PrinterUtil.setBoldOn(false, woyouService);
        T2PrinterUtil.lineWrap(1, woyouService);
        T2PrinterUtil.setLineHeight(0, woyouService);

        T2PrinterUtil.printSplit(woyouService);
        woyouService.setAlignment(0, null);
        String stockTypeStr = model.getStockType();
        // Each label starts with the stock type, so an outbound slip prints 出库编号, 出库日期 and so on.
        T2PrinterUtil.printText(stockTypeStr + "编号：" + model.getStockId(), woyouService);
        T2PrinterUtil.printText(stockTypeStr + "日期：" + model.getStockDate(), woyouService);
        T2PrinterUtil.printText(stockTypeStr + "方式：" + model.getTypeName(), woyouService);
        T2PrinterUtil.printText(stockTypeStr + "仓库：" + model.getWarehouseName(), woyouService);
        if (stockTypeStr.equals("出库")) {
            T2PrinterUtil.printText("领取客户：" + model.getReceiver(), woyouService);
        }

        T2PrinterUtil.printSplit(woyouService);
        T2PrinterUtil.setBoldOn(true, woyouService);
        T2PrinterUtil.printText(stockTypeStr + "明细", woyouService);
        T2PrinterUtil.setBoldOn(false, woyouService);
        // Widths 20, 6 and 10 add up to 36. The product name heading sits over an empty first cell
        // in each row, because the name prints on its own line above the row.
        T2PrinterUtil.printColumnsString(new String[]{"产品名称", "数量", "单位"}, new int[]{20, 6, 10}, new int[]{0, 2, 2}, woyouService);
        T2PrinterUtil.setBoldOn(false, woyouService);
        woyouService.printerInit(null);
        T2PrinterUtil.printSplit(woyouService);
        if (!CommonUtil.isEmpty(model.getStockProductList())) {
            int[] width = new int[]{20, 6, 10};
            int[] aligns = new int[]{0, 2, 2};

            for (ProductInfo item : model.getStockProductList()) {
                T2PrinterUtil.setLineHeight(32, woyouService);
                T2PrinterUtil.printText(item.getProductName(), woyouService);

                T2PrinterUtil.setLineHeight(30, woyouService);
                // The count is turned into text by string concatenation before formatting.
                String[] columns = new String[]{
                        "",
                        CommonUtil.formatSunMiPrintString(item.getCount() + ""),
                        CommonUtil.formatSunMiPrintString(item.getUnitStr()),
                };

                T2PrinterUtil.printColumnsString(columns, width, aligns, woyouService);
            }
        }

        T2PrinterUtil.printSplit(woyouService);
        T2PrinterUtil.setLineHeight(31, woyouService);
        if (stockTypeStr.equals("入库")) {
            T2PrinterUtil.printText("采购人员：" + CommonUtil.formatSunMiPrintString(model.getPurchaser()), woyouService);
        }
        // The creation date and remark come from getCreatDateText and getRemark, not from the
        // settle remark used by the sales receipts.
        T2PrinterUtil.printText("创建日期：" + CommonUtil.formatSunMiPrintString(model.getCreatDateText()), woyouService);
        T2PrinterUtil.printText("备注信息：" + CommonUtil.formatSunMiPrintString(model.getRemark()), woyouService);
        if (model.getSignBitmap() != null) {
            T2PrinterUtil.printText("客户签名：", woyouService);
            woyouService.printBitmapCustom(model.getSignBitmap(), 2, null);
            woyouService.printText("\n\n", null);
        }

        woyouService.lineWrap(1, null);
        woyouService.cutPaper(null);
    }

    /**
     * 库存盘点小票打印
     */
    public static void printStockReviewT2(BillPrint model, IWoyouService woyouService) throws Exception {
        // Stock count receipt built only from generic lists: header pairs, titled sub-lists of
        // four-column rows, and footer pairs. Each list is skipped when empty.
        LogUtil.e(TAG, "库存盘点小票打印");
        woyouService.setAlignment(1, null);
        if (model.getLogoBitmap() != null) {
            woyouService.printBitmapCustom(model.getLogoBitmap(), 2, null);
            woyouService.printText("\n\n", null);
        }
        woyouService.setFontSize(fontSizeTitle, null);
        T2PrinterUtil.setBoldOn(true, woyouService);
        T2PrinterUtil.setLineHeight(34, woyouService);
        T2PrinterUtil.printText(model.getTitle(), woyouService);
        woyouService.setFontSize(fontSizeNormal, null);
        T2PrinterUtil.printText(model.getSubTitle(), woyouService);
        T2PrinterUtil.setBoldOn(false, woyouService);
        T2PrinterUtil.lineWrap(1, woyouService);
        T2PrinterUtil.setLineHeight(0, woyouService);

        T2PrinterUtil.printSplit(woyouService);
        // The style is reset before the header pairs. Each pair prints as text1, a full-width
        // colon, then text2.
        woyouService.printerInit(null);
        if (!CommonUtil.isEmpty(model.getHeaderList())) {
            for (PrintItem item : model.getHeaderList()) {
                T2PrinterUtil.printText(item.getText1() + "：" + item.getText2(), woyouService);
            }
        }

        T2PrinterUtil.setLineHeight(0, woyouService);
        T2PrinterUtil.printSplit(woyouService);
        woyouService.printerInit(null);
        // Each sub-list prints its bold subtitle even when its row list is empty. Rows use widths
        // 12, 8, 8 and 8 (36 in total), with the first column left aligned and the rest right
        // aligned.
        if (!CommonUtil.isEmpty(model.getSubList())) {
            for (PrintSub sub : model.getSubList()) {
                T2PrinterUtil.setBoldOn(true, woyouService);
                T2PrinterUtil.printText(sub.getSubTitle(), woyouService);
                T2PrinterUtil.setBoldOn(false, woyouService);
                if (!CommonUtil.isEmpty(sub.getList())) {
                    int[] width = new int[]{12, 8, 8, 8};
                    int[] aligns = new int[]{0, 2, 2, 2};

                    for (PrintItem item : sub.getList()) {
                        String[] columns = new String[]{
                                CommonUtil.formatSunMiPrintString(item.getText1()),
                                CommonUtil.formatSunMiPrintString(item.getText2()),
                                CommonUtil.formatSunMiPrintString(item.getText3()),
                                CommonUtil.formatSunMiPrintString(item.getText4()),
                        };

                        T2PrinterUtil.printColumnsString(columns, width, aligns, woyouService);
                    }
                }
            }
        }

        // The separator before the footer prints whether or not any footer items exist.
        T2PrinterUtil.setLineHeight(0, woyouService);
        T2PrinterUtil.printSplit(woyouService);
        woyouService.printerInit(null);
        if (!CommonUtil.isEmpty(model.getFooterList())) {
            for (PrintItem item : model.getFooterList()) {
                T2PrinterUtil.printText(item.getText1() + "：" + item.getText2(), woyouService);
            }
        }

        // The signature bitmap is printed last, with a caption, only when present.
        if (model.getSignBitmap() != null) {
            T2PrinterUtil.printText("客户签名：", woyouService);
            woyouService.printBitmapCustom(model.getSignBitmap(), 2, null);
            woyouService.printText("\n\n", null);
        }

        woyouService.lineWrap(1, null);
        woyouService.cutPaper(null);
    }


    /**
     * 美容通用小票打印
     */
    public static void printMrT2(BillPrint model, IWoyouService woyouService) throws Exception {
        // Generic receipt. It works like the stock count layout, but each sub-list picks its
        // column layout from getRowNum() and may print a text0 line above each row. An optional
        // tip ends the receipt.
        LogUtil.e(TAG, "美容通用小票打印");
        woyouService.setAlignment(1, null);
        if (model.getLogoBitmap() != null) {
            woyouService.printBitmapCustom(model.getLogoBitmap(), 2, null);
            woyouService.printText("\n\n", null);
        }
        woyouService.setFontSize(fontSizeTitle, null);
        T2PrinterUtil.setBoldOn(true, woyouService);
        T2PrinterUtil.setLineHeight(34, woyouService);
        T2PrinterUtil.printText(model.getTitle(), woyouService);
        woyouService.setFontSize(fontSizeNormal, null);
        T2PrinterUtil.printText(model.getSubTitle(), woyouService);
        T2PrinterUtil.setBoldOn(false, woyouService);
        T2PrinterUtil.lineWrap(1, woyouService);
        T2PrinterUtil.setLineHeight(0, woyouService);

        T2PrinterUtil.printSplit(woyouService);
        woyouService.printerInit(null);
        if (!CommonUtil.isEmpty(model.getHeaderList())) {
            for (PrintItem item : model.getHeaderList()) {
                T2PrinterUtil.printText(item.getText1() + "：" + item.getText2(), woyouService);
            }
        }

        if (!CommonUtil.isEmpty(model.getSubList())) {
            for (PrintSub sub : model.getSubList()) {
                // Each sub-list gets its own separator and style reset, so sections stay separated
                // even when their rows are empty.
                T2PrinterUtil.setLineHeight(0, woyouService);
                T2PrinterUtil.printSplit(woyouService);
                woyouService.printerInit(null);
                T2PrinterUtil.setBoldOn(true, woyouService);
                T2PrinterUtil.printText(sub.getSubTitle(), woyouService);
                T2PrinterUtil.setBoldOn(false, woyouService);
                if (!CommonUtil.isEmpty(sub.getList())) {
                    // A row count of 4 uses widths 12/8/8/8, 3 uses 20/8/8 and 2 uses 20/16, each
                    // adding up to 36. The three checks are separate ifs, so any other row count
                    // prints only the subtitle with no rows.
                    if (sub.getRowNum() == 4) {
                        int[] width = new int[]{12, 8, 8, 8};
                        int[] aligns = new int[]{0, 2, 2, 2};

                        for (PrintItem item : sub.getList()) {
                            // text0 prints as a full line above the columns only when
                            // CommonUtil.isNotNull accepts it; otherwise the row prints alone.
                            if (CommonUtil.isNotNull(item.getText0())) {
                                T2PrinterUtil.printText(item.getText0(), woyouService);
                            }
                            String[] columns = new String[]{
                                    CommonUtil.formatSunMiPrintString(item.getText1()),
                                    CommonUtil.formatSunMiPrintString(item.getText2()),
                                    CommonUtil.formatSunMiPrintString(item.getText3()),
                                    CommonUtil.formatSunMiPrintString(item.getText4()),
                            };

                            T2PrinterUtil.printColumnsString(columns, width, aligns, woyouService);
                        }
                    }

                    // The three-column layout gives the first column 20 of the 36, leaving 8 for
                    // each of the other two.
                    if (sub.getRowNum() == 3) {
                        int[] width = new int[]{20, 8, 8};
                        int[] aligns = new int[]{0, 2, 2};

                        for (PrintItem item : sub.getList()) {
                            if (CommonUtil.isNotNull(item.getText0())) {
                                T2PrinterUtil.printText(item.getText0(), woyouService);
                            }
                            String[] columns = new String[]{
                                    CommonUtil.formatSunMiPrintString(item.getText1()),
                                    CommonUtil.formatSunMiPrintString(item.getText2()),
                                    CommonUtil.formatSunMiPrintString(item.getText3())
                            };

                            T2PrinterUtil.printColumnsString(columns, width, aligns, woyouService);
                        }
                    }

                    // Two columns split 20/16, the same as the checkout payment table.
                    if (sub.getRowNum() == 2) {
                        int[] width = new int[]{20, 16};
                        int[] aligns = new int[]{0, 2};

                        for (PrintItem item : sub.getList()) {
                            if (CommonUtil.isNotNull(item.getText0())) {
                                T2PrinterUtil.printText(item.getText0(), woyouService);
                            }
                            String[] columns = new String[]{
                                    CommonUtil.formatSunMiPrintString(item.getText1()),
                                    CommonUtil.formatSunMiPrintString(item.getText2())
                            };

                            T2PrinterUtil.printColumnsString(columns, width, aligns, woyouService);
                        }
                    }
                }
            }
        }

        // The footer separator always prints; the footer pairs follow it only when present.
        T2PrinterUtil.setLineHeight(0, woyouService);
        T2PrinterUtil.printSplit(woyouService);
        woyouService.printerInit(null);
        if (!CommonUtil.isEmpty(model.getFooterList())) {
            for (PrintItem item : model.getFooterList()) {
                T2PrinterUtil.printText(item.getText1() + "：" + item.getText2(), woyouService);
            }
        }

        if (model.getSignBitmap() != null) {
            T2PrinterUtil.printText("客户签名：", woyouService);
            woyouService.printBitmapCustom(model.getSignBitmap(), 2, null);
            woyouService.printText("\n\n", null);
        }

        // The tip line comes after the signature and before the cut, and is skipped when isNotNull
        // rejects it.
        if(CommonUtil.isNotNull(model.getTips())){
            T2PrinterUtil.printText("温馨提示：" +  model.getTips(), woyouService);
        }

        // Feed one line and cut to finish the receipt.
        woyouService.lineWrap(1, null);
        woyouService.cutPaper(null);
    }
}
