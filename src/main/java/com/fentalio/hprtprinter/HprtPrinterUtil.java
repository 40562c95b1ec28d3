/*
 * Formats shop receipts as 32-character lines and sends them one at a time through
 * Print.PrintText, switching bold on with HPRTPrinterHelper only for headings. Each public receipt
 * method prints a centred bold shop name and subtitle, then optional sections for whichever lists
 * in the BillPrint are non-empty, with dashed split lines between them, and ends with blank feeds.
 * Column padding comes from PrintUtil, and the widths in each row add up to 32 so they line up
 * under the headers. Every print error is caught per line, so a failing line is skipped and the
 * following lines are still sent.
 */
package com.fentalio.hprtprinter;

import HPRTAndroidSDK.HPRTPrinterHelper;

import com.fentalio.bean.Account;
import com.fentalio.bean.AccountEx;
import com.fentalio.bean.BillPrint;
import com.fentalio.bean.BillingPayWay;
import com.fentalio.bean.ComboNos;
import com.fentalio.bean.Course;
import com.fentalio.bean.PayWay;
import com.fentalio.bean.ProductInfo;
import com.fentalio.bean.SaleEmp;
import com.fentalio.bean.ServiceInfo;
import com.fentalio.bean.StandardPrint;
import com.fentalio.utils.CommonUtil;
import com.fentalio.utils.DateUtils;
import com.fentalio.utils.NumberUtils;
import com.fentalio.utils.PrintUtil;

import java.util.List;

import print.Print;

public class HprtPrinterUtil {
    /**
     * Dashed rule used as the section separator. It is public and not final, so reassigning it
     * changes every split line printed afterwards.
     */
    public static String STR_SPLIT = "--------------------------------";

    /**
     * Goes through printText, so the rule gets its own line feed and the same error handling as
     * any other line.
     */
    public static void addSplitLine() {
        printText(STR_SPLIT);
    }

    /**
     * Delegates to PrintUtil.getLeftSpaceStr. It is used for every column after the first, such as
     * quantity, discount, amount and balance.
     */
    private static String getLeftStr(int length, String value) {
        return PrintUtil.getLeftSpaceStr(length, value);
    }

    /**
     * Delegates to PrintUtil.getRightSpaceStr. It is used for the first, name-like column of each
     * row.
     */
    private static String getRightStr(int length, String value) {
        return PrintUtil.getRightSpaceStr(length, value);
    }


