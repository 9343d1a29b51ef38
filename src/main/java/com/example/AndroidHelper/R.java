package com.example.AndroidHelper;

public final class R {
	/**
	 * no public costructor
	 */
	private R() {
	}
}
