package com.fentalio.pos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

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
import com.fentalio.pos.aidl.IPosDeviceService;
import com.fentalio.utils.CommonUtil;
import com.fentalio.utils.DateUtils;
import com.fentalio.utils.LogUtil;
import com.fentalio.utils.NumberUtils;
import com.fentalio.utils.PrintUtil;

import java.util.List;

/**
 * Receipts on the UMS POS built-in printer. The print script has one command per line:
 * "!font SIZE" sets the size (ScriptConstant NORMAL, LARGE...) for the lines after it, and
 * "*text ALIGN TEXT" prints one line (ScriptConstant LEFT, CENTER, RIGHT). Columns are padded to
 * the 32-character line like the other printers' receipts.
 */
public class UMSPrintUtils {
    private static final String TAG = "UMSPrintUtils";
    public static final String DEVICE_SERVICE_PACKAGE = "com.dorsaza.tss.mastercontrol";
    public static final String DEVICE_SERVICE_ACTION = "com.dorsaza.tss.mastercontrol.DEVICE_SERVICE";
    private static final String STR_SPLIT = "--------------------------------";

    private static void font(StringBuilder sb, String size) {
        sb.append("!font ").append(size).append('\n');
    }

    // A line break inside the text starts another line, so "\n" feeds two blank lines.
    private static void text(StringBuilder sb, String align, String content) {
        for (String line : String.valueOf(content).split("\n", -1)) {
            sb.append("*text ").append(align).append(' ').append(line).append('\n');
        }
    }

    private static void text(StringBuilder sb, String content) {
        text(sb, ScriptConstant.LEFT, content);
    }

    private static void split(StringBuilder sb) {
        text(sb, STR_SPLIT);
    }

    private static String getLeftStr(int length, String value) {
        return PrintUtil.getLeftSpaceStr(length, value);
    }

    private static String getRightStr(int length, String value) {
        return PrintUtil.getRightSpaceStr(length, value);
    }

    // Shop name large and centered, then the subtitle centered and a blank line; the body is normal size.
    private static void buildTitle(StringBuilder sb, String title, String subTitle) {
        font(sb, ScriptConstant.LARGE);
        text(sb, ScriptConstant.CENTER, title);
        font(sb, ScriptConstant.NORMAL_LARGE);
        text(sb, ScriptConstant.CENTER, subTitle);
        font(sb, ScriptConstant.NORMAL);
        text(sb, "");
    }

    private static void buildFooter(StringBuilder sb, BillPrint billPrint, String remark) {
        split(sb);
        text(sb, "备注：" + CommonUtil.formatSunMiPrintString(remark));
        text(sb, "门店电话：" + CommonUtil.formatSunMiPrintString(billPrint.getCurShop().getPhone()));
        text(sb, "门店地址：" + CommonUtil.formatSunMiPrintString(billPrint.getCurShop().getAddress()));
        text(sb, CommonUtil.isNotNull(billPrint.getPrintThanking()) ? billPrint.getPrintThanking() : "感谢您的光临！");
        text(sb, "收银员：" + billPrint.getUserId());
        text(sb, "签字：");
        text(sb, "\n");
    }

