package codec;

/**
 * Turns hexadecimal text into bytes, two characters a byte ("0a1B" gives {0x0a, 0x1b}). Used to
 * build the 16-byte beacon identifiers that carry a flat's passcode.
 */
public final class HexUtils {

    private HexUtils() {
    }

    /**
     * The bytes the hex characters stand for. An odd number of characters or a character that is
     * not a hex digit throws IllegalArgumentException.
     */
    public static byte[] decodeHex(char[] data) {
        if ((data.length & 1) != 0) {
            throw new IllegalArgumentException("Odd number of hex characters: " + data.length);
        }
        byte[] out = new byte[data.length / 2];
        for (int i = 0, j = 0; j < data.length; i++, j += 2) {
            out[i] = (byte) ((digit(data[j], j) << 4) | digit(data[j + 1], j + 1));
        }
        return out;
    }

    /** The same as decodeHex. */
    public static byte[] hexToBytes(char[] data) {
        return decodeHex(data);
    }

    private static int digit(char ch, int index) {
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Not a hex digit '" + ch + "' at index " + index);
        }
        return digit;
    }
}
