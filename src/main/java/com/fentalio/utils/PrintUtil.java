package com.fentalio.utils;

import java.io.UnsupportedEncodingException;

/**
 * Space padding for receipt columns. Widths count GBK bytes: a Chinese character is 2, ASCII 1.
 * Text wider than the column is kept whole (no spaces added). Null text counts as "".
 */
public class PrintUtil {

    /** Spaces, then the text: right-aligned in size bytes. */
    public static String getLeftSpaceStr(int size, String text) {
        text = CommonUtil.formatString(text);
        return getSpace(size, text, false) + text;
    }

    /** The text, then spaces: left-aligned in size bytes. */
    public static String getRightSpaceStr(int size, String text) {
        text = CommonUtil.formatString(text);
        return text + getSpace(size, text, false);
    }

    /** Half the gap in spaces, then the text: centered in size bytes. */
    public static String getLeftSpaceForCenter(int size, String text) {
        text = CommonUtil.formatString(text);
        return getSpace(size, text, true) + text;
    }

    /** The spaces that fill the text to maxLen bytes (half of them with isMiddle); "" when none fit. */
    public static String getSpace(int maxLen, String text, boolean isMiddle) {
        int count = maxLen - getGBKLength(text);
        if (isMiddle) count = count / 2;
        StringBuilder space = new StringBuilder();
        for (int i = 0; i < count; i++) {
            space.append(' ');
        }
        return space.toString();
    }

    private static int getGBKLength(String text) {
        if (text == null) return 0;
        try {
            return text.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            return text.length();
        }
    }
}
