/*
 * Holds WeChat payment identifiers as constants, plus three mutable static fields that any class
 * can read or overwrite.
 */
package com.dorriren.hxcloud.weixin;

/**
 * 常量管理
 */
public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String MCH_ID = "YOUR_MCH_ID";
    public static final String API_KEY = "YOUR_API_KEY";
    public static int htmlstatus;
    public static double Lat;
    public static double lng;
}
