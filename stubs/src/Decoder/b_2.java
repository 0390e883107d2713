// Stand-in for the clone jar's second Base64 encoder (package Decoder, obfuscated b_2): a(bytes) = Base64 text on one line.
package Decoder;

public class b_2 extends BASE64Encoder {
}
