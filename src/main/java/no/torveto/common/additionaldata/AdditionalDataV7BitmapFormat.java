/*
 * Maps version 7 additional data by adding fields 26 to 31 after the version 6 fields. Card token,
 * NFC PDI and MSISDN travel as text. The P44 version and the gambling and initial-recurring flags
 * each travel as a single binary byte. Writing and reading both call the parent first, so one call
 * covers every field from earlier versions.
 */
package no.torveto.common.additionaldata;

import no.torveto.common.additionaldata.exceptions.AdditionalDataException;

import org.jpos.iso.ISOBinaryField;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMsg;

public class AdditionalDataV7BitmapFormat extends AdditionalDataV6BitmapFormat implements AdditionalDataFormat {

    @Override
    protected AdditionalData createEmptyAdditionalData() {
        return new AdditionalData(7);
    }

    @Override
    protected void populateIsoMsg(ISOMsg msg, AdditionalData data) throws AdditionalDataException, ISOException {
        super.populateIsoMsg(msg, data);
        if (data.getCardToken() != null) {
            msg.set(new ISOField(26, data.getCardToken()));
        }

        if (data.getNfcPdi() != null) {
            msg.set(new ISOField(27, data.getNfcPdi()));
        }

        if (data.getMsisdn() != null) {
            msg.set(new ISOField(28, data.getMsisdn()));
        }

        if (data.getP44Version() != null) {
            // byteValue keeps only the low 8 bits, so a version above 255 does not come back
            // unchanged.
            msg.set(new ISOBinaryField(29, new byte[] { data.getP44Version().byteValue() }));
        }

        if (data.isGamblingTransaction() != null) {
            // Flags use byte 1 for true and 0 for false. Reading treats any byte other than 1 as
            // false.
            msg.set(new ISOBinaryField(30, new byte[] { data.isGamblingTransaction() ? (byte) 1 : (byte) 0 }));
        }

        if (data.isInitialRecurring() != null) {
            msg.set(new ISOBinaryField(31, new byte[] { data.isInitialRecurring() ? (byte) 1 : (byte) 0 }));
        }
    }

    @Override
    protected void populateAdditionalData(ISOMsg msg, AdditionalData data) throws AdditionalDataException {
        super.populateAdditionalData(msg, data);
        if (msg.hasField(26)) {
            data.setCardToken(msg.getString(26));
        }

        if (msg.hasField(27)) {
            data.setNfcPdi(msg.getString(27));
        }

        if (msg.hasField(28)) {
            data.setMsisdn(msg.getString(28));
        }

        if (msg.hasField(29)) {
            // jPOS returns a binary field's content as hex text. A version written as byte 0x10
            // therefore reads back as "10", and base-16 parsing turns that into 16 again.
            data.setP44Version(Integer.parseInt(msg.getString(29), 16)); // stored as a string in hex value for unknown reason
        }

        if (msg.hasField(30)) {
            data.setGamblingTransaction(msg.getBytes(30)[0] == 1);
        }

        if (msg.hasField(31)) {
            data.setInitialRecurring(msg.getBytes(31)[0] == 1);
        }
    }

}
