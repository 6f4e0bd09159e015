package com.solvedex.push;

public final class R {

	private R() {
	}
}
