/*
 * Wraps the face image reply for one house. Each entry holds a person's name, creation date, type,
 * ID card number and image as read-only strings.
 */
package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Face images of a house (appcity/getFaceFile.do).
 */
public class RsFaceList extends BaseModel {

    private List<FaceList> data;

    public List<FaceList> getData() {
        return data;
    }

    /** 人脸 */
    public static class FaceList {
        private String NAME;
        private String CREATEDATE;
        private String TYPE;
        private String IDCARD;
        /**
         * Holds whatever string the reply carries; nothing here decodes or loads it.
         */
        private String IMAGE;

        public String getNAME() {
            return NAME;
        }

        public String getCREATEDATE() {
            return CREATEDATE;
        }

        public String getTYPE() {
            return TYPE;
        }

        public String getIDCARD() {
            return IDCARD;
        }

        public String getIMAGE() {
            return IMAGE;
        }
    }
}
