// Stand-in for the BASE64Decoder clone jar (package Decoder; not served): a(text) = the bytes.
package Decoder;

public class BASE64Decoder {

    public byte[] a(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
