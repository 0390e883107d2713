// Stand-in for AltBeacon (org.altbeacon.beacon.RangeNotifier): hears the beacons seen in one scan cycle.
package org.altbeacon.beacon;

import java.util.Collection;

public interface RangeNotifier {
    void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region);
}
