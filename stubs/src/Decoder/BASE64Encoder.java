// Stand-in for the BASE64Encoder clone jar (package Decoder): a(bytes) = Base64 text.
package Decoder;

import android.util.Base64;

public class BASE64Encoder {
    /**
     * This gives one unbroken line, whereas sun.misc.BASE64Encoder breaks its output every 76
     * characters.
     */
    public String a(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
