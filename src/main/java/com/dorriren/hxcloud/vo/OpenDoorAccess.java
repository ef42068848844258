/*
 * Wraps the open-door record reply as BaseModel's status plus a list of entries, each holding the
 * lock name, the way it was opened and the time as raw strings.
 */
package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Open-door records (appcity/findAccess.do).
 */
public class OpenDoorAccess extends BaseModel {

    private List<Access> data;

    public List<Access> getData() {
        return data;
    }

    /** 开门记录 */
    public static class Access {
        private String LOCKNAME;
        private String OPENTYPE;
        private String CREATEDATE;

        public String getLOCKNAME() {
            return LOCKNAME;
        }

        public String getOPENTYPE() {
            return OPENTYPE;
        }

        public String getCREATEDATE() {
            return CREATEDATE;
        }
    }
}
