/*
 * Wraps the unit list reply. Each unit holds a numeric id, its unit number and the id of its
 * community.
 */
package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Units of a block or cell (appcity/getUnit.do).
 */
public class ReUnitVO extends BaseModel {

    private List<UnitVO> data;

    public List<UnitVO> getData() {
        return data;
    }

    /** 房号 */
    public static class UnitVO {
        private int RID;
        private String UNITNO;
        /**
         * A String, unlike the int RID ids, so matching it against ReCommunityVO's RID needs
         * parsing.
         */
        private String COMMUNITYID;

        public int getRID() {
            return RID;
        }

        public String getUNITNO() {
            return UNITNO;
        }

        public String getCOMMUNITYID() {
            return COMMUNITYID;
        }
    }
}
