/*
 * Describes the version 3 field layout: the version 2 fields unchanged, plus fields 15 to 20 for
 * the host responder code, retrieval reference number, offline additional data flag, VAT, cashback
 * and tip amounts, with products still at 62 and 63.
 */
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

public class AdditionalDataV3Packager extends ISOBasePackager {

    /**
     * Array index is the field number, so fields 21 to 61 remain IF_UNUSED fillers that keep the
     * product fields in place, and the 8-byte bitmap reaches up to field 64. Fields 15 to 17 are
     * fixed-width characters padded with spaces, while VAT (6 digits) and cashback and tip (12
     * digits each) are zero-padded BCD, so a tip of 150 packs as 000000000150 in 6 bytes.
     */
    protected ISOFieldPackager fld[] = {
            new IFB_BINARY(1, "VERSION"), // Version number as a single binary byte
            new IFB_BITMAP(8, "BIT MAP"),
            new IFB_NUMERIC(8, "TERMINAL ID", true),
            new IFB_NUMERIC(8, "ISSUER ID", true), 
            new IFB_NUMERIC(12, "ACQUIRER ID", true),
            new IF_CHAR(8, "OPERATOR ID"),
            new IFB_NUMERIC(10, "SHIFT ID", true),
            new IFB_LLCHAR(25, "TERMINAL REF"),
            new IFB_NUMERIC(6, "MILEAGE", true),
            new IF_CHAR(9, "DRIVER ID"),
            new IF_CHAR(9, "VEHICLE ID"),
            new IF_CHAR(1, "VEHICLE ID ENTRY MODE"),
            new IFB_LLCHAR(40, "TRACK 2 FOR SECOND CARD"),
            new IFB_LLCHAR(19, "BONUS CARD PAN"),
            new IFB_LLCHAR(10, "CARD TYPE CODE"),
            new IF_CHAR(1, "HOST RESPONDER CODE"),
            new IF_CHAR(12, "RETRIEVAL REFERENCE NUMBER"),
            new IF_CHAR(1, "TX HAS OFFLINE ADDITIONAL DATA"),
            new IFB_NUMERIC(6, "VAT", true),
            new IFB_NUMERIC(12, "CASHBACK AMOUNT", true),
            new IFB_NUMERIC(12, "TIP AMOUNT", true),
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
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IFA_LLLCHAR(999,"PRODUCTS AllOWED"),
            new IFA_LLLLLCHAR(99999,"PRODUCT DATA"),
    };

    public AdditionalDataV3Packager() {
        super();
        // Hands the table to ISOBasePackager; field initializers have already run at this point,
        // so fld is filled.
        setFieldPackager (fld);
    }
}
