/*
 * Builds ESC/POS receipt commands for a Gprinter device and sends them to the connection manager
 * at index id. Each public print method creates a fresh EscCommand and initializes the printer. It
 * then writes a bold centered title, switches to left alignment, and emits body rows through
 * addText, which ends every row with a line feed. Fixed-width columns are padded through the
 * PrintUtil helpers so each row totals 32 characters, the width of STR_SPLIT. Every method ends
 * with a pulse command and a four-line feed, then hands the collected bytes to
 * DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id], so an id outside that array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.fentalio.gprinter;

import com.alibaba.fastjson.JSON;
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
import com.fentalio.qt8.BillPrint8;
import com.fentalio.qt8.BillPrint8GroupItem;
import com.fentalio.qt8.BillPrint8Key;
import com.fentalio.qt8.Qt8PrintUtil;
import com.fentalio.utils.CommonUtil;
import com.fentalio.utils.DateUtils;
import com.fentalio.utils.LogUtil;
import com.fentalio.utils.NumberUtils;
import com.fentalio.utils.PrintUtil;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GpPrinterUtil {
    //分割线
    public static String STR_SPLIT="--------------------------------";
    /**
     * Log tag used only by printBillQt8; it takes the Qt8PrintUtil class name, so those log lines
     * appear under that tag.
     */
    private static final String TAG = Qt8PrintUtil.class.getName();
    //添加打印文本，有换行
    public static void addText(EscCommand esc,String text){
        // Because the line feed is added here, callers pass exactly one printed row per call.
        esc.addText(text);
        esc.addPrintAndLineFeed();
    }
    //添加分割线
    public static void addSplitLine(EscCommand esc){
        addText(esc,STR_SPLIT);
    }

    /**
     * Used for every column after the first in a row, and for whole-line right-side text.
     */
    private static String getLeftStr(int size,String text){
        return PrintUtil.getLeftSpaceStr(size,text);
    }

    /**
     * Used only for the first column of a row, such as the name column.
     */
    private static String getRightStr(int size,String text){
        return PrintUtil.getRightSpaceStr(size,text);
    }
    //开单打印
    public static void printCash(BillPrint info,int id){
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        buildTitle(esc,info.getCurShop().getName());
        String title="收银小单";
        // With print index 2 the subtitle becomes "收银小单(第2次打印)"; without an index it stays "收银小单".
        if(CommonUtil.isNotNull(info.getPrintIndex())){
            title="收银小单"+"(第"+info.getPrintIndex()+"次打印)";
        }
        buildSubTitle(esc,title);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        String billNo=info.getLinkBillingId();
        String billDate="";
        // The creation date text is preferred; otherwise updateDate is formatted as "yyyy-MM-dd
        // HH:mm".
        if(CommonUtil.isNotNull(info.getCreatDateText())) billDate=info.getCreatDateText();
        else billDate= DateUtils.formatDate(info.getUpdateDate(),"yyyy-MM-dd HH:mm");
        addText(esc,"消费单号："+billNo);
        addText(esc,"消费日期："+billDate);
        if(CommonUtil.isNotNull(info.getUserTypeText())) addText(esc,"客户类型："+info.getUserTypeText());
        // A null card, or a card with no card number, skips the whole member block.
        if(info.getCard()!=null && CommonUtil.isNotNull(info.getCard().getCardNo())) {
            addText(esc,"会员名称："+info.getCard().getUserName());
            addText(esc,"消费卡号："+info.getCard().getCardNo());
            if(CommonUtil.isNotNull(info.getCard().getPrintCardType()))addText(esc,"会员卡类别："+info.getCard().getPrintCardType());
            if(CommonUtil.isNotNull(info.getCard().getPrintMobile()))addText(esc,"会员手机："+info.getCard().getPrintMobile());
            if(CommonUtil.isNotNull(info.getCard().getPrintEffDate()))addText(esc,"卡有效期："+info.getCard().getPrintEffDate());
            if(CommonUtil.isNotNull(info.getCard().getPrintRemark()))addText(esc,"会员备注："+info.getCard().getPrintRemark());
        }
        addSplitLine(esc);
        addText(esc,"消费明细");
        addText(esc,"    标准价  数量  折扣      金额");
        addSplitLine(esc);
        if(!CommonUtil.isEmpty(info.getServiceInfos())){
            for(ServiceInfo item:info.getServiceInfos()){
                // Each service or product takes two rows: the name alone, then the figures
                // indented by four spaces.
                addText(esc,item.getProjectName());
                // Widths 4+8+4+6+10 add up to 32, lining the figures up under the column header
                // written above.
                addText(esc,"    "+getRightStr(8,item.getPrice())+getLeftStr(4,item.getQuantity())+getLeftStr(6,item.getDisText())+getLeftStr(10,item.getPriceText()));
            }
        }
        if(!CommonUtil.isEmpty(info.getProductInfos())){
            for(ProductInfo item:info.getProductInfos()){
                addText(esc,item.getProductName());
                addText(esc,"    "+getRightStr(8,item.getPrice())+getLeftStr(4,item.getQuantity())+getLeftStr(6,item.getDisText())+getLeftStr(10,item.getPriceText()));
            }
        }
        if(!CommonUtil.isEmpty(info.getCourseList())){
            addSplitLine(esc);
            addText(esc,"抵扣               使用     剩余");
            addSplitLine(esc);
            for(Course item:info.getCourseList()){
                // Name, used and remaining columns take 14+9+9 = 32 characters.
                addText(esc,getRightStr(14,item.getProjectName())+getLeftStr(9,item.getQuantity())+getLeftStr(9,CommonUtil.formatString(item.getRemainCnt())));
            }
        }
        if(!CommonUtil.isEmpty(info.getPayList())){
            addSplitLine(esc);
            addText(esc,"支付明细           消费     剩余");
            addSplitLine(esc);
            for(BillingPayWay item: info.getPayList()){
                addText(esc,getRightStr(14,item.getPayCodeName())+getLeftStr(9,CommonUtil.formatString(item.getPayAmt()))+getLeftStr(9,CommonUtil.formatString(item.getRemainAmt())));
            }
        }
        if(!CommonUtil.isEmpty(info.getCardAccList())){
            addSplitLine(esc);
            addText(esc,"账户余额                    剩余");
            addSplitLine(esc);
            for(Account item:info.getCardAccList()){
                // Account rows use a 22-character name column and a 10-character balance column.
                addText(esc,getRightStr(22,item.getName())+getLeftStr(10,NumberUtils.formatNumber(item.getBalance(),1)));
            }
        }
        if(!CommonUtil.isEmpty(info.getCardCourseList())){
            addSplitLine(esc);
            addText(esc,"品项余额                    剩余");
            addSplitLine(esc);
            for(Course item:info.getCardCourseList()){
                addText(esc,getRightStr(22,item.getProjectName())+getLeftStr(10,item.getRemainCnt()+"次"));
                // The optional remaining amount goes on its own line, padded across the full 32
                // characters with a ￥ prefix.
                if(CommonUtil.isNotNull(item.getRemainAmt())) addText(esc,getLeftStr(32,"￥"+item.getRemainAmt()));
            }
        }
        if(!CommonUtil.isEmpty(info.getCardPackageList())){
            addSplitLine(esc);
            addText(esc,"套餐余额                    剩余");
            addSplitLine(esc);
            for(ComboNos item:info.getCardPackageList()){
                addText(esc,getRightStr(22,item.getGda03c())+getLeftStr(10,item.getGte06f()+"次"));
            }
        }
        addSplitLine(esc);
        addText(esc,"备注："+ CommonUtil.formatSunMiPrintString(info.getSettleRemark()));
        addText(esc,"门店电话："+CommonUtil.formatSunMiPrintString(info.getCurShop().getPhone()));
        addText(esc,"门店地址："+CommonUtil.formatSunMiPrintString(info.getCurShop().getAddress()));
        // A custom thank-you text replaces the default line, and is printed as is.
        if(CommonUtil.isNotNull(info.getPrintThanking())){
            addText(esc,info.getPrintThanking());
        }else{
            addText(esc,"感谢您的光临！");
        }
        addText(esc,"收银员："+info.getUserId());
        addText(esc,"签字：");
        // Passing "\n" through addText yields two line feeds, leaving writing space under the
        // signature label.
        addText(esc,"\n");
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 4);
        // getCommand returns every byte queued since addInitializePrinter, and the bytes are sent
        // in one call.
        Vector<Byte> datas = esc.getCommand(); //发送数据
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
    }
    /**
     * A type of "cardSell" prints a card-sale receipt dated from createTime. Any other value
     * prints top-up labels dated from dateText, but the change-method line appears only for
     * "cardTopup".
     */
    public static void printCardSell(BillPrint info,String type,int id){
        String typeName="办卡";
        String billDate="";
        if("cardSell".equals(type)){
            billDate= DateUtils.formatDate(info.getCreateTime(),"yyyy-MM-dd HH:mm");
        }else{
            typeName="充值";
            billDate=info.getDateText();
        }
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        buildTitle(esc,info.getCurShop().getName());
        String title=typeName+"小单";
        if(CommonUtil.isNotNull(info.getPrintIndex())){
            title=typeName+"小单"+"(第"+info.getPrintIndex()+"次打印)";
        }
        buildSubTitle(esc,title);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        addText(esc,typeName+"单号："+info.getBillId());
        addText(esc,typeName+"日期："+billDate);
        addText(esc,"会员姓名："+ CommonUtil.formatSunMiPrintString(info.getUserName()));
        addText(esc,"会员卡号："+CommonUtil.formatSunMiPrintString(info.getCardNo()));
        addText(esc,"会员类型："+ CommonUtil.formatSunMiPrintString(info.getCardTypeName()));
        // A null store type text falls back to "存款".
        if("cardTopup".equals(type)) addText(esc,"异动方式："+(CommonUtil.isNull(info.getStoreTypeText())?"存款":CommonUtil.formatSunMiPrintString(info.getStoreTypeText())));
        addSplitLine(esc);
        addText(esc,"账户明细");
        // The "账户明细" heading is printed even when the account list is empty; only the split line
        // and rows depend on the list.
        if(!CommonUtil.isEmpty(info.getAccList())){
            addSplitLine(esc);
            // Card-sale rows show name and balance (22+10), while top-up rows add the change
            // amount (12+10+10); both total 32.
            if("cardSell".equals(type)){
                addText(esc,"账户名称                    余额");
            }else{
                addText(esc,"账户名称            异动    余额");
            }
            for(AccountEx item:info.getAccList()){
                if("cardSell".equals(type)){
                    addText(esc,getRightStr(22, CommonUtil.formatString(item.getName()))+getLeftStr(10,CommonUtil.formatString(item.getBalance())));
                }else{
                    addText(esc,getRightStr(12,CommonUtil.formatString(item.getName()))+getLeftStr(10,CommonUtil.formatString(item.getAddAmt()))+getLeftStr(10,CommonUtil.formatString(item.getBalance())));
                }
            }
        }
        if(!CommonUtil.isEmpty(info.getPayDetails())){
            addSplitLine(esc);
            addText(esc,"支付明细                    金额");
            for(PayWay item:info.getPayDetails()){
                // Payment rows use a 22-character way column and a 10-character amount column.
                addText(esc,getRightStr(22,CommonUtil.formatString(item.getPayWay()))+getLeftStr(10,NumberUtils.formatNumber(item.getPayAmt(),1)));
            }
        }
        if(!CommonUtil.isEmpty(info.getSaleEmpList())){
            addSplitLine(esc);
            addText(esc,"销售人员                业绩比例");
            for(SaleEmp item:info.getSaleEmpList()){
                // Sales staff rows show the share with a "%" suffix appended after formatting, in
                // a 10-character column.
                addText(esc,getRightStr(22,CommonUtil.formatString(item.getSellerName()))+getLeftStr(10,CommonUtil.formatString(item.getScale())+"%"));
            }
        }
        addSplitLine(esc);
        addText(esc,"备注："+CommonUtil.formatSunMiPrintString(info.getRemark()));
        addText(esc,"门店电话："+CommonUtil.formatSunMiPrintString(info.getCurShop().getPhone()));
        addText(esc,"门店地址："+CommonUtil.formatSunMiPrintString(info.getCurShop().getAddress()));
        if(CommonUtil.isNotNull(info.getPrintThanking())){
            addText(esc,info.getPrintThanking());
        }else{
            addText(esc,"感谢您的光临！");
        }
        addText(esc,"收银员："+info.getUserId());
        addText(esc,"签字：");
        addText(esc,"\n");
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 4);
        Vector<Byte> datas = esc.getCommand(); //发送数据
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
    }
    //通用打印
    public static void printStandard(BillPrint info,int id){
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        buildTitle(esc,info.getCurShop().getName());
        buildSubTitle(esc,info.getTitle());
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        buildListText(esc,info.getTopList());
        buildListText(esc,info.getContentList());
        buildListText(esc,info.getOtherList());
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 4);
        Vector<Byte> datas = esc.getCommand(); //发送数据
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
    }
    /**
     * Prints a configurable receipt whose column groups are sized by flex weights. The whole input
     * is logged as JSON first.
     */
    public static void printBillQt8(BillPrint8 info,int id) throws Exception{
        LogUtil.e(TAG,"智慧前台8通用打印"+JSON.toJSONString(info));
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        buildTitle(esc,info.getShopName());
        //添加logo
        if(info.getLogoBitmap()!=null){
            // The logo is rasterized at width 192 before the print title, which also uses the
            // centered bold title style.
            esc.addRastBitImage(info.getLogoBitmap(), 192, 0);
        }
        buildTitle(esc,info.getPrintTitle());
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        addSplitLine(esc);
        //开始拼接头部
        if(!CommonUtil.isEmpty(info.getHeaderList())){
            for(String item: info.getHeaderList()){
                addText(esc,item);
            }
            addSplitLine(esc);
        }
        if(!CommonUtil.isEmpty(info.getContentList())){
            // One buffer is reused and cleared with setLength(0) for each group header and each
            // data row.
            StringBuffer lineText=new StringBuffer();
            for(BillPrint8GroupItem item: info.getContentList()){
                lineText.setLength(0);
                //如果标题不为空
                if(CommonUtil.isNotNull(item.getTitle())){
                    buildLeftTitle(esc,item.getTitle());
                }
                //商品总弹性值
                BigDecimal goodsFlexSum=BigDecimal.ZERO;
                // This first pass sums the flex weights before any width is computed. A key with
                // no flex counts as 1, and "1" is written back into the key, so the width pass
                // below can always parse it. A group without keys skips both passes.
                if(!CommonUtil.isEmpty(item.getKeys())) for(BillPrint8Key key:item.getKeys()){
                    // A flex value must parse as a BigDecimal; a non-numeric value throws
                    // NumberFormatException here.
                    if(CommonUtil.isNotNull(key.getFlex())){
                        goodsFlexSum=goodsFlexSum.add(new BigDecimal(key.getFlex()));
                    }else{

                        key.setFlex("1");
                        goodsFlexSum=goodsFlexSum.add(BigDecimal.ONE);
                    }
                }
                //开始拼接内容
                if(!CommonUtil.isEmpty(item.getKeys())){
                    int index=0;
                    int keySize=item.getKeys().size();
                    int usedBytes=0;
                    int[] keyBytes=new int[keySize];
                    String[] keyNames=new String[keySize];
                    for(BillPrint8Key key:item.getKeys()){
                        int curLength=0;
                        // The last key takes whatever width is left, so rounding in earlier
                        // columns never changes the 32-character total. A single-key group gets
                        // all 32.
                        if(index==keySize-1){
                            keyBytes[index]=32-usedBytes;
                            curLength=keyBytes[index];
                        }else{
                            // The share is rounded to three decimals before scaling. For example,
                            // flexes 1,1,1 give 0.333*32 = 10.656, which rounds to 11, then 11
                            // again, leaving 32-22 = 10 for the last key.
                            curLength=new BigDecimal(key.getFlex()).divide(goodsFlexSum,3,BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(32)).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
                            keyBytes[index]=curLength;
                            usedBytes=usedBytes+curLength;
                        }
                        // As in the fixed layouts, the first column goes through getRightStr and
                        // the rest through getLeftStr.
                        if(index==0){
                            lineText.append(getRightStr(curLength,CommonUtil.formatString(key.getLabel())));
                        }else{
                            lineText.append(getLeftStr(curLength,CommonUtil.formatString(key.getLabel())));
                        }
                        keyNames[index]=key.getLabel();
                        index++;
                    }
                    // The column labels print as one bold row using the widths just computed.
                    buildLeftTitle(esc,lineText.toString());//标题
                    esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//左对齐

                    // Each row maps key names to cell text, and an optional "nameText" entry
                    // prints as its own line above the cells.
                    for(Map<String,String> row: item.getList()){
                        lineText.setLength(0);
                        String nameText=row.get("nameText");
                        if(CommonUtil.isNotNull(nameText)){
                            addText(esc,nameText);
                        }
                        String[] values=new String[keySize];
                        int valIndex=0;
                        for(BillPrint8Key key:item.getKeys()){
                            values[valIndex]=row.get(key.getKey());
                            if(valIndex==0){
                                // The widths stored in keyBytes are reused here so each cell lines
                                // up under its label.
                                lineText.append(getRightStr(keyBytes[valIndex],CommonUtil.formatString(row.get(key.getKey()))));
                            }else{
                                lineText.append(getLeftStr(keyBytes[valIndex],CommonUtil.formatString(row.get(key.getKey()))));
                            }
                            valIndex++;
                        }
                        addText(esc,lineText.toString());

                    }
                }
                // A split line closes every group, including groups with no keys.
                addSplitLine(esc);
            }
        }
        if(!CommonUtil.isEmpty(info.getFooterList())){
            for(String item: info.getFooterList()){
                addText(esc,item);
            }
        }
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 4);
        Vector<Byte> datas = esc.getCommand(); //发送数据
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
    }
    /**
     * Leaves CENTER justification active after the call, so callers must set LEFT before writing
     * body rows.
     */
    private static void buildTitle(EscCommand esc, String title) {
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);
        addText(esc,title);
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.OFF);//关加粗
    }

    /**
     * Sets no alignment, so it inherits the center alignment left by buildTitle. The extra line
     * feed adds a blank line under the subtitle.
     */
    private static void buildSubTitle(EscCommand esc, String title) {
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);
        addText(esc,title);
        esc.addPrintAndLineFeed();
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.OFF);//关加粗
    }

    /**
     * Prints one bold row without changing alignment.
     */
    private static void buildLeftTitle(EscCommand esc, String title) {
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);
        addText(esc,title);
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.OFF);
    }

    /**
     * Each entry prints as "name value". A "subTitle" entry after the first gets a blank line
     * before it to separate subsections, and a null name prints as "null" through string
     * concatenation.
     */
    private static void buildListText(EscCommand esc, List<StandardPrint> values) {
        if(!CommonUtil.isEmpty(values)){
            addSplitLine(esc);
            int index=0;
            for(StandardPrint item:values){
                if(index!=0 && "subTitle".equals(item.getType())){
                    addText(esc," ");
                }
                addText(esc,item.getName()+" "+ CommonUtil.formatString(item.getValue()));
                index++;
            }
        }
    }
}