    /**
     * 收银小票
     *
     * @param billPrint
     */
    public static void printCash(BillPrint billPrint) {
        // billPrint and its current shop must be non-null. The shop is read here for the title and
        // again for the phone and address in the footer.
        buildTitle(billPrint.getCurShop().getName());
        // A print index marks a reprint. For example, an index of 2 gives "收银小单(第2次打印)"; without
        // an index the plain title is used.
        buildSubTitle(CommonUtil.isNotNull(billPrint.getPrintIndex()) ? "收银小单(第" + billPrint.getPrintIndex() + "次打印)" : "收银小单");
        String consumerNo = billPrint.getLinkBillingId();
        // The preformatted creation date text wins when it is set. Otherwise the update date is
        // formatted to minute precision.
        String consumerDate = CommonUtil.isNotNull(billPrint.getCreatDateText()) ? billPrint.getCreatDateText() : DateUtils.formatDate(billPrint.getUpdateDate(), "yyyy-MM-dd HH:mm");
        printText("消费单号：" + consumerNo);
        printText("消费日期：" + consumerDate);
        if (CommonUtil.isNotNull(billPrint.getUserTypeText())) {
            printText("客户类型：" + billPrint.getUserTypeText());
        }
        // The member block appears only when a card with a non-empty number is attached. Each
        // optional card field after the number is printed only when it has a value.
        if (billPrint.getCard() != null && CommonUtil.isNotNull(billPrint.getCard().getCardNo())) {
            printText("会员名称：" + billPrint.getCard().getUserName());
            printText("消费卡号：" + billPrint.getCard().getCardNo());
            if (CommonUtil.isNotNull(billPrint.getCard().getPrintCardType())) {
                printText("会员卡类别：" + billPrint.getCard().getPrintCardType());
            }
            if (CommonUtil.isNotNull(billPrint.getCard().getPrintMobile())) {
                printText("会员手机：" + billPrint.getCard().getPrintMobile());
            }
            if (CommonUtil.isNotNull(billPrint.getCard().getPrintEffDate())) {
                printText("卡有效期：" + billPrint.getCard().getPrintEffDate());
            }
            if (CommonUtil.isNotNull(billPrint.getCard().getPrintRemark())) {
                printText("会员备注：" + billPrint.getCard().getPrintRemark());
            }
        }
        addSplitLine();
        printText("消费明细");
        printText("    标准价  数量  折扣      金额");
        addSplitLine();
        if (!CommonUtil.isEmpty(billPrint.getServiceInfos())) {
            for (ServiceInfo serviceInfo : billPrint.getServiceInfos()) {
                printText(serviceInfo.getProjectName());
                // Columns are 4 + 8 + 4 + 6 + 10 = 32 characters, lining up under the header
                // above; changing any width shifts every later column.
                printText("    " + getRightStr(8, serviceInfo.getPrice()) + getLeftStr(4, serviceInfo.getQuantity()) + getLeftStr(6, serviceInfo.getDisText()) + getLeftStr(10, serviceInfo.getPriceText()));
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getProductInfos())) {

            for (ProductInfo productInfo : billPrint.getProductInfos()) {
                printText(productInfo.getProductName());
                printText("    " + getRightStr(8, productInfo.getPrice()) + getLeftStr(4, productInfo.getQuantity()) + getLeftStr(6, productInfo.getDisText()) + getLeftStr(10, productInfo.getPriceText()));
            }
        }
        // Deduction rows use 14 + 9 + 9 = 32 columns, matching the header line below.
        if (!CommonUtil.isEmpty(billPrint.getCourseList())) {
            addSplitLine();
            printText("抵扣               使用     剩余");
            addSplitLine();
            for (Course course : billPrint.getCourseList()) {
                printText(getRightStr(14, course.getProjectName()) + getLeftStr(9, course.getQuantity()) + getLeftStr(9, CommonUtil.formatString(course.getRemainCnt())));
            }
        }
        //付款明细
        if (!CommonUtil.isEmpty(billPrint.getPayList())) {
            addSplitLine();
            printText("支付明细           消费     剩余");
            addSplitLine();
            for (BillingPayWay billingPayWay : billPrint.getPayList()) {
                // Payment rows keep the same 14 + 9 + 9 layout, with the paid amount and the
                // remaining amount formatted through CommonUtil.formatString.
                printText(getRightStr(14, billingPayWay.getPayCodeName()) + getLeftStr(9, CommonUtil.formatString(billingPayWay.getPayAmt())) + getLeftStr(9, CommonUtil.formatString(billingPayWay.getRemainAmt())));
            }
        }
        //账户余额
        if (!CommonUtil.isEmpty(billPrint.getCardAccList())) {
            addSplitLine();
            printText("账户余额                    剩余");
            addSplitLine();
            for (Account acc : billPrint.getCardAccList()) {
                // Name and balance columns take 22 + 10 = 32. The balance passes through
                // NumberUtils.formatNumber with the argument 1.
                printText(getRightStr(22, acc.getName()) + getLeftStr(10, NumberUtils.formatNumber(acc.getBalance(), 1)));
            }
        }

        //卡服务余额
        if (!CommonUtil.isEmpty(billPrint.getCardCourseList())) {
            addSplitLine();
            printText("品项余额                    剩余");
            addSplitLine();
            for (Course course : billPrint.getCardCourseList()) {
                // The remaining count is shown with a "次" suffix. When a remaining amount is set,
                // it follows on a separate line padded to the full 32 width.
                printText(getRightStr(22, course.getProjectName()) + getLeftStr(10, course.getRemainCnt() + "次"));
                if (CommonUtil.isNotNull(course.getRemainAmt())) {
                    printText(getLeftStr(32, "￥" + course.getRemainAmt()));
                }
            }
        }

        //套餐次数
        if (!CommonUtil.isEmpty(billPrint.getCardPackageList())) {
            addSplitLine();
            printText("套餐余额                    剩余");
            addSplitLine();
            for (ComboNos comboNos : billPrint.getCardPackageList()) {
                // The name comes from getGda03c and the remaining count from getGte06f, laid out
                // in the same 22 + 10 columns.
                printText(getRightStr(22, comboNos.getGda03c()) + getLeftStr(10, comboNos.getGte06f() + "次"));
            }
        }
        addSplitLine();
        // The remark, phone and address pass through formatSunMiPrintString, so a missing value
        // does not get printed raw after its label.
        printText("备注：" + CommonUtil.formatSunMiPrintString(billPrint.getSettleRemark()));
        printText("门店电话：" + CommonUtil.formatSunMiPrintString(billPrint.getCurShop().getPhone()));
        printText("门店地址：" + CommonUtil.formatSunMiPrintString(billPrint.getCurShop().getAddress()));
        // A configured thank-you line replaces the default greeting.
        if (CommonUtil.isNotNull(billPrint.getPrintThanking())) {
            printText(billPrint.getPrintThanking());
        } else {
            printText("感谢您的光临！");
        }
        printText("收银员：" + billPrint.getUserId());
        printText("签字：");
        // Each of these calls gives two line feeds, because printText adds its own newline, which
        // advances the paper past the signature line.
        printText("\n");
        printText("\n");
    }


