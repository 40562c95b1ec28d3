package com.fentalio.pos;

/**
 * 打印指令.
 *
 */
public class ScriptConstant {

    //打印纸上字体大小,正常
    public static final String NORMAL = "n";
    //打印纸上字体大小,大号字体
    public static final String LARGE = "l";
    //正常偏大号字体
    public static final String NORMAL_LARGE = "nl";
    //打印纸上字体大小,小号字体
    public static final String SMALL = "s";
    //正常偏小号字体
    public static final String SMALL_NORMAL = "sn";
    //偏大号字体
    public static final String SMALL_LARGE = "sl";

    //打印左对齐
    public static final String LEFT = "l00";

    //打印右对齐
    public static final String RIGHT = "r";

    //打印居中对齐
    public static final String CENTER = "c";


}
