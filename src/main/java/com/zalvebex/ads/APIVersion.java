/*
 * Holds an immutable major.minor.patch version, built from ints or parsed from a dotted string,
 * and orders versions field by field so that equals, hashCode and compareTo agree.
 */
package com.zalvebex.ads;

/**
 * A dotted version number such as 1.38.0, compared part by part.
 */
public class APIVersion implements Comparable<APIVersion> {
	public final int major;
	public final int minor;
	public final int patch;

	public APIVersion(int major, int minor, int patch) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}

	public APIVersion(int major, int minor) {
		this(major, minor, 0);
	}

	/**
	 * Parses "major.minor" or "major.minor.patch"; anything else throws an IllegalArgumentException.
	 */
	public APIVersion(String version) {
		// The limit -1 keeps trailing empty parts, so "1.2." yields three parts, and parseInt on
		// the empty one throws NumberFormatException, which is itself an IllegalArgumentException.
		String[] parts = version.split("\\.", -1);
		if (parts.length < 2 || parts.length > 3) {
			throw new IllegalArgumentException("Not a version: " + version);
		}
		this.major = Integer.parseInt(parts[0]);
		this.minor = Integer.parseInt(parts[1]);
		this.patch = parts.length == 3 ? Integer.parseInt(parts[2]) : 0;
	}

	@Override
	public int compareTo(APIVersion other) {
		if (major != other.major) return Integer.compare(major, other.major);
		if (minor != other.minor) return Integer.compare(minor, other.minor);
		return Integer.compare(patch, other.patch);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof APIVersion && compareTo((APIVersion) o) == 0;
	}

	@Override
	public int hashCode() {
		// Example: 1.38.0 hashes to (1*31+38)*31+0 = 2139.
		return (major * 31 + minor) * 31 + patch;
	}

	@Override
	public String toString() {
		// Always prints three parts, so "1.2" parses and prints back as "1.2.0".
		return major + "." + minor + "." + patch;
	}
}
