/*
 * Extends BaseModel's code and msg with a list of listings. All listing fields are strings with
 * getters only, so none is parsed or checked here and any may be null.
 */
package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Response of appcity/getHouseLease.do: the estate's house-lease listings under data.
 */
public class RsHouseLease extends BaseModel {

    private List<HouseLease> data;

    public List<HouseLease> getData() {
        return data;
    }

    /**
     * Numeric-looking values such as PRICE and UNITAREA arrive as text, so sums or sorting need
     * parsing first.
     */
    public static class HouseLease {
        private String TITLE;
        /** 月租金 */
        private String PRICE;
        private String UNITAREA;
        private String REMARK;
        private String PHONE;
        private String CREDATE;

        public String getTITLE() {
            return TITLE;
        }

        public String getPRICE() {
            return PRICE;
        }

        public String getUNITAREA() {
            return UNITAREA;
        }

        public String getREMARK() {
            return REMARK;
        }

        public String getPHONE() {
            return PHONE;
        }

        public String getCREDATE() {
            return CREDATE;
        }
    }
}
