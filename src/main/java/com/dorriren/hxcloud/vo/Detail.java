package com.dorriren.hxcloud.vo;

/**
 * One product line of an OrderRequest.
 */
public class Detail {

    private String prodId;

    public String getProdId() {
        return prodId;
    }
}
