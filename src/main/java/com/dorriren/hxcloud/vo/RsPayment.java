/*
 * Wraps the bill list reply. Each bill holds an id, name, date, a numeric total and a state. Bills
 * are Serializable while the reply is not, so a single bill can be put in a Bundle.
 */
package com.dorriren.hxcloud.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Bills of a unit (appcity/getMyBill.do).
 */
public class RsPayment extends BaseModel {

    private List<Payment> data;

    public List<Payment> getData() {
        return data;
    }

    /** 账单；BILLSTATE "N" 未缴费, "P" 已缴费 */
    public static class Payment implements Serializable {
        private String BILLUUID;
        private String BILLNAME;
        private String BILLDATE;
        /**
         * Reads 0.0 when absent. As a double, adding 0.1 and 0.2 gives 0.30000000000000004, so
         * totals need formatting before display.
         */
        private double BILLTOTAL;
        private String BILLSTATE;

        public String getBILLUUID() {
            return BILLUUID;
        }

        public String getBILLNAME() {
            return BILLNAME;
        }

        public String getBILLDATE() {
            return BILLDATE;
        }

        public double getBILLTOTAL() {
            return BILLTOTAL;
        }

        public String getBILLSTATE() {
            return BILLSTATE;
        }
    }
}
