/*
 * Shared static strings; SERVLET_URL and FILE_URL are non-final and stay null until code assigns
 * them.
 */
package com.dorriren.hxcloud.common;

public class Constants {
    public final static String APP_ID = "YOUR_APP_ID";
    public final static String SDK_KEY = "YOUR_SDK_KEY";
    public static String SERVLET_URL;
    public static String FILE_URL;
    public final static String REQUEST_ADDRESS = "REQUEST_ADDRESS";
    public final static String FILE_ADDRESS = "FILE_ADDRESS";
}
