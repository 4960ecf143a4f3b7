package primitives;

import java.util.Arrays;

/**
 * Indexed by character code, so callers must only look up characters below 128. For example, 'b'
 * (98) maps to 11.
 */
public abstract class HexDecodeTable {
    // Digit value of each ASCII digit and letter (0-35), -1 for every other character.
    public static final byte[] hexValues;

    static {
        byte[] table = new byte[128];
        Arrays.fill(table, (byte) -1);
        for (int i = 0; i < 10; i++) {
            table[i + 48] = (byte) i;
        }
        for (int i2 = 0; i2 < 26; i2++) {
            byte b = (byte) (i2 + 10);
            table[i2 + 65] = b;
            table[i2 + 97] = b;
        }
        hexValues = table;
    }
}
