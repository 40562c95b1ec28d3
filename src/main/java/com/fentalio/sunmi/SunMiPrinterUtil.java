/*
 * Builds text receipts for a Sunmi external printer through the SunmiPrinterApi singleton, laying
 * out each line for a 32-character paper width. printCash, printCardSell and printStandard each
 * print a bold centred shop title and a subtitle. Then come sections that print only when their
 * list is non-empty, each opened by a split line, and each receipt ends with blank lines. Every
 * line goes through printText, which appends the newline and swallows exceptions, so a failing
 * line is logged and the receipt carries on. Table rows pad each cell to a fixed width so that the
 * widths in a row add up to 32.
 */
package com.fentalio.sunmi;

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
import com.sunmi.externalprinterlibrary.api.SunmiPrinterApi;

import java.util.List;

/**
 * 商米打印
 */
public class SunMiPrinterUtil {
    /**
     * This field is public and mutable; every split line prints whatever value it holds at call
     * time.
     */
    public static String STR_SPLIT = "--------------------------------";

    public static void addSplitLine() {
        printText(STR_SPLIT);
    }
    /**
     * Wraps PrintUtil padding to fit a value into a fixed cell width. In this class getRightStr is
     * used for name cells and getLeftStr for quantity and amount cells.
     */
    private static String getLeftStr(int length, String initStr) {
        return PrintUtil.getLeftSpaceStr(length, initStr);
    }

    private static String getRightStr(int length, String initStr) {
        return PrintUtil.getRightSpaceStr(length, initStr);
    }

