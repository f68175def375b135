/*
 * Describes the version 1 field layout, where array position is the jPOS field number and the
 * packager handles field 0, the 8-byte bitmap and then each present field in ascending order.
 * Field 0 is a single raw version byte ahead of the bitmap, fields 2 to 14 hold terminal, shift,
 * vehicle and card details, and fields 62 and 63 carry the allowed-products text and the product
 * data block.
 */
package no.torveto.common.additionaldata;

import org.jpos.iso.IFA_LLLCHAR;
import org.jpos.iso.IFA_LLLLLCHAR;
import org.jpos.iso.IFB_BINARY;
import org.jpos.iso.IFB_BITMAP;
import org.jpos.iso.IFB_LLCHAR;
import org.jpos.iso.IFB_LLNUM;
import org.jpos.iso.IFB_NUMERIC;
import org.jpos.iso.IF_CHAR;
import org.jpos.iso.IF_UNUSED;
import org.jpos.iso.ISOBasePackager;
import org.jpos.iso.ISOFieldPackager;

public class AdditionalDataV1Packager extends ISOBasePackager {

    /**
     * Entries must stay at their index: the unused fillers 15 to 61 keep the product fields at 62
     * and 63. Numeric IFB fields are BCD and zero-padded, so terminal id 42 packs as 00000042 in 4
     * bytes; IF_CHAR fields pad with spaces to fixed width; IFB_LL fields carry a one-byte BCD
     * length and the IFA fields an ASCII length of 3 or 5 digits.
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
            new IFB_LLNUM(40, "TRACK 2 FOR SECOND CARD", true),
            new IFB_LLNUM(19, "BONUS CARD PAN", true),
            new IFB_LLCHAR(10, "CARD TYPE CODE"),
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
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IF_UNUSED(),
            new IFA_LLLCHAR(999,"PRODUCTS AllOWED"),
            new IFA_LLLLLCHAR(99999,"PRODUCT DATA"),
    };

    public AdditionalDataV1Packager() {
        super();
        setFieldPackager (fld);
    }
}