    public static String buildCashText(BillPrint billPrint) {
        StringBuilder sb = new StringBuilder();
        buildTitle(sb, billPrint.getCurShop().getName(), CommonUtil.isNotNull(billPrint.getPrintIndex()) ? "收银小单(第" + billPrint.getPrintIndex() + "次打印)" : "收银小单");
        String consumerDate = CommonUtil.isNotNull(billPrint.getCreatDateText()) ? billPrint.getCreatDateText() : DateUtils.formatDate(billPrint.getUpdateDate(), "yyyy-MM-dd HH:mm");
        text(sb, "消费单号：" + billPrint.getLinkBillingId());
        text(sb, "消费日期：" + consumerDate);
        if (CommonUtil.isNotNull(billPrint.getUserTypeText())) text(sb, "客户类型：" + billPrint.getUserTypeText());
        if (billPrint.getCard() != null && CommonUtil.isNotNull(billPrint.getCard().getCardNo())) {
            text(sb, "会员名称：" + billPrint.getCard().getUserName());
            text(sb, "消费卡号：" + billPrint.getCard().getCardNo());
            if (CommonUtil.isNotNull(billPrint.getCard().getPrintCardType())) text(sb, "会员卡类别：" + billPrint.getCard().getPrintCardType());
            if (CommonUtil.isNotNull(billPrint.getCard().getPrintMobile())) text(sb, "会员手机：" + billPrint.getCard().getPrintMobile());
            if (CommonUtil.isNotNull(billPrint.getCard().getPrintEffDate())) text(sb, "卡有效期：" + billPrint.getCard().getPrintEffDate());
            if (CommonUtil.isNotNull(billPrint.getCard().getPrintRemark())) text(sb, "会员备注：" + billPrint.getCard().getPrintRemark());
        }
        split(sb);
        text(sb, "消费明细");
        text(sb, "    标准价  数量  折扣      金额");
        split(sb);
        if (!CommonUtil.isEmpty(billPrint.getServiceInfos())) {
            for (ServiceInfo s : billPrint.getServiceInfos()) {
                text(sb, s.getProjectName());
                text(sb, "    " + getRightStr(8, s.getPrice()) + getLeftStr(4, s.getQuantity()) + getLeftStr(6, s.getDisText()) + getLeftStr(10, s.getPriceText()));
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getProductInfos())) {
            for (ProductInfo p : billPrint.getProductInfos()) {
                text(sb, p.getProductName());
                text(sb, "    " + getRightStr(8, p.getPrice()) + getLeftStr(4, p.getQuantity()) + getLeftStr(6, p.getDisText()) + getLeftStr(10, p.getPriceText()));
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getCourseList())) {
            split(sb);
            text(sb, "抵扣               使用     剩余");
            split(sb);
            for (Course c : billPrint.getCourseList()) {
                text(sb, getRightStr(14, c.getProjectName()) + getLeftStr(9, c.getQuantity()) + getLeftStr(9, CommonUtil.formatString(c.getRemainCnt())));
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getPayList())) {
            split(sb);
            text(sb, "支付明细           消费     剩余");
            split(sb);
            for (BillingPayWay b : billPrint.getPayList()) {
                text(sb, getRightStr(14, b.getPayCodeName()) + getLeftStr(9, CommonUtil.formatString(b.getPayAmt())) + getLeftStr(9, CommonUtil.formatString(b.getRemainAmt())));
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getCardAccList())) {
            split(sb);
            text(sb, "账户余额                    剩余");
            split(sb);
            for (Account a : billPrint.getCardAccList()) {
                text(sb, getRightStr(22, a.getName()) + getLeftStr(10, NumberUtils.formatNumber(a.getBalance(), 1)));
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getCardCourseList())) {
            split(sb);
            text(sb, "品项余额                    剩余");
            split(sb);
            for (Course c : billPrint.getCardCourseList()) {
                text(sb, getRightStr(22, c.getProjectName()) + getLeftStr(10, c.getRemainCnt() + "次"));
                if (CommonUtil.isNotNull(c.getRemainAmt())) text(sb, ScriptConstant.RIGHT, "￥" + c.getRemainAmt());
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getCardPackageList())) {
            split(sb);
            text(sb, "套餐余额                    剩余");
            split(sb);
            for (ComboNos c : billPrint.getCardPackageList()) {
                text(sb, getRightStr(22, c.getGda03c()) + getLeftStr(10, c.getGte06f() + "次"));
            }
        }
        buildFooter(sb, billPrint, billPrint.getSettleRemark());
        return sb.toString();
    }

