package com.zalvebex.ads;

import java.util.Locale;

/**
 * Stores information about an Ad Zone for the Fuse API
 */
public class AdZone {
	public final int id;
	public final String name;
	public final Waterfall waterfall;

	public AdZone(int id, String name, int[] waterfall) {
		this.id = id;
		// The name is lower-cased on construction, as AdManager.setAdZone does; a null name stays null.
		this.name = (name == null ? null : name.toLowerCase(Locale.ROOT));
		this.waterfall = new Waterfall(waterfall);
	}
	
	@Override
	public String toString() {
		return "AdZone: " + id + ": " + name + ": " + waterfall.toString();
	}
}
