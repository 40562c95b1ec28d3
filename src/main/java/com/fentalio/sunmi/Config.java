package com.fentalio.sunmi;

/**
 * Display and ticket options of a payment request (Request.config).
 */
public class Config {
    //显示交易过程
    public boolean processDisplay;
    //显示交易结果
    public boolean resultDisplay;
    //打印小票
    public boolean printTicket;
    public String printIdType;
    //备注
    public String remarks;
}
