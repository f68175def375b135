package no.torveto.common.additionaldata;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import no.torveto.common.additionaldata.exceptions.AdditionalDataException;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOBinaryField;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.ISOPackager;
import org.jpos.iso.ISOUtil;

/**
 * Version 1 layout: a binary version byte, then a bitmap over numbered fields. Later versions
 * subclass this, overriding the empty-data factory and the field copying.
 */
public class AdditionalDataV1BitmapFormat implements AdditionalDataFormat {

	private final Logger logger = Logger.getLogger(this.getClass());

	protected ISOPackager additionalDataPackager;
	
	/**
	 * Passed to ProductPackager on both pack and unpack, so both directions use the same default
	 * tax code.
	 */
	private String defaultProductTaxCode = "0";

	public void setAdditionalDataPackager(ISOPackager p) {
		this.additionalDataPackager = p;
	}
	
	/**
	 * Sets the default tax code handed to the product packager.
	 * 
	 * Default tax code is 0.
	 * 
	 * @param defaultProductTaxCode the default product tax code
	 */
	public void setDefaultProductTaxCode(String defaultProductTaxCode) {
		this.defaultProductTaxCode = defaultProductTaxCode;
	}
	
	/**
	 * Transforms the additional data object into the byte array 
	 * result.
	 * 
	 * @param addData
	 * @return the binary representation of the addData object as 
	 * expected from the terminal, can be null if there is no data 
	 * to format
	 * @throws AdditionalDataException
	 */
	@Override
	public byte[] format(AdditionalData addData) throws AdditionalDataException {		
	    // addData must not be null; the handler filters out null before calling here.
	    try {
			AdditionalData emptyData = createEmptyAdditionalData();
			// Data equal to a fresh object of this version counts as nothing to send, so null is
			// returned instead of a version-and-bitmap-only message.
			if (addData.equals(emptyData)) {
				logger.debug("no additional data to format, returning null");
				return null;
			}
			// Pack elements into iso message, then into byte array
			ISOMsg msg = new ISOMsg();
			populateIsoMsg(msg, addData);
	        msg.setPackager(this.additionalDataPackager);
	        return msg.pack();
		} catch (ISOException e) {
			throw new AdditionalDataException("Failed formatting additional data", e);
		}
	}

	/**
	 * Parses the binary additional data and returns an additional
	 * data representation of it.
	 * 
	 * @param b additional data as byte array represenation of the 
	 * iso protocol.
	 * @return the parsed additional data object wrapping all fields
	 * @throws AdditionalDataException
	 */
	@Override
	public AdditionalData parse(byte[] b) throws AdditionalDataException {
		// Extra trailing bytes are only logged, not rejected, so a partly understood message still
		// parses.
		try {
			// parse bytes into iso message
			ISOMsg msg = new ISOMsg();
			msg.setPackager(this.additionalDataPackager);
			int usedBytes = msg.unpack(b);
			if (usedBytes != b.length) {
				logger.warn("Only unpacked " + usedBytes + " out of " + b.length);
			}
			// Prefix for the debug dump of the parsed fields.
			log("Parsed additional data: ", msg);
			// Copy iso message to additional data object
			AdditionalData addData = createEmptyAdditionalData();
			populateAdditionalData(msg, addData);
			return addData;
		} catch (ISOException e) {
			throw new AdditionalDataException("Failed parsing additional data", e);
		}
	}
	
	protected void populateIsoMsg(ISOMsg msg, AdditionalData data) throws AdditionalDataException, ISOException {
	    // The version goes out as a raw byte; as a string field it would be BCD-packed and shifted
	    // one digit.
	    msg.set(new ISOBinaryField(0, new byte[] {(byte) data.getVersion() })); // Must be binary, else it will be shifted one digit (hex to bcd)
		// Zero or negative numeric values are left out, so on parse they come back as the default,
		// not as an explicit zero.
		if (data.getTerminalId() > 0) msg.set(new ISOField(2, String.valueOf(data.getTerminalId())));
		if (data.getIssuerId() != null && data.getIssuerId().intValue() > 0) msg.set(new ISOField(3, String.valueOf(data.getIssuerId())));
		if (data.getAcquirerId() != null && data.getAcquirerId().intValue() > 0) msg.set(new ISOField(4, String.valueOf(data.getAcquirerId())));
		if (data.getOperatorId() != null) msg.set(new ISOField(5, data.getOperatorId()));
		if (data.getShiftId() > 0) msg.set(new ISOField(6, String.valueOf(data.getShiftId())));
		if (data.getTerminalRef() != null) msg.set(new ISOField(7, data.getTerminalRef()));
		if (data.getMileage() > 0) msg.set(new ISOField(8, String.valueOf(data.getMileage())));
		if (data.getDriverId() != null) msg.set(new ISOField(9, data.getDriverId()));
		if (data.getVehicleId() != null) msg.set(new ISOField(10, data.getVehicleId()));
		if (data.getVehicleIDEntryMode() != null) msg.set(new ISOField(11, String.valueOf(data.getVehicleIDEntryMode().code())));
		if (data.getSecondCardTrack2() != null) msg.set(new ISOField(12, data.getSecondCardTrack2()));
		if (data.getBonusCardPan() != null) msg.set(new ISOField(13, data.getBonusCardPan()));
		if (data.getCardTypeCode() != null) msg.set(new ISOField(14, data.getCardTypeCode()));
		if (data.getProductsAllowed() != null) msg.set(new ISOField(62, data.getProductsAllowed()));
		
		// Always use the bytes if they are set
		if (data.getProductsAsBytes() != null && data.getProductsAsBytes().length > 0) {
			// Raw product bytes win over the product list, so bytes kept from a parse are sent
			// back unchanged.
			msg.set(new ISOField(63, new String(data.getProductsAsBytes(), ISOUtil.CHARSET)));
		}
		else if (data.getProducts() != null && data.getProducts().size() > 0) {
			ProductPackager packager = new ProductPackager();
			packager.setDefaultProductTaxCode(defaultProductTaxCode);
			// Products are copied so that packing cannot change the caller's objects.
			ArrayList<Product> list = new ArrayList<Product>(data.getProducts().size());
			for (Product product : data.getProducts()) {
				list.add(new Product(product));
			}
			packager.setProducts(list);
			packager.setServiceLevel(data.getServiceLevel());
			if (data.getNumProducts()>0) {
				// An explicit count above zero is sent as is, even when it differs from the list
				// size; otherwise the list size is used.
				packager.setNumberOfProducts(data.getNumProducts()); // Used even if it does not match products length
			}
			else {
				packager.setNumberOfProducts(data.getProducts().size());
			}
			byte[] b = packager.pack();
			msg.set(new ISOField(63, new String(b, ISOUtil.CHARSET)));
	    }
	}
	
