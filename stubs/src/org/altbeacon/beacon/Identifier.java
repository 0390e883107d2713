// Stand-in for AltBeacon (org.altbeacon.beacon.Identifier): a beacon id field (16-byte UUID or 2-byte number).
package org.altbeacon.beacon;

import java.util.UUID;

public class Identifier {
    private final String value;
    private final UUID uuid;

    private Identifier(String value, UUID uuid) {
        this.value = value;
        this.uuid = uuid;
    }

    /** "fda50693-..." gives a UUID id; a decimal or 0x-hex number gives a 2-byte id. */
    public static Identifier parse(String text) {
        String t = text.trim();
        if (t.indexOf('-') > 0) {
            UUID u = UUID.fromString(t);
            return new Identifier(u.toString(), u);
        }
        int n = t.startsWith("0x") ? Integer.parseInt(t.substring(2), 16) : Integer.parseInt(t);
        return new Identifier(String.valueOf(n), null);
    }

    public UUID toUuid() {
        if (uuid == null) {
            throw new UnsupportedOperationException("Only 16-byte identifiers can be converted to a UUID");
        }
        return uuid;
    }

    public int toInt() {
        // On a UUID id this throws NumberFormatException, where AltBeacon throws
        // UnsupportedOperationException.
        return Integer.parseInt(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && ((Identifier) o).value.equalsIgnoreCase(value);
    }

    @Override
    public int hashCode() {
        return value.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