    /**
     * type "cardSell" is a card sale; anything else prints as a top-up, with the "异动方式" line only
     * for "cardTopup".
     */
    public static String buildCardSellText(BillPrint billPrint, String type) {
        StringBuilder sb = new StringBuilder();
        boolean sell = "cardSell".equals(type);
        String printType = sell ? "办卡" : "充值";
        String date = sell ? DateUtils.formatDate(billPrint.getCreateTime(), "yyyy-MM-dd HH:mm") : billPrint.getDateText();
        String title = printType + "小单";
        buildTitle(sb, billPrint.getCurShop().getName(), CommonUtil.isNotNull(billPrint.getPrintIndex()) ? title + "(第" + billPrint.getPrintIndex() + "次打印)" : title);
        text(sb, printType + "单号：" + billPrint.getBillId());
        text(sb, printType + "日期：" + date);
        text(sb, "会员姓名：" + CommonUtil.formatSunMiPrintString(billPrint.getUserName()));
        text(sb, "会员卡号：" + CommonUtil.formatSunMiPrintString(billPrint.getCardNo()));
        text(sb, "会员类型：" + CommonUtil.formatSunMiPrintString(billPrint.getCardTypeName()));
        if ("cardTopup".equals(type)) {
            text(sb, "异动方式：" + (CommonUtil.isNull(billPrint.getStoreTypeText()) ? "存款" : CommonUtil.formatSunMiPrintString(billPrint.getStoreTypeText())));
        }
        split(sb);
        text(sb, "账户明细");
        if (!CommonUtil.isEmpty(billPrint.getAccList())) {
            split(sb);
            text(sb, sell ? "账户名称                    余额" : "账户名称            异动    余额");
            for (AccountEx a : billPrint.getAccList()) {
                if (sell) {
                    text(sb, getRightStr(22, CommonUtil.formatString(a.getName())) + getLeftStr(10, CommonUtil.formatString(a.getBalance())));
                } else {
                    text(sb, getRightStr(12, CommonUtil.formatString(a.getName())) + getLeftStr(10, CommonUtil.formatString(a.getAddAmt())) + getLeftStr(10, CommonUtil.formatString(a.getBalance())));
                }
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getPayDetails())) {
            split(sb);
            text(sb, "支付明细                    金额");
            for (PayWay p : billPrint.getPayDetails()) {
                text(sb, getRightStr(22, CommonUtil.formatString(p.getPayWay())) + getLeftStr(10, NumberUtils.formatNumber(p.getPayAmt(), 1)));
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getSaleEmpList())) {
            split(sb);
            text(sb, "销售人员                业绩比例");
            for (SaleEmp s : billPrint.getSaleEmpList()) {
                text(sb, getRightStr(22, CommonUtil.formatString(s.getSellerName())) + getLeftStr(10, CommonUtil.formatString(s.getScale()) + "%"));
            }
        }
        buildFooter(sb, billPrint, billPrint.getRemark());
        return sb.toString();
    }

    public static String buildStandardText(BillPrint billPrint) {
        StringBuilder sb = new StringBuilder();
        buildTitle(sb, billPrint.getCurShop().getName(), billPrint.getTitle());
        buildListText(sb, billPrint.getTopList());
        buildListText(sb, billPrint.getContentList());
        buildListText(sb, billPrint.getOtherList());
        text(sb, "\n");
        return sb.toString();
    }

    // A blank line goes before each "subTitle" entry except the first.
    private static void buildListText(StringBuilder sb, List<StandardPrint> list) {
        if (CommonUtil.isEmpty(list)) return;
        split(sb);
        for (int i = 0; i < list.size(); i++) {
            StandardPrint p = list.get(i);
            if (i != 0 && "subTitle".equals(p.getType())) text(sb, " ");
            text(sb, p.getName() + " " + CommonUtil.formatString(p.getValue()));
        }
    }

    /**
     * Binds the POS device service, logs in with this app's package name and prints the script.
     * Failures are only logged, like the other printers.
     */
    public static void deviceServiceLogin(final Context context, final String script) {
        Intent intent = new Intent(DEVICE_SERVICE_ACTION).setPackage(DEVICE_SERVICE_PACKAGE);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IPosDeviceService service = IPosDeviceService.Stub.asInterface(binder);
                try {
                    if (!service.login(context.getPackageName())) {
                        LogUtil.e(TAG, "设备服务登录失败");
                    } else {
                        int ret = service.printScript(script);
                        if (ret != 0) LogUtil.e(TAG, "打印失败：" + ret);
                    }
                } catch (RemoteException e) {
                    LogUtil.e(TAG, "设备服务异常：" + e.getMessage());
                } finally {
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            LogUtil.e(TAG, "绑定设备服务失败");
        }
    }
}
