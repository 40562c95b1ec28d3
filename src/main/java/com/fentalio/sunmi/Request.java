package com.fentalio.sunmi;

/**
 * 请求参数
 */

public class Request {
    //应用网络接口调用类型，取值为SALE、ENQUIRY、REFUND、VOUCHER_CANCEL
    public String appType;
    //应用编码
    public String appId;
    //商户号
    public String businessId;
    //终端号
    public String platformId;
    //原终端号
    public String oriPlatformId;
    //商户订单号
    public String orderId;
    //原商户订单号
    public String oriOrderId;
    //原终端流水号
    public String oriMisId;
    //传0查询所有
    public String misId;
    //原交易参考号
    public String oriReferenceNum;
    //原交易日期
    public String oriTransDate;
    //原授权号
    public String oriAuthNum;
    //原凭证号
    public String oriVoucherNum;
    //交易金额
    public Long amount;
    //小票logo
    public Config config;
    //日期
    public String date;
    // 订单明细信息
    public String orderInfo;
    // 应用网络接口调用类型，取值为SALE、ENQUIRY、REFUND、VOUCHER_CANCEL
    public String transType;
    public String orderType;
    @Deprecated
    public String printTicket;
    //码值 --> 支付宝 & 微信
    public String payCode;
    // 分页参数
    public Integer page;
    public Integer pageSize;
}
