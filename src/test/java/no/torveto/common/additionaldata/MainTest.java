/*
 * Runs Main.main and Main.updateProductData with the standard streams redirected, then checks the
 * text they print. The output helper swaps System.out and System.err for one buffer and restores
 * both in a finally block, so a failing action cannot leave later tests writing into the buffer.
 */
package no.torveto.common.additionaldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The command-line decoder and the edit-and-format sample of Main.
 */
public class MainTest {

    private interface Action {
        void run() throws Exception;
    }

    /**
     * Runs the action with System.out and System.err sent to one buffer, and returns it.
     */
    private static String output(Action action) throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // With autoflush on, printed text reaches the buffer as it is written.
        PrintStream capture = new PrintStream(buffer, true);
        System.setOut(capture);
        System.setErr(capture);
        try {
            action.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString();
    }

    @Test
    public void decodesTheBuiltInSampleAndAHexArgument() throws Exception {
        // With no argument, main decodes its built-in sample.
        String sample = output(() -> Main.main(new String[0]));
        assertTrue(sample, sample.startsWith("Parsed additional data:"));
        for (String field : new String[] {"id=\"0\" value=\"07\"", "id=\"2\" value=\"00000001\"",
                "id=\"3\" value=\"00002102\"", "id=\"4\" value=\"000000000013\"",
                "id=\"7\" value=\"139003178781\"", "id=\"16\" value=\"000000011521\"",
                "id=\"25\" value=\"3.1.40\""}) {
            assertTrue(field, sample.contains("<field " + field));
        }

        AdditionalData data = Utils.createCompleteData(new AdditionalData(7));
        data.setMsisdn("4712345678");
        String hex = Utils.toHexString(AdditionalDataUtils.createAdditionalDataFormat().format(data));
        // The hex is passed in lower case, and main still decodes it.
        String dump = output(() -> Main.main(new String[] {hex.toLowerCase()}));
        assertTrue(dump, dump.contains("<field id=\"12\" value=\";123456789=123456789=123456789?\"/>"));
        assertTrue(dump, dump.contains("<field id=\"28\" value=\"4712345678\"/>"));
        // Field 63 is shown as its packed characters, with backslashes between the values of a
        // product line.
        assertTrue(dump, dump.contains("<field id=\"63\" value=\"F13100W0100000\\210000000\\"));
        assertTrue(dump, !dump.contains("Only unpacked"));
    }

    @Test
    public void reportsAnOddLengthArgument() throws Exception {
        String out = output(() -> Main.main(new String[] {"077"}));
        // The exception is printed rather than thrown out of main, which is why the test reads it
        // from the captured text.
        assertTrue(out, out.contains("IllegalArgumentException: 077 does not have an even number of characters"));
    }

    @Test
    public void updateProductDataChangesOnlyTheFirstAmount() throws Exception {
        String out = output(Main::updateProductData);
        // The whole printed hex is compared, so any change to the sample data or to the packing
        // changes this string.
        assertEquals("057A0100000000000200000001000121040000000000043330202020202020253037353938303031323031"
                + "333132303930303130373038323330303030303030313836313330303032364630313036345530315C32313739"
                + "30305C31303734305C30315C", out.trim());
    }
}
