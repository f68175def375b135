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
 * Field table for version 5. The array position is the bit number, so an entry can't be removed or
 * moved without shifting every later bit.
 */
public class AdditionalDataV5Packager extends ISOBasePackager {
    /**
     * Positions 0 and 1 hold the version byte and the bitmap. Data bits run from 2 to 63, so the
     * table must keep 64 entries for the 8-byte bitmap.
     */
    protected ISOFieldPackager fld[] = {
            new IFB_BINARY	(1, "VERSION"),
            new IFB_BITMAP	(8, "BIT MAP"),

            // Legacy fields
            new IFB_NUMERIC	(8, "TERMINAL ID", true),			//2
            new IFB_NUMERIC (8, "ISSUER ID", true),				//3
            new IFB_NUMERIC (12, "ACQUIRER ID", true),			//4
            new IF_CHAR(8, "OPERATOR ID"),					//5
            new IFB_NUMERIC	(10, "SHIFT ID", true),				//6
            new IFB_LLCHAR  (25, "TERMINAL REF"),				//7
            new IFB_NUMERIC (6, "MILEAGE", true),				//8
            new IF_CHAR(	9, "DRIVER ID"),						//9
            new IF_CHAR(	9, "VEHICLE ID"),						//10
            new IF_CHAR(	1, "VEHICLE ID ENTRY MODE"),			//11
            new IFB_LLCHAR	(40, "TRACK 2 FOR SECOND CARD"),	//12
            new IFB_LLCHAR(	19, "BONUS CARD PAN"),				//13
            new IFB_LLCHAR	(10, "CARD TYPE CODE"),				//14		// Gives the card type to be displayed on ECR. (e.g. "VISA CREDIT")
            new IF_CHAR(	1, "HOST RESPONDER CODE"),			//15		// Used to give clue of who handled the transaction, e.g. host or P16 / offline rules. See ADH spec.

            // TelPay P5 fields
            new IF_CHAR		(12, "RETRIEVAL REFERENCE NUMBER"),	//16		// Given by Acquirer as RRN.
            new IF_CHAR		(1, "TX HAS OFFLINE ADDITIONAL DATA"), //17

            // UData extension.
            new IFB_NUMERIC(6, "VAT", true),					//18
            new IFB_NUMERIC(12, "CASHBACK AMOUNT", true),		//19
            new IFB_NUMERIC(12, "TIP AMOUNT", true),			//20

            // Offline / over ride transaction types.
            new IFB_NUMERIC(8, "MERCHANT ID", true),			//21
            new IF_CHAR(1, "OVERRIDE TRANSACTION TYPE"),		//22 ( Offline 0xAF + Offline 0xFE + SAF )

            // EMV Product Code
            new IFB_LLCHAR(99, "UNIVERSAL PRODUCT CODE"),		//23 (A24F0)

            // Reserve some unused fields in case we need them.
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),

            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),

            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),

            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),

            // Product information - this is at the end because
            // it's the biggest field, and it's therefore nice
            // to have something in the beginning that can be
            // parsed to give the size of the total message.
            new IFA_LLLCHAR(999, "PRODUCTS AllOWED"),		//62
            new IFA_LLLLLCHAR(99999, "PRODUCT DATA"),		//63
    };

    /**
     * The instance array is passed to the base packager here. A subclass that replaces fld must
     * call setFieldPackager again.
     */
    public AdditionalDataV5Packager() {
        super();
        setFieldPackager (fld);
    }
}
