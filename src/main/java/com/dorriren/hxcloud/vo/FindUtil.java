/*
 * Wraps the callee lookup reply in BaseModel's code and msg plus one unit, which stays null if the
 * reply has none.
 */
package com.dorriren.hxcloud.vo;

/**
 * Callee lookup reply (appcity/findUnit.do).
 */
public class FindUtil extends BaseModel {

    private Unit unit;

    public Unit getUnit() {
        return unit;
    }

    /** 被叫房屋；callOrderMobile 以 "|" 分隔 */
    public static class Unit {
        /**
         * String.split takes a regex, so splitting on "|" needs it escaped.
         */
        private String callOrderMobile;

        public String getCallOrderMobile() {
            return callOrderMobile;
        }
    }
}
