/*
 * Four-part version, compared part by part from v0 to v3 and printed as dotted text.
 */
package com.ralratia.util;

class VersionDef {
	int v0;
	int v1;
	int v2;
	int v3;

	public boolean is_high_to(VersionDef other) {
		if (v0 != other.v0)
			return v0 > other.v0;
		else if (v1 != other.v1)
			return v1 > other.v1;
		else if (v2 != other.v2)
			return v2 > other.v2;
		else if (v3 != other.v3)
			return v3 > other.v3;
		// Equal versions return false, so this is strictly greater.
		return false;
	}

	public String toStr() {
		return String.format("%d.%d.%d.%d", v0, v1, v2, v3);
	}
}