	protected void populateAdditionalData(ISOMsg msg, AdditionalData data) throws AdditionalDataException {
		// Field 0 comes back as hex text of the binary byte, so base 16 restores the number; a
		// byte 0x07 reads as "07" and gives 7.
		data.setVersion(Integer.parseInt(msg.getString(0), 16));
		if (msg.hasField(2)) data.setTerminalId(Integer.parseInt(msg.getString(2)));
		if (msg.hasField(3)) data.setIssuerId(Integer.parseInt(msg.getString(3)));
		if (msg.hasField(4)) data.setAcquirerId(Integer.parseInt(msg.getString(4)));
		// Fixed-width character fields are padded, so the padding is trimmed; TERMINAL REF in
		// field 7 has a length prefix and is left as is.
		if (msg.hasField(5)) data.setOperatorId(msg.getString(5).trim());
		if (msg.hasField(6)) data.setShiftId(Integer.parseInt(msg.getString(6)));
		if (msg.hasField(7)) data.setTerminalRef(msg.getString(7));
		if (msg.hasField(8)) data.setMileage(Integer.parseInt(msg.getString(8)));
		if (msg.hasField(9)) data.setDriverId(msg.getString(9).trim());
		if (msg.hasField(10)) data.setVehicleId(msg.getString(10).trim());
		// Only the first character of the one-character field is used.
		if (msg.hasField(11)) data.setVehicleIDEntryMode(AdditionalData.VehicleIdentityEntryMode.convert(msg.getString(11).charAt(0)));
		// Track data comes packed as digits and nibbles; B and F are mapped back to the ';' and
		// '?' track characters.
		if (msg.hasField(12)) data.setSecondCardTrack2(replaceSpecialTrackChars(msg.getString(12)));
		if (msg.hasField(13)) data.setBonusCardPan(replaceSpecialTrackChars(msg.getString(13)));
		if (msg.hasField(14)) data.setCardTypeCode(msg.getString(14));
		if (msg.hasField(62)) data.setProductsAllowed(msg.getString(62));
		if (msg.hasField(63)) {
			ProductPackager packager = new ProductPackager(); 
			packager.setDefaultProductTaxCode(defaultProductTaxCode);
			byte[] packed = msg.getString(63).getBytes(ISOUtil.CHARSET);
	        packager.unPack(packed);
	        data.setServiceLevel(packager.getServiceLevel());
	        data.setNumProducts(packager.getNumberOfProducts());
	        
			ArrayList<Product> list = new ArrayList<Product>(packager.getProducts().size());
			for (Product product : packager.getProducts()) {
				list.add(new Product(product));
			}
	        data.setProducts(list);
	        // Raw bytes are kept so a later format sends field 63 unchanged.
	        data.setProductsAsBytes(packed); // Keep the raw bytes as well
		}
	}
	
	/**
	 * Builds the dump only when debug logging is on, to avoid the cost otherwise.
	 */
	private void log(String logMsg, ISOMsg isoMsg) {
		if (logger.isDebugEnabled()) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(buffer);
			isoMsg.dump(ps, " ");
			logger.debug(logMsg + buffer.toString());
		}
	}
	
	private String replaceSpecialTrackChars(String track) {
		return track.replace('B', ';').replace('F', '?');
	}
	
	/**
	 * The version passed here decides which fields count as empty in format, and subclasses
	 * override it for their own version.
	 */
	protected AdditionalData createEmptyAdditionalData() {
		return new AdditionalData(1);
	}



}
