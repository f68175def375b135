/*
 * Static helpers for the additional data package. They copy between Strings and byte arrays one
 * char per byte, encode and decode hex through the shared HEX_CHARS table, and log an original and
 * a parsed AdditionalData side by side, field by field. They also fill an AdditionalData with
 * fixed sample values. The create methods change and return the object passed in, so a filled
 * object can be serialized, parsed back and handed to logAllFields together with the result.
 */
package no.torveto.common.additionaldata;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class Utils {

	protected static void interpret(String data, byte[] target, int offset) {
		for (int i = data.length() - 1; i >= 0; i--) {
			target[offset + i] = (byte) data.charAt(i);
		}
	}
	
	/**
	 * Reads length bytes from offset into a String, one char per byte; the range must lie inside
	 * rawData.
	 */
	protected static String uninterpret(byte[] rawData, int offset, int length) {
		//create a char array of the specified range and return it as a string
		char[] ret = new char[length];
		for (int i = 0; i < length; i++) {
			ret[i] = (char) rawData[offset + i];
		}
		return new String(ret);
	}

    /**
     * Logs each field at debug level as 'original' -> 'parsed', with data first and parsedData
     * second, so differences after a round trip can be spotted line by line.
     */
    protected static void logAllFields(Logger logger, AdditionalData data, AdditionalData parsedData) {
        logger.debug(String.format("'%s' -> '%s'", data.getAcquirerId(), parsedData.getAcquirerId()));
        logger.debug(String.format("'%s' -> '%s'", data.getBonusCardPan(), parsedData.getBonusCardPan()));
        logger.debug(String.format("'%s' -> '%s'", data.getCardTypeCode(), parsedData.getCardTypeCode()));
        logger.debug(String.format("'%s' -> '%s'", data.getDriverId(), parsedData.getDriverId()));
        logger.debug(String.format("'%s' -> '%s'", data.getIssuerId(), parsedData.getIssuerId()));
        logger.debug(String.format("'%s' -> '%s'", data.getMileage(), parsedData.getMileage()));
        logger.debug(String.format("'%s' -> '%s'", data.getNumProducts(), parsedData.getNumProducts()));
        logger.debug(String.format("'%s' -> '%s'", data.getOperatorId(), parsedData.getOperatorId()));
        logger.debug(String.format("'%s' -> '%s'", data.getSecondCardTrack2(), parsedData.getSecondCardTrack2()));
        logger.debug(String.format("'%s' -> '%s'", data.getServiceLevel(), parsedData.getServiceLevel()));
        logger.debug(String.format("'%s' -> '%s'", data.getShiftId(), parsedData.getShiftId()));
        logger.debug(String.format("'%s' -> '%s'", data.getTerminalId(), parsedData.getTerminalId()));
        logger.debug(String.format("'%s' -> '%s'", data.getTerminalRef(), parsedData.getTerminalRef()));
        logger.debug(String.format("'%s' -> '%s'", data.getVehicleId(), parsedData.getVehicleId()));
        logger.debug(String.format("'%s' -> '%s'", data.getVehicleIDEntryMode(), parsedData.getVehicleIDEntryMode()));
        logger.debug(String.format("'%s' -> '%s'", data.getVersion(), parsedData.getVersion()));
        logger.debug(String.format("%s -> %s", data.getNumProducts(), parsedData.getNumProducts()));
        // Both product lists must be non-null. The loop is bounded by data's list, so a shorter
        // parsed list makes get(i) throw IndexOutOfBoundsException, and extra parsed products are
        // not logged.
        if (data.getProducts() != null && parsedData.getProducts() != null) {
            for (int i = 0; i < data.getProducts().size(); i++) {
                Product p1 = data.getProducts().get(i);
                Product p2 = parsedData.getProducts().get(i);
                logger.debug("  Product 1");
                logger.debug(String.format("   '%s' -> '%s'", p1.getAdditionalProductCode(), p2.getAdditionalProductCode()));
                logger.debug(String.format("   '%s' -> '%s'", p1.getAmount(), p2.getAmount()));
                logger.debug(String.format("   '%s' -> '%s'", p1.getProductGroupCode(), p2.getProductGroupCode()));
                logger.debug(String.format("   '%s' -> '%s'", p1.getQuantity(), p2.getQuantity()));
                logger.debug(String.format("   '%s' -> '%s'", p1.getTaxInfo(), p2.getTaxInfo()));
                logger.debug(String.format("   '%s' -> '%s'", p1.getUnitOfMeasure(), p2.getUnitOfMeasure()));
                logger.debug(String.format("   '%s' -> '%s'", p1.getUnitPrice(), p2.getUnitPrice()));
            }
        }
        else {
            logger.debug("cannot list products because either data or parsedData does not have a product list..");
        }
    }

    /**
     * Sets every header field and a list of 13 products with fixed values, then returns the same
     * object.
     */
    protected static AdditionalData createCompleteData(AdditionalData data) {
        data.setAcquirerId(1234567890);
        data.setBonusCardPan("1234567890123456789");
        data.setCardTypeCode("1234567890");
        data.setDriverId("123456789");
        data.setIssuerId(12345678);
        data.setMileage(123456);
        data.setOperatorId("12345678");
        data.setSecondCardTrack2(";123456789=123456789=123456789?");
        data.setShiftId(1234567890);
        data.setTerminalId(12345678);
        data.setTerminalRef("1234567890123456789012345");
        data.setVehicleId("123456789");
        data.setVehicleIDEntryMode(AdditionalData.VehicleIdentityEntryMode.ON_THE_CARD);
        data.setHasOfflineAdditionalData(true);
        data.setHostResponderCode('1');
        data.setRetrievalReferenceNumber("123456789012");

        int numProducts = 13;
        ArrayList<Product> list = new ArrayList<Product>();
        for (int i = 0; i < numProducts; i++) {
            Product product = new Product();
            // For product i, the group code is 100 + i, the unit price and quantity are both
            // 100000 + i, and the amount is their product. The additional code is 123456789 + i,
            // so for i = 12 it is 123456801 and the amount is 100012 * 100012 = 10002400144.
            long addPrCode = (long) i * 1 + 0;
            double price = (double) i * 1 + 100000;
            double quantity = (double) i * 1 + 100000;
            product.setProductGroupCode(100 + i);
            product.setUnitPrice(price);
            product.setQuantity(quantity);
            product.setUnitOfMeasure(Product.MeasureUnit.WEIGHT);
            product.setAmount(price * quantity);
            product.setTaxInfo(' ');
            product.setAdditionalProductCode(addPrCode + 123456789L);
            list.add(product);
        }
        // numProducts is set from the same local that bounds the loop, so it equals the list size.
        data.setNumProducts(numProducts);
        data.setProducts(list);
        data.setServiceLevel(AdditionalData.ServiceLevel.FULL_SERVE);
        return data;
    }

    /**
     *
     * @param data the data object to fill in.
     * @param onlyProducts if true, set only the products and service level;
     * 		   otherwise set only the non-product fields.
     * @return the given AdditionalData object
     */
    protected static AdditionalData createPartialData(AdditionalData data, boolean onlyProducts) {
        // Only one of the two field groups is filled; the other is left as the passed object had
        // it. The service level is set only in the products branch.
        if (!onlyProducts) {
            data.setAcquirerId(1234567890);
            data.setBonusCardPan("1234567890123456789");
            data.setCardTypeCode("1234567890");
            data.setDriverId("123456789");
            data.setIssuerId(12345678);
            data.setMileage(123456);
            data.setOperatorId("12345678");
            // This track 2 value is different from the one createCompleteData uses.
            data.setSecondCardTrack2(";23456789=123456789=123456789=123456789?");
            data.setShiftId(1234567890);
            data.setTerminalId(12345678);
            data.setTerminalRef("1234567890123456789012345");
            data.setVehicleId("123456789");
            data.setVehicleIDEntryMode(AdditionalData.VehicleIdentityEntryMode.ON_THE_CARD);
        } else {
            int numProducts = 1;
            ArrayList<Product> list = new ArrayList<Product>();
            for (int i = 0; i < numProducts; i++) {
                Product product = new Product();
                long addPrCode = i * 1 + 0;
                // With the single product, i = 0, so the price is 0.5, the quantity is 1, the
                // amount is 0.5, the group code is 0 and the additional code is 100000.
                double price = i * 1 + 0.5;
                double quantity = i * 1 + 1;
                product.setProductGroupCode(i);
                product.setUnitPrice(price);
                product.setQuantity(quantity);
                product.setUnitOfMeasure(Product.MeasureUnit.WEIGHT);
                product.setAmount(price * quantity);
                product.setTaxInfo('1');
                product.setAdditionalProductCode(addPrCode + 100000L);
                list.add(product);
            }
            data.setNumProducts(numProducts);
            data.setProducts(list);
            data.setServiceLevel(AdditionalData.ServiceLevel.FULL_SERVE);
        }
        return data;
    }

    /**
     * Fills a subset of header fields plus one product; card type, driver, operator, vehicle and
     * track 2 fields keep whatever the passed object already held.
     */
    protected static AdditionalData createBonusCardData(AdditionalData data) {
        data.setAcquirerId(1);
        data.setBonusCardPan("5044192901189389919");
        data.setIssuerId(1);
        data.setMileage(0);
        data.setShiftId(0);
        data.setTerminalId(3);
        data.setTerminalRef("120567678930");

        int numProducts = 1;
        ArrayList<Product> list = new ArrayList<Product>();
        Product product = new Product();
        long addPrCode = 2001;
        double price = 200;
        double quantity = 1;
        product.setProductGroupCode(21);
        product.setUnitPrice(price);
        product.setQuantity(quantity);
        product.setUnitOfMeasure(Product.MeasureUnit.UNKNOWN);
        // The amount is 200 * 1 = 200, with unit UNKNOWN and tax info '0'.
        product.setAmount(price * quantity);
        product.setTaxInfo('0');
        product.setAdditionalProductCode(addPrCode);
        list.add(product);

        data.setNumProducts(numProducts);
        data.setProducts(list);
        data.setServiceLevel(AdditionalData.ServiceLevel.FULL_SERVE);
        return data;
    }

    /**
     * Converts a byte array to a string with hex-encoded
     * content.
     *
     * @param data The byte array.
     * @return The content hex-encoded as a string.
     */
    protected static String toHexString(byte[] data) {
        // A null array returns null and an empty array returns ""; otherwise the output has
        // exactly two uppercase characters per byte, high nibble first.
        if (data == null) return null;
        StringBuffer buf = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // Shifting a negative byte sign-extends, so the mask is what keeps the index in 0..15:
            // byte -1 (0xFF) >> 4 is -1, and -1 & 0x0f is 15, giving 'F' and, with the low nibble,
            // "FF".
            buf.append(HEX_CHARS[(data[i] >> 4) & 0x0f]);
            buf.append(HEX_CHARS[data[i] & 0x0f]);
        }
        return buf.toString();
    }

    /**
     * Converts a string of hex-encoded content to a byte array.
     *
     * @param hexString The hex-encoded content, as a string.
     * @return The content as a byte array.
     */
    protected static byte[] fromHexString(String hexString) {
        // null gives null and "" gives an empty array. An odd length is rejected before any
        // decoding, so each loop step can safely read the pair at i and i + 1.
        if (hexString == null) return null;
        int strLength = hexString.length();
        if (strLength == 0) return new byte[0];
        if (strLength % 2 != 0)
            throw new IllegalArgumentException(hexString + " does not have an even number of characters");

        byte[] result = new byte[strLength / 2];
        int idx = 0;
        for (int i = 0; i < strLength; i += 2) {
            int val1 = fromHexChar(hexString.charAt(i));
            int val2 = fromHexChar(hexString.charAt(i + 1));
            // The high nibble is shifted into place and then the low nibble is added: "A5" gives
            // 10 << 4 | 5 = 165, which the cast stores as byte -91.
            result[idx++] = (byte) ((val1 << 4) | val2);
        }
        return result;
    }

    protected static int fromHexChar(char c) {
        // Scans HEX_CHARS linearly and returns the matching index as the digit value. Only
        // uppercase digits match, so 'a' throws IllegalArgumentException.
        for (int i = 0; i < 16; i++) if (HEX_CHARS[i] == c) return i;
        throw new IllegalArgumentException("Invalid hex-character: " + c);
    }

    /**
     * Each position equals its digit value, and both encoding and decoding index this table, so
     * reordering it or changing the case changes both directions.
     */
    protected static final char[] HEX_CHARS =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
}
