package com.zalvebex.ads;

import java.util.Arrays;

/**
 * Thin wrapper that stores an array of AdProvider IDs and provides some helpers around it
 */
public class Waterfall {
	private final int[] orderedProviders;
	
	public Waterfall(int[] orderedProviders) {
		// A null array becomes empty, so contains and toString never need a null check.
		this.orderedProviders = (orderedProviders == null ? new int[0] : orderedProviders);
	}
	
	public int size() {
		return orderedProviders.length;
	}

	public int[] getOrderedProviders() {
		// Returns the stored array itself, so any change by the caller alters this waterfall.
		return orderedProviders;
	}

	public boolean contains(int providerId) {
		for (int idInWaterfall : orderedProviders) {
			if (idInWaterfall == providerId) return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		return Arrays.toString(orderedProviders);
	}
}
