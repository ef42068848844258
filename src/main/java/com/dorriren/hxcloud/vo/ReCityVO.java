/*
 * Wraps the city list reply. data has a setter, so callers can replace the list, and each entry
 * holds only a city name.
 */
package com.dorriren.hxcloud.vo;

import java.util.List;

/**
 * Cities (appcity/getCity.do).
 */
public class ReCityVO extends BaseModel {

    private List<CityVO> data;

    public List<CityVO> getData() {
        return data;
    }

    public void setData(List<CityVO> data) {
        this.data = data;
    }

    /** 城市 */
    public static class CityVO {
        private String CITY;

        public String getCITY() {
            return CITY;
        }
    }
}
