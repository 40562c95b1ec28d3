/*
 * Prints a sectioned bill through the Sunmi printer service. It starts with a bold centred block
 * holding the shop name, an optional logo and the title. Then come optional header lines, one
 * table per content group, the footer lines, a line feed and a paper cut. Alignment, font size,
 * bold and line height stay set on the service until changed again, so each section sets what it
 * needs before it prints and the order of calls shapes the output. Column widths in each group are
 * shares of a 36-character row weighted by each key's flex value, and a key without flex is given
 * "1" on the caller's object.
 */
package com.fentalio.qt8;

import com.alibaba.fastjson.JSON;
import com.fentalio.sunmi.T2PrinterUtil;
import com.fentalio.utils.CommonUtil;
import com.fentalio.utils.LogUtil;

import java.math.BigDecimal;
import java.util.Map;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class Qt8PrintUtil {
    private static final String TAG = Qt8PrintUtil.class.getName();
    private static final int fontSizeTitle = 30;
    private static final int fontSizeNormal = 26;
    /**
     * Any exception from the service or the helpers stops the bill partway. The callback is passed
     * only to the logo, line-feed and cut calls; every other call passes null.
     */
    public static void printBill(BillPrint8 billPrint8, IWoyouService woyouService,
                                 ICallback callback) throws Exception {
        LogUtil.e(TAG,"管理中心8打印"+JSON.toJSONString(billPrint8));
        woyouService.setAlignment(1, null);
        woyouService.setFontSize(fontSizeTitle, null);
        T2PrinterUtil.setBoldOn(true,woyouService);
        T2PrinterUtil.setLineHeight(34,woyouService);
        T2PrinterUtil.printText( billPrint8.getShopName(),woyouService);
        if(billPrint8.getLogoBitmap() != null)
        {
            woyouService.printBitmapCustom(billPrint8.getLogoBitmap(), 2, callback);
            woyouService.lineWrap(1, callback);
        }
        T2PrinterUtil.printText(billPrint8.getPrintTitle(),woyouService);
        T2PrinterUtil.setBoldOn(false,woyouService);
        T2PrinterUtil.setLineHeight(0,woyouService);
        T2PrinterUtil.printSplit(woyouService);
        // printSplit leaves the font at its smaller size, so the normal size is set again here
        // before the header lines.
        woyouService.setFontSize(fontSizeNormal, null);
        woyouService.setAlignment(0, null);
        //头部
        if(!CommonUtil.isEmpty(billPrint8.getHeaderList())){
            for (String headerStr :billPrint8.getHeaderList()){
                T2PrinterUtil.printText(headerStr,woyouService);
            }
            T2PrinterUtil.printSplit(woyouService);
        }
        // The printer is reinitialised between the header lines and the content, so the content
        // depends only on the formatting it sets after this point.
        woyouService.printerInit(null);
        //内容
        if (!CommonUtil.isEmpty(billPrint8.getContentList())){
            for (BillPrint8GroupItem billPrint8GroupItem: billPrint8.getContentList()){
                if(CommonUtil.isNotNull(billPrint8GroupItem.getTitle())){
                    T2PrinterUtil.setBoldOn(true,woyouService);
                    T2PrinterUtil.printText( billPrint8GroupItem.getTitle(),woyouService);
                    T2PrinterUtil.setBoldOn(false,woyouService);
                }
                BigDecimal total=BigDecimal.ZERO;
                // This first pass sums the flex weights. A missing flex is written back as "1" so
                // the width pass below can parse every key. Example: flex 2, none, 1 gives a total
                // of 4.
                if(!CommonUtil.isEmpty(billPrint8GroupItem.getKeys())) for (BillPrint8Key key : billPrint8GroupItem.getKeys()){
                    if(CommonUtil.isNotNull(key.getFlex())){
                        total=total.add(new BigDecimal(key.getFlex()));
                    }else {
                        key.setFlex("1");
                        total=total.add(BigDecimal.ONE);
                    }
                }
                // Row width in characters, shared by all the columns of a group.
                int maxPaperWidth=36;
                if(!CommonUtil.isEmpty(billPrint8GroupItem.getKeys())){
                    int indexKey=0;
                    int[] widths=new int[billPrint8GroupItem.getKeys().size()];
                    int[] aligns=new int[billPrint8GroupItem.getKeys().size()];
                    int usedWidth=0;
                    String[] titles=new String[billPrint8GroupItem.getKeys().size()];
                    for (BillPrint8Key key : billPrint8GroupItem.getKeys()){
                        // The first column is left-aligned (0) and every other column is
                        // right-aligned (2).
                        if(indexKey==0){
                            aligns[indexKey]=0;
                        }else {
                            aligns[indexKey]=2;
                        }
                        // Each column except the last gets round(flex/total to 3 decimals × 36);
                        // the last takes 36 minus the others, so the widths always sum to 36.
                        // Example: flex 2,1,1 gives 0.500×36=18, then 0.250×36=9, then 36−27=9.
                        // Flex 1,1,1 gives 0.333×36=11.988→12, then 12, then 12. A non-numeric
                        // flex throws NumberFormatException, and flex values that sum to zero
                        // throw ArithmeticException at the divide.
                        if(indexKey==billPrint8GroupItem.getKeys().size()-1){
                            widths[indexKey]=maxPaperWidth-usedWidth;
                        }else {
                            int columnWidth=new BigDecimal(key.getFlex()).divide(total,3, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(maxPaperWidth)).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
                            widths[indexKey]=columnWidth;
                            usedWidth=usedWidth+columnWidth;
                        }
                        titles[indexKey]=key.getLabel();
                        indexKey++;
                    }
                    T2PrinterUtil.setBoldOn(true,woyouService);
                    T2PrinterUtil.printColumnsString(titles,widths,aligns,woyouService);
                    T2PrinterUtil.setBoldOn(false,woyouService);

                    // Each map is one row. Its optional "nameText" prints on its own line above
                    // the columns. Each cell is looked up by the key's getKey(), so a missing
                    // entry gives a null cell.
                    for (Map<String, String> item : billPrint8GroupItem.getList()){
                        String nameText = item.get("nameText");
                        if(CommonUtil.isNotNull(nameText)){
                            T2PrinterUtil.printText( nameText,woyouService);
                        }
                        String[] values=new String[billPrint8GroupItem.getKeys().size()];
                        int indexValue=0;
                        for (BillPrint8Key key : billPrint8GroupItem.getKeys()){
                            values[indexValue]=item.get(key.getKey());
                            indexValue++;
                        }
                        T2PrinterUtil.printColumnsString(values,widths,aligns,woyouService);
                    }
                }
                // A split line closes every group, even a group with no keys.
                T2PrinterUtil.printSplit(woyouService);
            }
        }
        // The footer uses its own line height.
        T2PrinterUtil.setLineHeight(31,woyouService);
        if(!CommonUtil.isEmpty(billPrint8.getFooterList())){
            for (String footerStr :billPrint8.getFooterList()){
                T2PrinterUtil.printText(footerStr,woyouService);
            }
        }
        // One line of feed is given before the paper is cut.
        woyouService.lineWrap(1, callback);
        woyouService.cutPaper(callback);
    }
}
