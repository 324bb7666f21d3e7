/*
 * Compares dotted version strings such as "1.10.2" part by part as integers, returning SMALLER,
 * EQUAL or GREATER. compareVersion first checks the whole strings, then each pair of parts, with
 * compareVersionHelper; only when that returns VALID are the parts parsed and compared
 * numerically.
 */
package com.valrinex.sdk.nodecommand.config;

/**
 * Version String helper class.
 */
public class VersionHelper {

	public static final int SMALLER = -1;
	public static final int EQUAL = 0;
	public static final int GREATER = 1;
	/**
	 * Returned by compareVersionHelper when both inputs parse, so compareVersion goes on; it must
	 * differ from the three result values.
	 */
	private static final int VALID = 11;

	private static final String VERSION_SEPARATOR_REGEX = "[.]";

	static int compareVersion(String pVersion1, String pVersion2) {
		int result = compareVersionHelper(pVersion1, pVersion2);

		if (result != VALID) {
			return result;
		}

		pVersion1 = pVersion1.trim();
		pVersion2 = pVersion2.trim();

		String[] version1Array = pVersion1.split(VERSION_SEPARATOR_REGEX);
		String[] version2Array = pVersion2.split(VERSION_SEPARATOR_REGEX);

		// Only the shared leading parts are compared here; "1.10" vs "1.9" gives GREATER at the
		// second part, since 10 > 9.
		int index = Math.min(version1Array.length, version2Array.length);

		for (int i = 0; i < index; i++) {
			result = compareVersionHelper(version1Array[i], version2Array[i]);

			// A non-numeric part ends the comparison: it ranks below a numeric one, and two
			// non-numeric parts give EQUAL.
			if (result != VALID) {
				return result;
			}

			int partNumericValue1 = Integer.parseInt(version1Array[i]);
			int partNumericValue2 = Integer.parseInt(version2Array[i]);

			if (partNumericValue1 < partNumericValue2) {
				return SMALLER;
			} else if (partNumericValue1 > partNumericValue2) {
				return GREATER;
			}
		}

		if (version1Array.length == version2Array.length) {
			return EQUAL;
		} else {
			try {
				// The extra parts of the longer version decide: "1.2.0" vs "1.2" is EQUAL, "1.2.3.0"
				// vs "1.2" is GREATER, and a non-numeric part before any non-zero one gives EQUAL.
				String[] longer = (version1Array.length > version2Array.length ? version1Array : version2Array);
				for (int i = index; i < longer.length; i++) {
					if (Integer.parseInt(longer[i]) != 0) {
						return (longer == version1Array ? GREATER : SMALLER);
					}
				}
				return EQUAL;
			} catch (Exception e) {
				return EQUAL;
			}
		}
	}

	/**
	 * A null, empty or non-integer-leading value ranks below a parsable one; two such values are
	 * EQUAL.
	 */
	private static int compareVersionHelper(String pVersion1, String pVersion2) {
		if (pVersion1 == null || !containsValidVersion(pVersion1)) {
			if (pVersion2 == null || !containsValidVersion(pVersion2)) {
				return EQUAL;
			} else {
				return SMALLER;
			}
		} else {
			if (pVersion2 == null || !containsValidVersion(pVersion2)) {
				if (containsValidVersion(pVersion1)) {
					return GREATER;
				} else {
					return EQUAL;
				}
			} else {
				return VALID;
			}
		}
	}

	private static boolean containsValidVersion(String pVersion) {
		if (pVersion == null || pVersion.isEmpty()) {
			return false;
		}

		String[] leadingVersionNums = pVersion.split(VERSION_SEPARATOR_REGEX);

		try {
			Integer.parseInt(leadingVersionNums[0]);

			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
