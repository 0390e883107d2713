// Stand-in for AMap search (com.amap.api.services.help.Tip): one completion of typed text.
package com.amap.api.services.help;

public class Tip {
    private final String name;
    private final String district;

    public Tip(String name, String district) {
        this.name = name;
        this.district = district;
    }

    /** getName. */
    public String a() { return name; }
    public String getDistrict() { return district; }

    @Override
    public String toString() {
        return name;
    }
}
