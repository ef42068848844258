/*
 * Wraps the block list reply. Each block carries a numeric id, a display name, a block number and
 * a cell flag, all read-only.
 */
package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Blocks of a community (appcity/getBlock.do).
 */
public class ReBlockVO extends BaseModel {

    private List<BlockVO> data;

    public List<BlockVO> getData() {
        return data;
    }

    /** 楼栋；CELLREQD "T" 有单元 */
    public static class BlockVO {
        /**
         * A primitive int, so a reply without RID leaves it at 0 rather than null.
         */
        private int RID;
        private String BLOCKNAME;
        private String BLOCKNO;
        private String CELLREQD;

        public int getRID() {
            return RID;
        }

        public String getBLOCKNAME() {
            return BLOCKNAME;
        }

        public String getBLOCKNO() {
            return BLOCKNO;
        }

        public String getCELLREQD() {
            return CELLREQD;
        }
    }
}
