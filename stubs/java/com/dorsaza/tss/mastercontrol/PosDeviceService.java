// Stand-in for the UMS POS device service (in the com.dorsaza.tss.mastercontrol app): serves the app's
// IPosDeviceService AIDL, prints each script as text to System.out (a 32-column paper; large fonts 16)
// and keeps the scripts in SCRIPTS for tests and the launcher. Registered with Robolectric, not in the manifest.
package com.dorsaza.tss.mastercontrol;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fentalio.pos.aidl.IPosDeviceService;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PosDeviceService extends Service {
    public static final List<String> SCRIPTS = Collections.synchronizedList(new ArrayList<String>());

    private final IPosDeviceService.Stub binder = new IPosDeviceService.Stub() {
        private boolean loggedIn;

        @Override
        public boolean login(String packageName) {
            loggedIn = packageName != null && !packageName.isEmpty();
            return loggedIn;
        }

        @Override
        public int printScript(String script) {
            if (!loggedIn) return -1;
            SCRIPTS.add(script);
            System.out.println(render(script));
            return 0;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** "!font SIZE" sets the width of the following lines; "*text ALIGN TEXT" prints a line (l00 left, c center, r right). */
    public static String render(String script) {
        StringBuilder out = new StringBuilder("==== UMS POS print ====\n");
        int width = 32;
        for (String line : script.split("\n")) {
            if (line.startsWith("!font ")) {
                width = line.substring(6).trim().endsWith("l") ? 16 : 32;
            } else if (line.startsWith("*text ")) {
                int sp = line.indexOf(' ', 6);
                String align = sp < 0 ? line.substring(6) : line.substring(6, sp);
                String text = sp < 0 ? "" : line.substring(sp + 1);
                int gap = Math.max(0, width - text.getBytes(Charset.forName("GBK")).length);
                int pad = "c".equals(align) ? gap / 2 : "r".equals(align) ? gap : 0;
                for (int i = 0; i < pad; i++) out.append(' ');
                out.append(text).append('\n');
            }
        }
        return out.append("==== end ====").toString();
    }
}
