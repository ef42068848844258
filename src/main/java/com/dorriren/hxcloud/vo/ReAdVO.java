/*
 * Wraps the advert reply: status from BaseModel plus a list of adverts, each holding a picture
 * address, a target address and a title as strings.
 */
package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Adverts (appcity/getAdByPosition.do).
 */
public class ReAdVO extends BaseModel {

    private List<AdVO> data;

    public List<AdVO> getData() {
        return data;
    }

    /** 广告 */
    public static class AdVO {
        private String PICURL;
        private String ADURL;
        private String TITLE;

        public String getPICURL() {
            return PICURL;
        }

        public String getADURL() {
            return ADURL;
        }

        public String getTITLE() {
            return TITLE;
        }
    }
}
