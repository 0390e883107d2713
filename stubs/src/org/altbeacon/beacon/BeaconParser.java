// Stand-in for AltBeacon (org.altbeacon.beacon.BeaconParser): keeps the layout and its matching type code ("m:2-3=0215" gives 0x0215).
package org.altbeacon.beacon;

public class BeaconParser {
    private String layout;
    private int matchingBeaconTypeCode = -1;

    public BeaconParser setBeaconLayout(String beaconLayout) {
        layout = beaconLayout;
        for (String term : beaconLayout.split(",")) {
            if (term.startsWith("m:") && term.contains("=")) {
                // Only the m: term is read and the rest go unchecked, whereas AltBeacon parses
                // every term and throws on a malformed layout.
                matchingBeaconTypeCode = Integer.parseInt(term.substring(term.indexOf('=') + 1), 16);
            }
        }
        return this;
    }

    public String getLayout() {
        return layout;
    }

    public int getMatchingBeaconTypeCode() {
        return matchingBeaconTypeCode;
    }
}
