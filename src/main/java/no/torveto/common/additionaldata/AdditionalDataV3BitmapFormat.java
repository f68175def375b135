/*
 * Extends the version 2 mapping with fields 15 to 20 for host responder code, retrieval reference
 * number, offline-data flag, VAT, cashback and tip; the parent handles fields 0 to 14, 62 and 63
 * first, then these are added.
 */
package no.torveto.common.additionaldata;

import no.torveto.common.additionaldata.exceptions.AdditionalDataException;

import org.jpos.iso.ISOException;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMsg;

public class AdditionalDataV3BitmapFormat extends AdditionalDataV2BitmapFormat implements AdditionalDataFormat {

	@Override
	protected AdditionalData createEmptyAdditionalData() {
		return new AdditionalData(3);
	}

	@Override
	protected void populateIsoMsg(ISOMsg msg, AdditionalData data) throws AdditionalDataException, ISOException {
		super.populateIsoMsg(msg, data);
		
		if (data.getHostResponderCode() != null) msg.set(new ISOField(15, String.valueOf(data.getHostResponderCode())));
		if (data.getRetrievalReferenceNumber() != null && data.getRetrievalReferenceNumber().length()>0) msg.set(new ISOField(16, data.getRetrievalReferenceNumber()));
		if (data.getHasOfflineAdditionalData()) msg.set(new ISOField(17, "1"));
		// Zero amounts are not sent, so on parse these keep the defaults of the empty version 3
		// object.
		if (data.getVat() > 0) msg.set(new ISOField(18, "" + data.getVat()));
		if (data.getCashBackAmount() > 0) msg.set(new ISOField(19, "" + data.getCashBackAmount()));
		if (data.getTipAmount() > 0) msg.set(new ISOField(20, "" + data.getTipAmount()));
	}
	
	@Override
	protected void populateAdditionalData(ISOMsg msg, AdditionalData data)
			throws AdditionalDataException {
		super.populateAdditionalData(msg, data);
		
		if (msg.hasField(15)) data.setHostResponderCode(msg.getString(15).charAt(0));
		// Not trimmed, so a short reference comes back space-padded to the 12 characters of its
		// IF_CHAR field.
		if (msg.hasField(16)) data.setRetrievalReferenceNumber(msg.getString(16));
		// Only the field's presence matters; the "1" sent by format is not checked.
		if (msg.hasField(17)) data.setHasOfflineAdditionalData(true);
		if (msg.hasField(18)) data.setVat(Integer.parseInt(msg.getString(18)));
		if (msg.hasField(19)) data.setCashBackAmount(Integer.parseInt(msg.getString(19)));
		if (msg.hasField(20)) data.setTipAmount(Integer.parseInt(msg.getString(20)));
	}

}
