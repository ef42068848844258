/*
 * Wraps the do-not-disturb reply: BaseModel's code and msg, plus a list of settings that is null
 * when the reply lacks data.
 */
package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Do-not-disturb setting (appcity/getMyNoDisturbTime.do).
 */
public class NoDisturb extends BaseModel {

    private List<Disturb> data;

    public List<Disturb> getData() {
        return data;
    }

    /** 免打扰；STATUS "T" 开启 */
    public static class Disturb {
        private String STATUS;

        public String getSTATUS() {
            return STATUS;
        }
    }
}
