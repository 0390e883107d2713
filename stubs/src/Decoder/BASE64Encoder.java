// Stand-in for the BASE64Encoder clone jar (package Decoder; not served): a(bytes) = Base64 text.
package Decoder;

public class BASE64Encoder {

    public String a(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
