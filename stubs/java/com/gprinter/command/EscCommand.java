// Stand-in for the Gprinter SDK's EscCommand: each add* call appends its ESC/POS bytes (text in GBK),
// getCommand() gives the whole receipt to send.
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {
    private static final Charset GBK = Charset.forName("GBK");
    private final Vector<Byte> command = new Vector<>();

    public enum JUSTIFICATION {
        LEFT, CENTER, RIGHT
    }

    public enum FONT {
        FONTA, FONTB
    }

    public enum ENABLE {
        OFF, ON
    }

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(0x1B, 0x40);
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(0x1B, 0x61, justification.ordinal());
    }

    /** ESC ! n: font B bit 0, emphasized bit 3, double height bit 4, double width bit 5, underline bit 7 */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        add(0x1B, 0x21, font.ordinal() | emphasized.ordinal() << 3 | doubleHeight.ordinal() << 4
                | doubleWidth.ordinal() << 5 | underline.ordinal() << 7);
    }

    /** ESC E n */
    public void addTurnEmphasizedModeOnOrOff(ENABLE enable) {
        add(0x1B, 0x45, enable.ordinal());
    }

    public void addText(String text) {
        for (byte b : text.getBytes(GBK)) {
            command.add(b);
        }
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add(0x0A);
    }

    /** ESC d n */
    public void addPrintAndFeedLines(byte n) {
        add(0x1B, 0x64, n);
    }

    /** ESC p m t1 t2: a pulse on the cash drawer pin */
    public void addGeneratePlus(LabelCommand.FOOT foot, byte t1, byte t2) {
        add(0x1B, 0x70, foot.ordinal(), t1, t2);
    }

    /** GS v 0 m xL xH yL yH d1...dk: the bitmap scaled to nWidth dots, one bit per dot, dark dots set */
    public void addRastBitImage(Bitmap bitmap, int nWidth, int nMode) {
        int height = Math.max(1, bitmap.getHeight() * nWidth / bitmap.getWidth());
        Bitmap image = Bitmap.createScaledBitmap(bitmap, nWidth, height, true);
        int widthBytes = (nWidth + 7) / 8;
        add(0x1D, 0x76, 0x30, nMode, widthBytes & 0xFF, widthBytes >> 8, height & 0xFF, height >> 8);
        for (int y = 0; y < height; y++) {
            for (int xb = 0; xb < widthBytes; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < nWidth) {
                        int c = image.getPixel(x, y);
                        int gray = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
                        if (Color.alpha(c) > 127 && gray < 128) {
                            b |= 0x80 >> bit;
                        }
                    }
                }
                command.add((byte) b);
            }
        }
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