    /**
     * 现金类
     */
    public static void printCash(BillPrint billPrint) {
        // getCurShop() must not be null; it is dereferenced here and again for the phone and
        // address.
        buildTitle(billPrint.getCurShop().getName());
        String index = "";
        // The subtitle stays empty unless the bill carries a print index.
        if (CommonUtil.isNotNull(billPrint.getPrintIndex())) {
            index = index + "" + billPrint.getPrintIndex() + "";
        }
        buildSubTitle(index);
        String billNo = billPrint.getLinkBillingId();
        // Uses the preformatted creation text when present; otherwise it formats the update date
        // as yyyy-MM-dd HH:mm.
        String datestring = CommonUtil.isNotNull(billPrint.getCreatDateText()) ? billPrint.getCreatDateText() : DateUtils.formatDate(billPrint.getUpdateDate(), "yyyy-MM-dd HH:mm");
        printText("" + billNo);
        printText("" + datestring);
        if(CommonUtil.isNotNull(billPrint.getUserTypeText())){
            printText("" + billPrint.getUserTypeText());
        }
        // Card details print only when a card is attached and has a card number. The type, mobile,
        // expiry and remark lines each print only when their own value is present.
        if(billPrint.getCard() != null && CommonUtil.isNotNull(billPrint.getCard().getCardNo())){
            printText("" + billPrint.getCard().getUserName());
            printText("" + billPrint.getCard().getCardNo());
            if(CommonUtil.isNotNull(billPrint.getCard().getPrintCardType())){
                printText("会员卡类别：" + billPrint.getCard().getPrintCardType());
            }
            if(CommonUtil.isNotNull(billPrint.getCard().getPrintMobile())){
                printText("" + billPrint.getCard().getPrintMobile());
            }
            if(CommonUtil.isNotNull(billPrint.getCard().getPrintEffDate())){
                printText("" + billPrint.getCard().getPrintEffDate());
            }
            if(CommonUtil.isNotNull(billPrint.getCard().getPrintRemark())){
                printText("" + billPrint.getCard().getPrintRemark());
            }
        }
        addSplitLine();
        printText("");
        printText("");
        addSplitLine();
        if (!CommonUtil.isEmpty(billPrint.getServiceInfos())) {
            for (ServiceInfo info : billPrint.getServiceInfos()) {
                printText(info.getProjectName());
                // A row is 4 spaces plus cells of 8, 4, 6 and 10, which fills the 32-character
                // width. Services and products share this layout.
                String leftStr = getRightStr(8,info.getPrice()) + getLeftStr(4,info.getQuantity())+ getLeftStr(6, info.getDisText())+getLeftStr(10,info.getPriceText());
                printText( "    " + leftStr );
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getProductInfos())) {
            for (ProductInfo info : billPrint.getProductInfos()) {
                printText(info.getProductName());
                String leftStr = getRightStr(8,info.getPrice()) + getLeftStr(4,info.getQuantity())+ getLeftStr(6, info.getDisText())+getLeftStr(10,info.getPriceText());
                printText( "    " + leftStr );
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getCourseList())) {
            addSplitLine();
            printText("抵扣               使用     剩余");
            addSplitLine();
            for (Course course : billPrint.getCourseList()) {
                // Course rows use a name cell of 14, then used 9 and remaining 9, for 32 in total.
                String property =getRightStr(14, course.getProjectName()) +getLeftStr(9,course.getQuantity())+ getLeftStr(9,CommonUtil.formatString(course.getRemainCnt()));
                printText(property);
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getPayList())) {
            addSplitLine();
            printText("");
            addSplitLine();
            for (BillingPayWay billingPayWay : billPrint.getPayList()) {
                // Payment rows use a method name of 14, then paid 9 and remaining 9.
                String property = getRightStr(14, billingPayWay.getPayCodeName()) + getLeftStr(9,CommonUtil.formatString(billingPayWay.getPayAmt())) + getLeftStr(9,CommonUtil.formatString(billingPayWay.getRemainAmt()));
                printText(property);
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getCardAccList())) {
            addSplitLine();
            printText("");
            addSplitLine();
            for (Account account : billPrint.getCardAccList()) {
                // Each account balance is formatted through NumberUtils with argument 1, in a
                // 22+10 row.
                String prop = getRightStr(22, account.getName()) + getLeftStr(10,NumberUtils.formatNumber(account.getBalance(), 1));
                printText(prop);
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getCardCourseList())) {
            addSplitLine();
            printText("");
            addSplitLine();
            for (Course course : billPrint.getCardCourseList()) {
                String prop = getRightStr(22, course.getProjectName()) + getLeftStr(10,course.getRemainCnt()+"");
                printText(prop);
                // When a course has a remaining amount, it prints on its own line, padded to the
                // full 32.
                if(CommonUtil.isNotNull(course.getRemainAmt())){
                    printText(getLeftStr(32,course.getRemainAmt()+""));
                }
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getCardPackageList())) {
            addSplitLine();
            printText("");
            addSplitLine();
            for (ComboNos comboNos : billPrint.getCardPackageList()) {
                String prop = getRightStr(22, comboNos.getGda03c()) + getLeftStr(10,comboNos.getGte06f()+"");
                printText(prop);
            }
        }
        //店铺信息
        addSplitLine();
        // The remark, shop phone and address each pass through formatSunMiPrintString before
        // printing.
        printText("" + CommonUtil.formatSunMiPrintString(billPrint.getSettleRemark()));
        String phone = billPrint.getCurShop().getPhone();
        printText("" + CommonUtil.formatSunMiPrintString(phone));
        String address = billPrint.getCurShop().getAddress();
        printText("" + CommonUtil.formatSunMiPrintString(address));
        // Falls back to a fixed thank-you line when the bill has none.
        if (CommonUtil.isNotNull(billPrint.getPrintThanking())) {
            printText(billPrint.getPrintThanking());
        } else {
            printText("感谢您的光临！");
        }
        printText("" + billPrint.getUserId());
        printText("");
        printText("\n");
        printText("\n");
    }

