/*
 * Wraps the user's feedback list. Each entry holds the text, a type code, its creation date and
 * the reply.
 */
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

    /** 投诉建议；TYPE 0 建议, 1 投诉 */
    public static class FeedBack {
        private String MEMO;
        private String TYPE;
        private String CREATEDATE;
        /**
         * Stays null when the reply omits REPLY, so display code needs a fallback.
         */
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