    /**
     * 办卡充值单
     *
     * @param billPrint
     */
    public static void printCardSell(BillPrint billPrint, String type) {
        String consumerDate;
        String printType;
        // Any type other than "cardSell" is printed as a top-up, but the "异动方式" line below
        // appears only for exactly "cardTopup".
        if ("cardSell".equals(type)) {
            // 办卡
            printType = "办卡";
            // For a card sale the raw creation time is formatted here. For a top-up, the already
            // formatted date text from the bill is used instead.
            consumerDate = DateUtils.formatDate(billPrint.getCreateTime(), "yyyy-MM-dd HH:mm");
        } else {
            //充值
            printType = "充值";
            consumerDate = billPrint.getDateText();
        }
        buildTitle(billPrint.getCurShop().getName());
        String title = printType + "小单";
        buildSubTitle(CommonUtil.isNotNull(billPrint.getPrintIndex()) ? title + "(第" + billPrint.getPrintIndex() + "次打印)" : title);

        // The label prefix comes from printType, so the same lines read as card-sale or top-up
        // fields depending on type.
        printText(printType + "单号：" + billPrint.getBillId());
        printText(printType + "日期：" + consumerDate);
        printText("会员姓名：" + CommonUtil.formatSunMiPrintString(billPrint.getUserName()));
        printText("会员卡号：" + CommonUtil.formatSunMiPrintString(billPrint.getCardNo()));
        printText("会员类型：" + CommonUtil.formatSunMiPrintString(billPrint.getCardTypeName()));
        if ("cardTopup".equals(type)) {
            String storeTypeText = billPrint.getStoreTypeText();
            // When the store type text is empty, the method line shows the default "存款".
            printText("异动方式：" + (CommonUtil.isNull(storeTypeText) ? "存款" : CommonUtil.formatSunMiPrintString(billPrint.getStoreTypeText())));
        }
        addSplitLine();
        printText("账户明细");
        //账户
        if (!CommonUtil.isEmpty(billPrint.getAccList())) {
            addSplitLine();
            // The header is chosen by type so that it matches the two-column or three-column row
            // layout used in the loop below.
            if ("cardSell".equals(type)) {
                printText("账户名称                    余额");
            } else {
                printText("账户名称            异动    余额");
            }

            for (AccountEx account : billPrint.getAccList()) {
                if ("cardSell".equals(type)) {
                    printText(getRightStr(22, CommonUtil.formatString(account.getName())) + getLeftStr(10, CommonUtil.formatString(account.getBalance())));
                } else {
                    // Top-up rows use 12 + 10 + 10 = 32 to fit the extra change column, while
                    // card-sale rows above use 22 + 10.
                    printText(getRightStr(12, CommonUtil.formatString(account.getName())) + getLeftStr(10, CommonUtil.formatString(account.getAddAmt())) + getLeftStr(10, CommonUtil.formatString(account.getBalance())));
                }
            }
        }
        //支付明细
        if (!CommonUtil.isEmpty(billPrint.getPayDetails())) {
            addSplitLine();
            printText("支付明细                    金额");
            for (PayWay payWay : billPrint.getPayDetails()) {
                // Pay amounts are formatted with NumberUtils.formatNumber, the same way account
                // balances are in the cash receipt.
                printText(getRightStr(22, CommonUtil.formatString(payWay.getPayWay())) + getLeftStr(10, NumberUtils.formatNumber(payWay.getPayAmt(), 1)));
            }
        }

        //销售人员
        if (!CommonUtil.isEmpty(billPrint.getSaleEmpList())) {
            addSplitLine();
            printText("销售人员                业绩比例");
            for (SaleEmp saleEmp : billPrint.getSaleEmpList()) {
                // The seller's share is printed as formatScale output with a "%" appended, for
                // example "30%".
                printText(getRightStr(22, CommonUtil.formatString(saleEmp.getSellerName())) + getLeftStr(10, CommonUtil.formatString(saleEmp.getScale()) + "%"));
            }
        }
        addSplitLine();
        printText("备注：" + CommonUtil.formatSunMiPrintString(billPrint.getRemark()));
        printText("门店电话：" + CommonUtil.formatSunMiPrintString(billPrint.getCurShop().getPhone()));
        printText("门店地址：" + CommonUtil.formatSunMiPrintString(billPrint.getCurShop().getAddress()));

        if (CommonUtil.isNotNull(billPrint.getPrintThanking())) {
            printText(billPrint.getPrintThanking());
        } else {
            printText("感谢您的光临！");
        }
        printText("收银员：" + billPrint.getUserId());
        printText("签字：");
        printText("\n");
        printText("\n");
    }


