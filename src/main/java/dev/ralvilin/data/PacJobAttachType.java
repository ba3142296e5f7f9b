/*
 * Maps five attachment kinds to integer codes 0 to 4 and back, through a map the static block
 * fills once at class load.
 */
package dev.ralvilin.data;

import java.util.HashMap;
import java.util.Map;

public enum PacJobAttachType {

	NORMAL(0), WEIGHT_BEFORE_RECEIVE(1), WEIGHT_AFTER_RECEIVE(2), WEIGHT_BEFORE_SHIPPING(3), WEIGHT_AFTER_SHIPPING(4);
	
	private int value;

    private static final Map<Integer, PacJobAttachType> lookup = new HashMap<Integer, PacJobAttachType>();

	private PacJobAttachType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
    
    /**
     * Any code outside 0 to 4, such as 7, returns null.
     */
    public static PacJobAttachType getType(int typeValue) {
		return lookup.get(typeValue);
	}

    static {
	    for (PacJobAttachType d : PacJobAttachType.values()) {
	         lookup.put(d.getValue(), d);
	   }
	}
}
