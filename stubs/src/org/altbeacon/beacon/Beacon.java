// Stand-in for AltBeacon (org.altbeacon.beacon.Beacon): one beacon as a scan reports it.
package org.altbeacon.beacon;

public class Beacon {
    private final Identifier id1;
    private final Identifier id2;
    private final Identifier id3;
    private final int rssi;
    private final int txPower;
    private final int beaconTypeCode;
    private final String bluetoothAddress;
    private final String bluetoothName;
    private final int manufacturer;

    public Beacon(Identifier id1, Identifier id2, Identifier id3, int rssi, int txPower, int beaconTypeCode,
                  String bluetoothAddress, String bluetoothName, int manufacturer) {
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
        this.rssi = rssi;
        this.txPower = txPower;
        this.beaconTypeCode = beaconTypeCode;
        this.bluetoothAddress = bluetoothAddress;
        this.bluetoothName = bluetoothName;
        this.manufacturer = manufacturer;
    }

    public Identifier getId1() { return id1; }
    public Identifier getId2() { return id2; }
    public Identifier getId3() { return id3; }
    public int getRssi() { return rssi; }
    /**
     * Returns the RSSI of the single listed reading, whereas AltBeacon averages it over recent
     * readings.
     */
    public double getRunningAverageRssi() { return rssi; }
    public int getTxPower() { return txPower; }
    public int getBeaconTypeCode() { return beaconTypeCode; }
    public String getBluetoothAddress() { return bluetoothAddress; }
    public String getBluetoothName() { return bluetoothName; }
    public int getManufacturer() { return manufacturer; }
    public int getServiceUuid() { return -1; }
    public int describeContents() { return 0; }

    /** Distance in metres from the measured power at 1 m (txPower) and the received strength. */
    public double getDistance() {
        // The same coefficients serve every device, fed the single RSSI; AltBeacon by default
        // picks coefficients by phone model and uses the averaged RSSI.
        if (rssi == 0) {
            return -1.0;
        }
        double ratio = rssi * 1.0 / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }

    @Override
    public String toString() {
        return "id1: " + id1 + " id2: " + id2 + " id3: " + id3;
    }
}
