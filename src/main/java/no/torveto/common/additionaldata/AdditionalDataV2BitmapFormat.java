/*
 * Version 1 field mapping, with new and parsed data starting at version 2.
 */
package no.torveto.common.additionaldata;

public class AdditionalDataV2BitmapFormat extends AdditionalDataV1BitmapFormat implements AdditionalDataFormat {

	@Override
	protected AdditionalData createEmptyAdditionalData() {
		return new AdditionalData(2);
	}

}
