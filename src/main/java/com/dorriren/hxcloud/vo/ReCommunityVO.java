/*
 * Wraps the community list reply, whose list can be replaced through setData. Each entry holds a
 * numeric id, a name and an ID-card flag, and each entry is Serializable while the enclosing reply
 * is not.
 */
package com.dorriren.hxcloud.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Communities of a city (appcity/getCommunity.do).
 */
public class ReCommunityVO extends BaseModel {

    private List<CommunityVO> data;

    public List<CommunityVO> getData() {
        return data;
    }

    public void setData(List<CommunityVO> data) {
        this.data = data;
    }

    /** 小区 */
    public static class CommunityVO implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Defaults to 0 when the reply omits it.
         */
        private int RID;
        private String COMMUNITYNAME;
        private String IDCARDFLAG;

        public int getRID() {
            return RID;
        }

        public String getCOMMUNITYNAME() {
            return COMMUNITYNAME;
        }

        public String getIDCARDFLAG() {
            return IDCARDFLAG;
        }
    }
}
