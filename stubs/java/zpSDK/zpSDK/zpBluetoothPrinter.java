// Stand-in for the ZiCox Bluetooth printer SDK's zpBluetoothPrinter (not served): connects to a paired
// printer over an RFCOMM (SPP) socket and sends each page as CPCL text commands, text encoded in GBK.
// Only the members ZiCoxPrinter calls. drawText's fontSize code is passed on as the CPCL font number.
package zpSDK.zpSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

public class zpBluetoothPrinter {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final Charset GBK = Charset.forName("GBK");

    private BluetoothSocket socket;
    private OutputStream out;
    private final ByteArrayOutputStream page = new ByteArrayOutputStream();

    public zpBluetoothPrinter(Context context) {
    }

    public boolean connect(String address) {
        try {
            socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            out = socket.getOutputStream();
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            disconnect();
            return false;
        }
    }

    public void disconnect() {
        try {
            if (out != null) out.close();
            if (socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        out = null;
        socket = null;
    }

    public void pageSetup(int pageWidth, int pageHeight) {
        page.reset();
        line("! 0 200 200 " + pageHeight + " 1");
        line("PAGE-WIDTH " + pageWidth);
    }

    /** CPCL has no line breaks inside a TEXT command, so CR/LF in the text are dropped. Reverse is not drawn. */
    public void drawText(int x, int y, String text, int fontSize, int rotate, int bold, boolean reverse, boolean underline) {
        if (bold != 0) line("SETBOLD " + bold);
        if (underline) line("UNDERLINE ON");
        String cmd = rotate == 0 ? "TEXT" : "TEXT" + rotate;
        line(cmd + " " + fontSize + " 0 " + x + " " + y + " " + String.valueOf(text).replace("\r", "").replace("\n", ""));
        if (underline) line("UNDERLINE OFF");
        if (bold != 0) line("SETBOLD 0");
    }

    /** EG (expanded graphics): one bit per dot, dark pixels set, rows as hex. */
    public void drawGraphic(int x, int y, int width, int height, Bitmap bitmap) {
        Bitmap bmp = (bitmap.getWidth() == width && bitmap.getHeight() == height) ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        int rowBytes = (width + 7) / 8;
        StringBuilder hex = new StringBuilder();
        for (int j = 0; j < height; j++) {
            for (int b = 0; b < rowBytes; b++) {
                int v = 0;
                for (int k = 0; k < 8; k++) {
                    int i = b * 8 + k;
                    if (i < width) {
                        int c = bmp.getPixel(i, j);
                        int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                        if (Color.alpha(c) >= 128 && lum < 128) v |= 0x80 >> k;
                    }
                }
                hex.append(String.format("%02X", v));
            }
        }
        line("EG " + rowBytes + " " + height + " " + x + " " + y + " " + hex);
    }

    /** Sends the page; skip != 0 feeds to the next form first. */
    public boolean print(int rotate, int skip) {
        if (skip != 0) line("FORM");
        line("PRINT");
        try {
            out.write(page.toByteArray());
            out.flush();
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            page.reset();
        }
    }

    private void line(String s) {
        byte[] b = (s + "\r\n").getBytes(GBK);
        page.write(b, 0, b.length);
    }
}
