package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import woyou.aidlservice.jiuiv5.ICallback;

interface IWoyouService {
    void printerInit(ICallback callback);
    void printText(String text, ICallback callback);
    void printColumnsString(in String[] colsTextArr, in int[] colsWidthArr, in int[] colsAlign, ICallback callback);
    void sendRAWData(in byte[] data, ICallback callback);
    void setFontSize(int fontSize, ICallback callback);
    void setAlignment(int alignment, ICallback callback);
    void printBitmapCustom(in Bitmap bitmap, int type, ICallback callback);
    void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback);
    void lineWrap(int n, ICallback callback);
    void cutPaper(ICallback callback);
}
