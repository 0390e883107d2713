// Stand-in for AMap search (com.amap.api.services.geocoder.RegeocodeResult).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    /** getRegeocodeAddress. */
    public RegeocodeAddress a() { return address; }
    public RegeocodeQuery getRegeocodeQuery() { return query; }
}
