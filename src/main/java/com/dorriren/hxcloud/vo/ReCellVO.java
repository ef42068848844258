/*
 * Wraps the cell list reply. Each cell has a numeric id, its parent block id and a name.
 */
package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Cells of a block (appcity/getCell.do).
 */
public class ReCellVO extends BaseModel {

    private List<CellVO> data;

    public List<CellVO> getData() {
        return data;
    }

    /** 单元 */
    public static class CellVO {
        private int RID;
        /**
         * This is a String while the block's RID is an int, so matching the two needs a
         * conversion.
         */
        private String BLOCKID;
        private String CELLNAME;

        public int getRID() {
            return RID;
        }

        public String getBLOCKID() {
            return BLOCKID;
        }

        public String getCELLNAME() {
            return CELLNAME;
        }
    }
}
