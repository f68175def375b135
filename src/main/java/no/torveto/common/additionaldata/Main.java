/*
 * Decodes a hex string of version 7 additional data and prints every field. main takes the hex
 * from its first argument or uses a built-in sample. printItFromHexString turns the hex into
 * bytes. printIt then parses the bytes into an AdditionalData and also unpacks them into a jPOS
 * message, which it dumps to standard output.
 */
package no.torveto.common.additionaldata;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.jpos.iso.ISOMsg;

public class Main {


    public static void printItFromHexString(String additionalDataString) throws Exception {

        byte[] b = Utils.fromHexString(additionalDataString.toUpperCase());

        printIt(b);
    }

    public static void printIt(byte[] b) throws Exception {
        AdditionalDataV7BitmapFormat format = new AdditionalDataV7BitmapFormat();
        format.setAdditionalDataPackager(new AdditionalDataV7Packager()); // Set custom packager if needed

        // Parse the additional data
        format.parse(b);

        // To verify all is unpacked, unpack the additional data and dump the ISOMsg!

        ISOMsg msg = new ISOMsg();
        msg.setPackager(new AdditionalDataV7Packager()); //set packager
        // unpack returns the number of bytes it consumed, so a smaller count means bytes were left
        // after the last field.
        int usedBytes = msg.unpack(b);
        if (usedBytes != b.length) {
            System.out.println("Only unpacked " + usedBytes + " out of " + b.length);
        }
        Main.log("Parsed additional data: ", msg);

    }


    public static void main(String[] args) {


        try {
            if (args.length < 1) {
                Main.printItFromHexString("07720100800000000000000001000021020000000000131231333930303331373837383130303030303030313135323106332E312E3430");

            } else {

                printItFromHexString(args[0]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses a sample, sets the first product's amount to 107.4, clears the stored product bytes,
     * then formats the data again and prints it as hex. get(0) throws if the sample holds no
     * products.
     */
    static void updateProductData() throws Exception {
        String s = "057A0100000000000200000001000121040000000000043330202020202020253037353938303031323031333132303930303130373038323330303030303030313836313330303032364630313036345530315C3231373930305C31373930305C30315C";
        byte[] b = Utils.fromHexString(s.toUpperCase());


        AdditionalDataV7BitmapFormat adFormat = new AdditionalDataV7BitmapFormat();
        adFormat.setAdditionalDataPackager(new AdditionalDataV7Packager());
        AdditionalData data = adFormat.parse(b);

        List<Product> products = data.getProducts();
        Product prod = products.get(0);
        prod.setAmount(107.4);
        data.setProductsAsBytes(null);

        byte[] newBinaryString = adFormat.format(data);
        System.out.println(Utils.toHexString(newBinaryString));
    }

    protected static byte[] fromHexString(String hexString) {
        if (hexString == null) {
            return null;
        }
        int strLength = hexString.length();
        if (strLength == 0) {
            return new byte[0];
        }
        if (strLength % 2 != 0) {
            throw new IllegalArgumentException(hexString + " does not have an even number of characters");
        }
        // Each pair of characters makes one byte, high digit first. For "1F", val1 is 1 and val2
        // is 15, giving (1 << 4) | 15 = 31.
        byte[] result = new byte[strLength / 2];
        int idx = 0;
        for (int i = 0; i < strLength; i += 2) {
            int val1 = fromHexChar(hexString.charAt(i));
            int val2 = fromHexChar(hexString.charAt(i + 1));
            result[idx++] = (byte) ((val1 << 4) | val2);
        }
        return result;
    }

    protected static int fromHexChar(char c) {
        // The search runs only over HEX_CHARS, so just upper-case digits are accepted; 'a' throws
        // IllegalArgumentException.
        for (int i = 0; i < 16; i++) {
            if (HEX_CHARS[i] == c) {
                return i;
            }
        }
        throw new IllegalArgumentException("Invalid hex-character: " + c);
    }

    protected static final char[] HEX_CHARS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',
    };


    private static void log(String logMsg, ISOMsg isoMsg) {
        // dump writes to a PrintStream, so its output is captured in a buffer and printed after
        // the label.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(buffer);
        isoMsg.dump(ps, " ");
        System.out.println(logMsg + buffer.toString());
    }
}
