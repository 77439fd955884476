/*
 * Read-only opening hours filled by Gson, which matches JSON keys to these exact field names,
 * capitals included.
 */
package com.welbelor.fuqidao.model.result.main;

/**
 * 类描述：营业时间（BusinessHour/GetDetail）
 */
public class BussinessTimeModel {

    /**
     * StartTime : 8:00
     * EndTime : 18:00
     */

    private String StartTime;
    private String EndTime;

    public String getStartTime() {
        return StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }
}
