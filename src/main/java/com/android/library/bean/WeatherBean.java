/*
 * Read-only holder with no setters and no constructor arguments, so only reflection-based parsing
 * such as Gson can fill it. Temperatures stay as text.
 */
package com.android.library.bean;

/**
 * 天气（ylkj-portal/api/v1/weather 的 data）
 */
public class WeatherBean {

    /** 天气描述 */
    private String weatherInfo;
    /** 当前温度 */
    private String nowWeather;
    /** 最低温度 */
    private String min;
    /** 最高温度 */
    private String max;

    public String getWeatherInfo() {
        return weatherInfo;
    }

    public String getNowWeather() {
        return nowWeather;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }
}
