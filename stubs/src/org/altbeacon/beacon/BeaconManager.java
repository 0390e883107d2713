// Stand-in for AltBeacon (org.altbeacon.beacon.BeaconManager): no Bluetooth here; ranging reports, every scan cycle, the beacons the setting lists.
package org.altbeacon.beacon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The setting is the system property {@value #BEACONS_PROPERTY}: beacons separated by ';', each
 * "uuid,major,minor,rssi,txPower[,address[,name]]", e.g.
 * "FDA50693-A4E2-4FB1-AFCF-C6EB07647825,10001,19641,-60,-59". Unset: no beacon is in range.
 */
public class BeaconManager {
    public static final String BEACONS_PROPERTY = "altbeacon.stub.beacons";
    private static final int IBEACON_MANUFACTURER = 0x004c;
    private static BeaconManager instance;
    /**
     * Set but never read, so setDebug changes no output here, unlike AltBeacon, where it turns on
     * debug logging.
     */
    private static boolean debug;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BeaconParser> beaconParsers = new CopyOnWriteArrayList<>();
    private final List<BeaconConsumer> consumers = new CopyOnWriteArrayList<>();
    private final List<RangeNotifier> rangeNotifiers = new CopyOnWriteArrayList<>();
    private final List<Region> rangedRegions = new CopyOnWriteArrayList<>();
    private long foregroundScanPeriod = 1100;
    private long foregroundBetweenScanPeriod = 0;
    /**
     * Stored but never read: scan timing always follows the foreground periods, whereas AltBeacon
     * moves to its background scan periods when this is true.
     */
    private boolean backgroundMode;

    private final Runnable scanCycle = new Runnable() {
        @Override
        public void run() {
            if (rangedRegions.isEmpty()) {
                return;
            }
            List<Beacon> seen = scan();
            for (Region region : rangedRegions) {
                List<Beacon> inRegion = new ArrayList<>();
                for (Beacon b : seen) {
                    if (region.matchesBeacon(b)) {
                        inRegion.add(b);
                    }
                }
                for (RangeNotifier n : rangeNotifiers) {
                    n.didRangeBeaconsInRegion(inRegion, region);
                }
            }
            handler.postDelayed(this, foregroundScanPeriod + foregroundBetweenScanPeriod);
        }
    };

    private BeaconManager() {
    }

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (instance == null) {
            instance = new BeaconManager();
        }
        return instance;
    }

    public static void setDebug(boolean d) {
        debug = d;
    }

    public List<BeaconParser> getBeaconParsers() {
        return beaconParsers;
    }

    public void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public void setForegroundScanPeriod(long millis) {
        foregroundScanPeriod = millis;
    }

    public void setForegroundBetweenScanPeriod(long millis) {
        foregroundBetweenScanPeriod = millis;
    }

    /** The scanner "service" connects on the next turn of the main loop. */
    public void bind(final BeaconConsumer consumer) {
        if (consumers.contains(consumer)) {
            return;
        }
        consumers.add(consumer);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (consumers.contains(consumer)) {
                    consumer.onBeaconServiceConnect();
                }
            }
        });
    }

    public void unbind(BeaconConsumer consumer) {
        consumers.remove(consumer);
        if (consumers.isEmpty()) {
            rangedRegions.clear();
            handler.removeCallbacks(scanCycle);
        }
    }

    public boolean isBound(BeaconConsumer consumer) {
        return consumers.contains(consumer);
    }

    public void addRangeNotifier(RangeNotifier notifier) {
        if (!rangeNotifiers.contains(notifier)) {
            rangeNotifiers.add(notifier);
        }
    }

    public boolean removeRangeNotifier(RangeNotifier notifier) {
        return rangeNotifiers.remove(notifier);
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        rangedRegions.remove(region);
        rangedRegions.add(region);
        handler.removeCallbacks(scanCycle);
        handler.postDelayed(scanCycle, foregroundScanPeriod);
    }

    public void stopRangingBeaconsInRegion(Region region) throws RemoteException {
        rangedRegions.remove(region);
        if (rangedRegions.isEmpty()) {
            handler.removeCallbacks(scanCycle);
        }
    }

    /** The beacons "in range" now: those the setting lists whose type matches a parser (any, if none is set). */
    private List<Beacon> scan() {
        List<Beacon> beacons = new ArrayList<>();
        String setting = System.getProperty(BEACONS_PROPERTY, "").trim();
        if (setting.isEmpty()) {
            return beacons;
        }
        // Every listed entry is built as this one beacon type, so a parser for any other layout
        // rejects all of them; a real scan takes the type from each advertisement.
        int typeCode = 0x0215;
        for (String entry : setting.split(";")) {
            String[] fields = entry.trim().split(",");
            if (fields.length < 5) {
                continue;
            }
            String address = fields.length > 5 ? fields[5].trim() : "00:00:00:00:00:00";
            String name = fields.length > 6 ? fields[6].trim() : null;
            Beacon b = new Beacon(Identifier.parse(fields[0]), Identifier.parse(fields[1]), Identifier.parse(fields[2]),
                    Integer.parseInt(fields[3].trim()), Integer.parseInt(fields[4].trim()), typeCode, address, name, IBEACON_MANUFACTURER);
            if (parserAccepts(b)) {
                beacons.add(b);
            }
        }
        return beacons;
    }

    private boolean parserAccepts(Beacon b) {
        if (beaconParsers.isEmpty()) {
            return true;
        }
        for (BeaconParser p : beaconParsers) {
            if (p.getMatchingBeaconTypeCode() == b.getBeaconTypeCode()) {
                return true;
            }
        }
        return false;
    }
}
