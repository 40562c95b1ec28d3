package com.sunmi.externalprinterlibrary.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * ESC/POS encodings used by SunmiPrinterApi.
 */
public class DataEncoder {

    public static byte[] mergeBytes(byte[]... arrays) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] array : arrays) {
            out.write(array, 0, array.length);
        }
        return out.toByteArray();
    }

    /**
     * Data for GS k m=73 (CODE128): code set C for an even run of digits, else code set B
     * ("{" written as "{{"); null when a byte fits neither.
     */
    public static byte[] encodeCode128(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean digits = data.length % 2 == 0;
        for (byte b : data) {
            digits = digits && b >= '0' && b <= '9';
        }
        out.write('{');
        if (digits) {
            out.write('C');
            for (int i = 0; i < data.length; i += 2) {
                out.write((data[i] - '0') * 10 + data[i + 1] - '0');
            }
        } else {
            out.write('B');
            for (byte b : data) {
                if (b < 0x20) {
                    return null;
                }
                if (b == '{') {
                    out.write('{');
                }
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    /**
     * xL xH yL yH and the rows of the image, 1 bit per dot (1 = black), for GS v 0.
     */
    public static byte[] toRasterData(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[4 + rowBytes * height];
        data[0] = (byte) (rowBytes % 256);
        data[1] = (byte) (rowBytes / 256);
        data[2] = (byte) (height % 256);
        data[3] = (byte) (height / 256);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isBlack(bitmap.getPixel(x, y))) {
                    data[4 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    /**
     * GS * (define the image, column by column, 8 dots a byte) then GS / mode (print it:
     * 0 normal, 1 double width, 2 double height, 3 quadruple).
     */
    public static byte[] toBitmapCommand(Bitmap bitmap, int mode) {
        int x = (bitmap.getWidth() + 7) / 8;
        int y = (bitmap.getHeight() + 7) / 8;
        byte[] data = new byte[4 + x * 8 * y + 3];
        data[0] = 29;
        data[1] = 42;
        data[2] = (byte) x;
        data[3] = (byte) y;
        for (int col = 0; col < x * 8; col++) {
            for (int row = 0; row < y * 8; row++) {
                if (col < bitmap.getWidth() && row < bitmap.getHeight() && isBlack(bitmap.getPixel(col, row))) {
                    data[4 + col * y + row / 8] |= (byte) (0x80 >> (row % 8));
                }
            }
        }
        data[data.length - 3] = 29;
        data[data.length - 2] = 47;
        data[data.length - 1] = (byte) mode;
        return data;
    }

    private static boolean isBlack(int pixel) {
        int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
        return Color.alpha(pixel) > 127 && gray < 128;
    }
}
