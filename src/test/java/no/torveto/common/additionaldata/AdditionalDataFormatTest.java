/*
 * Checks the version-dispatching handler end to end: each test builds AdditionalData, formats it
 * to bytes, parses the bytes back, and then compares objects or raw bytes. withFieldsOf supplies
 * the version-gated fields, so one helper gives both the over-filled input and the expected parse
 * for a version. Other tests pin the null returns for nothing to handle, the rule that kept
 * product bytes override edited products, and the byte-level packing of track 2 and the PAN.
 */
package no.torveto.common.additionaldata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import no.torveto.common.additionaldata.exceptions.AdditionalDataParseException;

import org.junit.Test;

/**
 * Formatting and parsing through the handler that AdditionalDataUtils builds.
 */
public class AdditionalDataFormatTest {

    private final AdditionalDataFormat handler = AdditionalDataUtils.createAdditionalDataFormat();

    /**
     * Sets the fields of bits 15 to 31 that the given version carries, and clears those of
     * bits 15 to 17 when it carries none of them.
     */
    private static AdditionalData withFieldsOf(int version, AdditionalData data) {
        // Versions below 3 carry none of these fields, so the fields of bits 15 to 17 are cleared
        // to their absent values for the expected result.
        if (version < 3) {
            data.setHostResponderCode(null);
            data.setRetrievalReferenceNumber(null);
            data.setHasOfflineAdditionalData(false);
            return data;
        }
        data.setVat(2500);
        data.setCashBackAmount(10000);
        data.setTipAmount(500);
        // Each threshold returns early, so a version gets exactly the fields of its own level and
        // of all lower ones. Version 4 stops here with only the version-3 fields.
        if (version < 5) return data;
        data.setMerchantId(87654321);
        data.setOverrideTransactionType(AdditionalData.OverrideTransactionType.SAF);
        data.setUniversalProductCode("A24F0");
        if (version < 6) return data;
        data.setAuthorizationReferenceNumber(123456789012345678L);
        data.setTerminalVersion("3.1.40");
        if (version < 7) return data;
        data.setCardToken("token");
        data.setNfcPdi("pdi");
        data.setMsisdn("4712345678");
        data.setP44Version(10);
        data.setGamblingTransaction(true);
        data.setInitialRecurring(false);
        return data;
    }

    @Test
    public void everyVersionFormatsAndParsesItsFields() throws Exception {
        for (int version : new int[] {1, 2, 3, 5, 6, 7}) {
            // The input always carries the version-7 fields, whatever its version, so the parse
            // must drop the fields the version cannot hold. The expected object is built the same
            // way but with only that version's fields.
            AdditionalData data = withFieldsOf(7, Utils.createCompleteData(new AdditionalData(version)));
            AdditionalData parsed = handler.parse(handler.format(data));
            // The complete data packs 13 product lines, and each of them must come back.
            assertEquals(13, parsed.getProducts().size());
            // The parse keeps the raw product bytes while the expected object has none, and equals
            // compares them, so they are cleared before the comparison.
            parsed.setProductsAsBytes(null);
            assertEquals("version " + version,
                    withFieldsOf(version, Utils.createCompleteData(new AdditionalData(version))), parsed);
        }
    }

    @Test
    public void nothingToHandleGivesNull() throws Exception {
        assertNull(handler.parse(null));
        assertNull(handler.parse(new byte[0]));
        // A version-4 header followed only by zero bytes parses to null rather than to empty data.
        assertNull(handler.parse(new byte[] {4, 0, 0, 0, 0, 0, 0, 0, 0}));
        assertNull(handler.format(null));
        // Data with only its version set has nothing to send, so format returns null rather than a
        // lone version byte.
        assertNull(handler.format(new AdditionalData(4)));
        assertNull(handler.format(new AdditionalData(7)));
    }

    @Test
    public void keptProductBytesWinUntilCleared() throws Exception {
        byte[] original = handler.format(Utils.createPartialData(new AdditionalData(7), true));
        AdditionalData parsed = handler.parse(original);
        // While the kept product bytes are set, changing a parsed product has no effect: the
        // output repeats the received bytes exactly.
        parsed.getProducts().get(0).setAmount(99.0);
        assertArrayEquals(original, handler.format(parsed));

        // Once the kept bytes are cleared, the products are packed again and the edited amount
        // reaches the output.
        parsed.setProductsAsBytes(null);
        assertEquals(Double.valueOf(99.0), handler.parse(handler.format(parsed)).getProducts().get(0).getAmount());
    }

    @Test
    public void productBytesAbove127AreKeptAsSent() throws Exception {
        AdditionalData data = Utils.createBonusCardData(new AdditionalData(1));
        // U+00E6 does not fit in 7 bits, so this checks that product bytes above 127 are carried
        // through unchanged.
        data.getProducts().get(0).setTaxInfo('\u00e6');
        byte[] sent = handler.format(data);
        AdditionalData parsed = handler.parse(sent);
        assertEquals(Character.valueOf('\u00e6'), parsed.getProducts().get(0).getTaxInfo());
        byte[] kept = parsed.getProductsAsBytes();
        // The product data is the last field, so the kept bytes must equal the tail of the sent
        // bytes.
        assertArrayEquals(Arrays.copyOfRange(sent, sent.length - kept.length, sent.length), kept);
        assertArrayEquals(sent, handler.format(parsed));
    }

    @Test
    public void explicitProductCountIsSentAsIsAndFailsTheParse() throws Exception {
        AdditionalData data = Utils.createBonusCardData(new AdditionalData(6));
        // Two is claimed for a single product; format sends the count without correcting it.
        data.setNumProducts(2);
        byte[] b = handler.format(data);
        // "F02021U" is service level F and count 02, followed by product group 021 with unit U.
        assertTrue(new String(b).contains("F02021U"));
        try {
            handler.parse(b);
            fail();
        } catch (AdditionalDataParseException expected) {
            assertEquals("Invalid number of products - Expected 2 - Actual 1", expected.getMessage());
        }
    }

    @Test
    public void version1PacksTrackAndPanAsNumbersVersion2AsCharacters() throws Exception {
        String v1 = Utils.toHexString(handler.format(Utils.createCompleteData(new AdditionalData(1))));
        String v2 = Utils.toHexString(handler.format(Utils.createCompleteData(new AdditionalData(2))));
        // As the expected strings show, version 1 writes each value as packed hex digits after its
        // character count (31, then 19). It maps ';', '=' and '?' to B, D and F and pads an odd
        // count with a leading 0. Version 2 writes the same values as their characters.
        assertTrue(v1, v1.contains("310B123456789D123456789D123456789F" + "1901234567890123456789"));
        assertTrue(v2, v2.contains("31" + Utils.toHexString(";123456789=123456789=123456789?".getBytes())
                + "19" + Utils.toHexString("1234567890123456789".getBytes())));
    }
}
