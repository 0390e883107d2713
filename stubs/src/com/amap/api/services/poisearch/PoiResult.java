// Stand-in for AMap search (com.amap.api.services.poisearch.PoiResult): one page of places (renamed getters as the app calls them).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;
    private final List<SuggestionCity> suggestionCities;

    public PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, List<SuggestionCity> suggestionCities) {
        this.query = query;
        this.pois = pois;
        this.suggestionCities = suggestionCities;
    }

    public ArrayList<PoiItem> getPois() { return pois; }
    public PoiSearch.Query getQuery() { return query; }
    public List<SuggestionCity> getSearchSuggestionCitys() { return suggestionCities; }
    /** getPois. */
    public ArrayList<PoiItem> a() { return pois; }
    /** getQuery. */
    public PoiSearch.Query b() { return query; }
    /** getSearchSuggestionCitys. */
    public List<SuggestionCity> c() { return suggestionCities; }
}
