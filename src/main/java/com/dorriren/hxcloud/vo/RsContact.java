/*
 * Wraps the property contact reply: BaseModel's status plus a list of name and telephone pairs.
 * The telephone is held as a string, so leading zeros and separators are kept.
 */
package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Property contacts (appcity/getContact.do).
 */
public class RsContact extends BaseModel {

    private List<Contact> data;

    public List<Contact> getData() {
        return data;
    }

    /** 物业联系方式 */
    public static class Contact {
        private String NAME;
        private String TEL;

        public String getNAME() {
            return NAME;
        }

        public String getTEL() {
            return TEL;
        }
    }
}
