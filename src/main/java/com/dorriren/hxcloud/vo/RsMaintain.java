package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Response of appcity/getMyTrouble.do: the user's repair reports under data.
 */
public class RsMaintain extends BaseModel {

    private List<MaintainListment> data;

    public List<MaintainListment> getData() {
        return data;
    }
}
