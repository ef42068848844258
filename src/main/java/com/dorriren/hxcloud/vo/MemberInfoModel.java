package com.dorriren.hxcloud.vo;

/**
 * Head image upload reply (appcity/addUserHeader.do); rid is the stored image.
 */
public class MemberInfoModel extends BaseModel {

    private String rid;

    public String getRid() {
        return rid;
    }
}
