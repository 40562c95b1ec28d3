package com.fentalio.pos;

/**
 * Callbacks for the results of bank card and software renewal transactions. Each one receives the
 * raw result data as a string; on renewal failure that data is a JSON object with a "msg" key.
 */
public interface UMSPayInterface {
    /**
     * 调用银行卡消费的成功返回
     *
     * @param data
     */
    void bankConsumeSuccess(String data);

    /**
     * 调用银行卡消费的失败返回
     *
     * @param data
     */
    void bankConsumeFailed(String data);

    /**
     * 调用银行卡退货的成功返回
     *
     * @param data
     */
    void bankRefundSuccess(String data);

    /**
     * 调用银行卡退货的失败返回
     *
     * @param data
     */
    void bankRefundFailed(String data);

    /**
     * 调用银行卡撤销的成功返回
     *
     * @param data
     */
    void bankCancelSuccess(String data);

    /**
     * 调用银行卡撤销的失败返回
     *
     * @param data
     */
    void bankCancelFailed(String data);

    //调用非银应用软件支付成功返回 data
    void payForSoftwareRenewSuccess(String data);

    //调用非银应用软件支付失败返回 data
    void payForSoftwareRenewFailed(String data);

}
