package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Notices of a community (appcity/getNotice.do).
 */
public class RsMsg extends BaseModel {

    private List<Msg> data;

    public List<Msg> getData() {
        return data;
    }
}
