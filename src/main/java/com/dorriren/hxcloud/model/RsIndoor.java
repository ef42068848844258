/*
 * Holds the indoor-unit list returned for a user, each entry with its numeric id and MAC string.
 */
package com.dorriren.hxcloud.model;

import com.dorriren.hxcloud.vo.BaseModel;
import java.util.List;

/**
 * Indoor units of a user (appIndoorUnit/getIndoorUnit.do).
 */
public class RsIndoor extends BaseModel {

    /**
     * Filled from the response; it is null when the data field is absent.
     */
    private List<Indoor> data;

    public List<Indoor> getData() {
        return data;
    }

    /** 室内机 */
    public static class Indoor {
        /**
         * A primitive int, so a missing value reads as 0.
         */
        private int INDOORUNITID;
        private String MAC;

        public int getINDOORUNITID() {
            return INDOORUNITID;
        }

        public String getMAC() {
            return MAC;
        }
    }
}
