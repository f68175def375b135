/*
 * Adds field 24, the authorization reference number, and field 25, the terminal version, on top of
 * the version 5 mapping. Both directions run the parent's step first, and new objects are marked
 * version 6.
 */
package no.torveto.common.additionaldata;

import no.torveto.common.additionaldata.exceptions.AdditionalDataException;

import org.jpos.iso.ISOException;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMsg;

public class AdditionalDataV6BitmapFormat extends AdditionalDataV5BitmapFormat implements AdditionalDataFormat {

    @Override
    protected AdditionalData createEmptyAdditionalData() {
        return new AdditionalData(6);
    }

    @Override
    protected void populateIsoMsg(ISOMsg msg, AdditionalData data) throws AdditionalDataException, ISOException {
        super.populateIsoMsg(msg, data);
        if (data.getAuthorizationReferenceNumber() != null) {
            // The reference is written as decimal text and read back with Long.valueOf, so text
            // that is not a whole number throws NumberFormatException.
            msg.set(new ISOField(24, data.getAuthorizationReferenceNumber() + ""));
        }

        if (data.getTerminalVersion() != null) {
            msg.set(new ISOField(25, String.valueOf(data.getTerminalVersion())));
        }
    }

    @Override
    protected void populateAdditionalData(ISOMsg msg, AdditionalData data) throws AdditionalDataException {
        super.populateAdditionalData(msg, data);
        if (msg.hasField(24)) {
            data.setAuthorizationReferenceNumber(Long.valueOf(msg.getString(24)));
        }

        if (msg.hasField(25)) {
            data.setTerminalVersion(msg.getString(25));
        }
    }
}