    /**
     * 卡销售
     */
    public static void printCardSell(BillPrint billPrint, String flag) {
        String prefix = "";
        String datestring = "";
        // The flag selects the layout. "cardSell" formats createTime and lists accounts as name
        // and balance. Any other value uses the preformatted date text and a three-column
        // name/change/balance table. "cardTopup" also prints the store type line.
        if ("cardSell".equals(flag)) {
            prefix = "";
            datestring = DateUtils.formatDate(billPrint.getCreateTime(), "yyyy-MM-dd HH:mm");
        } else {
            prefix = "";
            datestring = billPrint.getDateText();
        }
        buildTitle(billPrint.getCurShop().getName());
        String index = prefix + "";
        if (CommonUtil.isNotNull(billPrint.getPrintIndex())) {
            index = index + "" + billPrint.getPrintIndex() + "";
        }
        buildSubTitle(index);
        printText(prefix + "" + billPrint.getBillId());
        printText(prefix + "" + datestring);
        printText("" + CommonUtil.formatSunMiPrintString(billPrint.getUserName()));
        printText("" + CommonUtil.formatSunMiPrintString(billPrint.getCardNo()));
        printText("" + CommonUtil.formatSunMiPrintString(billPrint.getCardTypeName()));
        if ("cardTopup".equals(flag)) {
            // When the store type is absent, an empty value prints instead of calling
            // formatSunMiPrintString.
            String type = CommonUtil.isNull(billPrint.getStoreTypeText()) ? "" : CommonUtil.formatSunMiPrintString(billPrint.getStoreTypeText());
            printText("" + type);
        }
        addSplitLine();
        printText("");

        if (!CommonUtil.isEmpty(billPrint.getAccList())) {
            addSplitLine();
            if ("cardSell".equals(flag)) {
                printText("");
            } else {
                printText("账户名称            异动    余额");
            }
            for (AccountEx account : billPrint.getAccList()) {
                if ("cardSell".equals(flag)) {
                    // Sale layout: name 22, balance 10.
                    String prop = getRightStr(22, CommonUtil.formatString(account.getName())) + getLeftStr(10, CommonUtil.formatString(account.getBalance()));
                    printText(prop);
                } else {
                    // Layout for any other flag: name 12, change 10, balance 10.
                    String prop = getRightStr(12, CommonUtil.formatString(account.getName())) + getLeftStr(10, CommonUtil.formatString(account.getAddAmt())) + getLeftStr(10, CommonUtil.formatString(account.getBalance()));
                    printText(prop);
                }
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getPayDetails())) {
            addSplitLine();
            printText("");
            for (PayWay payWay : billPrint.getPayDetails()) {
                String prop = getRightStr(22, CommonUtil.formatString(payWay.getPayWay())) + getLeftStr(10,NumberUtils.formatNumber(payWay.getPayAmt(), 1));
                printText(prop);
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getSaleEmpList())) {
            addSplitLine();
            printText("销售人员                业绩比例");
            for (SaleEmp saleEmp : billPrint.getSaleEmpList()) {
                // Sales staff rows append "%" to the performance scale inside the 10-character
                // cell.
                String prop = getRightStr(22, CommonUtil.formatString(saleEmp.getSellerName())) + getLeftStr(10, CommonUtil.formatString(saleEmp.getScale())+"%");
                printText(prop);
            }
        }
        addSplitLine();
        printText("" + CommonUtil.formatSunMiPrintString(billPrint.getRemark()));
        String phone = billPrint.getCurShop().getPhone();
        printText("" + CommonUtil.formatSunMiPrintString(phone));
        String address = billPrint.getCurShop().getAddress();
        printText("" + CommonUtil.formatSunMiPrintString(address));
        if (CommonUtil.isNotNull(billPrint.getPrintThanking())) {
            printText(billPrint.getPrintThanking());
        } else {
            printText("感谢您的光临！");
        }
        printText("" + billPrint.getUserId());
        printText("");
        printText("\n");
        printText("\n");
    }

    /**
     * 通用
     */
    public static void printStandard(BillPrint billPrint) {
        // The title comes from the shop and the subtitle from the bill title. The top, content and
        // other lists follow, each with its own split line only when it is non-empty.
        buildTitle(billPrint.getCurShop().getName());
        buildSubTitle(billPrint.getTitle());
        buildListText(billPrint.getTopList());
        buildListText(billPrint.getContentList());
        buildListText(billPrint.getOtherList());
        printText("\n");
        printText("\n");
    }


    /**
     * Exceptions are printed and swallowed, so callers never see a printer failure and the next
     * line is still attempted.
     */
    public static void printText(String text) {
        try {
            SunmiPrinterApi.getInstance().printText(text + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the name in bold with left padding computed for centring in 32 characters, then turns
     * bold off so later lines print at normal weight.
     */
    private static void buildTitle(String name) {
        try {
            SunmiPrinterApi.getInstance().enableBold(true);
            String leftTitle = PrintUtil.getLeftSpaceForCenter(32, name);
            SunmiPrinterApi.getInstance().printText(leftTitle + "\n");
            SunmiPrinterApi.getInstance().enableBold(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like buildTitle but prints through printText, which supplies the newline.
     */
    private static void buildSubTitle(String title) {
        try {
            SunmiPrinterApi.getInstance().enableBold(true);
            String leftTitle = PrintUtil.getLeftSpaceForCenter(32, title);
            printText(leftTitle);
            SunmiPrinterApi.getInstance().enableBold(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void buildListText(List<StandardPrint> list) {
        if (!CommonUtil.isEmpty(list)) {
            addSplitLine();
            int index = 0;
            for (StandardPrint print : list) {
                // A blank line comes before each "subTitle" entry except the first, separating the
                // groups. Every entry prints as its name, a space, then its formatted value.
                if (index != 0 && "subTitle".equals(print.getType())) {
                    printText(" ");
                }
                printText(print.getName() + " " + CommonUtil.formatString(print.getValue()));
                index++;
            }
        }
    }
}
