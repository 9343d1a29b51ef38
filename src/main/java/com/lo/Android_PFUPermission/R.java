package com.lo.Android_PFUPermission;

public final class R {
	/**
	 * no public costructor
	 */
	private R() {
	}
}
