/*
 * Wraps the service line reply. Each line has a display name plus a server prefix and an image
 * prefix, all strings with getters only, so the chosen prefixes are read as sent.
 */
package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Service lines (appcity/getLink.do).
 */
public class ServiceIpVO extends BaseModel {

    private List<ServiceIp> data;

    public List<ServiceIp> getData() {
        return data;
    }

    /** 线路；SERVERPRE/IMAGEPRE 以 "/" 结尾 */
    public static class ServiceIp {
        private String LINKNAME;
        private String SERVERPRE;
        private String IMAGEPRE;

        public String getLINKNAME() {
            return LINKNAME;
        }

        public String getSERVERPRE() {
            return SERVERPRE;
        }

        public String getIMAGEPRE() {
            return IMAGEPRE;
        }
    }
}
