/*
 * Checked exception for printer failures, carrying only a message.
 */
package com.sunmi.externalprinterlibrary.api;

public class PrinterException extends Exception {
    public PrinterException(String message) {
        super(message);
    }
}
