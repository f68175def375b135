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
 * Field table for version 7. Its comments give each bit number. Bits 29 to 31 are one raw byte
 * each, and 32 to 61 stay unused.
 */
public class AdditionalDataV7Packager extends ISOBasePackager {
    /**
     * Keep 64 entries in order. Version 7 code reads bits 26 to 31 at these positions.
     */
    protected ISOFieldPackager fld[] = {
            new IFB_BINARY	(1, "VERSION"),     //0
            new IFB_BITMAP	(8, "BIT MAP"),     //1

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
            new IFB_NUMERIC(12, "VAT", true),					//18
            new IFB_NUMERIC(12, "CASHBACK AMOUNT", true),		//19
            new IFB_NUMERIC(12, "TIP AMOUNT", true),			//20

            // Offline / override transaction types.
            new IFB_NUMERIC(8, "MERCHANT ID", true),			//21
            new IF_CHAR(1, "OVERRIDE TRANSACTION TYPE"),		//22 ( Offline 0xAF + Offline 0xFE + SAF )

            // EMV Product Code
            new IFB_LLCHAR(99, "UNIVERSAL PRODUCT CODE"),		//23 (A24F0)

            // Pos Reference Number
            new IFB_NUMERIC(18, "AUTHORIZATION REFERENCE", true),   	//24 Numeric value, right justified, padded with zeros
            new IFB_LLCHAR(99, "TERMINAL VERSION"),					//25 String value

            // Future proof
            new IFB_LLCHAR(99, "CARD TOKEN"), // Bit 26
            new IFB_LLCHAR(14, "NFC PDI"), // Bit 27
            new IFB_LLCHAR(20, "MSISDN"), // Bit 28
            new IFB_BINARY(1, "P-44Version"), // Bit 29
            new IFB_BINARY(1, "GAMBLING TRANSACTION"), // Bit 30
            new IFB_BINARY(1, "INITIAL RECURRING"), // Bit 31

            // Reserve some unused fields in case we need them.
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
     * This registers the instance array with the base packager.
     */
    public AdditionalDataV7Packager() {
        super();
        setFieldPackager (fld);
    }
}
