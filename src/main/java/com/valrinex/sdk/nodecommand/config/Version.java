/*
 * Wraps a version string and orders versions by passing both strings to
 * VersionHelper.compareVersion.
 */
package com.valrinex.sdk.nodecommand.config;

/**
 * A dot-separated version, ordered through {@link VersionHelper}.
 */
public class Version implements Comparable<Version> {

	private final String mVersion;

	public Version(String pVersion) {
		mVersion = pVersion;
	}

	public String getVersion() {
		return mVersion;
	}

	@Override
	public int compareTo(Version pOther) {
		// A null other is passed on as a null string rather than dereferenced, so how it orders is
		// left to VersionHelper.
		return VersionHelper.compareVersion(mVersion, pOther == null ? null : pOther.getVersion());
	}

	@Override
	public String toString() {
		return mVersion;
	}
}
