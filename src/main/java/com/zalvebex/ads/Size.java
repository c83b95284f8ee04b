/*
 * Holds pixel dimensions for portrait and landscape layouts, and hasAllDimensions reports whether
 * all four are set.
 */
package com.zalvebex.ads;

/**
 * Container class to house the sizes for a particular AdZone/size-type
 */
public class Size {
	public final int portraitHeight;
	public final int portraitWidth;
	public final int landscapeHeight;
	public final int landscapeWidth;
	
	public Size(int portraitHeight, int portraitWidth, int landscapeHeight, int landscapeWidth) {
		this.portraitHeight 	= portraitHeight;
		this.portraitWidth 		= portraitWidth;
		this.landscapeHeight 	= landscapeHeight;
		this.landscapeWidth 	= landscapeWidth;
	}

	/**
	 * Ignores its argument and sets every dimension to zero, so hasAllDimensions returns false for
	 * this instance.
	 */
	public Size(String string) {
		this.portraitHeight 	= 0;
		this.portraitWidth 		= 0;
		this.landscapeHeight 	= 0;
		this.landscapeWidth 	= 0;
	}

	/**
	 * Zero or negative values count as unset.
	 */
	public boolean hasAllDimensions() {
		return (this.portraitHeight > 0 && this.portraitWidth > 0 && this.landscapeHeight > 0 && this.landscapeWidth > 0);
	}
}
