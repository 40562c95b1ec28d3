package com.fentalio.gprinter;

/**
 * 打印机指令集：ESC 票据、TSC 标签、CPCL
 */
public enum PrinterCommand {
    ESC, TSC, CPCL
}
