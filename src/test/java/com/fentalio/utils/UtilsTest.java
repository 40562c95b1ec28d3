/*
 * Plain JUnit tests, without the Robolectric runner, that pin the static helpers of PrintUtil,
 * DateUtils, NumberUtils and CommonUtil to exact strings and numbers.
 */
package com.fentalio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** The rules the receipts and getUrl rely on: column padding, day counts, amounts, empty values. */
public class UtilsTest {

    @Test
    public void paddingCountsGbkWidth() throws Exception {
        // Widths count GBK bytes: 12.5 is 4 bytes, so a 6-wide column gets 2 leading spaces.
        assertEquals("  12.5", PrintUtil.getLeftSpaceStr(6, "12.5"));
        assertEquals("合计    ", PrintUtil.getRightSpaceStr(8, "合计"));
        // The two characters take 4 bytes, so centring them in 10 puts (10 - 4) / 2 = 3 spaces in
        // front.
        assertEquals("   小单", PrintUtil.getLeftSpaceForCenter(10, "小单"));
        // getSpace returns only the padding: 8 minus the 4 bytes of the text gives 4 spaces.
        assertEquals("    ", PrintUtil.getSpace(8, "合计", false));
        // wider than the column: kept whole, no spaces
        assertEquals("会员卡", PrintUtil.getLeftSpaceStr(4, "会员卡"));
        assertEquals("abcdef", PrintUtil.getRightSpaceStr(3, "abcdef"));
        // A null value counts as empty and gets the full 3 spaces.
        assertEquals("   ", PrintUtil.getRightSpaceStr(3, null));
        String line = PrintUtil.getRightSpaceStr(22, "储值账户") + PrintUtil.getLeftSpaceStr(10, "100.00");
        // 8 bytes of text plus 14 spaces, then 4 spaces plus 6 bytes, make a 32-byte line.
        assertEquals(32, line.getBytes("GBK").length);
    }

    @Test
    public void daysOfTwoCountsFromToday() {
        // daysOfTwo gives the given day minus today in days, so past dates are negative.
        assertEquals(0, DateUtils.daysOfTwo(DateUtils.currentDate(), "yyyy-MM-dd"));
        assertEquals(-7, DateUtils.daysOfTwo(daysFromToday(-7), "yyyy-MM-dd"));
        assertEquals(-6, DateUtils.daysOfTwo(daysFromToday(-6), "yyyy-MM-dd"));
        assertEquals(1, DateUtils.daysOfTwo(daysFromToday(1), "yyyy-MM-dd"));
    }

    @Test
    public void formatNumberGivesReceiptText() {
        // Mode 1 gives two decimals and rounds 2.345 to 2.35; mode 0 drops the .0; null gives an
        // empty string.
        assertEquals("12.50", NumberUtils.formatNumber("12.5", 1));
        assertEquals("2.35", NumberUtils.formatNumber("2.345", 1));
        assertEquals("3", NumberUtils.formatNumber("3.0", 0));
        assertEquals("", NumberUtils.formatNumber(null, 1));
        assertEquals("8.00", NumberUtils.formatAmount("8"));
    }

    @Test
    public void emptyAndNullRules() {
        assertTrue(CommonUtil.isNull(null));
        assertTrue(CommonUtil.isNull(""));
        // Only null or "" count as null; a blank space does not.
        assertFalse(CommonUtil.isNull(" "));
        assertTrue(CommonUtil.isNotNull("a"));
        assertTrue(CommonUtil.isEmpty(null));
        assertTrue(CommonUtil.isEmpty(new ArrayList<String>()));
        assertFalse(CommonUtil.isEmpty(Arrays.asList("a")));
        assertEquals("", CommonUtil.formatString(null));
        assertEquals("", CommonUtil.formatSunMiPrintString(null));
        assertEquals("x", CommonUtil.formatString("x"));
    }

    /**
     * Uses the same yyyy-MM-dd pattern that the assertions pass to daysOfTwo.
     */
    private static String daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
