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

    public void setData(List<HouseLease> data) {
        this.data = data;
    }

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

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }

        public String getPRICE() {
            return PRICE;
        }

        public void setPRICE(String PRICE) {
            this.PRICE = PRICE;
        }

        public String getUNITAREA() {
            return UNITAREA;
        }

        public void setUNITAREA(String UNITAREA) {
            this.UNITAREA = UNITAREA;
        }

        public String getREMARK() {
            return REMARK;
        }

        public void setREMARK(String REMARK) {
            this.REMARK = REMARK;
        }

        public String getPHONE() {
            return PHONE;
        }

        public void setPHONE(String PHONE) {
            this.PHONE = PHONE;
        }

        public String getCREDATE() {
            return CREDATE;
        }

        public void setCREDATE(String CREDATE) {
            this.CREDATE = CREDATE;
        }
    }
}
