// Stand-in for the HPRT SDK's HPRTPrinterHelper: SetBoldMode sends ESC E n through print.Print's open port.
package HPRTAndroidSDK;

import print.Print;

public class HPRTPrinterHelper {
    public static int SetBoldMode(boolean bold) throws Exception {
        return Print.WriteData(new byte[]{0x1B, 0x45, (byte) (bold ? 1 : 0)});
    }
}
