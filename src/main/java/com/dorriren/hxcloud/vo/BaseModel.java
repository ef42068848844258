package com.dorriren.hxcloud.vo;

/**
 * Common reply envelope: code "101" success, "204" no data; msg is the server text.
 */
public class BaseModel {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
