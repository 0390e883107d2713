// Stand-in for AMap search (com.amap.api.services.geocoder.RegeocodeAddress): the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    public RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    /** getFormatAddress. */
    public String a() {
        return formatAddress;
    }
}
