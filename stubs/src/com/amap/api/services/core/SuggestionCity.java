// Stand-in for AMap search (com.amap.api.services.core.SuggestionCity): a city suggested when a search finds nothing (renamed getters).
package com.amap.api.services.core;

public class SuggestionCity {
    private final String cityName;
    private final String cityCode;
    private final String adCode;

    public SuggestionCity(String cityName, String cityCode, String adCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adCode = adCode;
    }

    /** getAdCode. */
    public String a() { return adCode; }
    /** getCityCode. */
    public String b() { return cityCode; }
    /** getCityName. */
    public String c() { return cityName; }
}