    /**
     * 标准打印
     *
     * @param billPrint
     */
    public static void printStandard(BillPrint billPrint) {
        // The whole body is driven by three lists, printed in the order top, content, other. Each
        // list that is empty is skipped without a split line.
        buildTitle(billPrint.getCurShop().getName());
        // 副标题
        buildSubTitle(billPrint.getTitle());
        buildListText(billPrint.getTopList());
        buildListText(billPrint.getContentList());
        buildListText(billPrint.getOtherList());
        printText("\n");
        printText("\n");
    }

    /**
     * A newline is always appended. Exceptions are caught and only logged, so callers never learn
     * that a line failed, and a receipt can end up partly printed.
     */
    public static void printText(String content) {
        try {
            Print.PrintText(content + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bold is switched off in a finally, so it is off again for the text that follows even if
     * PrintText throws.
     */
    private static void buildTitle(String title) {
        try {
            HPRTPrinterHelper.SetBoldMode(true);
            try {
                // The title is centred within 32 columns by left padding from
                // PrintUtil.getLeftSpaceForCenter.
                Print.PrintText(PrintUtil.getLeftSpaceForCenter(32, title) + "\n");
            } finally {
                HPRTPrinterHelper.SetBoldMode(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works like buildTitle but adds a blank line after the subtitle. The outer catch also covers
     * a failure of that blank line.
     */
    private static void buildSubTitle(String subTitle) {
        try {
            HPRTPrinterHelper.SetBoldMode(true);
            try {
                Print.PrintText(PrintUtil.getLeftSpaceForCenter(32, subTitle) + "\n");
            } finally {
                HPRTPrinterHelper.SetBoldMode(false);
            }
            Print.PrintText("\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a split line and then one "name value" line per entry. Each entry of type "subTitle"
     * gets a blank line before it unless it is the first entry. For example, [item, subTitle,
     * item] prints as item, blank line, subTitle, item.
     */
    private static void buildListText(List<StandardPrint> list) {
        if (!CommonUtil.isEmpty(list)) {
            addSplitLine();
            int i = 0;
            for (StandardPrint print : list) {
                // The counter only tells the first entry from the rest, so a subtitle at the top
                // is not preceded by an empty line.
                if (i != 0) {
                    if ("subTitle".equals(print.getType())) {
                        printText(" ");
                    }
                }
                printText(print.getName() + " " + CommonUtil.formatString(print.getValue()));
                i++;
            }
        }
    }


}
