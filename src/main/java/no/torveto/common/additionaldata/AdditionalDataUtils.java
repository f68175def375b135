/*
 * Builds a handler that dispatches on the version byte, registering for each supported version a
 * bitmap format wired to that version's own packager.
 */
package no.torveto.common.additionaldata;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates a additional data format handler with a set of additional data handlers for different versions.
 * 
 */
public class AdditionalDataUtils {	
	private AdditionalDataUtils() {
		// Throwing keeps the class uninstantiable, even through reflection; only the static
		// factory is meant to be called.
		throw new AssertionError();
	}
	
	
	/**
	 * Every call creates new formats, packagers and map, so handlers returned by separate calls
	 * share nothing.
	 */
	public static AdditionalDataFormat createAdditionalDataFormat() {
		
		Map<Integer, AdditionalDataFormat> map = new HashMap<Integer, AdditionalDataFormat>();
		
	    AdditionalDataV1BitmapFormat f1 = new AdditionalDataV1BitmapFormat();
	    f1.setAdditionalDataPackager(new AdditionalDataV1Packager());
	    
	    AdditionalDataV2BitmapFormat f2 = new AdditionalDataV2BitmapFormat();
	    f2.setAdditionalDataPackager(new AdditionalDataV2Packager());
	    
	    AdditionalDataV3BitmapFormat f3 = new AdditionalDataV3BitmapFormat();
	    f3.setAdditionalDataPackager(new AdditionalDataV3Packager());
	    
	    AdditionalDataV5BitmapFormat f5 = new AdditionalDataV5BitmapFormat();
	    f5.setAdditionalDataPackager(new AdditionalDataV5Packager());
	    
	    AdditionalDataV6BitmapFormat f6 = new AdditionalDataV6BitmapFormat();
	    f6.setAdditionalDataPackager(new AdditionalDataV6Packager());
	    
	    AdditionalDataV7BitmapFormat f7 = new AdditionalDataV7BitmapFormat();
	    f7.setAdditionalDataPackager(new AdditionalDataV7Packager());
	    
	    // Keys are matched against the first data byte and AdditionalData's version; any
	    // unregistered value, such as 4, makes the handler log and return null.
	    map.put(1, f1);
	    map.put(2, f2);
	    map.put(3, f3);
	    map.put(5, f5);
	    map.put(6, f6);
	    map.put(7, f7);
	    

	    AdditionalDataFormatHandler dataParser = new AdditionalDataFormatHandler();
	    dataParser.setAdditionalDataFormats(map);
	    
	    return dataParser;
		
	}
	

	
}
