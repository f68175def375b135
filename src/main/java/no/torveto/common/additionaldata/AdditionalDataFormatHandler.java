package no.torveto.common.additionaldata;

import java.util.Map;

import no.torveto.common.additionaldata.exceptions.AdditionalDataException;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOPackager;

/**
 * Handles the additional data. It parses the binary format into an
 * AdditionalData object where every known field is copied into specific
 * properties like terminalId, shiftId etc., and formats an AdditionalData
 * object back into its binary form. The work is delegated to the format
 * configured for the version of the data; the version is the first byte of
 * the binary form.
 */
public class AdditionalDataFormatHandler implements AdditionalDataFormat {

    /**
     * Logger is per runtime class, so subclasses log under their own name.
     */
    protected final Logger logger = Logger.getLogger(this.getClass());

    /**
     * Set by callers but never used here; the per-version formats carry their own packagers.
     */
    protected ISOPackager additionalDataPackager;

    /**
     * Keyed by the unsigned value of the first byte, 0 to 255, and must be set before format or
     * parse, or they throw a null pointer exception.
     */
    protected Map<Integer, AdditionalDataFormat> additionalDataFormats;

    public void setAdditionalDataFormats(
            Map<Integer, AdditionalDataFormat> additionalDataFormats) {
        this.additionalDataFormats = additionalDataFormats;
    }

    public void setAdditionalDataPackager(ISOPackager p) {
        this.additionalDataPackager = p;
    }

    /**
     * Chooses the formatter by the object's version; an unknown version yields null rather than an
     * exception, so callers must handle null.
     */
    @Override
    public byte[] format(AdditionalData addData)
            throws AdditionalDataException {
        if (addData == null) {
            logger.debug("no additional data to format, returning null");
            return null;
        }
        AdditionalDataFormat addDataF =
                additionalDataFormats.get(addData.getVersion());
        if (addDataF == null) {
            logger.debug("no additional data formatter configured for version "
                    + addData.getVersion());
            return null;
        }
        return addDataF.format(addData);
    }

    /**
     * Reads the version from the first byte and hands the whole array, version byte included, to
     * that version's parser.
     */
    @Override
    public AdditionalData parse(byte[] b) throws AdditionalDataException {
        // Caution: b within this class can also be a byte array with length 0
        // (this is not null, and does not throw NPE)
        if (b == null || b.length == 0) {
            logger.debug("no additional data bytes to parse, returning null");
            return null;
        }
        // Determine version of data format
        int version = b[0] & 0xff; // avoiding negative value
        // A byte such as 0x85 reads as 133 here, not -123, so it matches the map key.
        AdditionalDataFormat addDataP = additionalDataFormats.get(version);
        if (addDataP == null) {
            logger.debug("no additional data formatter configured for version "
                    + version);
            return null;
        }
        return addDataP.parse(b);
    }

}
