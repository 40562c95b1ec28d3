// Stand-in for the Sunmi T2 built-in printer service (a device; package and action
// woyou.aidlservice.jiuiv5). It keeps what is printed as receipt text: text lines aligned on a
// 36-character line, columns laid out by their widths and alignments, [bitmap WxH] and [QR text]
// marks. A cut ends the receipt: it is printed to System.out and added to RECEIPTS.
// Raw bytes (bold, line spacing) and the font size change no text.
package woyou.aidlservice.jiuiv5;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WoyouPrinterService extends Service {
    public static final List<String> RECEIPTS = new CopyOnWriteArrayList<>();
    private static final int LINE = 36;

    private final IWoyouService.Stub binder = new IWoyouService.Stub() {
        private final List<String> lines = new ArrayList<>();
        private final StringBuilder pending = new StringBuilder();
        private int align;

        @Override
        public synchronized void printerInit(ICallback callback) throws RemoteException {
            align = 0;
            done(callback);
        }

        @Override
        public synchronized void printText(String text, ICallback callback) throws RemoteException {
            for (char c : text.toCharArray()) {
                if (c == '\n') {
                    endLine();
                } else {
                    pending.append(c);
                }
            }
            done(callback);
        }

        @Override
        public synchronized void printColumnsString(String[] texts, int[] widths, int[] aligns, ICallback callback) throws RemoteException {
            if (pending.length() > 0) {
                endLine();
            }
            String[] rest = new String[texts.length];
            for (int i = 0; i < texts.length; i++) {
                rest[i] = texts[i] == null ? "" : texts[i];
            }
            boolean more = true;
            while (more) {
                more = false;
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < rest.length; i++) {
                    int n = 0;
                    int w = 0;
                    while (n < rest[i].length() && w + width(rest[i].charAt(n)) <= widths[i]) {
                        w += width(rest[i].charAt(n++));
                    }
                    row.append(pad(rest[i].substring(0, n), widths[i], aligns[i]));
                    rest[i] = rest[i].substring(n);
                    more |= rest[i].length() > 0 && n > 0;
                }
                lines.add(trimEnd(row.toString()));
            }
            done(callback);
        }

        @Override
        public void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
            done(callback);
        }

        @Override
        public void setFontSize(int fontSize, ICallback callback) throws RemoteException {
            done(callback);
        }

        @Override
        public synchronized void setAlignment(int alignment, ICallback callback) throws RemoteException {
            align = alignment;
            done(callback);
        }

        @Override
        public synchronized void printBitmapCustom(Bitmap bitmap, int type, ICallback callback) throws RemoteException {
            mark("[bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
            done(callback);
        }

        @Override
        public synchronized void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback) throws RemoteException {
            mark("[QR " + data + "]");
            done(callback);
        }

        @Override
        public synchronized void lineWrap(int n, ICallback callback) throws RemoteException {
            if (pending.length() > 0) {
                endLine();
                n--;
            }
            for (int i = 0; i < n; i++) {
                lines.add("");
            }
            done(callback);
        }

        @Override
        public synchronized void cutPaper(ICallback callback) throws RemoteException {
            if (pending.length() > 0) {
                endLine();
            }
            String receipt = String.join("\n", lines);
            lines.clear();
            RECEIPTS.add(receipt);
            System.out.println("===== T2 receipt =====\n" + receipt + "\n===== cut =====");
            done(callback);
        }

        private void mark(String text) {
            if (pending.length() > 0) {
                endLine();
            }
            pending.append(text);
            endLine();
        }

        private void endLine() {
            lines.add(trimEnd(pad(pending.toString(), LINE, align)));
            pending.setLength(0);
        }

        private void done(ICallback callback) throws RemoteException {
            if (callback != null) {
                // Every call reports success at once: the stub keeps no paper, cover or other
                // printer state, so nothing can fail as it can on the device.
                callback.onRunResult(true);
            }
        }
    };

    // a full-width (non-ASCII) character takes two places, as on the printer
    private static int width(char c) {
        return c < 0x80 ? 1 : 2;
    }

    private static String pad(String text, int size, int align) {
        int space = size;
        for (char c : text.toCharArray()) {
            space -= width(c);
        }
        if (space <= 0) {
            return text;
        }
        int left = align == 1 ? space / 2 : align == 2 ? space : 0;
        return " ".repeat(left) + text + " ".repeat(space - left);
    }

    private static String trimEnd(String text) {
        return text.replaceAll("\\s+$", "");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
