/*
 * Holds one notice's title, body and creation date; with no setters, the fields keep whatever
 * deserialization put there, or null.
 */
package com.dorriren.hxcloud.vo;

import java.io.Serializable;

/**
 * One notice; passed to Message_detail as the extra "msg".
 */
public class Msg implements Serializable {

    /**
     * A fixed version id stops serialization from rejecting instances over a computed id mismatch.
     */
    private static final long serialVersionUID = 1L;

    private String TITLE;
    private String REMARK;
    private String CREATEDATE;

    public String getTITLE() {
        return TITLE;
    }

    public String getREMARK() {
        return REMARK;
    }

    public String getCREATEDATE() {
        return CREATEDATE;
    }
}
