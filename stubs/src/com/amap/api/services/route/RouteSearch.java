// Stand-in for AMap search (com.amap.api.services.route.RouteSearch): made by the app, never asked for a route.
package com.amap.api.services.route;

import android.content.Context;

public class RouteSearch {
    public RouteSearch(Context context) {
    }
}
