package no.torveto.common.additionaldata;

import org.jpos.iso.IFA_LLLCHAR;
import org.jpos.iso.IFA_LLLLLCHAR;
import org.jpos.iso.IFB_BINARY;
import org.jpos.iso.IFB_BITMAP;
import org.jpos.iso.IFB_LLCHAR;
import org.jpos.iso.IFB_NUMERIC;
import org.jpos.iso.IF_CHAR;
import org.jpos.iso.IF_UNUSED;
import org.jpos.iso.ISOBasePackager;
import org.jpos.iso.ISOFieldPackager;

/**
 * Field table for version 6. It differs from version 5 in VAT, which is 12 digits here instead of
 * 6, and in bits 24 and 25, which are defined.
 */
public class AdditionalDataV6Packager extends ISOBasePackager {
    /**
     * The array position is the bit number. Bits 26 to 61 are placeholders, and 62 and 63 stay
     * last so the product data ends the message.
     */
    protected ISOFieldPackager fld[] = {
            new IFB_BINARY	(1, "VERSION"),
            new IFB_BITMAP	(8, "BIT MAP"),

            // Legacy fields
            new IFB_NUMERIC	(8, "TERMINAL ID", true),
            new IFB_NUMERIC (8, "ISSUER ID", true),
            new IFB_NUMERIC (12, "ACQUIRER ID", true),
            new IF_CHAR(8, "OPERATOR ID"),
            new IFB_NUMERIC	(10, "SHIFT ID", true),
            new IFB_LLCHAR  (25, "TERMINAL REF"),
            new IFB_NUMERIC (6, "MILEAGE", true),
            new IF_CHAR(	9, "DRIVER ID"),
            new IF_CHAR(	9, "VEHICLE ID"),
            new IF_CHAR(	1, "VEHICLE ID ENTRY MODE"),
            new IFB_LLCHAR	(40, "TRACK 2 FOR SECOND CARD"),
            new IFB_LLCHAR(	19, "BONUS CARD PAN"),
            new IFB_LLCHAR	(10, "CARD TYPE CODE"),		// Gives the card type to be displayed on ECR. (e.g. "VISA CREDIT")
            new IF_CHAR(	1, "HOST RESPONDER CODE"),	// Used to give clue of who handled the transaction, e.g. host or P16 / offline rules. See ADH spec.

            // TelPay P5 fields
            new IF_CHAR		(12, "RETRIEVAL REFERENCE NUMBER"),	// Given by Acquirer as RRN.
            new IF_CHAR		(1, "TX HAS OFFLINE ADDITIONAL DATA"),
            // UData extension.
            new IFB_NUMERIC(12, "VAT", true),
            new IFB_NUMERIC(12, "CASHBACK AMOUNT", true),
            new IFB_NUMERIC(12, "TIP AMOUNT", true),

            // Offline / override transaction types.
            new IFB_NUMERIC(8, "MERCHANT ID", true),
            new IF_CHAR(1, "OVERRIDE TRANSACTION TYPE"),// ( Offline 0xAF + Offline 0xFE + SAF )

            // EMV Product Code
            new IFB_LLCHAR(99, "UNIVERSAL PRODUCT CODE"),

            // Pos Reference Number
            new IFB_NUMERIC(18, "AUTHORIZATION REFERENCE", true),   	//24 Numeric value, right justified, padded with zeros
            new IFB_LLCHAR(99, "TERMINAL VERSION"),					//25 String value

            // Reserve some unused fields in case we need them.
            new IF_UNUSED(),    //26
            new IF_UNUSED(),    //27
            new IF_UNUSED(),    //28
            new IF_UNUSED(),    //29
            new IF_UNUSED(),    //30

            new IF_UNUSED(),    //31
            new IF_UNUSED(),    //32
            new IF_UNUSED(),    //33
            new IF_UNUSED(),    //34
            new IF_UNUSED(),    //35

            new IF_UNUSED(),    //36
            new IF_UNUSED(),    //37
            new IF_UNUSED(),    //38
            new IF_UNUSED(),    //39
            new IF_UNUSED(),    //40

            new IF_UNUSED(),    //41
            new IF_UNUSED(),    //42
            new IF_UNUSED(),    //43
            new IF_UNUSED(),    //44
            new IF_UNUSED(),    //45

            new IF_UNUSED(),    //46
            new IF_UNUSED(),    //47
            new IF_UNUSED(),    //48
            new IF_UNUSED(),    //49
            new IF_UNUSED(),    //50

            new IF_UNUSED(),    //51
            new IF_UNUSED(),    //52
            new IF_UNUSED(),    //53
            new IF_UNUSED(),    //54
            new IF_UNUSED(),    //55

            new IF_UNUSED(),    //56
            new IF_UNUSED(),    //57
            new IF_UNUSED(),    //58
            new IF_UNUSED(),    //59
            new IF_UNUSED(),    //60

            new IF_UNUSED(),    //61

            // Product information - this is at the end because
            // it's the biggest field, and it's therefore nice
            // to have something in the beginning that can be
            // parsed to give the size of the total message.
            new IFA_LLLCHAR(999, "PRODUCTS AllOWED"),		//62
            new IFA_LLLLLCHAR(99999, "PRODUCT DATA"),		//63
    };

    /**
     * The instance array is handed to the base packager, so edits to fld take effect only through
     * this call.
     */
    public AdditionalDataV6Packager() {
        super();
        setFieldPackager (fld);
    }
}
