// Stand-in for AMap search (com.amap.api.services.geocoder.GeocodeResult): address-to-point answer (never asked for by the app).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
