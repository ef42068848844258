/*
 * Inherits code, msg and the Housing list from RsHousing, so login code can read the user's houses
 * straight from this reply. It adds the user id and a profile map. Every value here is a string
 * with a getter only, so nothing is parsed or checked.
 */
package com.dorriren.hxcloud.vo;

/**
 * Login reply (appcity/login.do): the user's houses in data, the user id in rid, the profile in map.
 */
public class RsSUserVO extends RsHousing {

    /**
     * The user id as a string, separate from each house's int RID.
     */
    private String rid;
    /**
     * Null when the reply lacks map, so guard before reading the profile.
     */
    private UserMap map;

    public String getRid() {
        return rid;
    }

    public UserMap getMap() {
        return map;
    }

    /** 用户资料 */
    public static class UserMap {
        private String PTNADDUP;
        private String SERVICEPHONE;
        private String REALNAME;
        private String USERNAME;
        private String SEX;
        private String BIRTHDATE;
        private String EDUCATION;
        private String JOB;
        private String SIGNATURE;
        private String ABOUT;
        private String COMPANYNAME;
        private String COPYRIGHT;
        private String TELPHONE;
        /**
         * Housing has its own LOGINTOKEN field; the two are separate, and nothing here keeps them
         * equal.
         */
        private String LOGINTOKEN;
        private String OPENID;
        private String HEADIMGURL;

        public String getPTNADDUP() {
            return PTNADDUP;
        }

        public String getSERVICEPHONE() {
            return SERVICEPHONE;
        }

        public String getREALNAME() {
            return REALNAME;
        }

        public String getUSERNAME() {
            return USERNAME;
        }

        public String getSEX() {
            return SEX;
        }

        public String getBIRTHDATE() {
            return BIRTHDATE;
        }

        public String getEDUCATION() {
            return EDUCATION;
        }

        public String getJOB() {
            return JOB;
        }

        public String getSIGNATURE() {
            return SIGNATURE;
        }

        public String getABOUT() {
            return ABOUT;
        }

        public String getCOMPANYNAME() {
            return COMPANYNAME;
        }

        public String getCOPYRIGHT() {
            return COPYRIGHT;
        }

        public String getTELPHONE() {
            return TELPHONE;
        }

        public String getLOGINTOKEN() {
            return LOGINTOKEN;
        }

        public String getOPENID() {
            return OPENID;
        }

        public String getHEADIMGURL() {
            return HEADIMGURL;
        }
    }
}
