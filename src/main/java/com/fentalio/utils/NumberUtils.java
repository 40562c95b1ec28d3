package com.fentalio.utils;

import java.math.BigDecimal;

public class NumberUtils {

    /**
     * The number text on receipts: type 0 a whole count ("3"), type 1 an amount with two decimals
     * ("12.50"), rounded half up. "" for an empty value; a value that is not a number is kept.
     */
    public static String formatNumber(String value, int type) {
        if (CommonUtil.isNull(value)) {
            return "";
        }
        try {
            BigDecimal number = new BigDecimal(value.trim());
            return number.setScale(type == 0 ? 0 : 2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** An amount with two decimals, as formatNumber(value, 1). */
    public static String formatAmount(String value) {
        return formatNumber(value, 1);
    }
}
