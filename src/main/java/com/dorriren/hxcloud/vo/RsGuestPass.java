/*
 * Wraps the guest pass reply. Each pass holds a numeric id, the guest phone, an hour value, a pass
 * type, a status and a creation date; everything except RID is a string.
 */
package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Guest passes of a user (appcity/getMyGuest.do).
 */
public class RsGuestPass extends BaseModel {

    private List<GuestPass> data;

    public List<GuestPass> getData() {
        return data;
    }

    /** 访客密码；STATUE "O" 有效, PASSTYPE "F" 限次/"T" 不限 */
    public static class GuestPass {
        /**
         * A primitive int, so 0 when absent.
         */
        private int RID;
        private String PHONE;
        /**
         * A string, so any arithmetic on it needs parsing first.
         */
        private String HOUR;
        private String PASSTYPE;
        private String STATUE;
        private String CREATEDATE;

        public int getRID() {
            return RID;
        }

        public String getPHONE() {
            return PHONE;
        }

        public String getHOUR() {
            return HOUR;
        }

        public String getPASSTYPE() {
            return PASSTYPE;
        }

        public String getSTATUE() {
            return STATUE;
        }

        public String getCREATEDATE() {
            return CREATEDATE;
        }
    }
}
