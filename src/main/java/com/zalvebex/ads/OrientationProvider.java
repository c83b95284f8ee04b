/*
 * Classifies screen orientation by comparing the display's pixel width and height, with a square
 * or taller display counting as portrait. Instances keep the application's DisplayMetrics object,
 * while getOrientation looks it up again on each call.
 */
package com.zalvebex.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class OrientationProvider {
	public static final int LANDSCAPE = 0;
	public static final int PORTRAIT = 1;
	
	private final DisplayMetrics displayMetrics;

	@SuppressWarnings("unused")
	private OrientationProvider() {
		// With null metrics, isPortrait returns true and isLandscape returns false.
		this.displayMetrics = null;
	}
	
	public OrientationProvider(Context context) {
		this.displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
	}

	public boolean isLandscape() {
		return (displayMetrics != null && displayMetrics.widthPixels > displayMetrics.heightPixels);
	}

	public boolean isPortrait() {
		return (displayMetrics == null || displayMetrics.heightPixels >= displayMetrics.widthPixels);
	}

	public static int getOrientation(Context context) {
		DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
		return (displayMetrics.heightPixels >= displayMetrics.widthPixels ? PORTRAIT : LANDSCAPE);
	}
}
