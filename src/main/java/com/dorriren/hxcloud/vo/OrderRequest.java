/*
 * Models an order as one master part plus a list of product lines. The master is write-only here:
 * it has setters for pay type, order number and state but no getters.
 */
package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Shop order sent to appPay/eAppWinXinPay.do as DATA.
 */
public class OrderRequest {

    /**
     * Stays null until filled from outside, because no constructor or setter here assigns it.
     */
    private Master master;
    private List<Detail> detail;

    public Master getMaster() {
        return master;
    }

    public List<Detail> getDetail() {
        return detail;
    }

    /** 订单 */
    public static class Master {
        private String payType;
        private String ORDERNO;
        private String STATE;

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public void setORDERNO(String ORDERNO) {
            this.ORDERNO = ORDERNO;
        }

        public void setSTATE(String STATE) {
            this.STATE = STATE;
        }
    }
}
