/*
 * Wraps the lines of one bill. Each line has an item name, a numeric amount and its own bill
 * state.
 */
package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Lines of one bill (appcity/getMyBillDetail.do).
 */
public class RsPaymentDetail extends BaseModel {

    private List<PaymentDetail> data;

    public List<PaymentDetail> getData() {
        return data;
    }

    /** 账单明细 */
    public static class PaymentDetail {
        private String ITEMNAME;
        /**
         * A double that reads 0.0 when the reply omits it.
         */
        private double ITEMTOTAL;
        private String BILLSTATE;

        public String getITEMNAME() {
            return ITEMNAME;
        }

        public double getITEMTOTAL() {
            return ITEMTOTAL;
        }

        public String getBILLSTATE() {
            return BILLSTATE;
        }
    }
}
