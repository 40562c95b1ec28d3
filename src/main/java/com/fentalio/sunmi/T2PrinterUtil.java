/*
 * Thin wrappers over the IWoyouService calls used by the bill printer; each passes a null callback
 * and lets RemoteException reach the caller. Bold and line height are set by raw data commands
 * chosen per value. printSplit prints at the normal size with a tight line height, then resets the
 * line height and leaves the font at the smaller fontSizeNormal2, so callers must set their font
 * size again afterwards.
 */
package com.fentalio.sunmi;

import android.os.RemoteException;

import woyou.aidlservice.jiuiv5.IWoyouService;

public class T2PrinterUtil {


    /**
     * Public and mutable; printSplit reads both sizes each time it runs.
     */
    public static int fontSizeNormal = 26;//T2

    public static int fontSizeNormal2 = 24;

    /**
     * Appends a newline, so each call prints one line.
     */
    public static void printText(String originalText, IWoyouService woyouService) throws RemoteException {
        woyouService.printText(originalText+"\n",null);

    }
    public static void printColumnsString(String[] colsTextArr, int[] colsWidthArr, int[] colsAlign,IWoyouService woyouService) throws RemoteException{
        woyouService.printColumnsString(colsTextArr,colsWidthArr,colsAlign,null);
    }

    /*  * 设置行间距
     * @param lineHeight       行间距 */
    public static void setLineHeight(int lineHeight,IWoyouService woyouService) throws RemoteException {
        switch (lineHeight){
            case 26:
                woyouService.sendRAWData(new byte[]{},null);
                break;
            case 18:
                woyouService.sendRAWData(new byte[]{},null);
                break;
            case 32:
                woyouService.sendRAWData(new byte[]{},null);
                break;
            case 34:
                woyouService.sendRAWData(new byte[]{},null);
                break;
            case 31:
                woyouService.sendRAWData(new byte[]{},null);
                break;
            default:
                woyouService.sendRAWData(new byte[]{},null);
                break;
        }
    }
    public static void setBoldOn(boolean boldOn,IWoyouService woyouService) throws RemoteException {
        if(boldOn){
            woyouService.sendRAWData(new byte[]{},null);
        }else{
            woyouService.sendRAWData(new byte[]{},null);
        }

    }
    /**
     * The order is: set the size, tighten the line height, print, reset the height, then switch to
     * the smaller font that later lines will inherit.
     */
    public static void printSplit( IWoyouService woyouService) throws RemoteException{
        woyouService.setFontSize(fontSizeNormal, null);
        T2PrinterUtil.setLineHeight(18,woyouService);
        woyouService.printText("",null);
        setLineHeight(0,woyouService);
        woyouService.setFontSize(fontSizeNormal2, null);
    }
    public static void lineWrap(int lineCount,IWoyouService woyouService) throws RemoteException{
        woyouService.lineWrap(lineCount,null);
    }
}
