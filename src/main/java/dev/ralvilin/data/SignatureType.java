/*
 * Maps four signer kinds to string codes "1" to "4" and back, through a map filled once at class
 * load.
 */
package dev.ralvilin.data;

import java.util.HashMap;
import java.util.Map;

public enum SignatureType {

	DRIVER("1"), SENDER("2"), RECEIVER("3"), ZONE("4");
	
	private String type;
	
    private static final Map<String, SignatureType> lookup = new HashMap<String, SignatureType>();

	private SignatureType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
    
    /**
     * Matching is exact; an unlisted code or null returns null.
     */
    public static SignatureType getTypeValue(String typeValue) {
		return lookup.get(typeValue);
	}

    static {
	    for (SignatureType d : SignatureType.values()) {
	         lookup.put(d.getType(), d);
	   }
	}
}
