/*
 * Wraps the prepay reply in BaseModel's code and msg plus one nested set of payment parameters.
 * These are the app id, partner id, prepay id, nonce, timestamp, package value and signature, each
 * a read-only string to be handed on as received.
 */
package com.dorriren.hxcloud.vo;

/**
 * Prepay reply (appBillPay, appPay, appWallet eAppWinXinPay.do).
 */
public class SAppWinXinPayVO extends BaseModel {

    /**
     * Null when the reply carries no parameters, so check it before building a payment request.
     */
    private SAppWinXinPayResVO sAppWinXinPayResVO;

    public SAppWinXinPayResVO getsAppWinXinPayResVO() {
        return sAppWinXinPayResVO;
    }

    /** 支付参数 */
    public static class SAppWinXinPayResVO {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String packageValue;
        private String sign;

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getSign() {
            return sign;
        }
    }
}
