package com.dorriren.hxcloud.vo;

/**
 * One repair report; STATE N 新故障, S 受理, W 安排人员, D 完成; IMAGES comma separated.
 */
public class MaintainListment {

    private String TROUBLETITLE;
    private String CREDATE;
    private String REMARK;
    private String IMAGES;
    private String STATE;

    public String getTROUBLETITLE() {
        return TROUBLETITLE;
    }

    public String getCREDATE() {
        return CREDATE;
    }

    public String getREMARK() {
        return REMARK;
    }

    public String getIMAGES() {
        return IMAGES;
    }

    public String getSTATE() {
        return STATE;
    }
}
