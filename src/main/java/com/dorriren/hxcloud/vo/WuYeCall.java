/*
 * Response model extending BaseModel whose payload is a nested WuYe object holding two strings,
 * WYCALLNO and LOVEMOBILE, each read and written only through its getter and setter.
 */
package com.dorriren.hxcloud.vo;

public class WuYeCall extends BaseModel {

    private WuYe data;

    public WuYe getData() {
        return data;
    }

    public void setData(WuYe data) {
        this.data = data;
    }

    /**
     * Static nested, so a WuYe can be created and filled without an outer WuYeCall instance.
     */
    public static class WuYe{
        /** 物业电话*/
        private String WYCALLNO;

        private String LOVEMOBILE;

        public String getWYCALLNO() {
            return WYCALLNO;
        }

        public void setWYCALLNO(String WYCALLNO) {
            this.WYCALLNO = WYCALLNO;
        }

        public String getLOVEMOBILE() {
            return LOVEMOBILE;
        }

        public void setLOVEMOBILE(String LOVEMOBILE) {
            this.LOVEMOBILE = LOVEMOBILE;
        }
    }
}
