package com.fentalio.pos;

/**
 * The UMS bank app's answer (result of request 1000); resultCode "0" means the app ran the trade.
 */
public class UMSData {
    private String resultCode;
    private String resultMsg;
    private UMSTransData transData;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public UMSTransData getTransData() {
        return transData;
    }

    public void setTransData(UMSTransData transData) {
        this.transData = transData;
    }
}
