/*
 * Checks that Utils turns bytes into upper-case hex and back, and rejects malformed hex.
 */
package no.torveto.common.additionaldata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void hexConversion() {
        // 0xFF and 0x80 are negative as Java bytes, so they check sign handling in both
        // directions.
        byte[] bytes = {0x00, (byte) 0xFF, 0x7A, (byte) 0x80};
        assertEquals("00FF7A80", Utils.toHexString(bytes));
        assertArrayEquals(bytes, Utils.fromHexString(Utils.toHexString(bytes)));
        // Both lower case and an odd length are refused.
        for (String bad : new String[] {"7a", "7A0"}) {
            try {
                Utils.fromHexString(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
