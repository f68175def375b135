/*
 * Extends the version 3 bitmap mapping with bitmap fields 21 to 23: merchant id, override
 * transaction type and universal product code. Each override runs the parent's step first, so
 * earlier fields are handled before these, and new objects carry version 5.
 */
package no.torveto.common.additionaldata;

import no.torveto.common.additionaldata.exceptions.AdditionalDataException;

import org.jpos.iso.ISOException;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMsg;

public class AdditionalDataV5BitmapFormat extends AdditionalDataV3BitmapFormat implements AdditionalDataFormat {

    @Override
    protected AdditionalData createEmptyAdditionalData() {
        return new AdditionalData(5);
    }

    @Override
    protected void populateIsoMsg(ISOMsg msg, AdditionalData data) throws AdditionalDataException, ISOException {
        super.populateIsoMsg(msg, data);
        // Null properties are left out, so their bitmap bits stay unset; the merchant id goes out
        // as its decimal text.
        if (data.getMerchantId() != null) {
            msg.set(new ISOField(21, data.getMerchantId() + ""));
        }
        if (data.getOverrideTransactionType() != null) {
            msg.set(new ISOField(22, String.valueOf(data.getOverrideTransactionType().code())));
        }

        if (data.getUniversalProductCode() != null) {
            msg.set(new ISOField(23, String.valueOf(data.getUniversalProductCode())));
        }
    }

    @Override
    protected void populateAdditionalData(ISOMsg msg, AdditionalData data) throws AdditionalDataException {
        super.populateAdditionalData(msg, data);
        if (msg.hasField(21)) {
            // Text that is not a whole number makes Integer.valueOf throw NumberFormatException.
            data.setMerchantId(Integer.valueOf(msg.getString(21)));
        }
        if (msg.hasField(22)) {
            // Only the first character is converted, matching the one-character code written in
            // populateIsoMsg.
            data.setOverrideTransactionType(AdditionalData.OverrideTransactionType.convert(msg.getString(22).charAt(0)));
        }
        if (msg.hasField(23)) {
            data.setUniversalProductCode(msg.getString(23));
        }


    }
}
