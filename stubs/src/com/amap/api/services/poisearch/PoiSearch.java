// Stand-in for AMap search (com.amap.api.services.poisearch.PoiSearch): no place service here; a keyword search finds one place named by the keyword, at the centre of the search bound or else at the set location.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageNum;
        private int pageSize = 20;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageNum(int n) { pageNum = n; }
        public void setPageSize(int n) { pageSize = n; }
        /** setPageNum. */
        public void a(int n) { setPageNum(n); }
        /** setPageSize. */
        public void b(int n) { setPageSize(n); }
        public String getQueryString() { return query; }
        public String getCategory() { return category; }
        public String getCity() { return city; }
        public int getPageNum() { return pageNum; }
        public int getPageSize() { return pageSize; }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return eq(query, q.query) && eq(category, q.category) && eq(city, q.city)
                    && pageNum == q.pageNum && pageSize == q.pageSize;
        }

        @Override
        public int hashCode() {
            return (query == null ? 0 : query.hashCode()) * 31 + pageNum;
        }

        private static boolean eq(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }

        public LatLonPoint getCenter() { return center; }
        public int getRange() { return radiusInMeters; }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener l) {
        listener = l;
    }

    /** setOnPoiSearchListener. */
    public void a(OnPoiSearchListener l) {
        setOnPoiSearchListener(l);
    }

    /** setBound. */
    public void a(SearchBound b) {
        bound = b;
    }

    /** searchPOI, synchronous: page 0 holds the one place; later pages are empty. */
    public PoiResult searchPOI() {
        ArrayList<PoiItem> items = new ArrayList<>();
        String keyword = query.getQueryString() == null ? "" : query.getQueryString().trim();
        if (!keyword.isEmpty() && query.getPageNum() == 0 && query.getPageSize() > 0) {
            LatLonPoint center = bound != null ? bound.getCenter() : null;
            if (center == null) {
                AMapLocation here = AMapLocationClient.current(false);
                center = new LatLonPoint(here.getLatitude(), here.getLongitude());
            }
            String city = query.getCity() == null ? "" : query.getCity();
            // Category and the bound's radius are ignored, and the place sits exactly at the
            // centre; AMap's search filters by both and returns real places.
            PoiItem item = new PoiItem(keyword, new LatLonPoint(center.a(), center.b()), keyword,
                    city + keyword);
            item.setCityName(city);
            items.add(item);
        }
        // Suggestion cities are always empty here, whereas AMap fills them when a search finds
        // nothing in the city.
        return new PoiResult(query, items, new ArrayList<SuggestionCity>());
    }

    public void searchPOIAsyn() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = searchPOI();
                if (listener != null) {
                    // Always code 1000 here; AMap passes its error code when the search fails.
                    listener.onPoiSearched(result, GeocodeSearch.CODE_OK);
                }
            }
        });
    }

    /** searchPOIAsyn. */
    public void a() {
        searchPOIAsyn();
    }
}
