package com.sunmi.externalprinterlibrary.api;

import com.sunmi.externalprinterlibrary.driver.PrinterPort;
import com.sunmi.externalprinterlibrary.driver.UsbPrinterPort;

/**
 * The supported external printers, each with the port it is reached through.
 */
public enum SunmiPrinter {
    // NT210 on USB, found by the product name it reports
    SunmiNTPrinter(new UsbPrinterPort("NT210"));

    private final PrinterPort port;

    SunmiPrinter(PrinterPort port) {
        this.port = port;
    }

    public PrinterPort getPort() {
        return port;
    }

    /**
     * Asks the printer for its status byte (DLE EOT 1) and returns it.
     */
    public int getStatus() throws PrinterException {
        port.write(new byte[]{16, 4, 1});
        byte[] status = new byte[1];
        port.read(status);
        return status[0] & 0xFF;
    }
}
