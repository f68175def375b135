package no.torveto.common.additionaldata;

import no.torveto.common.additionaldata.exceptions.AdditionalDataException;

/**
 * Turns an AdditionalData object into the binary additional data field and back. Implemented by
 * the handler, which picks a format by version, and by the format of each version.
 */
public interface AdditionalDataFormat {

    /**
     * @param addData the data to format
     * @return the binary form, or null if there is nothing to format
     * @throws AdditionalDataException if the data cannot be formatted
     */
    byte[] format(AdditionalData addData) throws AdditionalDataException;

    /**
     * @param b the binary form, the version byte first
     * @return the parsed data, or null if the bytes cannot be handled
     * @throws AdditionalDataException if the bytes cannot be parsed
     */
    AdditionalData parse(byte[] b) throws AdditionalDataException;
}
