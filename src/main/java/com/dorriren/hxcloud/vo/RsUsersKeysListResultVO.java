/*
 * Wraps the door lock reply. Each lock holds a name, a lock MAC, a lock type, a gateway flag and a
 * second MAC value, all as read-only strings.
 */
package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Door locks of a user (appcity/getLock.do).
 */
public class RsUsersKeysListResultVO extends BaseModel {

    private List<UsersKeys> data;

    public List<UsersKeys> getData() {
        return data;
    }

    /** 门锁；LOCKTYPE "W"/"R", GAP "T" 蓝牙网关 */
    public static class UsersKeys {
        private String LOCKNAME;
        /**
         * LOCKMAC and MAC are separate fields; nothing in this class links or compares them.
         */
        private String LOCKMAC;
        private String LOCKTYPE;
        private String GAP;
        private String MAC;

        public String getLOCKNAME() {
            return LOCKNAME;
        }

        public String getLOCKMAC() {
            return LOCKMAC;
        }

        public String getLOCKTYPE() {
            return LOCKTYPE;
        }

        public String getGAP() {
            return GAP;
        }

        public String getMAC() {
            return MAC;
        }
    }
}
