/*
 * Static helpers for binary output: the bit width a radix needs, 16-bit words written low byte
 * first, and strings written one byte per character.
 */
package fennovik;

import java.io.IOException;
import java.io.OutputStream;

class BitUtils {
    public static byte BitsNeeded(int radix) {
	byte numberOfBits = 1;
	int temp = radix-1;
	if (radix == 0) return 0;
	while ((temp>>=1) != 0) ++numberOfBits;
	return numberOfBits;
    }
    public static void WriteWord(OutputStream out, short val) throws IOException {
	out.write((int) (val & 0xFF));
	out.write((int) ((val >> 8) & 0xFF));
    }
    static void WriteString(OutputStream out, String s) throws IOException {
	for (int i=0; i < s.length(); i++) out.write((byte) s.charAt(i));
    }
}
