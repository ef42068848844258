/*
 * Wraps the reply that lists a user's houses. Each Housing carries names, numbers and string ids
 * for its community, block, cell and unit, plus area, operator, user type, login token and
 * identity fields. Gson fills these fields; only CELLNAME has an explicit JSON name, and only
 * DEFAULTUNITFLAG can be changed after parsing.
 */
package com.dorriren.hxcloud.vo;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Houses of a user (appcity/getMyUnit.do).
 */
public class RsHousing extends BaseModel {

    private List<Housing> data;

    public List<Housing> getData() {
        return data;
    }

    /** 一户房屋；STATE "P" 审核中, DEFAULTUNITFLAG "T" 默认房屋 */
    public static class Housing {
        /**
         * A primitive int, so a missing RID reads as 0.
         */
        private int RID;
        private String STATE;
        private String DEFAULTUNITFLAG;
        private String COMMUNITYNAME;
        private String BLOCKNAME;
        /**
         * Gson reads this field from either "CELLNAME" or "CEllNAME" and writes it back as
         * "CELLNAME"; if a reply carries both keys, the one read last wins.
         */
        @SerializedName(value = "CELLNAME", alternate = "CEllNAME")
        private String CELLNAME;
        private String CELLNO;
        private String BLOCKNO;
        private String UNITNO;
        private String COMMUNITYID;
        private String BLOCKID;
        private String UNITID;
        private String CELLID;
        private String UNITAREA;
        private String OPERID;
        private String IDCARDFLAG;
        private String USERTYPE;
        private String LOGINTOKEN;
        private String REALNAME;
        private String IDCARD;

        public int getRID() {
            return RID;
        }

        public String getSTATE() {
            return STATE;
        }

        public String getDEFAULTUNITFLAG() {
            return DEFAULTUNITFLAG;
        }

        /**
         * The only Housing field with a setter; it changes this object alone.
         */
        public void setDEFAULTUNITFLAG(String DEFAULTUNITFLAG) {
            this.DEFAULTUNITFLAG = DEFAULTUNITFLAG;
        }

        public String getCOMMUNITYNAME() {
            return COMMUNITYNAME;
        }

        public String getBLOCKNAME() {
            return BLOCKNAME;
        }

        /**
         * Returns the CELLNAME field, whichever of the two JSON keys filled it.
         */
        public String getCEllNAME() {
            return CELLNAME;
        }

        public String getCELLNO() {
            return CELLNO;
        }

        public String getBLOCKNO() {
            return BLOCKNO;
        }

        public String getUNITNO() {
            return UNITNO;
        }

        public String getCOMMUNITYID() {
            return COMMUNITYID;
        }

        public String getBLOCKID() {
            return BLOCKID;
        }

        public String getUNITID() {
            return UNITID;
        }

        public String getCELLID() {
            return CELLID;
        }

        public String getUNITAREA() {
            return UNITAREA;
        }

        public String getOPERID() {
            return OPERID;
        }

        public String getIDCARDFLAG() {
            return IDCARDFLAG;
        }

        public String getUSERTYPE() {
            return USERTYPE;
        }

        public String getLOGINTOKEN() {
            return LOGINTOKEN;
        }

        public String getREALNAME() {
            return REALNAME;
        }

        public String getIDCARD() {
            return IDCARD;
        }
    }
}
