package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Feedback of a user (appcity/getMySuggestion.do).
 */
public class RsFeedBackVO extends BaseModel {

    private List<FeedBack> data;

    public List<FeedBack> getData() {
        return data;
    }

    public void setData(List<FeedBack> data) {
        this.data = data;
    }

    /** 投诉建议；TYPE 0 投诉, 1 建议 */
    public static class FeedBack {
        private String MEMO;
        private String TYPE;
        private String CREATEDATE;
        private String REPLY;

        public String getMEMO() {
            return MEMO;
        }

        public String getTYPE() {
            return TYPE;
        }

        public String getCREATEDATE() {
            return CREATEDATE;
        }

        public String getREPLY() {
            return REPLY;
        }
    }
}
